/*
 * Shows the signed-in user's babies in a pull-to-refresh list, loaded from a server, with panels
 * to create a baby, join one by invitation code, or edit or delete one. getHttpData builds a
 * request URL from stored preferences and sends a GET from a new thread. A successful response
 * goes to setData, which fills dataList, the list the adapter reads from. Handler messages hide
 * the loading overlay or swap it for a failure panel. Pull gestures fetch again, FinishRefresh
 * ends the pull animation, and a returning activity with result code 900 triggers a reload.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.InvitationCodeActivitiy;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyBabyInfoActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyBabyInfoSetActivity;
import com.garnerex.xuxubaoapp.bean.BabyListInfo;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.ToastUtils;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBabyInfoListActivity extends Activity {

	private PullToRefreshListView listView;
	private TextView title;
	private LinearLayout back, add;
	private Button createBtn, invatateCodeBtn, cancelBtn;
	private LinearLayout addLinearlayout, editLinearlayout;
	/**
	 * list holds every baby parsed from the last response; dataList holds only the rows that pass
	 * the creator filter, and it is the list the adapter shows.
	 */
	private List<BabyListInfo.BabyInfo> dataList, list;
	private BabyListAdapter adapter;
	private BabyListInfo babyListInfo;
	private String userId, deviceId, method, versionName, listUrl,babyid;
	private RelativeLayout loading, loadFail;
	private Button editBtn, deleteBtn, cancBtn;
	/**
	 * These two codes are the only messages the handler acts on: one hides the loading overlay,
	 * the other also shows the failure panel.
	 */
	private final int STOP_ROTATION_MSG = 1;
	private final int WARM_ROTATION_MSG = 2;
	private boolean flag;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == STOP_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
			} else if (msg.what == WARM_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.babylist_activity);
		loading = (RelativeLayout) findViewById(R.id.babylist_loading);
		loadFail = (RelativeLayout) findViewById(R.id.babylist_load_fail);
		// An empty default means no stored user id, which is treated as not logged in.
		userId = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		if ("".equals(userId)) {
			Toast tost = Toast.makeText(getApplicationContext(), "登录后才能查看哦！", Toast.LENGTH_SHORT);
			tost.setGravity(Gravity.TOP, 0, 200);
			tost.show();
			Intent intent = new Intent(this, XuxubaoLogin.class);
			// When not logged in, the views and listeners are never set up here; only
			// onActivityResult runs on return, and it reacts only to result code 900.
			startActivityForResult(intent, 128);
		} else {
			initHttpData();
			initView();
			initListener();
		}

	}

	/**
	 * Starts the first fetch, then creates the empty lists and the adapter that initView attaches
	 * to the list view.
	 */
	private void initHttpData() {
		getHttpData();
		dataList = new ArrayList<BabyListInfo.BabyInfo>();
		list = new ArrayList<BabyListInfo.BabyInfo>();
		adapter = new BabyListAdapter(this);
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.babylist_back);
		add = (LinearLayout) findViewById(R.id.babylist_add);
		// INVISIBLE hides the add button but keeps its space in the title bar.
		add.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.babylist_title_tv);
		title.setText("我的宝宝");
		addLinearlayout = (LinearLayout) findViewById(R.id.babylist_add_ll);
		createBtn = (Button) findViewById(R.id.babylist_create_btn);
		invatateCodeBtn = (Button) findViewById(R.id.babylist_invatationCode_btn);
		cancelBtn = (Button) findViewById(R.id.babylist_quxiao_btn);
		editLinearlayout = (LinearLayout) findViewById(R.id.babylist_edit_ll);
		editBtn = (Button) findViewById(R.id.babylist_modify_btn);
		deleteBtn = (Button) findViewById(R.id.babylist_delete_btn);
		cancBtn = (Button) findViewById(R.id.babylist_edit_quxiao_btn);
		listView = (PullToRefreshListView) findViewById(R.id.babylist_listview);
		// BOTH enables pull-down and pull-up, and both gestures reload the whole list rather than
		// paging.
		listView.setMode(Mode.BOTH);
		listView.setAdapter(adapter);
	}

	private void initListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		createBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyBabyInfoListActivity.this, MyBabyInfoSetActivity.class);
				addLinearlayout.setVisibility(View.GONE);
				// Request code 200; only a result code of 900 from this screen makes
				// onActivityResult reload the list.
				startActivityForResult(intent,200);
			}
		});
		invatateCodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyBabyInfoListActivity.this, InvitationCodeActivitiy.class);
				addLinearlayout.setVisibility(View.GONE);
				startActivity(intent);
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addLinearlayout.setVisibility(View.GONE);
			}
		});
		editBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editLinearlayout.setVisibility(View.GONE);
				Intent intent = new Intent(MyBabyInfoListActivity.this, MyBabyInfoActivity.class);
				intent.putExtra("babyid",babyid);
				startActivity(intent);
			}
		});
		deleteBtn.setOnClickListener(new OnClickListener() {
			private String deleteMethod;

			@Override
			public void onClick(View v) {
				// The method name is passed to the URL builder together with the version, device
				// id, user id and babyid fields.
				deleteMethod = "xty.deletebaby.get";
				 new Thread(new Runnable() {
							@Override
							public void run() {
								String deleteBabyUrl = MyGetDataHttpUtils.DeleteBabyInfoUrl(deleteMethod,
										versionName, deviceId, userId, babyid);
								HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
								// The GET is sent with no request parameters, since everything is
								// encoded in the URL.
								httpUtils.send(HttpMethod.GET, deleteBabyUrl,
										null, new RequestCallBack<String>() {
											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												String result = responseInfo.result;
												try {
													JSONObject jsonObject = new JSONObject(result);
													String msg1 = jsonObject.getString("message");
													String msg2 = jsonObject.getString("result");
													adapter.notifyDataSetChanged();
													if("1".equals(msg2)){
													}
													// The toast shows the server's "message" text
													// whether or not "result" equals "1"; a JSON parse
													// error only prints a stack trace.
													Toast tost = Toast.makeText(
																	getApplicationContext(), msg1,
																	Toast.LENGTH_SHORT);
													tost.setGravity(Gravity.TOP, 0, 200);
													tost.show();
													System.out.println("msg1------"+msg1 +"msg2--------"+msg2);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
											@Override
											public void onFailure(HttpException error, String msg) {
												// A transport failure shows a fixed "delete failed"
												// toast at the top of the screen.
												ToastUtils.makeTextTop(getApplicationContext(), "删除失败");
											}
										});
							}
						}).start();
				// The edit panel closes as soon as the thread starts, without waiting for the
				// server's answer.
				editLinearlayout.setVisibility(View.GONE);
			}
		});
		cancBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editLinearlayout.setVisibility(View.GONE);
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh header occupies position 0
				Intent intent = new Intent(MyBabyInfoListActivity.this,MyBabyInfoActivity.class);
				// Index is position minus one, so the first data row, at position 1, maps to
				// dataList index 0.
				intent.putExtra("babyid",dataList.get(position-1).baby_id);
				System.out.println("babyid  "+dataList.get(position-1).baby_id);
				// Request code 500; as with the others, only a result code of 900 triggers a
				// reload.
				startActivityForResult(intent, 500);
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Both pull directions run the same steps: fetch only when a network is available,
				// then always start FinishRefresh, which closes the animation after one second
				// whether or not the fetch has finished.
				if (checkNetworkState()) {
					getHttpData();
					Toast.makeText(getApplicationContext(), "获取最新数据", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				} else {
					Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (checkNetworkState()) {
					getHttpData();
					Toast.makeText(getApplicationContext(), "获取最新数据", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				} else {
					Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Result code 900 is the only value that reloads the list; any other code, or a cancelled
		 // activity, leaves it unchanged.
		 if(resultCode == 900) {
			 getHttpData();
		 }
	}
	
	/**
	 * Reads deviceId and versionName from preferences on each call, so later calls pick up changed
	 * values; userId keeps the value read in onCreate.
	 */
	public void getHttpData() {
		method = "xty.getbabylist.get";
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		// The version falls back to "1.0" and the device id to an empty string when nothing is
		// stored.
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// listUrl is stored in a field and rebuilt on every fetch.
				listUrl = MyGetDataHttpUtils.getBabyListByUrl(method, versionName, deviceId, userId);
				System.out.println("宝宝列表 listUrl ="+listUrl);
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpMethod.GET, listUrl, null, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println("BabyListResult result ="+result);
								setData(result);
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								// A failure switches the loading overlay to the failure panel and
								// installs a click listener that retries the fetch.
								Message msg1 = handler.obtainMessage(WARM_ROTATION_MSG);
								handler.sendMessage(msg1);
								loadFail.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The retry puts the loading overlay back before fetching
										// again, so a second failure can swap it out once more.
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
	 * The list is cleared first, so each response replaces the previous rows instead of adding to
	 * them.
	 */
	private void setData(String result) {
		dataList.clear();
		// For a null or empty response the list stays empty, but the overlay is still hidden and
		// the adapter still notified.
		if (result != null && !"".equals(result)) {
			babyListInfo = GsonUtils.json2Bean(result, BabyListInfo.class);
			list = babyListInfo.dataList;
			// only babies created by this user are listed
			for (int i = 0; i < list.size(); i++) {
				String isCreate = list.get(i).is_creator;
				// Only the exact string "1" passes; for example "0", an empty value or null is
				// skipped.
				if("1".equals(isCreate)){
					dataList.add(list.get(i));
				}
			}
		}
		// The overlay is hidden through the handler before the adapter is told that dataList
		// changed.
		Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
		handler.sendMessage(msg);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the activity's dataList directly, so getCount and getView reflect whatever setData
	 * last stored once notifyDataSetChanged runs.
	 */
	private class BabyListAdapter extends BaseAdapter {
		private Context context;

		public BabyListAdapter(Activity activity) {
			this.context = activity;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position, so it changes whenever the filtered list is
			// rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// A new row view is inflated only when there is none to recycle; its child views are
			// cached in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.babylist_activity_item, null);
				holder.face = (CircleImageView) convertView.findViewById(R.id.baby_list_face);
				holder.name = (TextView) convertView.findViewById(R.id.baby_list_name);
				holder.message = (TextView) convertView.findViewById(R.id.baby_list_message);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(dataList.get(position).nickname);
			String sex = dataList.get(position).sex;
			// Any other sex value clears the name's compound drawable.
			if("男".equals(sex)){
				Drawable drawable= getResources().getDrawable(R.drawable.baby_boy);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}else if ("女".equals(sex)) {
				Drawable drawable= getResources().getDrawable(R.drawable.baby_girl);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}else{
				holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			// The second line joins the birthday and the is_creator field, placed between the two
			// literal text pieces.
			holder.message.setText(dataList.get(position).birthday + "共" + dataList.get(position).is_creator + "条记录" );
			final ViewHolder holder1 = holder ;
			// The tag records the image address this row expects now; a recycled row overwrites
			// it, so a load started for its earlier position fails the callback's check.
			holder.face.setTag(dataList.get(position).face);
			ImageLoader.getInstance().loadImage(dataList.get(position).face,new SimpleImageLoadingListener(){
			@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The callback writes to the holder captured for this call only while the
						// row still shows this image's address.
						if (imageUri != null && imageUri.equals(holder1.face.getTag())) {
							holder1.face.setImageBitmap(loadedImage);
						}
					}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's avatar, name and message views so getView skips findViewById on recycled
	 * rows.
	 */
	public class ViewHolder {
		private CircleImageView face;
		private TextView name;
		private TextView message;
	}

	/**
	 * Returns true only when the connectivity service exists, there is an active network, and that
	 * network reports itself available; otherwise it returns false.
	 */
	public boolean checkNetworkState() {
		boolean flag = false;
		ConnectivityManager manger = (ConnectivityManager) getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (manger != null && manger.getActiveNetworkInfo() != null) {
			flag = manger.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	// waits a moment, then ends the pull-to-refresh animation
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The one-second sleep runs on a background thread, so the list keeps its
				// refreshing state briefly without blocking the UI.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Reads the activity's flag field, which both pull handlers set to false before
			// starting this task, so in those paths the "no more data" toast is skipped.
			if (flag == true) {
				Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			// Runs on the UI thread after the delay and returns the list from its refreshing
			// state.
			listView.onRefreshComplete();
		}
	}

}
