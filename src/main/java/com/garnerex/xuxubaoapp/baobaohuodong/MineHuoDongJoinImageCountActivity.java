/*
 * Shows a pull-to-refresh list of the posts that members made in one activity, whose id arrives as
 * the intent extra "activityid". onCreate configures the shared ImageLoader, then initHttpData
 * creates the lists and starts the first page request, then initView and initListener wire up the
 * list and the gestures. getHttpData builds the URL on a worker thread and sends a GET through
 * xUtils. Its success callback passes the JSON to setData, which appends the parsed rows to data.
 * The handler hides the spinner or shows the retry layout. Tapping a row's thumbnail opens
 * ImageDetailActivity with every image URL of that row.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MineHuoDongJoinImageCountActivity extends Activity {

	private LinearLayout back;
	private TextView join_image_count_title_tv;

	/**
	 * Written by the worker thread in getHttpData and holds the URL of the most recent request.
	 */
	private String joinOnLineUrl;
	// 获取参数 活动的id
	private String activityid;
	/**
	 * Holds the last parsed response. Its size field is compared with pageno before a pull-up asks
	 * for another page.
	 */
	private JoinOnLineInfo joinOnLineInfo;
	// 上拉刷新/加载更多 控件
	private PullToRefreshListView listView;
	private JoinImageAdapter adapter;
	// 因为 在子线程中不能 直接更新UI 所以用 handler 发送一个消息更新UI
	private final int STOP_ROTATION_MSG = 1;// 表示停止旋转 即加载完毕，消失加载标志
	private final int WARM_ROTATION_MSG = 2;// 表示加载网络出错 提示网络出错
	private RelativeLayout loading;// 加载圈动画
	private RelativeLayout loadFail;// 加载失败显示该Layout
	// 用户发表内容的dataList
	private List<JoinOnLineInfo.JoinOnLineList> dataList;

	/**
	 * Created as a field initializer during activity construction, so it is bound to the main
	 * looper and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == STOP_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
			} else if (msg.what == WARM_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);

			}
		}
	};
	/**
	 * Created in initView and used only for each row's first thumbnail, while avatars go through
	 * imageLoader.
	 */
	private BitmapUtils bitmapUtils;
	// 用户评论的List
	private List<JoinOnLineInfo.JoinOnLineList> data;
	// 获取当前 用户 member_id user_id
	private String user_id;
	// 请求用到的参数
	private String method;
	private String versionName;
	private String deviceid;
	// 返回结果为空
	private String mResult = "";
	// 判断加载更多
	private boolean flag;

	/**
	 * Pull-down resets this to 1 and pull-up increments it. getHttpData copies it into requestPage
	 * so the callback knows which page it answered.
	 */
	private int pageno = 1;// 第几页
	private int pagesize = 10;// 每页条数
	// 活动类型
	private String type = "1";
	// 点击某条ListView 图片 需要跳转到 ImageDetailActivity 查看图片 所以需要传递一个 List<String>集合过去
	private List<String> datas;
	// ImageLoad 处理图片加载用
	private ImageLoader imageLoader;
	// 图片参数
	private DisplayImageOptions options;
	/**
	 * Reassigned to 60x60 on every getView call and used as the target size for avatar decoding.
	 */
	private ImageSize mImageSize;
	/**
	 * Overwritten with each rendered row's image list, so it reflects the last row drawn, not the
	 * tapped one. The click handler therefore reads data.get(position).imgList.
	 */
	private List<JoinOnLineInfo.JoinOnLineList.ImgUrlList> imgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join_image_count_activity);

		// 加载ImageLoader
		initImageLoader();

		// Read before initHttpData because the first request puts activityid into its URL.
		activityid = getIntent().getStringExtra("activityid");

		// Must precede initView, which calls data.clear() on the list created here. It also looks
		// up loading and loadFail, which the handler needs.
		initHttpData();// 网络请求初始化操作

		initView();

		initListener();

	}

	/*
	 * 初始化UI控件
	 */
	private void initView() {

		// --------------- 初始化 bitmapUtils 用于加载图片
		bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);

		// 设置 TitlTv
		join_image_count_title_tv = (TextView) findViewById(R.id.join_image_count_title_tv);
		join_image_count_title_tv.setText("我参与的活动");

		// The adapter is created after the first request has already been started in initHttpData.
		adapter = new JoinImageAdapter(this);

		back = (LinearLayout) findViewById(R.id.join_image_count_back_ll);

		data.clear();

		// mResult is still "" at this point, so setData is skipped and rows arrive from the
		// request started earlier.
		if (mResult != null && !"".equals(mResult)) {
			setData(mResult);
		}
		// 找控件
		listView = (PullToRefreshListView) findViewById(R.id.join_image_count_listview);
		// 允许拉上拉下刷新
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setAdapter(adapter);

	}

	/**
	 * 监听
	 */
	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		// Mode.BOTH is set in initView, so this two-callback listener separates pull-down from
		// pull-up.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				if (checkNetworkState()) {
					// With page 1 the success callback clears data and re-caches the response, so
					// the list is replaced rather than extended.
					pageno = 1;
					getHttpData();

					Toast.makeText(getApplicationContext(), "获取最新数据", 0).show();

				} else {

					Toast.makeText(getApplicationContext(), "没有网络连接", 0).show();
				}

				// Clearing flag stops FinishRefresh from showing the last-page toast after a
				// pull-down.
				flag = false;
				// 完成后的刷新的操作
				new FinishRefresh().execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// joinOnLineInfo is null when the latest response could not be parsed, even if data
				// is non-empty. In that case, or with no data, only the refresh is closed.
				if (data.size() == 0 || joinOnLineInfo == null) {
					new FinishRefresh().execute();// 没有数据
				} else {
					// size is read as the page count. With size "3" and pageno 2, page 3 is
					// requested. With pageno 3, flag is set and only the "no more data" toast
					// follows.
					if (pageno < Integer.parseInt(joinOnLineInfo.size)) {
						System.out.println("joinOnLineInfo.size---"+joinOnLineInfo.size);
						System.out.println("!!!!!!!!!!!!!!!!!  加载更多数据    !!!!!!!!!!!!!!!!!!!! ");
						
						flag = false;
						pageno += 1;
						getHttpData();// 执行请求
					} else {
						flag = true;// 提示 已经是最后页
					}
					// Closes the pull indicator about one second later, whether or not the page
					// request has returned.
					new FinishRefresh().execute();
				}

			}
		});

	}

	// ----------------------以下是解析JSON---------------------

	/*
	 * 初始化 加载 服务端相关
	 */
	public void initHttpData() {

		loading = (RelativeLayout) findViewById(R.id.join_image_count_Loading);
		loadFail = (RelativeLayout) findViewById(R.id.join_image_count_load_fail);
		dataList = new ArrayList<JoinOnLineInfo.JoinOnLineList>();
		data = new ArrayList<JoinOnLineInfo.JoinOnLineList>();
		imgList = new ArrayList<JoinOnLineInfo.JoinOnLineList.ImgUrlList>();
		datas = new ArrayList<String>();
		// mResult starts as "", so the first page is fetched as soon as the lists exist.
		if ("".equals(mResult)) {
			getHttpData();
		}

	}

	/*
	 * 子线程 连接GET请求返回JSON
	 */
	public void getHttpData() {

		// ---------- 仅仅改变 pageno

		method = "xty.getonlinepeople.get";// get
		// The three preference values are re-read on every call. user_id and deviceid default to
		// "" and versionName defaults to "1.0".
		user_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		deviceid = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
		// This snapshot keeps a later change to pageno during the request from changing how the
		// callback treats the response.
		final int requestPage = pageno;

		// The thread only builds the URL and starts the xUtils send, which itself delivers the
		// result through the callback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取地址 只要更新pageno ，type=1 其他不变
				joinOnLineUrl = MyGetDataHttpUtils.JoinOnLineActivityUrl(method, versionName, deviceid, user_id, activityid, requestPage + "", pagesize + "", type);
				// 测试地址
				System.out.println(" HuoDongJoinImageCountActivity 获取地址 =" + joinOnLineUrl);

				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET, joinOnLineUrl, null, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;// 返回的json字符串
						System.out.println("HuoDongJoinImageCountActivity result =" + result);
						// 缓存到本地(这里只要第一页的数据)
						if (requestPage == 1) {
							// Only the first page is cached, under the key "JoinOnLineResult".
							SharedPreferencesUitls.saveString(getApplicationContext(), "JoinOnLineResult", result);
							// Clearing before setData makes a page-1 response replace the rows.
							// Any later page is appended to what is already shown.
							data.clear();
						}
						
						setData(result);

					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						// 提示加载失败
						Message msg = handler.obtainMessage(WARM_ROTATION_MSG);
						// WARM_ROTATION_MSG hides the spinner and shows the retry layout.
						handler.sendMessage(msg);
						// The retry click shows the spinner again and repeats the request for the
						// current pageno.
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

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/*
	 * 主线程中解析JSON数据
	 * 
	 * @param result
	 */
	private void setData(String result) {

		// 先判断有无数据 pageno == 1
		if (result != null && !"".equals(result)) {
			// If parsing yields null, joinOnLineInfo stays null and later pull-ups only close the
			// indicator.
			joinOnLineInfo = GsonUtils.json2Bean(result, JoinOnLineInfo.class);
			if (joinOnLineInfo != null && !"".equals(joinOnLineInfo) && joinOnLineInfo.dataList != null && !"".equals(joinOnLineInfo.dataList)) {
				// dataList now refers to the response's list and is copied item by item into data
				// below.
				dataList = joinOnLineInfo.dataList;
				// 没有更多数据了
				if (dataList.size() == 0 && pageno == 1) {
					// The toast appears only for an empty first page. An empty later page adds
					// nothing, silently.
					Toast.makeText(getApplicationContext(), "暂无参加人员", 0).show();
				} else {

					for (int i = 0; i < dataList.size(); i++) {
						data.add(dataList.get(i));
					}

				}// 有更多数据

			}

		}

		// Runs even when result was empty or unparsable, so the spinner is always dismissed once a
		// response arrives.
		adapter.notifyDataSetChanged();
		// 发送消息通知
		Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
		handler.sendMessage(msg);

	}

	// ------------------ 以下是适配器 ---------------
	public class JoinImageAdapter extends BaseAdapter {
		/**
		 * These view fields are shared by all rows and reassigned on each getView call. Any
		 * callback that must reach its own row captures a final local instead.
		 */
		public CircleImageView photo;
		public TextView name;
		public TextView time;
		public TextView message;
		public ImageView imageView;
		public ImageView ib_zan;
		private Context context;
		private View view;
		private String messageStr;
		private RelativeLayout picture_rl;

		public JoinImageAdapter(Activity context) {
			super();
			this.context = context;

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself. Rows are read directly from data by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// 头像图片尺寸
			mImageSize = new ImageSize(60, 60);
			// This local options object shadows the activity field. It caches avatars in memory
			// and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

			// A fresh row is inflated on every call, so the listeners below bind to that row's own
			// views.
			view = View.inflate(context, R.layout.join_image_count_item, null);

			photo = (CircleImageView) view.findViewById(R.id.image_count_item_people_photo);
			name = (TextView) view.findViewById(R.id.image_count_item_people_name);
			time = (TextView) view.findViewById(R.id.image_count_item_time);
			message = (TextView) view.findViewById(R.id.image_count_item_text_content);
			imageView = (ImageView) view.findViewById(R.id.join_picture);
			picture_rl = (RelativeLayout) view.findViewById(R.id.picture_rl);

			// -------------- 头像
			if (!"".equals(data.get(position).user_face)) {
				// ---------imageLoader 加载网络图片
				final CircleImageView rowPhoto = photo;
				// The listener writes to rowPhoto, a final copy of photo, because the photo field
				// may already point to a later row when loading completes.
				imageLoader.loadImage(data.get(position).user_face, mImageSize, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						rowPhoto.setImageBitmap(loadedImage);

					}
				});

			}

			name.setText(data.get(position).user_name);
			time.setText(data.get(position).time);
			messageStr = data.get(position).content;
			// An empty content string hides the text view, so rows with only images take no text
			// space.
			if (!"".equals(messageStr)) {
				message.setText(data.get(position).content);
				message.setVisibility(View.VISIBLE);

			} else {
				message.setText("  ");
				message.setVisibility(View.GONE);

			}
			// ---设置图片

			System.out.println(" 当前position " + position);

			imgList = data.get(position).imgList;// 拿到当前条的list

			if (imgList != null && imgList.size() > 0) {
				// 0x00000000 is fully transparent in ARGB, which clears any placeholder background
				// before the thumbnail loads.
				imageView.setBackgroundColor(0x00000000);

				// Only the first image's img_url2 is shown as the row thumbnail.
				bitmapUtils.display(imageView, imgList.get(0).img_url2);// 加载第一张缩略图
				// 监听

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// 首先去bean里面的 获得图片的List
						int width = v.getWidth();
						int height = v.getHeight();

						int[] location = new int[2];
						v.getLocationOnScreen(location);
						// 切换
						showImageInfo(data.get(position).imgList, width, height, location);
					}
				});
			} else {

				// Hides the whole picture container when the row has no images.
				picture_rl.setVisibility(View.GONE);
			}

			return view;
		}

	}

	/**
	 * 定义 ViewHoder
	 */
	public class ViewHolder {
		public CircleImageView photo;
		public TextView name;
		public TextView time;
		public TextView message;
		public ImageView imageView;
		public ImageView ib_zan;

	}

	// --------------------- 完成刷新的操作----------------
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// 模拟耗时的事情
			try {
				// The one-second sleep runs off the UI thread, so onPostExecute closes the refresh
				// indicator without blocking input.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		// ----------该方法运行在UI线程中-----------
		@Override
		protected void onPostExecute(Void result) {
			// flag is true only after a pull-up found pageno already at the page count.
			if (flag) {
				Toast.makeText(getApplicationContext(), "没有更多数据", 0).show();
			}
			// 拉回来
			listView.onRefreshComplete();// 千万别忘记调用了
		}
	}

	// ---------------- 切换显示详情 --------------------

	public void showImageInfo(List<JoinOnLineInfo.JoinOnLineList.ImgUrlList> imgList, int width, int height, int[] location) {
		// 先清空List
		datas.clear();
		// Copies each image's img_url2 into datas, which is cleared first so earlier taps leave no
		// stale URLs.
		for (int i = 0; i < imgList.size(); i++) {

			datas.add(imgList.get(i).img_url2);
		}

		Intent intent = new Intent(getApplicationContext(), ImageDetailActivity.class);
		// The cast holds because datas is created as an ArrayList in initHttpData.
		intent.putExtra("images", (ArrayList<String>) datas);
		// 传输图片参数
		intent.putExtra("extra_image", 0);// 定位在哪
		intent.putExtra("locationX", location[0]);// 缩略图的位置 x,y
		intent.putExtra("locationY", location[1]);
		// ------------ 第一个图片的宽和高
		intent.putExtra("width", width);
		intent.putExtra("height", height);

		startActivity(intent);
		// Passing 0 and 0 turns off the default activity transition animation.
		overridePendingTransition(0, 0);
	}

	// ---------- 判断连接网络
	public boolean checkNetworkState() {
		// Returns false when the service is missing or there is no active network. Otherwise it
		// returns that network's isAvailable().
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager != null && manager.getActiveNetworkInfo() != null) {

			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * initImageLoader ---- 手动配置 ImageLoader
	 */
	public void initImageLoader() {
		// 这里主要是配置载入图片的基本参数：线程池内加载的数量，缓存的策略，
		// 配置完成一定要执行build()方法,否则会报错
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// getInstance returns the process-wide singleton, so init here applies this configuration
		// to every user of ImageLoader.
		imageLoader = ImageLoader.getInstance(); // 单例类
		imageLoader.init(config); // 初始化imageLoader
	}

}
