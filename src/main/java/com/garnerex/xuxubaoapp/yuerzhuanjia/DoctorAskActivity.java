/*
 * Collects a question for an expert (description, child's age, a two-way sex choice, a department
 * and attached photos) and posts it as one multipart HTTP request. onCreate builds the views,
 * wires the click handlers, loads the department list into a picker dialog, then restores the age,
 * sex, department and file paths passed in the launching Intent. Photos come from the camera,
 * where each is recompressed in place, or from ImgFileListActivity, which is handed the current
 * form state. Both sources feed the shared listfile that the grid shows. Commit builds
 * HttpMultipartPost, which signs the URL with an MD5 over the timestamp and user id, uploads with
 * percent progress, and closes the screen when the server's result field is "1".
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.CustomMultipartEntity;
import com.garnerex.xuxubaoapp.bean.YuErZhuaJiaChooseRoomInfo;
import com.garnerex.xuxubaoapp.utils.BitMapUtil;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.Md5Utils;
import com.garnerex.xuxubaoapp.utils.MyBitmapUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.example.logic.ImgFileListActivity;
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
import com.roamer.ui.view.SquareCenterImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择提问的房间
 */
public class DoctorAskActivity extends Activity {

	private TextView tv_select_room;
	private FrameLayout rl_choose_room;
	private Dialog departdlog;
	private ListView lv_doctor_room;
	private ImageButton ib_ask_room_off;
	private ChooseRoomAdapter adapter;
	/**
	 * dataList1 holds the most recently parsed department list; dataListNews accumulates every
	 * parsed entry and is what the picker adapter and its item click handler index.
	 */
	private List<YuErZhuaJiaChooseRoomInfo.ChooseRoom> dataList1;
	private ArrayList<YuErZhuaJiaChooseRoomInfo.ChooseRoom> dataListNews;
	private RelativeLayout rl_rota, rl_upload, rl_doctor_camera,
			rl_doctor_img;
	private String deviceId, doctor_id, doctor_name, hospital_name, good_at, face;
	/**
	 * Page number and size sent with the department request; being static, they are shared by
	 * every instance of this activity.
	 */
	public static int pageNum = 1;
	public static int pageSize = 10;
	private String path;
	
	private GridView gv_add_pic;
	private ImagesGridViewAdapter imagesGridViewAdapter;
	private EditText et_descript;
	private Button bt_commit, bt_back, bt_quxiao;
	private String muser_id;
	private Dialog mypDialog;
	private EditText et_age;
	/**
	 * sexId is "1" after the ll_men row is tapped and "2" after ll_women, defaulting to "1"; time1
	 * is the 14-digit yyyyMMddHHmmss commit timestamp used in the URL and its signature.
	 */
	private String sexId = "1", time1, content, age;
	private LinearLayout ll_upload, ll_men, ll_women;
	private ScrollView scrollView;
	private ImageView iv_men, iv_women;
	private String capturePath;
	/**
	 * Local paths of attached images, in display and upload order; the path at index i is uploaded
	 * as form part "data"+i.
	 */
	private ArrayList<String> listfile = null;
	private String out_file_path;
	/**
	 * Department id sent with the question; stays empty until set from the picker or the launching
	 * Intent.
	 */
	private String department = "";
	private TextView progres_text, docName, docHospital, docGoodAt, title_tv;
	private ImageLoader imageLoader;
	private CircleImageView docImg;
	private RelativeLayout doctor_info_RL;
	private String department_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yuerzhuanjia_doctorask_activity);
		// Must run before initView, which loads the expert avatar through the configured
		// ImageLoader singleton.
		initImageLoader();
		listfile = new ArrayList<String>();
		Intent myext = getIntent();
		initView();
		initClick();
		// initView must come before initClick because the listeners attach to the views it finds;
		// initView2 must come before initData2, which uses lv_doctor_room and the request path
		// built there.
		initData();
		initView2();
		initData2();

		Bundle bundle = myext.getExtras();

		// Each missing extra falls back to a default: age and department to "", sexId to "1".
		age = myext.getStringExtra("age") == null ? "" : myext
				.getStringExtra("age");
		listfile.clear();
		sexId = myext.getStringExtra("sexId") == null ? "1" : myext
				.getStringExtra("sexId");
		department = myext.getStringExtra("department") == null ? ""
				: myext.getStringExtra("department");
		
		department_name = myext.getStringExtra("department_name") == null ? ""
				: myext.getStringExtra("department_name");
		//判断传过来的数据是否为空，不为空就设置显示文本
		if(department_name!=null && !"".equals(department_name)){
			tv_select_room.setVisibility(View.VISIBLE);
			tv_select_room.setText(department_name);
		}

		if (!"".equals(age)) {
			et_age.setText(age);
		}
		// Description text and file paths are read only when the Intent carries extras; a missing
		// "files" list leaves listfile empty.
		if (bundle != null) {
			et_descript.setText(getIntent().getStringExtra("content"));
			if ((bundle.getStringArrayList("files") != null)) {
				listfile.addAll(bundle.getStringArrayList("files"));
			}
		}

	}

	private void initView() {

		scrollView = (ScrollView) findViewById(R.id.ask_scrollview);
		//显示进度条
		mypDialog = new Dialog(this, R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = mypDialog.getWindow();
		window.setContentView(R.layout.progress_bg);

		progres_text = (TextView) window.findViewById(R.id.progres_text);
		mypDialog.setCancelable(false);

		// User id used as uid in the upload URL and its signature; empty when nothing is stored.
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");

		bt_commit = (Button) findViewById(R.id.bt_commit);
		bt_back = (Button) findViewById(R.id.bt_back);
		et_descript = (EditText) findViewById(R.id.et_descript);
		et_age = (EditText) findViewById(R.id.et_age);
		gv_add_pic = (GridView) findViewById(R.id.gv_add_pic);
		rl_upload = (RelativeLayout) findViewById(R.id.rl_upload);
		tv_select_room = (TextView) findViewById(R.id.tv_select_room);
		rl_choose_room = (FrameLayout) findViewById(R.id.rl_choose_room);
		rl_doctor_camera = (RelativeLayout) findViewById(R.id.rl_doctor_camera);
		rl_doctor_img = (RelativeLayout) findViewById(R.id.rl_doctor_img);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		bt_quxiao = (Button) findViewById(R.id.bt_quxiao);

		ll_men = (LinearLayout) findViewById(R.id.ll_men);
		ll_women = (LinearLayout) findViewById(R.id.ll_women);
		iv_men = (ImageView) findViewById(R.id.iv_men);
		iv_women = (ImageView) findViewById(R.id.iv_women);
		// Directory for camera captures under external storage; created on demand by
		// getImageFromCamera.
		out_file_path = Environment.getExternalStorageDirectory()
				.getPath()
				+ "/DCIM/100ANDRO";
		
		
		//专家的名字科室
		doctor_info_RL = (RelativeLayout) findViewById(R.id.doctor_info_RL);
		docName = (TextView) findViewById(R.id.ask_doctor_name);
		docGoodAt = (TextView) findViewById(R.id.ask_shangchang_lingyu);
		docHospital = (TextView) findViewById(R.id.ask_hospital);
		title_tv = (TextView) findViewById(R.id.love_title_tv);
		docImg = (CircleImageView) findViewById(R.id.ask_doctor_img);
		
		//传递过来的专家信息
		face = SharedPreferencesUitls.getString(getApplicationContext(), "doctor_face", "");
		doctor_id = SharedPreferencesUitls.getString(getApplicationContext(), "doctor_id", "");
		doctor_name = SharedPreferencesUitls.getString(getApplicationContext(), "doctor_name", "");
		hospital_name = SharedPreferencesUitls.getString(getApplicationContext(), "hospital_name", "");
		good_at = SharedPreferencesUitls.getString(getApplicationContext(), "good_at", "");
	
		// The expert header is shown only when a doctor_id is stored; otherwise doctor_id stays ""
		// and the upload URL omits the doctor_id parameter.
		if(doctor_id != null && !"".equals(doctor_id)){
			doctor_info_RL.setVisibility(View.VISIBLE);
			
			//显示数据
			docName.setText(doctor_name);
			docGoodAt.setText(good_at);
			docHospital.setText(hospital_name);
			title_tv.setText("咨询"+ doctor_name+"专家");
			
			//头像
			ImageLoader.getInstance().loadImage(face, new SimpleImageLoadingListener(){
				public void onLoadingComplete(String imageUri, android.view.View view,
						Bitmap loadedImage) {
					docImg.setImageBitmap(loadedImage);
					super.onLoadingComplete(imageUri, view, loadedImage);
				};
			});
		}
		
		
	}
	
	

	private void initClick() {
		et_descript.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap schedules the scroll runnable on the main thread 200 ms later instead
				// of scrolling at once.
				Handler handler = new Handler();
				handler.postDelayed(runnable, 200);

			}

		});
		ll_men.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_men.setBackgroundResource(R.drawable.chosed);
				iv_women.setBackgroundResource(R.drawable.nochoose);
				sexId = "1";
			}
		});
		
		ll_women.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_men.setBackgroundResource(R.drawable.nochoose);
				iv_women.setBackgroundResource(R.drawable.chosed);
				sexId = "2";
			}
		});

		gv_add_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// A tap removes that image; the grid position equals the listfile index because
				// getView maps each position to the same index.
				listfile.remove(position);
				imagesGridViewAdapter.notifyDataSetChanged();
			}
		});

		bt_commit.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				Date time = c.getTime();
				// Produces a 14-digit local time stamp, year through seconds, which also feeds the
				// signature.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				time1 = formatter.format(time);
				System.out.println(time1);

				content = et_descript.getText().toString();
				String is_img;

				// is_img is "1" when at least one path is attached and "0" otherwise.
				if (listfile.size() > 0) {
					is_img = "1";
				} else {
					is_img = "0";
				}

				age = et_age.getText().toString();
			
				// Every tap starts a new task; the form values are read at tap time, with sex and
				// department taken from the current fields.
				new HttpMultipartPost(listfile, muser_id, time1, sexId, is_img,
						content, department, age, DoctorAskActivity.this, doctor_id)
						.execute();

			}
		});

		rl_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_upload.setVisibility(View.VISIBLE);
				
			}
		});
		
		rl_doctor_camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getImageFromCamera();
			}
		});
		
		rl_doctor_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current text and age are captured so the picker activity receives the
				// unsaved form along with the existing paths; its result comes back with request
				// code 2300.
				content = et_descript.getText().toString();
				

				age = et_age.getText().toString();
				
				Intent intent = new Intent(getApplicationContext(),
						ImgFileListActivity.class);
				intent.putExtra("type", "2");
				intent.putStringArrayListExtra("listfile", listfile);
				intent.putExtra("content", content);
				intent.putExtra("age", age);
				intent.putExtra("sexId", sexId);
				intent.putExtra("department", department);
				intent.putExtra("department_name", department_name);
				startActivityForResult(intent, 2300);
			}
		});
		
		bt_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_upload.setVisibility(View.GONE);
				
			}
		});
		
		// departdlog is created in initView2, which runs in onCreate before any click can arrive.
		rl_choose_room.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				departdlog.show();
				
			}
		});
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	private void initData() {

		imagesGridViewAdapter = new ImagesGridViewAdapter();
		gv_add_pic.setAdapter(imagesGridViewAdapter);

	}

	@SuppressLint("InlinedApi")
	public void getImageFromCamera() {
		// 判断sd卡是否可用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");

			// Creates the capture directory, including parents, if it is missing.
			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Each capture gets a unique millisecond-based name, so earlier photos are not
			// overwritten.
			capturePath = out_file_path + "/" + System.currentTimeMillis() + ".jpg";

			// The camera app writes the full-size image to this file rather than returning a
			// thumbnail in the result Intent.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(capturePath)));
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 最高质量

			// Request code 12360 is matched in onActivityResult to process the capture.
			startActivityForResult(getImageByCamera, 12360);

		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 778899 carries a department name in the "department" extra; only the shown
		// name changes, and the department id field keeps its value.
		if (resultCode == 778899) {
			department_name = data.getStringExtra("department");
			System.out.println("department————————————————————————————"
					+ department);
			tv_select_room.setVisibility(View.VISIBLE);
			tv_select_room.setText(department_name);
		}

		// Result code 1000 makes this screen return 900 to its own caller and close.
		if (resultCode == 1000) {
			setResult(900);
			finish();
		}

		// Runs only for a successful camera capture; the photo is reloaded through MyBitmapUtils
		// and rewritten at the same path as JPEG quality 80.
		if (requestCode == 12360 && resultCode == RESULT_OK) {
			
			Bitmap photo = null;
			BufferedOutputStream bos = null;
			try {
				File temp = new File(capturePath);
			        
				photo = MyBitmapUtils.setPicToImageView(temp);		
				bos = new BufferedOutputStream(
						new FileOutputStream(capturePath));
				photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The stream is closed in finally so the file handle is released even when
				// decoding or compressing throws.
				if (bos != null) {
					try {
						bos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			System.out.println("111111111-------------        " + capturePath);
			ll_upload.setVisibility(View.GONE);
			// The path is added outside the try, so it is attached even if recompression failed
			// and the camera's original file remains.
			listfile.add(capturePath);
			imagesGridViewAdapter.notifyDataSetChanged();

		}
	
	}

	private void initView2() {
		
		// Department picker dialog; it is not cancelable, so it closes only through
		// ib_ask_room_off or by choosing a row.
		departdlog = new Dialog(this, R.style.depart_dialog);
		departdlog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window2 = departdlog.getWindow();
		window2.setContentView(R.layout.zwh_choose_room_listview);

		departdlog.setCancelable(false);
		
		dataList1 = new ArrayList<YuErZhuaJiaChooseRoomInfo.ChooseRoom>();
		dataListNews = new ArrayList<YuErZhuaJiaChooseRoomInfo.ChooseRoom>();
		
		lv_doctor_room = (ListView) window2.findViewById(R.id.lv_doctor_room);
		ib_ask_room_off = (ImageButton) window2.findViewById(R.id.ib_ask_room_off);
		rl_rota = (RelativeLayout) window2.findViewById(R.id.rl_rota);//旋转动画
		
		ib_ask_room_off.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				departdlog.dismiss();
			}
		});
		
		
		deviceId = SharedPreferencesUitls
				.getString(getApplicationContext(), "deviceId", "");
		// Request URL for the first page of departments (page 1, size 10) with the stored device
		// id and the department method name.
		path = ZwhHttpUtils.getDataByUrlBabyExpert(
				pageNum, pageSize, deviceId, "", "xty.department.get");
		System.out.println("选择科室——————————————————————path"+path);
	}

	// 适配器数据
	private void initData2() {
		adapter = new ChooseRoomAdapter(this.getApplicationContext());
		lv_doctor_room.setAdapter(adapter);
		lv_doctor_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				//取出item中的部门
				department_name = dataListNews.get(position).department_name;
				tv_select_room.setText(department_name);
				department = dataListNews.get(position).department_id;
				tv_select_room.setVisibility(View.VISIBLE);
				
				
				departdlog.dismiss();
				
			}
		});
		
        // Fetched after the adapter is attached, so ProcessData's notifyDataSetChanged refreshes
        // the visible list.
        getHttpData(path);
	}
	public void getHttpData(final String path) {

		// The xUtils send is started from a new background thread; results arrive in the callback
		// below.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println(result);
								// The loading spinner is hidden on a non-empty response or on
								// failure; an empty successful response leaves it visible.
								if(!"".equals(result)){
									rl_rota.setVisibility(View.GONE);
								}
								ProcessData(result);

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								rl_rota.setVisibility(View.GONE);
								Toast.makeText(getApplicationContext(), "获取科室失败",
										Toast.LENGTH_SHORT).show();
							}
						});
			}
		}).start();

	}
	private void ProcessData(String result) {
		// Null or empty input returns early and leaves the current list unchanged.
		if(result==null||"".equals(result)){
			return;
		}
		YuErZhuaJiaChooseRoomInfo yuErZhuaJiaChooseRoomInfo = GsonUtils.json2Bean(
				result, YuErZhuaJiaChooseRoomInfo.class);

		// Parsed entries are appended to dataListNews rather than replacing it, so each call adds
		// its rows after any rows already there.
		dataList1 = yuErZhuaJiaChooseRoomInfo.dataList;
		
		
		for (int i = 0; i < dataList1.size(); i++) {
			
			dataListNews.add(dataList1.get(i));
			
			System.out.println("啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊" + dataListNews.get(i));

		}
		adapter.notifyDataSetChanged();
	}
	// 选择房间的适配器
	public class ChooseRoomAdapter extends BaseAdapter {
		private MyHolder myHolder;
		private View view;
		private Context context;

		public ChooseRoomAdapter(Context context) {

			this.context = context;
		}

		@Override
		public int getCount() {

			return dataListNews.size();

		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the department entry; callers read dataListNews
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView only when it is a RelativeLayout, reading its MyHolder tag; any
			// other case inflates a fresh row and tags it with a new holder.
			if (convertView != null && convertView instanceof RelativeLayout) {
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			} else {
				view = View.inflate(getApplicationContext(),
						R.layout.zwh_choose_room_listview_item, null);
				myHolder = new MyHolder();

				myHolder.tv_doctor_room = (TextView) view
						.findViewById(R.id.tv_doctor_room);

				view.setTag(myHolder);
			}

			// 获取数据

			myHolder.tv_doctor_room
					.setText(dataListNews.get(position).department_name);

			return view;
		}

		private class MyHolder {
			public TextView tv_doctor_room;

		}
	}

	public void initImageLoader() {

		// Loader threads run at NORM_PRIORITY - 2 (priority 3), the newest requests load first
		// (LIFO), and disc cache files are named by MD5 of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	private class ImagesGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Reports zero images when the list is empty or its first entry is an empty string;
			// for example, ["", "a.jpg"] shows nothing, while ["a.jpg"] shows one cell.
			if (listfile.size() == 0 || "".equals(listfile.get(0))) {

				return 0;
			} else {
				return listfile.size();
			}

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

			// A new view is built and the file decoded on every call, with 50 by 50 requested from
			// BitMapUtil; convertView is not reused.
			SquareCenterImageView imageView = new SquareCenterImageView(
					DoctorAskActivity.this.getApplicationContext());

			Bitmap bitmap = BitMapUtil.getBitmap(listfile.get(position), 50, 50);
			imageView.setImageBitmap(bitmap);

			return imageView;
		}

	}

    /**
     * Shared between the task's callbacks: reset to null in onPreExecute, set in doInBackground,
     * checked in onPostExecute, where null means no response was read.
     */
    private String serverResponse = null;
	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
		private Context context;
		private String filePath, actionUrl, is_img1;
		private String content, sex, department, age, doctor_id1;
		private List<String> listfile;
		private ProgressDialog pd;
		private long totalSize;

		public HttpMultipartPost(List<String> listfile, String uid,
				String timestamp, String sex, String is_img, String content,
				String department, String age, Context context, String doctor_id) {
			// The signature is the MD5 of the key text followed by the timestamp and uid, matching
			// the timestamp and uid placed in the URL.
			String signText = "keySIGN_KEY_PLACEHOLDERtimestamp" + timestamp + "uid" + uid;
			String sign = Md5Utils.Md5(signText);
			if (listfile.size() > 0) {
				filePath = listfile.get(0);
			} else {
				filePath = "";
			}
			
			String doctor_id2 = "";
			// doctor_id is appended to the URL only when non-empty; it is also always sent as a
			// form field in doInBackground.
			if(!"".equals(doctor_id)){
				doctor_id2 = "&doctor_id="+doctor_id;
			}
		
			this.context = context;
			actionUrl = MyHttpConfig.Httppost + "m=Api&a=" + MyHttpConfig.ask
					+ "&uid=" + uid + "&timestamp=" + timestamp + "&sign="
					+ sign + doctor_id2;
			this.is_img1 = is_img;
			this.content = content;
			this.sex = sex;
			this.department = department;
			this.age = age;
			this.listfile = listfile;
			this.doctor_id1 = doctor_id;

		}

		@Override
		protected void onPreExecute() {
			serverResponse = null;
			mypDialog.show();
			progres_text.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(actionUrl);
			System.out.println("actionUrl" + "     " + actionUrl);

			try {

				
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Percentage of totalSize sent so far; for example, 512 of 2048
								// bytes gives 25.
								publishProgress((int) (((num / (float) totalSize) * 100)));
							}
						});
				if(listfile!=null && !"".equals(listfile)){
					for (int i = 0; i < listfile.size(); i++) {
						multipartContent.addPart("data"+i+"", new FileBody(
								new File(listfile.get(i))));
						System.out.println("listfilelistfile" + "     "
								+ listfile.get(i));
					}
				}

				// We use FileBody to transfer an image

				totalSize = multipartContent.getContentLength();

				// Send parameters
				multipartContent.addPart("is_img", new StringBody(is_img1));

				// Only content is encoded as UTF-8; the other text parts use StringBody's default
				// charset.
				multipartContent.addPart("content", new StringBody(content,
						Charset.forName("UTF-8")));

				multipartContent.addPart("sex", new StringBody(sex));

				multipartContent
						.addPart("department", new StringBody(department));
				
				multipartContent.addPart("age", new StringBody(age));
				multipartContent.addPart("doctor_id", new StringBody(doctor_id1));

				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost,
						httpContext);

				// Any exception before this point leaves serverResponse null, which onPostExecute
				// reports as a failed send.
				serverResponse = EntityUtils.toString(response.getEntity());
				System.out.println("serverResponse" + "_____________"
						+ serverResponse);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return serverResponse;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			int pp = progress[0];
			// Caps the displayed percentage at 100, since the byte count can exceed the measured
			// total.
			if (pp < 100) {
				pp = progress[0];
			} else {
				pp = 100;
			}
			progres_text.setText(pp + "%");
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("result: " + result);

			progres_text.setVisibility(View.INVISIBLE);

			mypDialog.dismiss();
			// The dialog is dismissed first, so it closes on failure as well as success.
			if (serverResponse == null) {
				Toast.makeText(DoctorAskActivity.this.getApplicationContext(),
						"提问信息发送失败", Toast.LENGTH_SHORT).show();
				return;
			}

			String message, result1;
			try {
				JSONObject jsonObject = new JSONObject(serverResponse);
				message = jsonObject.getString("message");
				result1 = jsonObject.getString("result");
				System.out.println("message" + "__________________" + message);
				System.out.println("result" + "__________________" + result1);
				// Only a result of "1" closes the screen; any other value leaves the form open
				// with no message, and missing keys throw a JSONException that is caught and
				// printed.
				if ("1".equals(result1)) {
					Toast.makeText(DoctorAskActivity.this.getApplicationContext(),
							"提问信息发送成功", Toast.LENGTH_SHORT).show();
					DoctorAskActivity.this.finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onCancelled() {
			System.out.println("cancle");
		}
	}

    private Runnable runnable =new Runnable(){  
        public void run() { 
                  // Scrolls by the description's height minus the ScrollView's height; for
                  // example, 900 and 600 give a scroll to 300, and ScrollView clamps the value to
                  // its scrollable range.
                  scrollView.scrollTo(0,et_descript.getHeight()-scrollView.getHeight());  
      	   }  	   
         };          
	
	
}
