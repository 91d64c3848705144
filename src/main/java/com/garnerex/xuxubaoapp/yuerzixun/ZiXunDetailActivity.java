/*
 * Shows one consultation thread: its messages between a user and a doctor, the doctor's card and
 * the question's images, and lets the user post a reply. onCreate wires the views, reads
 * question_id from the launching intent and the saved user and device ids, then fetches the
 * detail. ProcessData parses the answer, appends its messages to the list the adapter shares, and
 * shows either the reply box or the doctor-comment button depending on is_close. A sent reply is
 * posted and, when the server answers with result "1", appended to the list locally.
 */
package com.garnerex.xuxubaoapp.yuerzixun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.ImageDetailActivity;
import com.garnerex.xuxubaoapp.bean.TuwenZixunDetailInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.utils.ZwhUtility;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文资讯详情
 * 
 * FileName:  ZiXunDetailActivity.java
 * Description: 图文资讯详情
 * Others: 无
 */
public class ZiXunDetailActivity extends Activity {

	/**
	 * 数据集合
	 */
	private List<TuwenZixunDetailInfo.TuwenZixunDetail> dataList1;
	/**
	 * Messages shown on screen. The adapter holds this same list object, so appending here and
	 * calling notifyDataSetChanged is how rows appear.
	 */
	private List<TuwenZixunDetailInfo.TuwenZixunDetail> dataListNews;
	/**
	 * Image entries of the last parsed answer. The nested image adapter reads its count and URLs
	 * straight from this field.
	 */
	private List<TuwenZixunDetailInfo.MyImage> dataList2;
	/**
	 * Plain image URLs collected from dataList2, handed to ImageDetailActivity so it can page
	 * through all of them.
	 */
	private List<String> dataListNews1;
	/**
	 * 布局文件中的 ListView 控件
	 */
	private PullToRefreshListView pf_lv_yuerzhuanti_news;

	/**
	 * 实例化 核心类 -- Bitmap工具类
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * 布局页面中的返回按钮
	 */
	private LinearLayout ll_back;
	/**
	 * Last parsed answer. It is set before any message is added, so code that runs only when
	 * dataListNews is non-empty can read doctor_info from it.
	 */
	private TuwenZixunDetailInfo tuwenZixunDetailInfo ;
	
	/**
	 * 加在圈圈的布局
	 */
	private RelativeLayout rl_rota;
	/**
	 * Doctor card, hidden when the answer has an empty doctor_id.
	 */
	private RelativeLayout rl_expert_detail;
	/**
	 * Shown only when is_close is "1"; holds the button that opens the doctor-comment page.
	 */
	private RelativeLayout rl_doctor_comment;
	/**
	 * Reply input area, shown only when is_close is "0".
	 */
	private RelativeLayout rl_comment;
	/**
	 * Retry panel, shown when the detail request fails or returns an empty body; tapping it
	 * repeats the request.
	 */
	private RelativeLayout rl_load_fail;
	/**
	 * 布局文件中的控件
	 */
	private TextView tv_doctor_name;
	private TextView tv_hospital_name;
	private TextView tv_goodat;
	private EditText tv_comment;
	private Button bt_send;
	private Button bt_doctor_comment;
	/**
	 * question_id from the launching intent, used in the detail request, the reply post and the
	 * doctor-comment page.
	 */
	private String cateid;
	private String deviceId;
	/**
	 * Detail request URL, built once in initView and reused by the retry panel.
	 */
	private String path;
	private String path1;
	/**
	 * First page and 20 items per page, passed into the detail URL.
	 */
	public static int pageNum = 1;
	public static int pageSize = 20;
	private String muser_id;
	/**
	 * Text of the reply being sent, copied from the input box just before uploadMytalk builds its
	 * request.
	 */
	private String myComment;
	private ZiXunDetailAdapter adapter;
	private InputMethodManager imm;
	private String hospital_name;
	private String doctor_name;
	private String good_at;
	private String face;
	private String doctor_id;
	
	/**
	 * 自定义头像--CircleImageView
	 */
	private CircleImageView civ_img;
	private CircleImageView civ_img_doctor_comment;
	/**
	 * 头像加载尺寸
	 */
	private ImageSize mImageSize;
	/**
	 * 配置图片属性
	 */
	private DisplayImageOptions options;
	/**
	 * Global ImageLoader instance, configured in initImageLoader before any avatar is loaded.
	 */
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_zixun_detail_activity);
		// initView must run first: initClick needs the view fields it fills, and initData needs
		// the path and image settings it builds.
		initView();
		initClick();
		initData();
	}

	private void initClick() {
		
		rl_load_fail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the retry panel for the loading spinner, then repeats the same request, so
				// a new answer is handled the same way as the first.
				rl_load_fail.setVisibility(View.INVISIBLE);
				rl_rota.setVisibility(View.VISIBLE);
				getHttpData(path);
			}
		});
		//点击跳转到向专家评论的页面
		bt_doctor_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Nothing is loaded yet, so there is no first message to take user_id from and no
				// doctor info; the tap is ignored.
				if (dataListNews.isEmpty()) {
					return;
				}
				tv_doctor_name.setText(doctor_name);
				tv_hospital_name.setText(hospital_name);
				tv_goodat.setText("擅长领域:"+good_at);
				
				Intent intent = new Intent(getApplicationContext(),ToDoctorCommentlActivity.class);
				intent.putExtra("question_id",cateid);
				// The first message's user_id identifies the asker of this question.
				intent.putExtra("user_id", dataListNews.get(0).user_id);
				intent.putExtra("doctor_id", tuwenZixunDetailInfo.doctor_info.doctor_id);
				intent.putExtra("doctor_name", doctor_name);
				intent.putExtra("hospital_name", hospital_name);
				intent.putExtra("good_at", good_at);
				intent.putExtra("face", face);
				startActivity(intent);
			}
		});
		//点击发送到后台
		bt_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Returns early because uploadMytalk reads the username from the first loaded
				// message.
				if (dataListNews.isEmpty()) {
					return;
				}
				// uploadMytalk copies myComment when the request is built, and its callbacks use
				// that copy.
				myComment = tv_comment.getText().toString();
				// The reply URL is built from the user id that initView reads from preferences,
				// which falls back to "" when none is saved.
				path1 = ZwhHttpUtils.getDataByUrlMyTalk(muser_id);
				uploadMytalk(path1);
				
				// The box is cleared at once, before the server answers; onFailure may put the
				// text back.
				tv_comment.setText("");
				//获取输入法管理器
				imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				//关闭输入窗口
				imm.hideSoftInputFromWindow(tv_comment.getWindowToken(), 0);
			}
		});
		//点击返回按钮，关闭此界面
		ll_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 上传我的评论
	 * @param path1
	 */
	private void uploadMytalk(String path1) {
		
		
		//获取网络数据
		HttpUtils httpUtils = new HttpUtils();
		// Request body fields are encoded as UTF-8, so Chinese text in the reply is sent intact.
		RequestParams params = new RequestParams("UTF-8");
		final String comment = myComment;
		params.addBodyParameter("content", comment);
		params.addBodyParameter("question_id", cateid);
		// The first message's username is sent as the reply author.
		params.addBodyParameter("username", dataListNews.get(0).username);
		httpUtils.send(HttpMethod.POST, path1, params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("失败了");
				// Restores the failed reply only when the box is still empty, so text typed since
				// the send is not overwritten.
				if (tv_comment.getText().length() == 0) {
					tv_comment.setText(comment);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				System.out.println("成功了");
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when either key is missing; the catch below
					// just prints it, and no row is added.
					String msg1 = jsonObject.getString("message");
					String msg2 = jsonObject.getString("result");
					if ("1".equals(msg2)) {
						//成功之后更新适配器
						dataListNews.add(new TuwenZixunDetailInfo.TuwenZixunDetail(comment, "", "0", "", "", ""));
						//通知适配器更新数据
						adapter.notifyDataSetChanged();
					}
					System.out.println("msg1------+++++++" + msg1 + "msg2--------+++++++++++" + msg2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}
	
	/**
	 * 初始化控件并生成请求地址
	 */
	private void initView() {
		// BitmapUtils loads the question images in the nested list; ARGB_8888 keeps full colour at
		// the cost of memory.
		bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultBitmapConfig(Config.ARGB_8888);
		dataList1 = new ArrayList<TuwenZixunDetailInfo.TuwenZixunDetail>();
		dataListNews = new ArrayList<TuwenZixunDetailInfo.TuwenZixunDetail>();
		dataList2 = new ArrayList<TuwenZixunDetailInfo.MyImage>();
		dataListNews1 = new ArrayList<String>();
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_expert_detail = (RelativeLayout) findViewById(R.id.rl_expert_detail);
		tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_goodat = (TextView) findViewById(R.id.tv_goodat);
		tv_comment = (EditText) findViewById(R.id.tv_comment);
		bt_send = (Button) findViewById(R.id.bt_send);
		pf_lv_yuerzhuanti_news = (PullToRefreshListView) findViewById(R.id.pf_lv_yuerzhuanti_news);
		civ_img = (CircleImageView) findViewById(R.id.civ_img);
		civ_img_doctor_comment = (CircleImageView) findViewById(R.id.civ_img_doctor_comment);
		bt_doctor_comment = (Button) findViewById(R.id.bt_doctor_comment);
		rl_doctor_comment = (RelativeLayout) findViewById(R.id.rl_doctor_comment);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);
		
		
		//接受上一个页面传递过来的question_id
		cateid = getIntent().getStringExtra("question_id");
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		
		// Builds the detail URL for this question with the first page, 20 items and this device
		// id.
		path = ZwhHttpUtils.getDataByUrl1(pageNum, pageSize, deviceId, cateid, "", "xty.consultationdetails.get","", "", "");
		System.out.println("\u54a8\u8be2\u8be6\u60c5path\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014" + path);
		//对图片进行异步读取
		mImageSize = new ImageSize(60, 60);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// The global loader must be set up before ProcessData or getView call
		// ImageLoader.getInstance().loadImage.
		initImageLoader();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The adapter gets the same list object that ProcessData and uploadMytalk append to.
		adapter = new ZiXunDetailAdapter(dataListNews);
		pf_lv_yuerzhuanti_news.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		//发请求
		getHttpData(path);
	}
	
	/**
	 * 发送请求
	 */
	public void getHttpData(final String path) {
		//开启子线程请求网络连接
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A timeout of 8000 ms, after which onFailure shows the retry panel.
				HttpUtils httpUtils = new HttpUtils(8000);
				httpUtils.send(HttpMethod.GET, path, null,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println(result);
						// The spinner is hidden on every answer. An empty body shows the retry
						// panel, as a failed request does, and ProcessData then returns without
						// changing anything.
						//隐藏
						rl_rota.setVisibility(View.GONE);
						if ("".equals(result)) {
							rl_load_fail.setVisibility(View.VISIBLE);
						}
						
						
						ProcessData(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						//显示加载失败的页面
						rl_load_fail.setVisibility(View.VISIBLE);
						rl_rota.setVisibility(View.INVISIBLE);						
					}
				});
			}
		}).start();
	}
	/**
	 * 解析详情数据并更新界面
	 */
	private void ProcessData(String result) {
		
		
		// Null or empty answers change nothing; the caller has already shown the retry panel for
		// an empty body.
		if (result == null || "".equals(result)) {
			return;
		}
			
			// Parsed with Gson into the bean; every later step reads from this object.
			tuwenZixunDetailInfo = GsonUtils.json2Bean(result, TuwenZixunDetailInfo.class);
			//依次获取内容,放在dataList1中
			dataList1 = tuwenZixunDetailInfo.dataList;
			
			String is_close = tuwenZixunDetailInfo.is_close;
			dataList2 = tuwenZixunDetailInfo.imgList;
			doctor_name= tuwenZixunDetailInfo.doctor_info.doctor_name;
			hospital_name = tuwenZixunDetailInfo.doctor_info.hospital_name;
			good_at = tuwenZixunDetailInfo.doctor_info.good_at;
			face = tuwenZixunDetailInfo.doctor_info.face;
			doctor_id = tuwenZixunDetailInfo.doctor_info.doctor_id;
			
			System.out.println("_______________________dataList2" + dataList2);
			// Collects each image URL in order, so a tap on image n opens the viewer at index n.
			for (int i = 0; i < dataList2.size(); i++) {
				System.out.println("_______________________dataList2" + dataList2.get(i).img);
				System.out.println("_______________________dataList2" + dataList2.get(i));
				dataListNews1.add(dataList2.get(i).img);
				System.out.println("_______________________dataListNews1" + dataListNews1.get(i));
			}
			
			
			// Appends rather than replaces, so earlier rows stay in the shared list.
			for (int i = 0; i < dataList1.size(); i++) {
				dataListNews.add(dataList1.get(i));
				System.out.println("\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a" + dataListNews.get(i));
			}
			System.out.println("_________________________is_close" + is_close);
			//根据doctor_id进行判断
			if (!"".equals(doctor_id)) {
				//通过ImageLoader异步加载头像
				ImageLoader.getInstance()
				.loadImage(face, mImageSize,
						options, new SimpleImageLoadingListener(){

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								//设置头像
								if (loadedImage != null) {
									civ_img.setImageBitmap(loadedImage);
								}
							}
					
				});
				tv_doctor_name.setText(doctor_name);
				tv_hospital_name.setText(hospital_name);
				tv_goodat.setText("擅长领域:"+good_at);
				

			} else { //为空时隐藏专家信息
				rl_expert_detail.setVisibility(View.GONE);
			}
			//根据is_close控制评论区域的显示
			switch (is_close) {
			case "0":
				rl_comment.setVisibility(View.VISIBLE);
				break;
			case "1":
				rl_doctor_comment.setVisibility(View.VISIBLE);
				//通过ImageLoader异步加载头像
				ImageLoader.getInstance()
				.loadImage(face, mImageSize,
						options, new SimpleImageLoadingListener(){

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								//设置头像
								if (loadedImage != null) {
									civ_img_doctor_comment.setImageBitmap(loadedImage);
								}
							}
					
				});
				break;
			default:
				break;
			}
			
			//通知适配器更新数据
			adapter.notifyDataSetChanged();
		}
	
	/**
	 * 图文资讯详情适配器
	 * 
	 * FileName:  ZiXunDetailActivity.java
	 * Description: 图文资讯详情适配器
	 * Others: 无
	 */
	private class ZiXunDetailAdapter extends BaseAdapter {
		
		public ZiXunDetailAdapter(List<TuwenZixunDetailInfo.TuwenZixunDetail> dataListNews) {
			super();
			// Keeps the reference passed in, not a copy, so additions made by the activity show
			// after notifyDataSetChanged.
			this.dataListNews = dataListNews;
		}
		//装在数据的容器List
		private List<TuwenZixunDetailInfo.TuwenZixunDetail> dataListNews;		
		//这是当前页面条目对应的View对象
		private View view;
		
		@Override
		public int getCount() {
			return dataListNews.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the index rather than the message; nothing here reads items back through
			// getItem.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so each row is
			// built from scratch.
			view = View
					.inflate(getApplicationContext(),
								R.layout.zwh_zixun_detail_item, null);
			
			//对listview条目中的listView
			ListView lv_image = (ListView) view.findViewById(R.id.lv_image);
			lv_image.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//跳转到图片详情
					Intent intent = new Intent(getApplicationContext(),ImageDetailActivity.class);
				    // Passes every image URL of the question and the tapped index, so the viewer
				    // opens on the tapped image.
				    intent.putExtra("images",(ArrayList)dataListNews1);
				    intent.putExtra("extra_image",position);
				    int[] location=new int[2];
				    // The array is never filled, so both coordinates are sent as 0.
				    intent.putExtra("locationX",location[0]);
				    intent.putExtra("locationY",location[1]);
				    startActivity(intent);
					
				}
			});
			// Only the first row gets the image adapter, so the question's images appear under the
			// first message alone; other rows keep a nested list with no adapter.
			if (position == 0) {				
				//listview中的listview的适配器
				CommonQuestionAdapter1 adapter1 = new CommonQuestionAdapter1();
				lv_image.setAdapter(adapter1);
			} 
			
			//listview中的listview的高度设置
			ZwhUtility.setListViewHeightBasedOnChildren(lv_image,0);
			
			//实例化条目中的控件
			TextView tv_patient_talk = (TextView) view.findViewById(R.id.tv_patient_talk);
			TextView tv_doctor_talk = (TextView) view.findViewById(R.id.tv_doctor_talk);
			final CircleImageView civ_img_doctor = (CircleImageView) view.findViewById(R.id.civ_img_doctor);
			RelativeLayout rl_patient = (RelativeLayout) view.findViewById(R.id.rl_patient);
			RelativeLayout rl_doctor = (RelativeLayout) view.findViewById(R.id.rl_doctor);

			//通过ImageLoader异步加载图片并设置图片
			ImageLoader.getInstance()
			.loadImage(tuwenZixunDetailInfo.doctor_info.face, mImageSize,
					options, new SimpleImageLoadingListener(){

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							//设置头像
							if (loadedImage != null) {
								civ_img_doctor.setImageBitmap(loadedImage);
							}
						}
				
			});
			
			//根据is_doctor的值进行判断
			switch (dataListNews.get(position).is_doctor) {
			//后台返回数据0
			case "0":
				rl_patient.setVisibility(View.VISIBLE);
				rl_doctor.setVisibility(View.GONE);
				tv_patient_talk.setText(dataListNews.get(position).content);
				break;
			//后台返回数据1
			case "1":
				rl_patient.setVisibility(View.GONE);
				rl_doctor.setVisibility(View.VISIBLE);
				tv_doctor_talk.setText(dataListNews.get(position).content);
				break;

			default:
				break;
			}
			
			
			


			return  view;
		}
			
		
		
		/**
		 * 条目中图片列表的适配器
		 * 
		 */
		public class CommonQuestionAdapter1 extends BaseAdapter {

			@Override
			public int getCount() {
				// One row per image of the last parsed answer.
				return dataList2.size();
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
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = View
						.inflate(getApplicationContext(),
								R.layout.zwh_zixun_detail_item_image, null);
				ImageView iv_my_image = (ImageView) view
						.findViewById(R.id.iv_my_image);				
				//使用bitmapUtils从内存中或直接从网络中获取bitmap对象，并显示到控件上
				bitmapUtils.display(iv_my_image, dataList2.get(position).img);
				System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaa" + dataList2.get(position).img);
				return view;
			}
		}
	}
	/**
	 * Configures the global loader: lower thread priority, one cached size per image in memory,
	 * MD5-hashed disk file names, and the newest request served first.
	 */
	public void initImageLoader(){
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)        
        .build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
}
