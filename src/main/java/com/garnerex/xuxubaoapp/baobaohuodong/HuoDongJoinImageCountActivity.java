/*
 * Shows a paged, pull-to-refresh list of the people who joined an online activity, with each row
 * giving an avatar, name, time, text and the first posted photo. onCreate sets up the image loader
 * and reads the activity id from the intent. initHttpData then creates the lists and requests page
 * one, initView binds the adapter, and initListener wires the buttons and pull gestures.
 * getHttpData sends a GET from a worker thread, and its success callback passes the JSON to
 * setData, which appends rows to the shared accumulated list and tells the handler to hide the
 * spinner. FinishRefresh closes the pull indicator one second after each gesture.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.ImageDetailActivity;
import com.garnerex.xuxubaoapp.bean.JoinOnLineInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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

public class HuoDongJoinImageCountActivity extends Activity {
	
	private PullToRefreshListView listView;
	private ImageLoader imageLoader;
	private BitmapUtils bitmapUtils;
	private ImageSize mImageSize;
	private DisplayImageOptions options;
	private JoinImageAdapter adapter;
	private JoinOnLineInfo joinOnLineInfo;
	/**
	 * Only the latest parsed page; the adapter never reads it directly, it reads the accumulated
	 * list below.
	 */
	private List<JoinOnLineInfo.JoinOnLineList> dataList;//每页数据
	/**
	 * Backs getCount and getView; a successful page-one response clears it so a pull-down replaces
	 * the rows instead of duplicating them.
	 */
	private List<JoinOnLineInfo.JoinOnLineList> data;//累加所有数据
	private List<JoinOnLineInfo.JoinOnLineList.ImgUrlList> imgList;
	
	/**
	 * Message codes for the handler: STOP only hides the spinner, WARM also reveals the failure
	 * layout that doubles as a retry button.
	 */
	private final int STOP_ROTATION_MSG = 1;
	private final int WARM_ROTATION_MSG = 2;
	
	private RelativeLayout loading;//加载转圈
	private RelativeLayout loadFail;//失败
	private LinearLayout back;
	private LinearLayout join_image_count_btn;//图册
	/**
	 * Created on the main thread with the activity, so the HTTP callbacks post view changes
	 * through it rather than touching the layouts directly.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == STOP_ROTATION_MSG){
				loading.setVisibility(View.GONE);
			}else if(msg.what == WARM_ROTATION_MSG){
				loading.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
		}
	};
	private String mResult = "";//获取到的json字符串
	/*获取在线活动参与人员照片列表*/
	private String joinOnLineUrl ;
	private String method;
	private String user_id;
	private String deviceid;
	private String versionName;
	/**
	 * One-based page counter sent with each request; pull-down resets it to 1 and pull-up
	 * increments it, with 8 rows asked for per page.
	 */
	private int pageno = 1;
	private int pagesize = 8;
	private String activityid;
	private List<String> datas;
	/**
	 * True only when pull-up finds no further page; FinishRefresh then shows the "no more data"
	 * toast.
	 */
	private boolean flag;//刷新判断
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.join_image_count_activity);
		
		// Must run before any row is drawn, since getView calls imageLoader for avatars.
		initImageLoader();
		activityid = getIntent().getStringExtra("activityid");
		
		// Must precede initView, which clears the data list this call creates and which setData
		// appends to.
		initHttpData();
		
		initView();
		
		initListener();
	}
	private void initView() {
		
		bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		adapter = new JoinImageAdapter(HuoDongJoinImageCountActivity.this);
		/*返回按钮*/
		back = (LinearLayout) findViewById(R.id.join_image_count_back_ll);
		
		data.clear();
		/*照相按钮*/
		join_image_count_btn = (LinearLayout) findViewById(R.id.join_image_count_btn);
		join_image_count_btn.setVisibility(View.VISIBLE);
		
		if (mResult != null && !"".equals(mResult)) {
			setData(mResult);
		} 
		
		/*列表*/
		listView = (PullToRefreshListView) findViewById(R.id.join_image_count_listview);
		//上拉和下拉刷新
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
		join_image_count_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent inten = new Intent(HuoDongJoinImageCountActivity.this, MineHuoDongJoinImageCountActivity.class);
				inten.putExtra("activityid", activityid);
				startActivity(inten);
			}
		});
		
		listView.setOnRefreshListener(new OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
				boolean isNetworkConnected = checkNetworkState();
				// 判断网络
				if (isNetworkConnected) {
					// Requesting page one makes the success callback clear the accumulated list
					// before appending.
					pageno = 1;
					getHttpData();
					Toast.makeText(getApplicationContext(), "获取最新数据", Toast.LENGTH_SHORT).show();
					flag = false;
					// The indicator closes after the fixed one-second delay whether or not the
					// response has arrived yet.
					new FinishRefresh().execute();
				} else {
					Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉刷新
				if (data.size() == 0 || joinOnLineInfo == null) {// 无数据
					new FinishRefresh().execute();
				} else { 
					// The size field of the most recent response is treated as the page count:
					// with size "3" and pageno 2, page 3 is fetched; at pageno 3 no request is
					// sent and flag turns true.
					if(pageno < Integer.parseInt(joinOnLineInfo.size)){
						
						System.out.println("joinOnLineInfo.size---"+joinOnLineInfo.size);
						
						System.out.println("!!!!!!!!!!!!!!!!!  加载更多数据    !!!!!!!!!!!!!!!!!!!! ");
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
	public void initHttpData(){
		
		loading = (RelativeLayout) findViewById(R.id.join_image_count_Loading);
		
		loadFail = (RelativeLayout) findViewById(R.id.join_image_count_load_fail);
		dataList = new ArrayList<JoinOnLineInfo.JoinOnLineList>();
		data = new ArrayList<JoinOnLineInfo.JoinOnLineList>();
		
		imgList = new ArrayList<JoinOnLineInfo.JoinOnLineList.ImgUrlList>();
		datas = new ArrayList<String>();
		
		if("".equals(mResult)){//如果结果不存在
			getHttpData();
		}
	}
	/*获取活动参与人员列表*/
	public void getHttpData(){
		// Reads the user id, device id and version from shared preferences on each call, so a
		// retry picks up current values.
		method = "xty.getonlinepeople.get";
		user_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		deviceid = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
		// Snapshots the page so the callback tests the page actually requested, even if pageno
		// changes before the response returns.
		final int requestPage = pageno;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				/**获取参与人员列表*/
				joinOnLineUrl = MyGetDataHttpUtils.JoinOnLineActivityUrl(method, versionName, deviceid, user_id, activityid,requestPage+"",pagesize +"","");
				System.out.println(" HuoDongJoinImageCountActivity 获取地址 ="+joinOnLineUrl+" =======  pageno= "+pageno);
				
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpMethod.GET, joinOnLineUrl, null, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("HuoDongJoinImageCountActivity result ="+result);
							// Only the first page is stored under "JoinOnLineResult" in shared
							// preferences, replacing the previous copy.
							if(requestPage == 1){
								SharedPreferencesUitls.saveString(getApplicationContext(), "JoinOnLineResult", result);
								data.clear();
							}
						  	setData(result);
						}
					
						@Override
						public void onFailure(HttpException error, String msg) {
							// Each failure re-attaches the retry listener; a tap swaps the failure
							// layout for the spinner and requests the current pageno again.
							Message msg1 = handler.obtainMessage(WARM_ROTATION_MSG);
							handler.sendMessage(msg1);
							loadFail.setOnClickListener(new OnClickListener() {
								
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the counter held by this instance when the activity is destroyed.
		pageno = 1;
	}
	/**
	 * A null or empty result skips parsing but still refreshes the adapter and hides the spinner.
	 * joinOnLineInfo is overwritten by every parse, so paging reads the latest response.
	 */
	private void setData(String result) {
		if (result != null && !"".equals(result)) {
			joinOnLineInfo = GsonUtils.json2Bean(result,JoinOnLineInfo.class);
			if (joinOnLineInfo != null && !"".equals(joinOnLineInfo)) {
				if (joinOnLineInfo.dataList != null && !"".equals(joinOnLineInfo.dataList)) {

					dataList = joinOnLineInfo.dataList;
					
					// An empty first page only shows a toast; an empty later page adds nothing and
					// shows no message.
					if (dataList.size() == 0 && pageno == 1) {// 首页获取数据判断
						Toast.makeText(getApplicationContext(), "暂无参加人员", Toast.LENGTH_SHORT).show();
					}else{
						/*循环取出每次的数据*/
						for(int i=0;i<dataList.size();i++){
							data.add(dataList.get(i));
						}
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
		handler.sendMessage(msg);
	}
	
	/**
	 * Sleeps one second off the main thread, then onPostExecute runs back on it to show the
	 * end-of-data toast when flag is set and to close the pull indicator.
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
				Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			listView.onRefreshComplete();
		}
	}
	/**
	 * Reads the outer accumulated list directly; getItem returns the position, not the row object.
	 */
	public class JoinImageAdapter extends BaseAdapter {
		private View view;
		private Context context;
		public CircleImageView photo;
		public ImageView ib_zan,imageView;
		public TextView name;
		public TextView time;
		private String messageStr;
		public TextView message;
		private RelativeLayout picture_rl;
		
		public JoinImageAdapter(Activity context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Every call inflates a fresh row and ignores convertView. The view fields are
			// reassigned each time, so the callbacks below capture final locals instead of reading
			// those fields.
			mImageSize = new ImageSize(60, 60);// 头像加载尺寸
			DisplayImageOptions options = new DisplayImageOptions.Builder()// DisplayImageOptions是用于设置图片显示的类
					.cacheInMemory(true)// 是否缓存内存
					.cacheOnDisk(true)// 是否缓存磁盘
					.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
					.build();// 创建配置过得DisplayImageOption对象
			
			view = View.inflate(context, R.layout.join_image_count_item, null);
			//用户头像
			photo = (CircleImageView) view.findViewById(R.id.image_count_item_people_photo);
			//用户名称
			name = (TextView) view.findViewById(R.id.image_count_item_people_name);
			//发布时间
			time = (TextView) view.findViewById(R.id.image_count_item_time);
			//发布内容
			message = (TextView) view.findViewById(R.id.image_count_item_text_content);
			
			imageView = (ImageView) view.findViewById(R.id.join_picture);
			
			picture_rl = (RelativeLayout) view.findViewById(R.id.picture_rl);
			
			// The avatar loads asynchronously, and by then photo may point at a later row, so the
			// bitmap is set on this captured view.
			final CircleImageView rowPhoto = photo;
			// An empty avatar URL skips loading and leaves the layout's default image.
			if(!"".equals(data.get(position).user_face)){
				imageLoader.loadImage(
						data.get(position).user_face, 
						mImageSize, 
						options,
						new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							rowPhoto.setImageBitmap(loadedImage);
						}
								
				});
			}
			name.setText(data.get(position).user_name);
			// 发布时间
			time.setText(data.get(position).time);
			// 动态内容
			messageStr = data.get(position).content;
			// Empty text hides the content view so the row collapses.
			if (!"".equals(messageStr)) {
				message.setText(data.get(position).content);
				message.setVisibility(View.VISIBLE);
			} else {
				message.setText("  ");
				message.setVisibility(View.GONE);
			}
			
			/*发表图片*/
			System.out.println(" 当前position " + position);
			// Only the first image's img_url2 is shown; a tap passes the row's whole list plus the
			// thumbnail's size and screen position.
			imgList = data.get(position).imgList;
			if(imgList != null && imgList.size() > 0){
				imageView.setBackgroundColor(Color.TRANSPARENT);
				bitmapUtils.display(imageView, data.get(position).imgList.get(0).img_url2);
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int width = v.getWidth(); 
						int height = v.getHeight(); 
						int[] location = new int[2];
						v.getLocationOnScreen(location);// 获得控件在屏幕中的绝对位置
						showImageInfo(data.get(position).imgList,width,height,location);
					}
				});
			}else{
				// Rows without images hide the whole picture container.
				picture_rl.setVisibility(View.GONE);
			}
			
			return view;
		}
		
	}
	public class ViewHolder {
		public CircleImageView photo;
		public ImageView ib_zan,imageView;
		public TextView name;
		public TextView time;
		public TextView message;
	}
	/*有图片展示页面*/
	public void showImageInfo(List<JoinOnLineInfo.JoinOnLineList.ImgUrlList> imgList,int width,int height,int[] location){
		// The shared URL list is cleared first so the detail screen receives only this row's
		// images, opening at index 0; the zero transition disables the default animation so the
		// position and size extras can drive the opening effect.
		datas.clear();
		for(int j = 0;j<imgList.size();j++){
			datas.add(imgList.get(j).img_url2);
		}
		Intent intent = new Intent(getApplicationContext(),ImageDetailActivity.class);
		intent.putExtra("images",(ArrayList<String>)datas);//图片链接
		intent.putExtra("extra_image",0);//当前页面
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.putExtra("width", width);
		intent.putExtra("height",height);
		startActivity(intent);
		HuoDongJoinImageCountActivity.this.overridePendingTransition(0, 0);
	}
	// 检查网络状态
	public boolean checkNetworkState() {
		// Returns false when there is no connectivity service or no active network; otherwise it
		// reports whether that network is available.
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager != null && manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	
	/**
	 * Configures the shared ImageLoader with priority two below normal and LIFO order so the
	 * newest requests load first, one cached size per image in memory, and MD5-hashed disk file
	 * names.
	 */
	public void initImageLoader() {
		// ImageLoader 配置
		ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();// 创建配置

		imageLoader = ImageLoader.getInstance(); // ImageLoader单例
		imageLoader.init(imageLoaderConfiguration);
	}
}
