/*
 * Shows a pull-to-refresh list of activities of type "2" fetched page by page from a server, with
 * the first page cached in shared preferences so the list can render before the network answers.
 * onCreateView reads the cache, starts a fetch when it is empty, builds the views and wires
 * listeners. getHttpData requests one page on a worker thread, and setData parses the JSON reply,
 * appends its entries to the shared data list and refreshes the adapter. A Handler hides the
 * loading view or shows the failure view, and FinishRefresh ends each pull gesture after a
 * one-second wait.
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
import android.util.Log;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

/**
 * @各类型活动选项卡Fragment
 */

public class HuoDongOver extends BaseFragment {

	private String method;
	private String deviceid;
	private String huoDongOverUrl ;
	private  String device_id ;
	private String versionName ;
	private int pagesize = 10;
	/**
	 * Pull-down resets this to 1, pull-up raises it while it is below the server's size value, and
	 * onDestroyView resets it.
	 */
	private int pageno = 1 ;// 当前页数，就是当前第几页 发起服务端请求时,设置的参数
	private PullToRefreshListView listView ;
	private  MyAdapter2 adapter ;
	/**
	 * List the adapter holds by reference: setData appends to it and clears it before page 1, so
	 * rows change only through this object.
	 */
	private List<HuoDongNowInfo.HuoDongMessageInfo> data;
	/**
	 * Holds only the entries of the most recently parsed page.
	 */
	private List<HuoDongNowInfo.HuoDongMessageInfo> dataList;
	/**
	 * Static so the static adapter can draw images with it; initView must create it before any row
	 * is drawn.
	 */
	private static BitmapUtils bitmapUtils;

	private View view;
	private String type = "2" ;// 活动类型参数

	private String user_id ;
	private String city_id;
	private HuoDongNowInfo huoDongOverInfo ;
	/**
	 * Raw JSON of page 1 read from the "HDOverResult" preference; empty means no cached page.
	 */
	private String OverResult = "";
	private RelativeLayout loading;
	private RelativeLayout loadFail;
	private final int STOP_ROTATION_MSG = 1 ;
	private final int WARM_ROTATION_MSG = 2 ;
	/**
	 * Set by the refresh listeners before FinishRefresh runs; true makes it toast that there is no
	 * more data.
	 */
	private boolean flag ;
	private TextView over_huodong_type;

	public HuoDongOver() {
		super();
	}

	/**
	 * Stores the content under "key" in the arguments; nothing in this class reads that argument
	 * back.
	 */
	static BaseFragment newInstance(String content) {
		BaseFragment fragment = new HuoDongOver();
		Bundle args = new Bundle();
		args.putString("key", content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		// Must come first, because getHttpData builds its URL from device_id and versionName.
		initDeviceData();
		// The cache is read before initHttpData so that a cached page skips the initial fetch.
		OverResult = SharedPreferencesUitls.getString(getActivity(),"HDOverResult", "");
		initHttpData();
		initView(inflater);
		// Runs after initView, which creates listView.
		initListener();

		return view;
	}


	private void initListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!checkNetworkState()){
					Toast toast = Toast.makeText(getActivity(), "您还未开启网络哦,亲!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
				}else {
					Intent intent = new Intent(getActivity(), HuoDongDetailActivity.class);
					// The row position is one ahead of the data index, so position 1 opens data
					// entry 0.
					intent.putExtra("activityid",data.get(position-1).activity_id);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_activity_left_in, R.anim.push_activity_left_out);
				}
			}
		});

		// 刷新加载事件处理
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (checkNetworkState()) {
					// 加载最新数据
					OverResult = "";
					// Page 1 is fetched again, and its reply clears data and replaces the cached
					// JSON.
					pageno = 1 ;
					getHttpData();
					Toast.makeText(getActivity(), "获取最新数据", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				} else {
					Toast.makeText(getActivity(), "没有网络连接", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 加载更多数据
				if (data.size() == 0 || huoDongOverInfo == null) {
					new FinishRefresh().execute();

				}else {
					// size is parsed as the page count: with size "3" and pageno 2, page 3 is
					// requested; at pageno 3 the else branch sets flag and the toast says there is
					// no more data.
					if ( pageno < Integer.parseInt(huoDongOverInfo.size)) {
						System.out.println("huoDongNowInfo.size---"+huoDongOverInfo.size);
						System.out.println("!!!!!!!!!!!!!!!!!  加载更多数据    !!!!!!!!!!!!!!!!!!!! ");
						flag = false ;
						pageno ++ ;
						getHttpData();

					} else {
						flag = true ;
					}
					new FinishRefresh().execute();
				}
			}
		});

	}

	/**
	 * A fetch starts only when no cached page exists; the lists are created right after.
	 */
	public void initHttpData(){

		if("".equals(OverResult)){
			getHttpData();
		}

		data = new ArrayList<HuoDongNowInfo.HuoDongMessageInfo>();
		dataList = new	ArrayList<HuoDongNowInfo.HuoDongMessageInfo>();

	}

	public void initView(LayoutInflater inflater) {
		bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);

		view = inflater.inflate(R.layout.huodongover,null);
		over_huodong_type = (TextView)view.findViewById(R.id.over_huodong_type);
		loading = (RelativeLayout)view.findViewById(R.id.over_Loading);
		loadFail = (RelativeLayout)view.findViewById(R.id.over_load_fail);
		// The adapter wraps the same list setData fills, so appends appear after
		// notifyDataSetChanged.
		adapter = new MyAdapter2(getActivity(),data);
		// Cleared before the cached page is parsed so it shows once.
		data.clear();
		if(OverResult !=null && !"".equals(OverResult)){
			setData(OverResult);
		}

		listView = (PullToRefreshListView) view.findViewById(R.id.huodong_over_listview);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);

	}

	/**
	 * Falls back to "" for the device id and "1.0" for the version name when the preferences lack
	 * them.
	 */
	public void initDeviceData(){
		device_id = SharedPreferencesUitls.getString(getActivity(), "deviceId", "");
		versionName = SharedPreferencesUitls.getString(getActivity(), "versionName", "1.0");

	}

	@Override
	public void getData() {
		// 换了城市：已建好视图时重新取第一页，否则onCreateView时按新城市取
		if (view != null) {
			pageno = 1;
			getHttpData();
		}
	}

	public void getHttpData() {
		// Fixed method name for the activity list call; the user id and city id are reread from
		// preferences on each request, so a city change shows on the next fetch.
		method = "xty.activity.get";
		deviceid = device_id ;
		user_id = SharedPreferencesUitls.getString(getActivity(), "muser_id", "");
		city_id = SharedPreferencesUitls.getString(getActivity(), "cityId", "");

		// The URL is built inside the thread from the page number captured when this method is called.
		final int requestPage = pageno;
		new Thread(new Runnable() {
			@Override
			public void run() {
				huoDongOverUrl = MyGetDataHttpUtils.getDataByUrl(method, versionName,deviceid, type, requestPage+"", pagesize+"",user_id,city_id);
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES) ;
				httpUtils.send(HttpRequest.HttpMethod.GET, huoDongOverUrl, null, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("HuoDongOver result =" + result);

						// Only a page-1 reply is cached and replaces the list; later pages are
						// appended.
						if(requestPage == 1){
							// The fragment may already be detached when the reply arrives, leaving
							// no Context for the preferences.
							if(getActivity() != null){
								SharedPreferencesUitls.saveString(getActivity(), "HDOverResult", result);
							}
							data.clear();
						}
						setData(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Routed through the Handler, which swaps the loading view for the failure
						// view.
						Message msg1 = handler.obtainMessage(WARM_ROTATION_MSG);
						handler.sendMessage(msg1);

						loadFail.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadFail.setVisibility(View.GONE);
								loading.setVisibility(View.VISIBLE);
								// Tapping the failure view retries with the current pageno.
								getHttpData();
							}
						});


					}
				});

			}
		}).start();

	}

	/**
	 * Handles STOP_ROTATION_MSG by hiding the loading view and WARM_ROTATION_MSG by also showing
	 * the failure view.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == STOP_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
			} else if (msg.what == WARM_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
		}

	};

	private void setData(String result){

		// An empty or null result still reaches the steps below, which hide the loading view and
		// refresh the adapter.
		if(result !=null && !"".equals(result)){

			// Converts the JSON text into a HuoDongNowInfo bean through GsonUtils.
			huoDongOverInfo = GsonUtils.json2Bean(result,HuoDongNowInfo.class);

			if(huoDongOverInfo !=null && !"".equals(huoDongOverInfo) &&
					(huoDongOverInfo.dataList != null && !"".equals(huoDongOverInfo.dataList))){

				dataList = huoDongOverInfo.dataList;

				for(int i= 0;i<dataList.size();i++){
					data.add(dataList.get(i));
				}
			}
			// A size of "0" means no pages, so the empty-list label is shown; any other size hides
			// it.
			if(huoDongOverInfo != null && "0".equals(huoDongOverInfo.size)){
				over_huodong_type.setVisibility(View.VISIBLE);
			} else if(huoDongOverInfo != null){
				over_huodong_type.setVisibility(View.GONE);
			}



		}

		Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
		handler.sendMessage(msg);

		// The adapter reads data directly, so this redraws the rows with the appended entries.
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A recreated view starts again from the first page.
		pageno = 1 ;
	}

	// 结束刷新的任务
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				// Waits one second off the UI thread before onPostExecute, which runs on the UI
				// thread, ends the refresh gesture.
				Thread.sleep(1000) ;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null ;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(flag){
				Toast.makeText(getActivity(),"没有更多数据",Toast.LENGTH_SHORT).show();
			}
			// Must run for every pull, or the list stays in its refreshing state.
			listView.onRefreshComplete();
		}
	}

	/**
	 * 检查网络连接
	 *
	 * @return
	 */
	public boolean checkNetworkState() {
		// Stays false when there is no ConnectivityManager or no active network, so callers show
		// their no-network toast.
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager =(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		//判断是否有网络
		if (manager != null && manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable() ;
		}
		return flag;
	}


	public static class ViewHolder {
		public ImageView img;
		public TextView activity_title;
		public TextView activity_time;
		public TextView activity_city;
		public TextView activity_summay;
		public TextView peoples;
		public TextView canyu;
		public TextView is_join;

	}
	/**
	 * Reads rows straight from the fragment's data list, which it does not copy, and uses the
	 * outer class's static bitmapUtils for images.
	 */
	public static class MyAdapter2 extends BaseAdapter {

		public ImageView img;
		public TextView activity_title;
		public TextView activity_time;
		public TextView activity_city;
		public TextView activity_summay;
		public TextView peoples;
		public TextView canyu;
		public TextView is_join;
		public Context context ;
		public  List<HuoDongNowInfo.HuoDongMessageInfo> dataAdapterList;

		public MyAdapter2(Context context,List<HuoDongNowInfo.HuoDongMessageInfo> dataAdapterList) {
			super();
			this.context = context;
			this.dataAdapterList = dataAdapterList;
		}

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

			// A new row view is inflated on each call; convertView is never reused.
			View view = View.inflate(context, R.layout.huodong_list_item, null);
			img= (ImageView)view.findViewById(R.id.huodong_item_img);
			activity_title = (TextView) view.findViewById(R.id.huodong_item_zhuti);
			activity_time= (TextView)view.findViewById(R.id.huodong_item_time);
			activity_city = (TextView) view.findViewById(R.id.huodong_item_address);
			activity_summay= (TextView)view.findViewById(R.id.huodong_item_miaoshu);
			peoples = (TextView) view.findViewById(R.id.huodong_item_num_count);
			is_join = (TextView) view.findViewById(R.id.huodong_item_is_join);

			activity_title. setText(dataAdapterList.get(position).activity_title);
			activity_time. setText(dataAdapterList.get(position).activity_time);
			activity_summay. setText(dataAdapterList.get(position).activity_summary);
			activity_city. setText(dataAdapterList.get(position).activity_city);
			peoples. setText(dataAdapterList.get(position).peoples);


          	// "1" shows joined and "0" not joined; any other value leaves the text from the
          	// layout.
          	String isJoin =  dataAdapterList.get(position).is_attend;
			if("1".equals(isJoin)){
				is_join.setText("已参加");
			}else if("0".equals(isJoin)){
				is_join.setText("未参加");
			}


			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			ImageSize imageSize = new ImageSize(130, 100);
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();

			String imgUrl = dataAdapterList.get(position).new_img;
			// An empty new_img falls back to the img field, so an entry with only img still shows
			// a picture.
			if("".equals(imgUrl)){
				imgUrl = dataAdapterList.get(position).img;
			}
			Log.i("IMG"," --------------  HuoDongOver imgUrl ="+imgUrl);
			bitmapUtils.display(img,imgUrl);

			return view;
		}

	}
}
