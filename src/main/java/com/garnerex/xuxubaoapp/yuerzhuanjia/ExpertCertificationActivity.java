/*
 * Shows one expert's certification profile: the doctor id from the launching intent plus device id
 * and version name from preferences go into a request URL, and the JSON reply fills the face image
 * and text fields. A loading view stays visible until setData sends STOP_ROTATION_MSG to handler,
 * which swaps it for the content view; a failed request hides the loading view and shows a toast
 * instead. onCreate calls initImageLoader before starting the request, since setData uses the
 * configured loader.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.ExpertCertificationBean;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class ExpertCertificationActivity extends Activity {

	private LinearLayout back;
	private ImageButton back_btn;
	private CircleImageView face;
	private TextView doctorName;
	private TextView doctorLevel;
	private TextView hospital;
	private TextView hospital_info;
	private TextView schoolInfo;
	private TextView win_info;
	private String CertificationUrl;
	private ExpertCertificationBean certificationBean;
	private String versionName;
	private String userId;
	private String doctorid;
	/**
	 * API method name passed to the URL builder in initData.
	 */
	private String method = "xty.authenticationinfo.get";
	private RelativeLayout loading;
	private LinearLayout content;
	/**
	 * Message code sent by setData after filling the fields; handler acts only on this code.
	 */
	private final int STOP_ROTATION_MSG = 1;
	private String deviceId;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expert_certification_activity);

		// Runs first so imageLoader is set before any response reaches setData.
		initImageLoader();
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");
		userId = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(),
				"versionName", "");
		// Identifies whose certification is fetched; passed unchanged to the URL builder.
		doctorid = getIntent().getStringExtra("doctorid");

		initView();

		initData();

		initListener();
	}

	/**
	 * Builds the request URL from method, versionName, deviceId and doctorid, then starts the
	 * fetch.
	 */
	private void initData() {
		CertificationUrl = MyGetDataHttpUtils.ExpertCollectByUrl(method,
				versionName, deviceId, doctorid, "", "");
		getHttpData(CertificationUrl);
	}

	private void initView() {
		loading = (RelativeLayout) findViewById(R.id.certification_Loading);
		content = (LinearLayout) findViewById(R.id.certification_content);
		back_btn = (ImageButton) findViewById(R.id.zhuanjia_Certification_back);
		back = (LinearLayout) findViewById(R.id.zhuanjia_Certification_back_ll);
		face = (CircleImageView) findViewById(R.id.Certification_face);
		doctorName = (TextView) findViewById(R.id.Certification_doctor_name);
		doctorLevel = (TextView) findViewById(R.id.Certification_level);
		hospital = (TextView) findViewById(R.id.Certification_hospital);
		hospital_info = (TextView) findViewById(R.id.Certification_hospital_info);
		schoolInfo = (TextView) findViewById(R.id.Certification_school_info);
		win_info = (TextView) findViewById(R.id.Certification_win_info);

	}

	/**
	 * Both the arrow button and its surrounding layout close the screen.
	 */
	private void initListener() {
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Sends a GET from a new thread; success hands the body to setData, and failure hides the
	 * loading view and shows a toast through handler's queue.
	 */
	public void getHttpData(final String ExpertDetailByUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpMethod.GET, ExpertDetailByUrl, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								setData(result);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Posted to handler so the view change and toast run on the main
								// thread that handler was created on.
								handler.post(new Runnable() {
									@Override
									public void run() {
										loading.setVisibility(View.GONE);
										Toast.makeText(getApplicationContext(),
												"网络连接失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
			}
		}).start();
	}

	/**
	 * Profile section of the last parsed response, kept after setData returns.
	 */
	private ExpertCertificationBean.Order info;

	/**
	 * A null or empty body changes nothing, so the loading view stays up in that case.
	 */
	private void setData(String result) {
		if (result != null && !"".equals(result)) {
			certificationBean = GsonUtils.json2Bean(result,
					ExpertCertificationBean.class);
			info = certificationBean.info;
			String url = info.doctor_face;
			// The face loads asynchronously and may arrive after the text fields and the content
			// view are already shown.
			imageLoader.loadImage(url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					face.setImageBitmap(loadedImage);
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});
			doctorName.setText(info.doctor_name);
			hospital.setText(info.hospital);
			// A fixed label prefix goes before the good_at value.
			hospital_info.setText("擅长领域：" + info.good_at);
			schoolInfo.setText(info.hospital_introduce);
			win_info.setText(info.doctor_introduce);

			// Sent only after every text field is set, so the content view becomes visible already
			// filled.
			Message message = handler.obtainMessage(STOP_ROTATION_MSG);
			handler.sendMessage(message);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there; it hides the loading view and shows the content view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == STOP_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * Configures the app-wide ImageLoader singleton that imageLoader then refers to: one cached
	 * size per image in memory, MD5-named disk cache files, and LIFO order so the newest request
	 * loads first.
	 */
	public void initImageLoader() {
		// ImageLoader 单例
		// 配置ImageLoaer参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

}
