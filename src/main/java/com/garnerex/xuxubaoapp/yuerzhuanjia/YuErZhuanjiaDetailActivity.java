/*
 * Shows one expert's profile for the doctor id passed in the launching Intent. A background GET
 * fetches the detail JSON, and setData parses it into the header, the weekly service-time grid,
 * the product list and the latest review. Until that first response arrives or fails, a loading
 * view covers the page; the handler's STOP_ROTATION_MSG then swaps it for the scroll view. The
 * collect button sends a second kind of request through the same getHttpData, and the "collect"
 * flag routes its answer to setCollect. Several click handlers read doctor_info, productList and
 * comment_info, so they rely on the detail response having been parsed first.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.ExpertDetailBean;
import com.garnerex.xuxubaoapp.bean.LickCollectInfo;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 育儿专家专家推荐详情界面
 */
public class YuErZhuanjiaDetailActivity extends Activity {
	private String doctor_name_str;
	private String doctorId_str;
	private ListView listView;
	private ExpertAdapter adapter;
	/**
	 * Set from collect_count in the detail response, then moved by one for each collect or
	 * uncollect that the server confirms with result 1.
	 */
	private int collectCount = 0;
	private ImageButton backBtn;
	private LinearLayout back;
	private TextView title_tv;
	private ImageView doctorImg;
	private TextView doctorName;
	private TextView doctorHospital;
	private TextView jieJueBiLiNum;
	private TextView attitudeNum;
	private TextView manYiNum;
	private TextView detailCollectNum;
	private TextView numberOfContract;
	private Button zixun;
	private Button IsCollect;
	private String deviceId;
	private ExpertDetailBean expertDetailBean;
	private ExpertDetailBean.DoctorInfo doctor_info;
	private List<ExpertDetailBean.ProductList> productList;
	private TextView shangChangLingYu;
	private TextView clinicJieShao;
	private ExpertDetailBean.CommentInfo comment_info;
	private String ExpertDetailByUrl;
	private String workTime;
	private String userId;
	private String CollectUrl;
	private LickCollectInfo lickCollectInfo;
	private TextView serverTime1;
	private TextView serverTime2;
	private TextView serverTime3;
	private TextView serverTime4;
	private TextView serverTime5;
	private TextView serverTime6;
	private TextView serverTime7;
	private TextView serverTime8;
	private TextView serverTime9;
	private TextView serverTime10;
	private TextView serverTime11;
	private TextView serverTime12;
	private TextView serverTime13;
	private TextView serverTime14;
	private TextView serverTime15;
	private TextView serverTime16;
	private TextView serverTime17;
	private TextView serverTime18;
	private TextView serverTime19;
	private TextView serverTime20;
	private TextView serverTime21;
	private RatingBar userRatingBar;
	private float score;
	private String score1;
	private String content;
	private RelativeLayout Loading;
	private ScrollView scrollView;
	/**
	 * "0" means the expert is not in the user's collection; any other value, including null before
	 * the detail arrives, is treated as collected by the button logic.
	 */
	private String isCollect;
	private ImageLoader imageLoader;
	private ImageView isisCertification;
	/**
	 * Method names passed to MyGetDataHttpUtils when it builds the request URLs: the first is for
	 * the detail request and the second for the collect toggle.
	 */
	private String method = "xty.doctordetail.get";
	private String mothedCollect = "xty.docotorcollect.get";
	/**
	 * Last collect request type sent: "1" asks to add the expert to the collection and "2" asks to
	 * remove it.
	 */
	private String type = "";
	private String versionName = "";
	private TextView userPingJia;
	private TextView pingJiaName;
	/**
	 * The only message code the handler acts on; it hides the loading view and reveals the
	 * content.
	 */
	private final int STOP_ROTATION_MSG = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhuanjia_detail_activity);
		// The loader must be configured before setData calls loadImage for the doctor face or the
		// product images.
		initImageLoader();
		initview();
		// An empty muser_id is what the click handlers take as "not logged in".
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		userId = SharedPreferencesUitls.getString(getApplicationContext(),"muser_id", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(),"versionName", "");
		Intent intent = getIntent();
		doctorId_str = intent.getStringExtra("doctor_id");
		doctor_name_str = intent.getStringExtra("doctor_name");
		title_tv.setText(doctor_name_str+"专家");

		// initview must already have run, because the detail request's callbacks write into the
		// views it looks up.
		initData();
		initListenner();
	}
	private void initview() {
		Loading = (RelativeLayout)findViewById(R.id.ZhuanJia_Loading);
		scrollView = (ScrollView) findViewById(R.id.zhuangjia_scrollView1);
		backBtn = (ImageButton) findViewById(R.id.zhuanjia_detail_back);
		back = (LinearLayout) findViewById(R.id.zhuanjia_detail_back_ll);
		title_tv = (TextView) findViewById(R.id.zhuanjia_detail_title_tv);
		doctorName = (TextView) findViewById(R.id.detail_doctor_name);
		doctorHospital = (TextView) findViewById(R.id.detail_hospital);
		doctorImg = (ImageView) findViewById(R.id.detail_doctor_img);
		isisCertification = (ImageView) findViewById(R.id.detail_is_certification);
		shangChangLingYu = (TextView) findViewById(R.id.detail_shangchang_lingyu);
		manYiNum = (TextView) findViewById(R.id.expert_detail_manyi_num);
		jieJueBiLiNum = (TextView) findViewById(R.id.expert_detail_jiejuebili_num);
		attitudeNum = (TextView) findViewById(R.id.expert_detail_server_attitude_num);
		IsCollect = (Button) findViewById(R.id.expert_detail_is_collect);
		zixun = (Button) findViewById(R.id.expert_detail_number_of_contract);
		clinicJieShao = (TextView) findViewById(R.id.clinic_jieshao_text);
		serverTime1 = (TextView) findViewById(R.id.morning_Mon_1);
		serverTime2 = (TextView) findViewById(R.id.morning_Tue_2);
		serverTime3 = (TextView) findViewById(R.id.morning_Wed_3);
		serverTime4 = (TextView) findViewById(R.id.morning_Thursday_4);
		serverTime5 = (TextView) findViewById(R.id.morning_Fri_5);
		serverTime6 = (TextView) findViewById(R.id.morning_Saturday_6);
		serverTime7 = (TextView) findViewById(R.id.morning_Sun_7);
		serverTime8 = (TextView) findViewById(R.id.afternoon_Mon_8);
		serverTime9 = (TextView) findViewById(R.id.afternoon_Tue_9);
		serverTime10 = (TextView) findViewById(R.id.afternoon_Wed_10);
		serverTime11 = (TextView) findViewById(R.id.afternoon_Thursday_11);
		serverTime12 = (TextView) findViewById(R.id.afternoon_Fri_12);
		serverTime13 = (TextView) findViewById(R.id.afternoon_Saturday_13);
		serverTime14 = (TextView) findViewById(R.id.afternoon_Sun_14);
		serverTime15 = (TextView) findViewById(R.id.night_Mon_15);
		serverTime16 = (TextView) findViewById(R.id.night_Tue_16);
		serverTime17 = (TextView) findViewById(R.id.night_Wed_17);
		serverTime18 = (TextView) findViewById(R.id.night_Thursday_18);
		serverTime19 = (TextView) findViewById(R.id.night_Fri_19);
		serverTime20 = (TextView) findViewById(R.id.night_Saturday_20);
		serverTime21 = (TextView) findViewById(R.id.night_Sun_21);
		userRatingBar = (RatingBar) findViewById(R.id.user_pingjia_ratingBar1);
		userPingJia = (TextView) findViewById(R.id.user_pingjia_text);
		pingJiaName = (TextView) findViewById(R.id.user_pingjia_name);
		listView = (ListView) findViewById(R.id.expert_detail_server_list);
		
	}

	/**
	 * Resets productList to an empty list, so the payment click handler holds a list rather than
	 * null before the response arrives, then starts the detail request with flag "data".
	 */
	private void initData() {
		productList = new ArrayList<>();

		ExpertDetailByUrl = MyGetDataHttpUtils.getExpertDetailByUrl(method,deviceId, doctorId_str, userId);
		getHttpData(ExpertDetailByUrl,"data", "");
	}
	private void initListenner() {
		zixun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a user id, the page sends the user to the login screen and closes
				// itself, so after logging in the expert page has to be opened again.
				if(userId == null || "".equals(userId)){
					//跳转到登陆界面
					Intent intent = new Intent(YuErZhuanjiaDetailActivity.this,XuxubaoLogin.class);
					Toast.makeText(getApplicationContext(), "还未登录，请先登录吧亲！", Toast.LENGTH_SHORT).show();
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(YuErZhuanjiaDetailActivity.this,DoctorAskActivity.class);
					//传值到下个界面所需参数
					SharedPreferencesUitls.saveString(getApplicationContext(), "doctor_face", doctor_info.face);
					SharedPreferencesUitls.saveString(getApplicationContext(), "doctor_id", doctor_info.doctor_id);
					SharedPreferencesUitls.saveString(getApplicationContext(), "doctor_name", doctor_info.doctor_name);
					SharedPreferencesUitls.saveString(getApplicationContext(), "hospital_name", doctor_info.hospital_name);
					SharedPreferencesUitls.saveString(getApplicationContext(), "good_at", doctor_info.good_at);
					startActivity(intent);
				}
				
			}
		});
		// Opens the certification page for the same doctor id taken from the launching Intent.
		isisCertification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YuErZhuanjiaDetailActivity.this,ExpertCertificationActivity.class);
				intent.putExtra("doctorid", doctorId_str);
				startActivity(intent);
			}
		});
		//跳转到专家评价界面
		userPingJia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// content is only filled by setData, so until the detail arrives, or when the
				// review has no text, the user gets the toast instead of the review list.
				if(!"".equals(content) && content!=null){
					Intent intent = new Intent(YuErZhuanjiaDetailActivity.this,UserEvaluationActivity.class);
					intent.putExtra("doctorid", doctorId_str);
					startActivity(intent);
				}else{
					ToastUtils.makeTextTop(YuErZhuanjiaDetailActivity.this, "暂时还未有人对该医生进行评价");
				}
			}
		});
		//取消和设置专家收藏
		IsCollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(userId == null || "".equals(userId)){
					//跳转到登陆界面
					Intent intent = new Intent(YuErZhuanjiaDetailActivity.this,XuxubaoLogin.class);
					Toast.makeText(getApplicationContext(), "还未登录，请先登录吧亲！", Toast.LENGTH_SHORT).show();
					startActivity(intent);
					finish();
				}else{
					// The request type is the opposite of the current state: not collected ("0")
					// sends "1" to add, and anything else sends "2" to remove. The button and
					// isCollect only change later, in setCollect.
					if("0".equals(isCollect)){
						type = "1";
						CollectUrl = MyGetDataHttpUtils.ExpertCollectByUrl(mothedCollect,versionName,deviceId, doctorId_str,type, userId);
						getHttpData(CollectUrl, "collect", type);
					}else{
						type = "2";
						CollectUrl = MyGetDataHttpUtils.ExpertCollectByUrl(mothedCollect,versionName,deviceId, doctorId_str,type, userId);
						getHttpData(CollectUrl, "collect", type);
					}
				}
				
			}
		});
		//购买服务项目
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes productList, which is the same list the adapter shows, so
				// row n opens the product at index n. The score comes from comment_info, which is
				// set in the same setData pass.
				Intent intent = new Intent(YuErZhuanjiaDetailActivity.this, PaymentActivity.class);
				intent.putExtra("doctor_name", doctor_info.doctor_name);
				intent.putExtra("face", doctor_info.face);
				intent.putExtra("hospital_name", doctor_info.hospital_name);
				intent.putExtra("good_at", doctor_info.good_at);
				intent.putExtra("product_name", productList.get(position).product_name);
				intent.putExtra("price", productList.get(position).price);
				intent.putExtra("title", productList.get(position).title);
				intent.putExtra("img", productList.get(position).img);
				intent.putExtra("score", comment_info.score);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	//获取网络数据
	public void getHttpData(final String ExpertDetailByUrl, final String flag, final String type) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, ExpertDetailByUrl,null, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result= responseInfo.result;
						System.out.println("YuErZhuanjiaDetailActivity result ="+result);
						if(flag.equals("collect")){
							setCollect(result,type);
						}else{
							setData(result,flag);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// The loading view goes, as after an empty answer, and the user is told.
						Message message = handler.obtainMessage(STOP_ROTATION_MSG);
						handler.sendMessage(message);
						ToastUtils.makeTextTop(YuErZhuanjiaDetailActivity.this, "网络连接失败");
					}
				});
			}

			
		}).start();
		
	}
	/**
	 * 收藏返回的数据
	 * @param result
	 * @param type 
	 */
	private void setCollect(String result, String type) {
		// An empty or null answer changes nothing and shows no toast. Otherwise the server's
		// message is always shown, whether or not the change succeeded.
		if(result != null && !"".equals(result)){
			lickCollectInfo = GsonUtils.json2Bean(result, LickCollectInfo.class);
			int res = lickCollectInfo.result;
			// The button, isCollect and collectCount change only when result is 1. For example,
			// with isCollect "0", a click sends type "1"; a reply of result 1 sets the filled
			// icon, sets isCollect to "1" and raises the count from, say, 5 to 6.
			if(type.equals("1")){
				if(res == 1){
					IsCollect.setBackgroundResource(R.drawable.detail_zhuanjia_collect_true);
					isCollect = "1";
					collectCount++;
				}
			}else if(type.equals("2")){
				if(res == 1){
					IsCollect.setBackgroundResource(R.drawable.detail_zhuanjia_collect);
					isCollect = "0";
					collectCount--;
				}
			}
			Toast.makeText(getApplicationContext(), lickCollectInfo.message, Toast.LENGTH_SHORT).show();
			
		}
	}

	/**
	 * Fills the page from the detail JSON. Whatever the outcome, it ends by sending
	 * STOP_ROTATION_MSG, so the loading view is removed even after an empty answer.
	 */
	private void setData(String result,String flag) {
		if(result != null && !"".equals(result)){
			if(!flag.equals("collect")){
				expertDetailBean = GsonUtils.json2Bean(result, ExpertDetailBean.class);
				doctor_info = expertDetailBean.doctor_info;
				String faceUrl = doctor_info.face;
				// A missing face URL shows the default picture. Otherwise the image is loaded
				// asynchronously and set on doctorImg when loading completes.
				if(faceUrl!=null&&!"".equals(faceUrl)){
					imageLoader.loadImage(faceUrl, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							doctorImg.setImageBitmap(loadedImage);					
							super.onLoadingComplete(imageUri, view, loadedImage);	
						}							
					});
				}else{
					doctorImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.news_pic_default));
				}
				doctorName.setText(doctor_info.doctor_name);
				doctorHospital.setText(doctor_info.hospital_name);
				String shangchang = doctor_info.good_at;
				if(!"".equals(shangchang)){
					shangChangLingYu.setText(shangchang);
				}else{
					shangChangLingYu.setText("该专家暂无擅长介绍");
				}
				manYiNum.setText(doctor_info.satisfaction);
				jieJueBiLiNum.setText(doctor_info.to_solve);
				attitudeNum.setText(doctor_info.attitude);
				// collect_count arrives as a string and is parsed as a decimal int.
				collectCount = Integer.parseInt(doctor_info.collect_count);
				isCollect = doctor_info.is_collect;
				// The button icon starts from the server's is_collect value; after that, only
				// setCollect changes it.
				if("0".equals(isCollect)){
					IsCollect.setBackgroundResource(R.drawable.detail_zhuanjia_collect);
				}else{
					IsCollect.setBackgroundResource(R.drawable.detail_zhuanjia_collect_true);
				}
				workTime = doctor_info.work_time;
				// work_time is a comma-separated list of slot numbers from 1 to 21. Going by the
				// view ids, 1–7 are Monday to Sunday mornings, 8–14 afternoons and 15–21 nights.
				// For example, "1,9,21" marks Monday morning, Tuesday afternoon and Sunday night,
				// and tokens outside 1–21 are ignored.
				String[] time = workTime.split(",");
				Drawable drawable = getResources().getDrawable(R.drawable.chosed);    
				// setCompoundDrawables draws the drawable using its own bounds, so the bounds are
				// set to the drawable's minimum size first; the same instance is shared by every
				// marked slot.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());  
				for (int i = 0; i < time.length; i++) {
					String time1 = time[i];
					if("1".equals(time1)){
						serverTime1.setCompoundDrawables(drawable, null, null, null);
					}else if("2".equals(time1)){
						serverTime2.setCompoundDrawables(drawable, null, null, null);
					}else if("3".equals(time1)){
						serverTime3.setCompoundDrawables(drawable, null, null, null);
					}else if("4".equals(time1)){
						serverTime4.setCompoundDrawables(drawable, null, null, null);
					}else if("5".equals(time1)){
						serverTime5.setCompoundDrawables(drawable, null, null, null);
					}else if("6".equals(time1)){
						serverTime6.setCompoundDrawables(drawable, null, null, null);
					}else if("7".equals(time1)){
						serverTime7.setCompoundDrawables(drawable, null, null, null);
					}else if("8".equals(time1)){
						serverTime8.setCompoundDrawables(drawable, null, null, null);
					}else if("9".equals(time1)){
						serverTime9.setCompoundDrawables(drawable, null, null, null);
					}else if("10".equals(time1)){
						serverTime10.setCompoundDrawables(drawable, null, null, null);
					}else if("11".equals(time1)){
						serverTime11.setCompoundDrawables(drawable, null, null, null);
					}else if("12".equals(time1)){
						serverTime12.setCompoundDrawables(drawable, null, null, null);
					}else if("13".equals(time1)){
						serverTime13.setCompoundDrawables(drawable, null, null, null);
					}else if("14".equals(time1)){
						serverTime14.setCompoundDrawables(drawable, null, null, null);
					}else if("15".equals(time1)){
						serverTime15.setCompoundDrawables(drawable, null, null, null);
					}else if("16".equals(time1)){
						serverTime16.setCompoundDrawables(drawable, null, null, null);
					}else if("17".equals(time1)){
						serverTime17.setCompoundDrawables(drawable, null, null, null);
					}else if("18".equals(time1)){
						serverTime18.setCompoundDrawables(drawable, null, null, null);
					}else if("19".equals(time1)){
						serverTime19.setCompoundDrawables(drawable, null, null, null);
					}else if("20".equals(time1)){
						serverTime20.setCompoundDrawables(drawable, null, null, null);
					}else if("21".equals(time1)){
						serverTime21.setCompoundDrawables(drawable, null, null, null);
					}
				}
				String JieShao = doctor_info.introduce;
				if(!"".equals(JieShao)){
					clinicJieShao.setText(JieShao);
				}else{
					clinicJieShao.setText("暂无介绍");
				}
				//服务项目模块
				productList = expertDetailBean.productList;
				adapter = new ExpertAdapter(productList);
				listView.setAdapter(adapter);
				// Called after setAdapter because it measures rows through listView.getAdapter().
				setListViewHeight(listView);
				//评价模块
				comment_info = expertDetailBean.comment_info;
				pingJiaName.setText(comment_info.user_name);
				score1 = comment_info.score;
				// The score string is parsed as a float for the rating bar; an empty or null score
				// leaves the bar at its layout default.
				if(!"".equals(score1) && score1!=null){
					score = Float.parseFloat(score1);
					userRatingBar.setRating(score);
				}
				content = comment_info.content;
				if(!"".equals(content) && content!=null){
					userPingJia.setText(content);
				}else{
					// With no review text, the reviewer name and stars are hidden and a
					// placeholder is shown.
					pingJiaName.setVisibility(View.GONE);
					userRatingBar.setVisibility(View.GONE);
					userPingJia.setText("暂无评价");
				}
			}else{
				lickCollectInfo = GsonUtils.json2Bean(result, LickCollectInfo.class);
			}
			
		}
		Message message = handler.obtainMessage(STOP_ROTATION_MSG);
		handler.sendMessage(message);
	}

	/**
	 * Created as a field, so it is bound to the thread that creates the activity. Messages from
	 * the request callbacks are therefore handled on that thread, where the views can be changed.
	 */
	Handler handler = new Handler(){  
        @Override
        public void handleMessage(Message msg) {  
            switch (msg.what) {
            case STOP_ROTATION_MSG:
            	Loading.setVisibility(View.GONE);
            	 scrollView.setVisibility(View.VISIBLE);
            	 break;
            }
            
        };
        
    }; 
	
	
	/**
	 * 重新打开当前界面
	 */
	public void refresh() {
		// The new Intent carries no extras, so the new instance reads its doctor_id and
		// doctor_name from an empty Intent. The current screen is finished after the new one is
		// started.
		Intent intent = new Intent(YuErZhuanjiaDetailActivity.this, YuErZhuanjiaDetailActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * 初始化图片加载器
	 */
	public void initImageLoader() {
		// Thread priority NORM_PRIORITY - 2 is 3. Only one size of each image is kept in memory,
		// disk cache files are named by MD5 of the URL, and LIFO order loads the most recently
		// requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
						.denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// init configures the process-wide ImageLoader singleton, so the configuration is shared
		// with any other user of getInstance.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	
	/**
	 * Sets a fixed height on a ListView so all rows show inside the enclosing ScrollView. Each row
	 * is measured unconstrained with measure(0, 0) and the heights are summed, plus one divider
	 * between each pair of rows. For example, 3 rows of 120px with a 2px divider give 360 + 2×2 =
	 * 364px. With no rows the sum is 0 and the divider term is -dividerHeight.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				// Each row is built fresh, with no view to reuse, only so it can be measured.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * Builds the product rows from the list given to its constructor. getItemId returns the
	 * position itself.
	 */
	public class ExpertAdapter extends BaseAdapter{
		private List<ExpertDetailBean.ProductList> productList;
		
		public ExpertAdapter(List<ExpertDetailBean.ProductList> productList) {
			this.productList = productList;
		}

		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			return productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches the child views in a ViewHolder only for a new row; a recycled
			// row reuses its holder from the tag.
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.expert_detail_server_item, null);
				holder = new ViewHolder();
				holder.img = (CircleImageView) convertView.findViewById(R.id.server_doctor_btn);
				holder.doctor_text = (TextView) convertView.findViewById(R.id.server_doctor_text);
				holder.price = (TextView) convertView.findViewById(R.id.server_siren_price);
				holder.miaoshu = (TextView) convertView.findViewById(R.id.server_siren_miaoshu);
				holder.orderNum = (TextView) convertView.findViewById(R.id.server_order_num);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.doctor_text.setText(productList.get(position).product_name);
			// The price string is shown after a yuan sign with no formatting, so "99" becomes
			// "￥99".
			holder.price.setText("￥"+productList.get(position).price);
			String title = productList.get(position).title;
			if(!"".equals(title)){
				holder.miaoshu.setText(title);
			}
			holder.orderNum.setText(productList.get(position).order_count);
			
			String imgUrl = productList.get(position).img;
			if(!"".equals(imgUrl)){
				// The listener needs a final reference, so the holder is copied into one; the
				// bitmap goes into that holder's image view when loading completes.
				final ViewHolder holder1 = holder;
				imageLoader.loadImage(imgUrl, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						holder1.img.setImageBitmap(loadedImage);	
						super.onLoadingComplete(imageUri, view, loadedImage);	
					}							
				});
			}
		
			return convertView;
		}
		
	}
	/**
	 * Holds one product row's child views so getView can skip findViewById when a row is reused.
	 */
	public class ViewHolder{
		public CircleImageView img;
		public TextView doctor_text;
		public TextView price;
		public TextView miaoshu;
		public TextView orderNum;
	}
}
