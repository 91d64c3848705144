/*
 * Collects a free question from the user (description, age, sex, a department picked from a
 * server-loaded list, and optional photos) and posts it as one multipart request. onCreate wires
 * the views and click handlers, builds the department dialog and starts its fetch, then restores
 * form state from Intent extras. Photos come from the camera through onActivityResult or from
 * ImgFileListActivity, and collect in listfile, which both the thumbnail grid and the upload task
 * read. On submit, HttpMultipartPost signs the URL with an MD5 of the timestamp and user id,
 * streams files and fields while a modal dialog shows percent progress, and closes the activity
 * when the JSON reply's result is "1".
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.roamer.ui.view.SquareCenterImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class FreeAskActivity extends Activity {
	
	private Button bt_commit,bt_back,bt_quxiao;
	private String content;
	private EditText et_descript;
	private GridView gv_add_pic;
	private ImagesGridViewAdapter imagesGridViewAdapter;
	private ArrayList<String> listfile;
	private ImageButton ib_ask_room_off;
	private RelativeLayout rl_upload,doctor_info_RL;
	private ListView lv_doctor_room;
	private CircleImageView docImg;
	private TextView docName,docGoodAt,docHospital;
	private String doctor_name,age,hospital_name,good_at,face;
	private ChooseRoomAdapter adapter;
	private FrameLayout rl_choose_room;
	private RelativeLayout rl_doctor_camera,rl_rota,rl_doctor_img;
	private LinearLayout ll_upload,ll_men,ll_women;
	private String deviceId;
	private TextView  tv_select_room,title_tv;
	private String capturePath;
	private String out_file_path;
	private String path;
	private String time1;
	/**
	 * Department id sent on submit; stays empty unless an Intent extra or a list pick sets it, so
	 * an empty string is posted when nothing was chosen.
	 */
	private String department = "";
	private String department_name;
	private Dialog departdlog;
	/**
	 * Static paging values for the department request; only read once, in initView2, so the list
	 * always asks for page 1 with 10 entries.
	 */
	public static int pageNum = 1;
	public static int pageSize = 10;
	private Dialog mypDialog;
	private	String muser_id;
	/**
	 * Sex code sent to the server: "1" for the men option and "2" for the women option, defaulting
	 * to "1".
	 */
	private String sexId = "1";
	private ImageView iv_men,iv_women;
	/**
	 * Departments shown in the dialog; ProcessData appends to it and both the adapter and the
	 * item-click handler index into it by position.
	 */
	private ArrayList<YuErZhuaJiaChooseRoomInfo.ChooseRoom> dataListNews;
	private TextView progres_text;
	private EditText et_age;
	private List<YuErZhuaJiaChooseRoomInfo.ChooseRoom> dataList1;
	private ImageLoader imageLoader;
	//服务器返回数据 
	private String serverResponse = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_yuerzhuanjia_freeask_activity);
		// listfile must exist before initData, because the grid adapter reads it as soon as it is
		// attached.
		listfile = new ArrayList<String>();
		Intent myext = getIntent();
		initView();
		initClick();
		// initView2 must run before initData2: it builds the dialog's ListView and computes path,
		// which initData2 then uses for the adapter and the fetch.
		initData();
		initView2();
		initData2();
		
		Bundle bundle = myext.getExtras();
		age = myext.getStringExtra("age") == null?"":myext.getStringExtra("age");
		
		// Cleared before refilling from the "files" extra, so a relaunch with extras replaces the
		// photo list rather than adding to it.
		listfile.clear();
		// Missing extras fall back to defaults: sex "1", empty age, department and department
		// name.
		sexId = myext.getStringExtra("sexId") == null?"1":myext.getStringExtra("sexId");
		
		department = myext.getStringExtra("department") == null?"":myext.getStringExtra("department");
		
		department_name = myext.getStringExtra("department_name") == null?"":myext.getStringExtra("department_name");
		// department_name is never null after the line above, so only the empty check decides
		// whether the label is shown.
		if ( department_name != null && !"".equals(department_name)) {
			tv_select_room.setVisibility(View.VISIBLE);
			tv_select_room.setText(department_name);
			
		}
		if (!"".equals(age)) {
			et_age.setText(age);
		}
		
		// When extras exist, the description comes from "content"; a missing "content" extra
		// leaves the field empty.
		if (bundle !=null) {
			
			et_descript.setText(getIntent().getStringExtra("content"));
			if (bundle.getStringArrayList("files") != null) {
				listfile.addAll(bundle.getStringArrayList("files"));
			}
		}
		
		
		
	}

	private void initView() {
		 // Non-cancelable progress dialog shown during upload; progres_text inside it receives the
		 // percentage from onProgressUpdate.
		 mypDialog = new Dialog(this, R.style.add_dialog);
	        mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        Window window = mypDialog.getWindow();
	        window.setContentView(R.layout.progress_bg);
	        progres_text = (TextView) window.findViewById(R.id.progres_text);
	        mypDialog.setCancelable(false);
	        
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
		// Directory on external storage where camera captures are written; getImageFromCamera
		// creates it if absent.
		out_file_path = Environment.getExternalStorageDirectory().getPath()
				+ "/DCIM/100ANDRO";
		doctor_info_RL = (RelativeLayout) findViewById(R.id.doctor_info_RL);
		docName = (TextView) findViewById(R.id.ask_doctor_name);
		docGoodAt = (TextView) findViewById(R.id.ask_shangchang_lingyu);
		docHospital = (TextView) findViewById(R.id.ask_hospital);
		title_tv = (TextView) findViewById(R.id.love_title_tv);
		docImg = (CircleImageView) findViewById(R.id.ask_doctor_img);
	}
	

	private void initClick() {
		// Tapping any form field or sex option hides the photo-source panel ll_upload that
		// rl_upload opens.
		et_descript.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_upload.setVisibility(View.GONE);
			}
		});
		et_age.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_upload.setVisibility(View.GONE);
			}
		});
		ll_men.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_upload.setVisibility(View.GONE);
				iv_men.setBackgroundResource(R.drawable.chosed);
				iv_women.setBackgroundResource(R.drawable.nochoose);
				sexId = "1";
			}
		});
		
		ll_women.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_upload.setVisibility(View.GONE);
				iv_men.setBackgroundResource(R.drawable.nochoose);
				iv_women.setBackgroundResource(R.drawable.chosed);
				sexId = "2";
			}
		});
		
		// Tapping a thumbnail removes that photo at once; grid positions match listfile indexes
		// because getCount returns listfile.size().
		gv_add_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listfile.remove(position);
				imagesGridViewAdapter.notifyDataSetChanged();
			}
		});
		
		bt_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				Date time = c.getTime();
				// The 14-digit yyyyMMddHHmmss string is both the request timestamp and part of the
				// MD5 signature built in HttpMultipartPost.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				
				time1 = formatter.format(time); 
				System.out.println(time1);
				
				content = et_descript.getText().toString();
				// is_img tells the server whether files are attached: "1" when listfile has at
				// least one path, else "0".
				String is_img =  "0";
				if (listfile.size()>0) {
					is_img = "1";
				}
				age = et_age.getText().toString();
				// Passes the activity's listfile itself; the task keeps this reference and reads
				// it later on a background thread.
				HttpMultipartPost poster = new HttpMultipartPost(listfile,muser_id,time1,sexId,is_img,content,department,age,FreeAskActivity.this);
	            poster.execute();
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
			    // Current form values are put into the Intent so the picker screen receives the
			    // full state along with the photo list.
			    content = et_descript.getText().toString();
			    age = et_age.getText().toString();
				Intent intent = new Intent(getApplicationContext(),
						ImgFileListActivity.class);
				intent.putExtra("type", "1");
				intent.putStringArrayListExtra("listfile", listfile);
				intent.putExtra("content", content);
				intent.putExtra("age", age);
				intent.putExtra("sexId", sexId);
				intent.putExtra("department", department);
				intent.putExtra("department_name", department_name);
				// Request code 2300 is not checked in onActivityResult; only the returned result
				// codes decide what happens.
				startActivityForResult(intent, 2300);
			}
		});
		
		bt_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_upload.setVisibility(View.GONE);
			}
		});
		
		rl_choose_room.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// departdlog is created in initView2, which onCreate calls before any click
					// can occur.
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

	private class ImagesGridViewAdapter extends BaseAdapter {
		/**
		 * Returns 0 when the list is empty or its first entry is an empty string; otherwise the
		 * full size, so one empty first path hides the whole grid.
		 */
		@Override
		public int getCount() {
			int len = 0;
			if (!(listfile.size() == 0)&& !"".equals(listfile.get(0))) {
				len = listfile.size();
			}
			return len;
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
			// A new view is built and the image decoded to a 50x50 bitmap on every call;
			// convertView is not reused.
			SquareCenterImageView imageView = new SquareCenterImageView(getApplicationContext());
			Bitmap bitmap = BitMapUtil.getBitmap(listfile.get(position), 50, 50);
			imageView.setImageBitmap(bitmap);
			return imageView;
		}
	}
	
	public void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		// Camera capture needs mounted external storage, since the photo is written under
		// out_file_path.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");

			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// File name is the current time in milliseconds, e.g.
			// "<out_file_path>/1700000000000.jpg"; capturePath is kept in a field so
			// onActivityResult can find the photo.
			capturePath = out_file_path + "/" + System.currentTimeMillis()
					+ ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(capturePath)));
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// Request code 12360 is matched in onActivityResult to process the captured photo.
			startActivityForResult(getImageByCamera, 12360);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Result code 778899 puts the returned "department" extra into the label only; the
		 // department id that is submitted does not change here.
		 if (resultCode == 778899) {
			 department_name = data.getStringExtra("department");
			 System.out.println("department\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014"+department);
			 tv_select_room.setVisibility(View.VISIBLE);
			 tv_select_room.setText(department_name);
		 }
		 // Checked for any request code: result 1000 makes this screen return 900 to its own
		 // caller and close.
		 if (resultCode == 1000) {
				setResult(900);
				finish();
			}
		// Only the camera request with RESULT_OK adds a photo; a cancelled capture leaves listfile
		// unchanged.
		if (requestCode == 12360 && resultCode == RESULT_OK) {
			BufferedOutputStream bos = null;
			try {
				File temp = new File(capturePath);
				// The captured file is loaded through MyBitmapUtils and written back over the same
				// path as JPEG at quality 80.
				Bitmap photo = MyBitmapUtils.setPicToImageView(temp);
				bos = new BufferedOutputStream(new FileOutputStream(capturePath));
				photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			System.out.println("111111111-------------        "+capturePath);
			ll_upload.setVisibility(View.GONE);
			// This runs after the try/finally, so the path is added even when loading or
			// re-encoding threw.
			listfile.add(capturePath);
			imagesGridViewAdapter.notifyDataSetChanged();
		}
	}
	
	private void initView2() {
		
		// Department picker dialog; non-cancelable, so only the close button or a list pick
		// dismisses it.
		departdlog = new Dialog(this, R.style.depart_dialog);
		departdlog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window2 = departdlog.getWindow();
		window2.setContentView(R.layout.zwh_choose_room_listview);
		departdlog.setCancelable(false);
		
		dataList1 = new ArrayList<YuErZhuaJiaChooseRoomInfo.ChooseRoom>();
		dataListNews = new ArrayList<YuErZhuaJiaChooseRoomInfo.ChooseRoom>();
		lv_doctor_room = (ListView) window2.findViewById(R.id.lv_doctor_room);
		ib_ask_room_off = (ImageButton) window2.findViewById(R.id.ib_ask_room_off);
		rl_rota = (RelativeLayout) window2.findViewById(R.id.rl_rota);
		
		ib_ask_room_off.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				departdlog.dismiss();
			}
		});
		
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		// The URL is built here and stored in path; initData2 passes it to getHttpData.
		path = ZwhHttpUtils.getDataByUrlBabyExpert(pageNum, pageSize, deviceId,"","xty.department.get");
		System.out.println("\u9009\u62e9\u79d1\u5ba4\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014path"+path);
	}
	
	private void initData2() {
		adapter = new ChooseRoomAdapter(getApplicationContext());
		lv_doctor_room.setAdapter(adapter);
		// A pick sets both the displayed name and the department id sent on submit, then closes
		// the dialog.
		lv_doctor_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				department_name = dataListNews.get(position).department_name;
				tv_select_room.setText(department_name);
				department = dataListNews.get(position).department_id;
				tv_select_room.setVisibility(View.VISIBLE);
				departdlog.dismiss();
			}
		});
		
		// Starts the department fetch once per onCreate; results fill dataListNews through
		// ProcessData.
		getHttpData(path);
	}
	
	public void getHttpData(final String path){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				// xUtils sends the GET and reports through the callback; the extra Thread only
				// makes the send call.
				httpUtils.send(HttpRequest.HttpMethod.GET, path,  
						new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println(result);
						// rl_rota, the dialog's loading area, hides only on a non-empty reply; on
						// failure it stays visible, since onFailure does nothing.
						if (!"".equals(result)) {
							rl_rota.setVisibility(View.GONE);
						}
						ProcessData(result);
					}
					
					// Failures are ignored: no message is shown and the department list stays
					// empty.
					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});
			}
		}).start();
		
	}

	private void ProcessData(String result) {
		// Null or empty replies are dropped before JSON parsing.
		if (result==null||"".equals(result)) {
			return;	
		}
		YuErZhuaJiaChooseRoomInfo yuErZhuaJiaChooseRoomInfo = GsonUtils.json2Bean(result, YuErZhuaJiaChooseRoomInfo.class);
		// dataList1 holds the parsed page; each entry is then appended to dataListNews, so a
		// second call would add to the existing items rather than replace them.
		dataList1 = yuErZhuaJiaChooseRoomInfo.dataList;
		for (int i = 0; i < dataList1.size(); i++) {
			dataListNews.add(dataList1.get(i));
				
					System.out.println("\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a"+dataListNews.get(i));
			}
		// Must follow the appends so the ListView re-reads dataListNews.size().
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds department rows from dataListNews and caches each row's TextView in a MyHolder kept
	 * in the view's tag.
	 */
	public class ChooseRoomAdapter extends BaseAdapter{
		private Context context;
		private MyHolder myHolder;
		private View view;
		public ChooseRoomAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return dataListNews.size();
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
			// A recycled view is reused only if it is a RelativeLayout; its tag then holds the
			// MyHolder set when it was inflated.
			if (convertView != null&&convertView instanceof RelativeLayout) {
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			}else{
				// A new row is inflated and its holder attached, so later reuse skips
				// findViewById.
				view = View.inflate(getApplicationContext(), R.layout.zwh_choose_room_listview_item, null);
				
				//定义viewholder
				myHolder = new MyHolder();
				myHolder.tv_doctor_room = (TextView) view.findViewById(R.id.tv_doctor_room);
				view.setTag(myHolder);
			}
			
			myHolder.tv_doctor_room.setText(dataListNews.get(position).department_name);
			return view;
		}
		private class MyHolder{
			public TextView tv_doctor_room;		
		}
		
	}
	
	
	 /**
	  * Runs the question upload: the modal dialog opens on the UI thread, the POST runs in
	  * doInBackground, percent progress is shown, and the JSON reply is handled in onPostExecute.
	  */
	 public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	        private String filePath;
	        /**
	         * Byte count of the file parts only, taken before text fields are added; used as the
	         * progress denominator.
	         */
	        private long totalSize;
	        //跟服务器约定的url，部分
	        private String actionUrl;   
	        /**
	         * Same list object the activity passed in, not a copy.
	         */
	        private List<String> listfile;
	        
	        private String content,sex,department,age;
	        
	        //flag：是否有图片
	        private String is_img;
	        private Context context ;
	        
	        /**
	         * 构造函数
	         * @param context
	         * @param is_img               是否有图片  1表示有 0表示没有
	         * @param listfile             图片地址集合
	         * @param uid 
	         * @param timestamp
	         * @param content              求助内容
	         */
	        public HttpMultipartPost(List<String> listfile, String uid,String timestamp,String sex, String is_img,
	                String content,String department,String age,Context context) {
	        	// Signature input is a fixed prefix, then "timestamp" plus the timestamp, then
	        	// "uid" plus the uid; e.g. uid 42 gives the prefix followed by
	        	// "timestamp<ts>uid42", hashed with Md5Utils.
	        	String signText = "keyXTYtimestamp"+timestamp+"uid"+uid;
	        	String sign = Md5Utils.Md5(signText);
	        	if ( listfile.size() > 0) {
					filePath = listfile.get(0);
				}else{
					filePath ="";
				}
				this.context = context;
	        	// Only uid, timestamp and sign go in the query string; the form fields travel in
	        	// the multipart body.
	        	actionUrl = MyHttpConfig.Httppost+"m=Api&a="+MyHttpConfig.ask+"&uid="+uid+"&timestamp="+timestamp+"&sign="+sign;
	            this.is_img = is_img;
	            this.content = content;
	            this.sex = sex;
	            this.department = department;
	            this.age = age;
	            this.listfile = listfile;
	        }

	        @Override
	        protected void onPreExecute() {
	        	// Shown before doInBackground starts; mypDialog can't be cancelled, so it stays
	        	// until onPostExecute dismisses it.
	        	mypDialog.show();
	        	progres_text.setVisibility(View.VISIBLE);
	        }
	        @Override
	        protected String doInBackground(String... params) {
	            HttpClient httpClient = new DefaultHttpClient();
	            HttpContext httpContext = new BasicHttpContext();
	            HttpPost httpPost = new HttpPost(actionUrl);
	            System.out.println("actionUrl     "+actionUrl);
	            try {
	                // CustomMultipartEntity reports bytes written so far through transferred,
	                // which publishes them as a percent of totalSize.
	                CustomMultipartEntity multipartContent = new CustomMultipartEntity(
	                        new CustomMultipartEntity.ProgressListener() {
	                            @Override
	                            public void transferred(long num) {
	                                // e.g. totalSize 2000 and num 500 give 25. Text parts added
	                                // after totalSize was set can push this above 100.
	                                publishProgress((int) ((num / (float) totalSize) * 100));
	                            }
	                        });

	             // We use FileBody to transfer an image
	                if (listfile != null && !"".equals(listfile)) {
	                	  for(int i = 0;i < listfile.size();i++)
	                	  {
	                		  // Files are sent as parts data0, data1, … in listfile order.
	                		  multipartContent.addPart("data"+i, new FileBody(new File(listfile.get(i))));
	                		  System.out.println("listfilelistfile     "+listfile.get(i));
	                	  }
					}
	                
	                // Measured here, after files but before text fields, so the percentage tracks
	                // the file upload.
	                totalSize = multipartContent.getContentLength();

	                // Send parameters
	                multipartContent.addPart("is_img", new StringBody(is_img));
	                // Only content gets an explicit UTF-8 charset, so Chinese text arrives intact;
	                // the other fields use StringBody's default.
	                multipartContent.addPart("content", new StringBody(content,Charset.forName("UTF-8")));  //解决中文问题
	                multipartContent.addPart("sex", new StringBody(sex));
	                multipartContent.addPart("department", new StringBody(department));
	                multipartContent.addPart("age", new StringBody(age));
	                
	                httpPost.setEntity(multipartContent);
	                // Blocking call, allowed here because doInBackground runs off the UI thread.
	                HttpResponse response = httpClient.execute(httpPost,httpContext);
	                // Writes the activity-level serverResponse, which onPostExecute reads instead
	                // of its result parameter; both hold the same value.
	                serverResponse = EntityUtils.toString(response.getEntity());
	                System.out.println("serverResponse_____________"+serverResponse);
	                
	            } catch (Exception e) {
	                e.printStackTrace();
	                // Any failure, whether a missing file, network or read error, leaves
	                // serverResponse null, which onPostExecute reports as a failed submission.
	                serverResponse = null;
	            } finally {
	                // Releases the client's connections whether the request succeeded or threw.
	                httpClient.getConnectionManager().shutdown();
	            }

	            return serverResponse;
	        }

	        @Override
	        protected void onProgressUpdate(Integer... progress) {
				int pp = 100;
				// Caps the displayed value at 100, since text parts sent after totalSize was
				// measured push the computed percent past it, e.g. 105 shows as "100%".
				if (progress[0] < 100) {
					pp = progress[0];
				}
				progres_text.setText(pp+"%");
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            System.out.println("result: " + result);
	            // The dialog is dismissed before the reply is checked, so it closes on success and
	            // on failure alike.
	            progres_text.setVisibility(View.INVISIBLE);
	            mypDialog.dismiss();
	            // A null response means the request threw; a toast asks the user to check the
	            // network.
	            if (serverResponse == null) {
	            	Toast.makeText(getApplicationContext(), "提交失败,请检查网络！", Toast.LENGTH_LONG).show();
	            	return;
	            }
	            try {
					// The reply must be JSON with "message" and "result" keys; a missing key or
					// non-JSON body throws JSONException, which is logged and leaves the screen
					// open.
					JSONObject jsonObject = new JSONObject(serverResponse);
					String message = jsonObject.getString("message");
					String result1 = jsonObject.getString("result");
					System.out.println("message__________________"+message);
					System.out.println("result__________________"+result1);
					// Only result "1" closes the screen; any other value keeps the form as it is,
					// and the message is only printed.
					if ("1".equals(result1)) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

	        /**
	         * Only logs; the progress dialog is not dismissed here.
	         */
	        @Override
	        protected void onCancelled() {
	            System.out.println("cancle");
	        }

	    }

}
