/*
 * Shows the people who joined one event, with the event's title, time and region, plus a
 * participant count passed in by the launching screen. onCreate reads the device id and version
 * from shared preferences and activityid/peoples from the intent extras, then requests page 1.
 * Pulling down reloads page 1; pulling up asks for the next page while pageno is below the
 * server-reported size. setData parses each response into the data list that MyCountAdapter reads.
 * Tapping an avatar saves that person's user_id and opens MyChengZhangActivity.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyChengZhangActivity;
import com.garnerex.xuxubaoapp.bean.JoinCountInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HuoDongJoinPeopleCountActivity extends Activity {

	private LinearLayout back;
	private ImageButton back_btn;
	
	private MyCountAdapter adapter;
	private ImageLoader imageLoader;
	/**
	 * The adapter holds this list by reference, and setData changes it in place, so it must not be
	 * reassigned after initView builds the adapter; dataList only holds the latest page.
	 */
	private List<JoinCountInfo.PeopleMessageInfo> data;
	private List<JoinCountInfo.PeopleMessageInfo> dataList;
	/**
	 * Latest parsed response; stays null until a request succeeds, and its size field limits
	 * paging in onPullUpToRefresh.
	 */
	private JoinCountInfo joinCountInfo;
	private PullToRefreshListView listView;
	
	private TextView title;
	private TextView time;
	private TextView address;
	private TextView count;
	
	private String deviceid;
	private String versionName;
	private String activityid = "";
	private String peoples = "";
	private String peopleCountUrl;
	private String method = "xty.activitypepoles.get";
	
	/**
	 * Pages start at 1, and each request asks for pagesize (13) rows.
	 */
	private int pageno=1;
	private int pagesize=13;
	/**
	 * Set true when a pull-up finds no further page; FinishRefresh.onPostExecute reads it to show
	 * the "no more data" toast.
	 */
	private boolean flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huodong_join_count);
		
		deviceid = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
		initImageLoader();
		//获取对象
		Intent intent = getIntent();
		Bundle bundle= intent.getExtras();
		// Requires the launching intent to carry extras: activityid selects the event, and peoples
		// is shown as the count text exactly as given.
		activityid = bundle.getString("activityid");
		peoples = bundle.getString("peoples");
		
		
		// initHttpData must run before initView, because the adapter built in initView captures
		// the data list created here.
		initHttpData();
		initView();
		initListenner();
	}
	private void initHttpData() {
		dataList = new ArrayList<JoinCountInfo.PeopleMessageInfo>();
		data = new ArrayList<JoinCountInfo.PeopleMessageInfo>();
		getHttpData();
	}
	private void initListenner() {
		//返回按钮设置监听
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HuoDongJoinPeopleCountActivity.this.finish();
				overridePendingTransition(R.anim.push_activity_right_in,
						R.anim.push_activity_right_out);
			}
		});
		//返回按钮设置监听
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HuoDongJoinPeopleCountActivity.this.finish();
				overridePendingTransition(R.anim.push_activity_right_in,
						R.anim.push_activity_right_out);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if(checkNetworkState()){
					// Going back to page 1 makes setData clear the old rows before adding, so a
					// reload does not duplicate entries.
					pageno = 1;
					getHttpData();
					Toast.makeText(getApplicationContext(), "获取最新数据", 0).show();
					// Cleared so FinishRefresh only ends the refresh animation and shows no "no
					// more data" toast.
					flag = false;
					new FinishRefresh().execute();
				}else{
					Toast.makeText(getApplicationContext(), "没有网络连接", 0).show();
					flag = false;
					new FinishRefresh().execute();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Nothing loaded yet, so there is no page count to compare against; just end the
				// refresh.
				if(data.size()==0 || joinCountInfo == null){
					new FinishRefresh().execute();
				}else{
					// size is treated as a page count. For example, with size "3", pulls move
					// pageno from 1 to 2 and then to 3; at 3 flag becomes true instead.
					if(pageno < Integer.parseInt(joinCountInfo.size)){
						System.out.println("huoDongNowInfo.size---"+joinCountInfo.size);
						System.out.println("!!!!!!!!!!!!!!!!!"+"  加载更多数据    "+"!!!!!!!!!!!!!!!!!!!! ");
						flag = false;
						pageno++;
						getHttpData();
					}else{
						flag = true;
					}
					new FinishRefresh().execute();
				}
			}
			
		});
	}
	private void initView() {
		
		//标题、取消按钮
		back = (LinearLayout)findViewById(R.id.join_count_back_ll);
		back_btn = (ImageButton)findViewById(R.id.join_count_back_btn);
		title = (TextView)findViewById(R.id.join_huodong_title);
		time = (TextView)findViewById(R.id.join_huodong_time_name_tv);
		address = (TextView)findViewById(R.id.join_huodong_address_name);
		count = (TextView)findViewById(R.id.join_huodong_people_count);
		
		adapter = new MyCountAdapter(this, data);
		//listview
		listView = (PullToRefreshListView)findViewById(R.id.people_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
	}

	public void getHttpData() {
		// The page is taken when getHttpData is called, so a later pull cannot change it.
		final int requestPage = pageno;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The URL is built on the worker thread from the page captured above, not the live
				// pageno.
				peopleCountUrl = MyGetDataHttpUtils.HuoDongCountByUrl(method, versionName, deviceid, 
						activityid, requestPage+"", pagesize+"");

				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, peopleCountUrl, null, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Steps the page back so the next pull-up asks for the same page again;
						// for example, a failed page 3 returns pageno to 2.
						if (pageno > 1) {
							pageno--;
						}
						Toast.makeText(getApplicationContext(), "获取数据失败", 0).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("JoinPeopleCountActivity result ="+result);
						// requestPage tells setData whether this response is page 1, which
						// replaces the list instead of extending it.
						setData(result, requestPage);
					}
					
				});
			}
		}).start();
		
	}

	private void setData(String result, int requestPage) {
		// An empty body leaves the list and joinCountInfo unchanged, so the header below is
		// refilled from the previous response, if any.
		if (result == null || "".equals(result)) {
			
		} else {
			joinCountInfo = GsonUtils.json2Bean(result,
					JoinCountInfo.class);
			if (joinCountInfo == null || "".equals(joinCountInfo)) {
			} else {
				if(joinCountInfo.dataList == null || "".equals(joinCountInfo.dataList)){
					
				} else{
					// 第一页时替换旧数据，避免下拉刷新后重复
					if (requestPage == 1) {
						data.clear();
					}
					// Appends this page's rows in server order after the rows already shown.
					dataList = joinCountInfo.dataList;
					for (int i = 0; i < dataList.size(); i++) {
						data.add(dataList.get(i));
					}
				}
			}
		}
		// The header and list refresh only after some response has parsed; the count shows the
		// peoples extra rather than a server value.
		if (joinCountInfo == null) {
			return;
		}
		title.setText(joinCountInfo.activity_name);
		time.setText(joinCountInfo.activity_time);
		address.setText(joinCountInfo.region_name);
		count.setText(peoples);
		adapter.notifyDataSetChanged();
	}
	
	// 设置imageloader参数
	public void initImageLoader() {
		// Configures the shared ImageLoader instance each time the activity is created. Loads run
		// below normal thread priority, the most recently queued images load first, and disk cache
		// files get MD5-based names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this.getApplication()).threadPriority(Thread.NORM_PRIORITY - 2) // 设置当前线程优先级
				.denyCacheImageMultipleSizesInMemory() // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) // 设置缓存文件的名字
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 设置图片下载和显示的工作队列排序
				.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	public boolean checkNetworkState() {
		// True only when there is an active network and it reports itself available.
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) this
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager != null && manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}

		return flag;
	}
	
	/**
	 * Fetches nothing: it waits one second off the UI thread so the refresh indicator stays
	 * visible, then completes it in onPostExecute on the UI thread.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(flag){
				Toast.makeText(getApplicationContext(), "没有更多数据", 0).show();
				
			}
			listView.onRefreshComplete();
		}

	}
	
	/**
	 * Reads the activity's data list directly, so it reflects setData's changes after
	 * notifyDataSetChanged; item ids are just positions.
	 */
	public class MyCountAdapter extends BaseAdapter{
		private List<JoinCountInfo.PeopleMessageInfo> adapterData;
		private Context context;
		public CircleImageView img;
		public TextView name;
		public TextView time;
		public TextView info;
		private ImageSize mImageSize;
		public MyCountAdapter(Context context,
				List<JoinCountInfo.PeopleMessageInfo> adapterData) {

			this.context = context;
			this.adapterData = adapterData;

		}
		@Override
		public int getCount() {
			return adapterData.size();
		}
		@Override
		public Object getItem(int position) {
			return adapterData.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so the img, name, time and
			// info fields always point at the most recently built row.
			View view = View.inflate(context, R.layout.huodong_join_count_item, null);
			img = (CircleImageView)view.findViewById(R.id.people_title);
			name = (TextView)view.findViewById(R.id.people_name);
			time = (TextView)view.findViewById(R.id.time_tv);
			info = (TextView)view.findViewById(R.id.miaoshu_info);
			
			name.setText(adapterData.get(position).contacts);
			time.setText(adapterData.get(position).add_time);
			info.setText(adapterData.get(position).contacts+"在"+adapterData.get(position).add_time+"参加了该活动");

			// 显示图片的配置
			mImageSize= new ImageSize(100, 100);
			DisplayImageOptions options = new DisplayImageOptions.Builder() 
			.cacheInMemory(true) 
			.cacheOnDisk(true) 
			.bitmapConfig(Bitmap.Config.ARGB_8888) 
			.build();
        	// An empty image URL skips loading, so the row keeps the layout's default picture;
        	// both branches attach the same click listener.
        	if("".equals(adapterData.get(position).img)){
        		img.setOnClickListener(new  ImBtnListener(position));
			}else{
				// Captures this row's view because the img field is overwritten by later getView
				// calls before the asynchronous load finishes.
				final CircleImageView rowImg = img;
				imageLoader.loadImage(adapterData.get(position).img, mImageSize, options, new SimpleImageLoadingListener() {  
					@Override  
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
						super.onLoadingComplete(imageUri, view, loadedImage);  
						rowImg.setImageBitmap(loadedImage);  
					} 
				}); 
				
				img.setOnClickListener(new  ImBtnListener(position));
			}
			return view;
		}
		class ImBtnListener implements View.OnClickListener{
			/**
			 * The position is stored so that a click looks up the person in adapterData when it
			 * happens.
			 */
			public int postion ;
			public ImBtnListener( int pos ) { 
				postion = pos ; 
			} 
				@Override
				public void onClick(View v) {
				int vid = v.getId();
				// Every row's avatar has the same R.id.people_title id, so this check passes for a
				// tap on any row's avatar, not just the row held in img.
				if (vid == img.getId()) {
					// Saves the tapped person's user_id under the key "1user_id" and starts
					// MyChengZhangActivity with no extras.
					SharedPreferencesUitls.saveString(getApplicationContext(), "1user_id",  adapterData.get(postion).user_id);
					Intent intent = new Intent(HuoDongJoinPeopleCountActivity.this,MyChengZhangActivity.class);
					startActivity(intent);
				}
			}
		}
	}
}
