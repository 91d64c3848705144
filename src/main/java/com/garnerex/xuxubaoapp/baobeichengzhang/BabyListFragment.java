/*
 * Shows the user's babies in a pull-to-refresh list, built from a GET request whose URL uses the
 * device id, version name and user id kept in shared preferences. The last response is cached
 * under "BabyListResult" and shown at once on creation, while a fresh request runs on a worker
 * thread and then replaces both the cache and the list. setData parses the JSON with Gson,
 * switches HomeActivity to fragment 7 when the list is empty, and otherwise hides the loading
 * panel through the handler and redraws the adapter. A tap stores the chosen baby and opens
 * fragment 6; a long press records the row that the edit and delete buttons act on.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.BabyListInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyListFragment extends Fragment {
	private View view;
	private RelativeLayout loading, loadFail;
	private LinearLayout back, add, addLinearlayout, editLinearlayout;
	private Button createBtn, invatateCodeBtn, editBtn, deleteBtn,cancelBtn,cancBtn;
	private List<BabyListInfo.BabyInfo> dataList;
	private PullToRefreshListView listView;
	private BabyListAdapter adapter;
	private ImageSize mImageSize;
	private ImageLoader imageLoader;
	private BabyListInfo babyListInfo;
	private String method, versionName, deviceId, userId, babyid, is_creator;
	private String mResult, listUrl;
	private final int STOP_ROTATION_MSG = 1, WARM_ROTATION_MSG = 2;
	private int position1;
	private boolean flag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The loading and loadFail panels are not shown or hidden here; only the handler changes
		// them, once a fetch succeeds or fails.
		view = View.inflate(getActivity(), R.layout.babylist_activity, null);
		loading = (RelativeLayout) view.findViewById(R.id.babylist_loading);
		loadFail = (RelativeLayout) view.findViewById(R.id.babylist_load_fail);

		// Holds the raw JSON from the last successful fetch. The empty default means nothing is
		// cached, so initView skips setData and the list starts empty.
		mResult = SharedPreferencesUitls.getString(getActivity(),
				"BabyListResult", "");
		// The order matters: the image loader must exist before rows are drawn, and initHttpData
		// must create dataList and the adapter before initView clears the list and binds the
		// adapter.
		initImageLoader();
		initHttpData();
		initView(view);
		initListener();
		return view;
	}

	/**
	 * The fetch starts here, before the cached data is shown, so the network result and the cache
	 * display can happen in either order.
	 */
	private void initHttpData() {
		dataList = new ArrayList<BabyListInfo.BabyInfo>();
		adapter = new BabyListAdapter(getActivity());
		getHttpData();
	}

	private void initView(View view) {
		// 返回键
		back = (LinearLayout) view.findViewById(R.id.babylist_back);
		back.setVisibility(View.INVISIBLE);
		// 添加键
		add = (LinearLayout) view.findViewById(R.id.babylist_add);
		// 添加弹窗
		addLinearlayout = (LinearLayout) view
				.findViewById(R.id.babylist_add_ll);
		createBtn = (Button) view.findViewById(R.id.babylist_create_btn);
		invatateCodeBtn = (Button) view
				.findViewById(R.id.babylist_invatationCode_btn);
		cancelBtn = (Button) view.findViewById(R.id.babylist_quxiao_btn);
		// 长按修改 删除
		editLinearlayout = (LinearLayout) view
				.findViewById(R.id.babylist_edit_ll);
		editBtn = (Button) view.findViewById(R.id.babylist_modify_btn);
		deleteBtn = (Button) view.findViewById(R.id.babylist_delete_btn);
		cancBtn = (Button) view.findViewById(R.id.babylist_edit_quxiao_btn);

		// setData replaces the dataList field with the parsed list, so this clear only matters
		// when there is no cache.
		dataList.clear();
		if (mResult != null && !"".equals(mResult)) {
			setData(mResult);
		}
		listView = (PullToRefreshListView) view
				.findViewById(R.id.babylist_listview);
		// BOTH turns on pull-down and pull-up; only pull-down refetches, and pull-up just closes
		// the indicator.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
	}

	private void initListener() {
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addLinearlayout.setVisibility(View.VISIBLE);
			}
		});
		// 创建宝贝
		createBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MyBabyInfoSetActivity.class);
				addLinearlayout.setVisibility(View.GONE);
				intent.putExtra("flag", "list");
				// onActivityResult ignores the request codes 200, 100 and 2222 and reacts only to
				// result codes 123654, 111 and 223.
				startActivityForResult(intent, 200);
			}
		});
		// 邀请码 界面
		invatateCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						InvitationCodeActivitiy.class);
				addLinearlayout.setVisibility(View.GONE);
				startActivityForResult(intent, 100);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					addLinearlayout.setVisibility(View.GONE);
			}
		});
		// 修改宝贝
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editLinearlayout.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(),
						MyBabyInfoActivity.class);
				// babyid and is_creator come from the last long press, which is also the only way
				// the edit panel becomes visible.
				intent.putExtra("babyid", babyid);
				intent.putExtra("is_creator", is_creator);
				intent.putExtra("type", "list");
				startActivityForResult(intent, 2222);
		}
		});
		// 删除当前宝贝:
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			private String deleteMethod;

			@Override
			public void onClick(View v) {
				// versionName, deviceId and userId were filled in by getHttpData, which runs in
				// onCreateView before any button can be tapped.
				deleteMethod = "xty.deletebaby.get";
				new Thread(new Runnable() {
					@Override
					public void run() {
						String deleteBabyUrl = MyGetDataHttpUtils
								.DeleteBabyInfoUrl(deleteMethod, versionName,
										deviceId, userId, babyid);
						HttpUtils httpUtils = new HttpUtils(
								ZwhHttpValueUtils.HTTP_VALUES);
						httpUtils.send(HttpRequest.HttpMethod.GET,
								deleteBabyUrl, null,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String result = responseInfo.result;
										try {
											JSONObject jsonObject = new JSONObject(
													result);
											// The reply carries "message" and "result"; only a
											// result of "1" removes the row and clears the cache.
											jsonObject.getString("message");
											String msg2 = jsonObject
													.getString("result");

											adapter.notifyDataSetChanged();
											if ("1".equals(msg2)) {
												// position1 is the list view position saved by the
												// long press, shifted by one like the click handlers
												// do. Long-pressing the first baby saves 1, which
												// removes index 0.
												dataList.remove(position1 - 1);
												adapter.notifyDataSetChanged();
												// Clearing the cache means the next creation of this
												// fragment shows an empty list until its fetch
												// returns. Clearing item_babyid drops the saved tap
												// selection.
												if (getActivity() != null) {
													// 清空宝贝列表缓存
													SharedPreferencesUitls
															.saveString(
																	getActivity(),
																	"BabyListResult",
																	"");
													// 清空当前宝贝信息
													SharedPreferencesUitls
															.saveString(
																	getActivity(),
																	"item_babyid",
																	"");
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// The fragment may already be detached when the callback
										// arrives, so the toast needs a live activity.
										if (getActivity() != null) {
											Toast.makeText(getActivity(), "删除失败",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					}
				}).start();
				// The panel closes as soon as the request starts, without waiting for the reply.
				editLinearlayout.setVisibility(View.GONE);

			}
		});
		// 取消
		cancBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editLinearlayout.setVisibility(View.GONE);
			}
		});
		// 点击item 跳转到宝贝动态页面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the tapped baby's id, family count and creator flag in shared preferences
				// before HomeActivity switches to fragment 6. The minus one maps the list view
				// position to the dataList index.
				SharedPreferencesUitls.saveString(getActivity(),
						"item_babyid",
						dataList.get(position - 1).baby_id);
				SharedPreferencesUitls.saveString(getActivity(),
						"family_count",
						dataList.get(position - 1).family_count);
				SharedPreferencesUitls.saveString(getActivity(),
						"is_creator",
						dataList.get(position - 1).is_creator);
				((HomeActivity) getActivity()).selectFragment(6);

			}
		});
		// 长按item 弹出修改 删除dialog
		listView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						editLinearlayout.setVisibility(View.VISIBLE);
						// These values stay in fields for the edit and delete buttons on the panel
						// that has just been shown.
						babyid = dataList.get(position - 1).baby_id;
						position1 = position;
						is_creator = dataList.get(position - 1).is_creator;
						System.out
								.println("---------------------   is_creator= "
										+ is_creator);
						System.out.println("宝宝ID  babyid=" + babyid);
						// Returning true uses up the long press, so the item click handler does
						// not also fire for it.
						return true;
					}
				});
		// ListView 刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// With a network, the fetch restarts. FinishRefresh closes the pull indicator
				// after one second, whether or not the fetch has finished.
				if (checkNetworkState()) {
					// 重新请求数据，并显示，提示语，可使用 Toast
					mResult = "";
					getHttpData();
					Toast.makeText(getActivity(), "获取最新数据", Toast.LENGTH_SHORT)
							.show();
					// With flag false, onPostExecute shows no "no more data" toast.
					flag = false;
					// 调用AsyncTask实现刷新
					new FinishRefresh().execute();
				} else {
					Toast.makeText(getActivity(), "没有网络连接",
							Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up loads nothing; it only waits one second and then ends the refresh
				// animation.
				new FinishRefresh().execute();
			}
		});
	}

	// 宝贝列表url
	public void getHttpData() {
		// The ids are read again on each call so the URL uses the current stored login. The
		// version name falls back to "1.0".
		method = "xty.getbabylist.get";
		deviceId = SharedPreferencesUitls.getString(getActivity(),
				"deviceId", "");
		versionName = SharedPreferencesUitls.getString(getActivity(),
				"versionName", "1.0");
		userId = SharedPreferencesUitls.getString(getActivity(),
				"muser_id", "");
		// The request is built on a new thread. The adapter and views are touched only from the
		// callbacks and through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				listUrl = MyGetDataHttpUtils.getBabyListByUrl(method,
						versionName, deviceId, userId);
				System.out.println("宝宝列表 listUrl =" + listUrl);
				HttpUtils httpUtils = new HttpUtils(
						ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET, listUrl, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// If the fragment has been detached, the result is dropped and is
								// not cached either.
								if (getActivity() == null) {
									return;
								}
								String result = responseInfo.result;
								System.out.println("BabyListResult result ="
										+ result);
								// The raw response is cached before it is parsed, so the next
								// creation of this fragment can show it at once.
								SharedPreferencesUitls.saveString(
										getActivity(),
										"BabyListResult", result);
								setData(result);

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// WARM_ROTATION_MSG swaps the spinner for the fail panel. Tapping
								// that panel brings the spinner back and calls getHttpData again,
								// which can lead to this same failure path.
								Message msg1 = handler
										.obtainMessage(WARM_ROTATION_MSG);
								handler.sendMessage(msg1);
								loadFail.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										loadFail.setVisibility(View.GONE);
										loading.setVisibility(View.VISIBLE);
										getHttpData();
									}
								});
							}
						});
			}
		}).start();
	}

	/**
	 * A null or empty result, or a failed parse, leaves dataList as it was but still hides the
	 * loading panel and redraws the list. An empty parsed list returns early, before the loading
	 * panel is hidden.
	 */
	private void setData(String result) {
		if (result != null && !"".equals(result)) {
			// Gson解析
			babyListInfo = GsonUtils.json2Bean(result, BabyListInfo.class);
			if (babyListInfo != null && !"".equals(babyListInfo)) {
				// The adapter reads this field on every call, so replacing the reference before
				// notifyDataSetChanged is enough to show the new rows.
				dataList = babyListInfo.dataList;
				if (dataList != null && dataList.size() == 0
						&& (HomeActivity) getActivity() != null) {
					// 宝贝为空时，跳转到没有宝贝的 Fragment
					((HomeActivity) getActivity()).selectFragment(7);
					return;
				}
			}
		}
		Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
		handler.sendMessage(msg);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Holds the row's child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		private TextView name, message, qinyoutuan_count, jilu_count,
				photos_count;
		private CircleImageView face;
		private ImageView baby_list_xingbie;
	}

	// 检测网络
	public boolean checkNetworkState() {
		// Returns true only when there is an active network that reports itself available. A
		// missing manager or no active network gives false.
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null && manager.getActiveNetworkInfo() != null) {
			// 去进行判断网络是否连接
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	private class BabyListAdapter extends BaseAdapter {
		private Context context;

		public BabyListAdapter(Activity activity) {
			context = activity;
		}

		@Override
		public int getCount() {
			// A response without a baby list leaves dataList null, which shows as zero rows
			// instead of throwing.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each row asks for a 60 by 60 decode that is cached in memory and on disk.
			mImageSize = new ImageSize(60, 60);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
			final ViewHolder holder;
			// A recycled row reuses its holder; only a new row inflates the item layout and looks
			// up its views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.babylist_activity_item_new, null);
				holder.face = (CircleImageView) convertView
						.findViewById(R.id.baby_list_face_new);
				holder.name = (TextView) convertView
						.findViewById(R.id.baby_list_name_new);
				holder.message = (TextView) convertView
						.findViewById(R.id.baby_list_message_new);
				holder.qinyoutuan_count = (TextView) convertView
						.findViewById(R.id.baby_list_qinyoutuan_count);
				holder.jilu_count = (TextView) convertView
						.findViewById(R.id.baby_list_jilu_count);
				holder.photos_count = (TextView) convertView
						.findViewById(R.id.baby_list_photos_count);
				holder.baby_list_xingbie = (ImageView) convertView
						.findViewById(R.id.baby_list_xingbie);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(dataList.get(position).nickname);
			String sex = dataList.get(position).sex;
			// Only the values "男" and "女" set a gender icon; any other value leaves the icon as it
			// was.
			if ("男".equals(sex)) {
				holder.baby_list_xingbie.setBackgroundResource(R.drawable.baby_boys);
			} else if ("女".equals(sex)) {
				holder.baby_list_xingbie.setBackgroundResource(R.drawable.baby_girls);
			}
			holder.message.setText(dataList.get(position).age);
			holder.qinyoutuan_count.setText(dataList.get(position).family_count);
			holder.jilu_count.setText(dataList.get(position).dynamic_count);
			holder.photos_count.setText(dataList.get(position).photo_count);
			String faceStr = dataList.get(position).face;
			holder.face.setTag(faceStr);
			// An empty face URL starts no load. The tag is still set, so a load already running
			// for an earlier URL will not match this row.
			if (!"".equals(faceStr)) {

				// loadImage only hands the bitmap to the callback, so the callback sets it on the
				// row itself after the tag check.
				imageLoader.loadImage(faceStr, mImageSize, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// holder is final so the callback can set the bitmap on the row it
								// was started for, while the row still shows that face URL.
								if (imageUri.equals(holder.face.getTag())) {
									holder.face.setImageBitmap(loadedImage);
								}
							}
						});
			}
			return convertView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 添加成功后，跳转 onActivityResult 方法内容
		if (resultCode == 123654) {
			System.out.println("回调成功");
			getHttpData();
		}else if(resultCode==111){
			//编辑完宝贝信息后重新请求网络
			getHttpData();
		}else if(resultCode==223){
			//修改完孩子信息后重新请求网络
			getHttpData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initImageLoader() {
		// LIFO order loads the most recently requested images first, which are usually the rows on
		// screen. Only one decoded size per URI is kept in memory, and disk cache files are named
		// by the MD5 of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 程序缓存的文件名生成器
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * The network callbacks send their outcome here, so the loading and fail panels change on the
	 * handler's thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// STOP_ROTATION_MSG only hides the spinner, while WARM_ROTATION_MSG also shows the
			// fail panel, which then works as a retry button.
			if (msg.what == STOP_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
			} else if (msg.what == WARM_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);

			}
		}
	};

	/**
	 * Sleeps one second off the UI thread, then ends the pull indicator on the UI thread; it does
	 * not wait for any request.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// 模拟一个加载数据的过程,然后通过这里刷新数据!
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (flag) {
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
						.show();
			}
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name here pairs with onPageEnd in onPause, so the analytics count the time this
		// screen stays resumed.
		MobclickAgent.onPageStart("宝宝成长");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("宝宝成长");
	}
}
