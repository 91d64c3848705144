/*
 * Shows the logged-in user's joined activities in a pull-to-refresh list, and sends the user to
 * the login screen when no user id is stored. When the first page's JSON is cached in
 * SharedPreferences it is drawn at once; otherwise getHttpData requests page 1 on a background
 * thread. Each response goes through setData, which parses it, appends the items to the shared
 * data list that MineAdapter reads, and messages the handler to hide the loading panel. Pull-down
 * restarts from page 1 and replaces the cache; pull-up requests the next page while pageno is
 * below the reported size. FinishRefresh closes the refresh gesture after a one-second pause.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.HuoDongNowInfo;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class MineHuoDong extends BaseFragment {
	private HuoDongNowInfo mineHuoDongInfo;
	/**
	 * dataList holds only the latest parsed page, while data gathers every page shown and is the
	 * same list object the adapter reads, so it is changed in place and never reassigned.
	 */
	private List<HuoDongNowInfo.HuoDongMessageInfo> dataList, data;
	/**
	 * Static so the static MineAdapter can load row images with it; it is assigned in initView
	 * before any row is drawn.
	 */
	private static BitmapUtils bitmapUtils;
	private PullToRefreshListView listView;
	private RelativeLayout loading, loadFail;
	private MineAdapter adapter;
	private View view;
	/**
	 * One-based page number for the next request; pull-down and onDestroyView put it back to 1.
	 */
	private int pageno = 1;
	private int pagesize = 10;
	private TextView mine_huodong_type;
	/**
	 * Set true only when pull-up finds no further page, so FinishRefresh then shows the "no more
	 * data" toast.
	 */
	private boolean flag;
	private String user_id = "";
	private String mineHuoDongUrl;
	private String method;
	/**
	 * Cached first-page JSON; an empty value means nothing is cached and a request is needed.
	 */
	private String mResult = "";
	private String deviceid;
	private String versionName;

	// Handler消息类型
	private final int STOP_ROTATION_MSG = 1;
	private final int WARM_ROTATION_MSG = 2;
	private ImageLoader imageLoader;

	static BaseFragment newInstance(String s) {
		MineHuoDong myFragment = new MineHuoDong();

		Bundle bundle = new Bundle();
		bundle.putString("key", s);
		myFragment.setArguments(bundle);
		return myFragment;
	}

	public MineHuoDong() {
		super();
	}

	/**
	 * 根据消息切换加载中/加载失败的显示
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == STOP_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
			} else if (msg.what == WARM_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		user_id = SharedPreferencesUitls.getString(getActivity(), "muser_id",
				"");
		// Without a stored user id the login screen opens, the host activity finishes and null is
		// returned, so none of the init steps run.
		if ("".equals(user_id) || user_id == null) {
			Intent intent = new Intent(getActivity(), XuxubaoLogin.class);
			Toast.makeText(getActivity(), "还未登录，请先登录吧亲！", Toast.LENGTH_SHORT)
					.show();
			startActivity(intent);
			getActivity().finish();
			return null;
		} else {
			// Order matters: initHttpData creates data before initView hands it to the adapter,
			// and initListener needs the listView that initView finds.
			initImageLoader();
			mResult = SharedPreferencesUitls.getString(getActivity(),
					"MineHDResult", "");

			initHttpData();
			initView(inflater);
			initListener();
		}
		return view;
	}

	public void initView(LayoutInflater inflater) {
		bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		view = inflater.inflate(R.layout.huodong_mine, null);

		mine_huodong_type = (TextView) view
				.findViewById(R.id.mine_huodong_type);
		loading = (RelativeLayout) view.findViewById(R.id.mine_Loading);
		loadFail = (RelativeLayout) view.findViewById(R.id.mine_load_fail);
		adapter = new MineAdapter(getActivity(), data);
		// A cached page is drawn right away; in this case initHttpData sent no request because
		// mResult was not empty.
		if (mResult != null && !"".equals(mResult)) {
			setData(mResult);
		}
		listView = (PullToRefreshListView) view
				.findViewById(R.id.huodong_mine_listView);
		// BOTH turns on the pull-down and the pull-up gestures handled in initListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);

	}

	public void initHttpData() {
		if ("".equals(mResult)) {
			getHttpData();
		}
		dataList = new ArrayList<HuoDongNowInfo.HuoDongMessageInfo>();
		data = new ArrayList<HuoDongNowInfo.HuoDongMessageInfo>();
	}

	public void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (checkNetworkState()) {
					Intent intent = new Intent(getActivity(),
							HuoDongDetailActivity.class);
					// The code maps list position 1 to data index 0, so a click position one row
					// ahead of the items is assumed.
					intent.putExtra("activityid", data.get(position - 1).activity_id);
					startActivity(intent);
					getActivity()
							.overridePendingTransition(
									R.anim.push_activity_left_in,
									R.anim.push_activity_left_out);
				} else {
					Toast toast = Toast.makeText(getActivity(),
							"您还未开启网络哦,亲!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (checkNetworkState()) {
					// Clearing mResult and setting pageno to 1 makes the response path re-cache
					// the result and clear data before appending.
					mResult = "";
					pageno = 1;
					getHttpData();
					Toast.makeText(getActivity(), "获取最新数据", Toast.LENGTH_SHORT)
							.show();
					flag = false;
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
				// If nothing has loaded or no response has been parsed, the gesture is only
				// closed.
				if (data.size() == 0 || mineHuoDongInfo == null) {
					new FinishRefresh().execute();
				} else {
					// For example, with size "3", pulls load pages 2 and 3, and at pageno 3 flag
					// is set instead; a non-numeric size makes parseInt throw.
					if (pageno < Integer.parseInt(mineHuoDongInfo.size)) {
						System.out.println("huoDongNowInfo.size---"
								+ mineHuoDongInfo.size);
						System.out
								.println("!!!!!!!!!!!!!!!!!  加载更多数据    !!!!!!!!!!!!!!!!!!!! ");
						flag = false;
						pageno++;
						getHttpData();
					} else {
						flag = true;
					}
					new FinishRefresh().execute();
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Makes the next created view start again from the first page.
		pageno = 1;
	}

	/**
	 * 检查是否有网络链接 网络使用直接使用当前的网络状态判断网络是否可用
	 */
	public boolean checkNetworkState() {
		boolean flag = false;

		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager != null && manager.getActiveNetworkInfo() != null) {
			// Network is reported available only when an active network exists and says it is
			// available.
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	@Override
	public void getData() {
	}

	public void getHttpData() {
		// Method name passed to MyGetDataHttpUtils together with the stored device id, version
		// name, user id, page and page size.
		method = "xty.getmyactivity.get";
		// 设备的DeviceId
		deviceid = SharedPreferencesUitls.getString(getActivity(), "deviceId",
				"");
		// 获取当前version的name
		versionName = SharedPreferencesUitls.getString(getActivity(),
				"versionName", "");
		// The URL is built and the request sent off the main thread, for the pageno taken when
		// this method is called.
		final int requestPage = pageno;
		new Thread(new Runnable() {

			@Override
			public void run() {
				mineHuoDongUrl = MyGetDataHttpUtils.getMineDataByUrl(method,
						versionName, deviceid, user_id, requestPage + "", pagesize
								+ "");
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET, mineHuoDongUrl, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println("MineHuoDong result ="
										+ result);

								// Only the page-1 response replaces the cache and clears data;
								// later pages only append. The null check skips the save when the
								// fragment has no activity.
								if (requestPage == 1) {
									if (getActivity() != null) {
										SharedPreferencesUitls
												.saveString(getActivity(),
														"MineHDResult", result);
									}
									data.clear();
								}
								setData(result);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Message msg1 = handler.obtainMessage(2); // 联网失败
								handler.sendMessage(msg1);
								// The retry uses the pageno current at click time and shows the
								// loading panel again until a response arrives.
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
	 * 解析返回的JSON并把活动追加到列表
	 * 
	 * @param result
	 */
	private void setData(String result) {
		if (result != null && !"".equals(result)) {
			mineHuoDongInfo = GsonUtils.json2Bean(result,
					HuoDongNowInfo.class);
			if (mineHuoDongInfo != null && !"".equals(mineHuoDongInfo)) {
				if (mineHuoDongInfo.dataList != null && !""
						.equals(mineHuoDongInfo.dataList)) {
					dataList = mineHuoDongInfo.dataList;
					// A size of "0" shows the empty message and appends nothing; any other value
					// hides it and appends this page's items in order.
					if("0".equals(mineHuoDongInfo.size)){
						mine_huodong_type.setVisibility(View.VISIBLE);
						mine_huodong_type.setText("您还没有参加活动，赶快去参加吧，亲！");
					}else{
						mine_huodong_type.setVisibility(View.GONE);
						for (int i = 0; i < dataList.size(); i++) {
							data.add(dataList.get(i));
						}
					}
				}
			}
		}
		// Runs even when the result is empty or cannot be parsed, so the loading panel is hidden
		// after every setData call.
		Message msg = handler.obtainMessage(1); // 获取网络数据成功
		handler.sendMessage(msg);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the given list by reference, so items added to data appear after notifyDataSetChanged.
	 */
	public static class MineAdapter extends BaseAdapter {
		public MineAdapter(Context context,
				List<HuoDongNowInfo.HuoDongMessageInfo> data) {
			this.context = context;
			dataAdapterList = data;
		}

		private Context context;
		private List<HuoDongNowInfo.HuoDongMessageInfo> dataAdapterList;
		/**
		 * These fields hold the views of the row bound most recently and are overwritten on each
		 * getView call.
		 */
		public TextView activity_title, activity_time, activity_city,
				activity_summay, activity_title_name, activity_time_name,
				activity_city_name, activity_summay_name;
		public ImageView img;
		public TextView is_join;
		public TextView peoples,canyu;

		@Override
		public int getCount() {
			return dataAdapterList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataAdapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a fresh row for every call rather than reusing convertView.
			View view = View.inflate(context, R.layout.huodong_list_item, null);
			img = (ImageView) view.findViewById(R.id.huodong_item_img);
			activity_title = (TextView) view
					.findViewById(R.id.huodong_item_zhuti);
			activity_time = (TextView) view
					.findViewById(R.id.huodong_item_time);
			activity_city = (TextView) view
					.findViewById(R.id.huodong_item_address);
			activity_summay = (TextView) view
					.findViewById(R.id.huodong_item_miaoshu);
			peoples = (TextView) view.findViewById(R.id.huodong_item_num_count);
			is_join = (TextView) view.findViewById(R.id.huodong_item_is_join);
			activity_title.setText(dataAdapterList.get(position).activity_title);
			activity_time.setText(dataAdapterList.get(position).activity_time);
			activity_summay
					.setText(dataAdapterList.get(position).activity_summary);
			activity_city.setText(dataAdapterList.get(position).activity_city);
			peoples.setText(dataAdapterList.get(position).peoples);
			String isJoin = dataAdapterList.get(position).is_attend;
			// is_attend "1" shows joined and "0" not joined; any other value leaves the layout's
			// own text.
			if ("1".equals(isJoin)) {
				is_join.setText("已参加");
			} else if ("0".equals(isJoin)) {
				is_join.setText("未参加");
			}
			// new_img is used first, and img is the fallback when new_img is an empty string.
			String imgUr = dataAdapterList.get(position).new_img;
			if ("".equals(imgUr)) {
				imgUr = dataAdapterList.get(position).img;
			}
			bitmapUtils.display(img, imgUr);
			return view;
		}
	}

	/**
	 * AsyncTask异步任务
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Pull-down and a pull-up that loads a page set flag false before starting this task,
			// so the toast follows only a pull-up at the last page.
			if (flag) {
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
						.show();
			}
			listView.onRefreshComplete();
		}
	}

	/**
	 * Sets up the global ImageLoader singleton with LIFO order, so the images asked for most
	 * recently load first, and MD5-named disc cache files; the rows here load images through
	 * bitmapUtils.
	 */
	public void initImageLoader() {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
}
