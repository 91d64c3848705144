/*
 * Lets the user write a text post with attached images for an activity and upload it as one
 * multipart POST. onCreate builds the reminder dialog first. initView then fills the shared
 * listfile from the launching intent and binds a grid that shows each image plus a trailing add
 * cell, and initListener wires the back, submit and grid taps. Submit hands listfile, the stored
 * muser_id and a timestamp to HttpMultipartPost. That task shows the progress dialog, uploads in
 * the background, and on a "1" result clears three cached preference strings and shows the
 * reminder dialog, whose button finishes the screen.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.CustomMultipartEntity;
import com.garnerex.xuxubaoapp.baobeichengzhang.SmilyParse;
import com.garnerex.xuxubaoapp.utils.BitMapUtil;
import com.garnerex.xuxubaoapp.utils.ClickUtils;
import com.garnerex.xuxubaoapp.utils.Md5Utils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.ProcessPictureUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.example.logic.ImgFileListActivity;
import com.lidroid.xutils.BitmapUtils;
import com.roamer.ui.view.SquareCenterImageView;

import java.io.File;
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

public class SubmitActivity extends Activity {
	private LinearLayout back;
	private Button huodong_tijiao;
	private GridView cz_add_ll_img;
	private MyGridViewAdapter2 myGridViewAdapter2;
	private BitmapUtils bitmapUtils;
	private EditText activity_send_content;
	private RelativeLayout subit_activity_rl;
	/**
	 * Shared by the adapter, the listeners and the upload task; index i is grid cell i, and the
	 * cell at index size() is the add cell.
	 */
	private ArrayList<String> listfile = null;
	private TextView progres_text;
	private Dialog mypDialog;
	private InputMethodManager imm;
	
	private SmilyParse mmsp;
	//提醒框提示
	private Dialog tXdialog;
	private Window window;
	private TextView title,message,button;
	private LinearLayout dialog_content;
	private String type;
	private String activity_id;
	
	/**
	 * Set to "1" only when a "files" extra arrives; the upload task keeps its own is_img, worked
	 * out from the list size.
	 */
	private String is_img;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this line has to stay above
		// it.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		mmsp = new SmilyParse(this);
		setContentView(R.layout.submit_activity);
		// Built before any upload can start, so onPostExecute always finds the dialog ready to
		// show.
		TiXingDialog();
		initView();
		initListener();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.submit_activity_back);
		huodong_tijiao = (Button) findViewById(R.id.huodong_tijiao);
		cz_add_ll_img = (GridView) findViewById(R.id.submit_img_gridview);
		activity_send_content = (EditText) findViewById(R.id.activity_send_content);
		subit_activity_rl=(RelativeLayout) findViewById(R.id.subit_activity_rl);
		
		// Progress dialog shown for the whole upload; progres_text inside it receives the
		// percentage from onProgressUpdate.
		mypDialog = new Dialog(SubmitActivity.this, R.style.add_dialog);
		mypDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		Window window = mypDialog.getWindow();
		window.setContentView(R.layout.progress_bg);
		progres_text = (TextView) window.findViewById(R.id.progres_text);

		bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);

		if (listfile == null) {
			listfile = new ArrayList<String>();
		
		}
		// Clearing after the null check means every creation starts from an empty list, whatever
		// was held before.
		listfile.clear();
		myGridViewAdapter2 = new MyGridViewAdapter2();
		cz_add_ll_img.setAdapter(myGridViewAdapter2);
		Intent myext = getIntent();
		String capturePath = myext.getStringExtra("capturePath");
		// A capture path is added ahead of any picked files, so it takes grid position 0.
		if (capturePath != null && !"".equals(capturePath)) {
			listfile.add(capturePath);
		}
		Bundle bundle = myext.getExtras();
		if (bundle != null) {
			// Restores the text and category id under the same keys this screen puts on the picker
			// intent, running the text through SmilyParse before it is shown.
			activity_send_content.setText(mmsp.compileStringToDisply(getIntent().getStringExtra("content"), null));
			activity_id=getIntent().getStringExtra("dynamic_cate_id");
			if (bundle.getStringArrayList("files") != null) {
				ArrayList<String> arrayList = bundle.getStringArrayList("files");
				for (int i = 0; i < arrayList.size(); i++) {
					// Each picked path is processed first, and a null result drops that image
					// instead of adding an empty entry.
					String path = ProcessPictureUtils.processPicture(arrayList.get(i));
					if (path != null) {
						listfile.add(path);
						System.out.println("path  " + path
								+ "listfile  " + listfile.size());
					}
				}
				is_img = "1";
			}
		}
		
	}

	private void initListener() {
		// 返回按钮
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//给键盘之外添加点击事件，隐藏键盘
		subit_activity_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard for the window of the tapped layout, so touching outside
				// the text box closes it.
				InputMethodManager imm = (InputMethodManager) SubmitActivity.this.getSystemService(SubmitActivity.this.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		
		huodong_tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastDoubleClick screens out quick repeat taps, so one press cannot start two
				// uploads.
				if(!ClickUtils.isFastDoubleClick()){
					String content = activity_send_content.getText().toString();
					content = content.trim();
					// The check is made on trimmed text and blocks only when there are no images
					// and no text; one image with blank text, for example, still submits.
					if (listfile.size() < 1 && "".equals(content)) {
						Toast tost = Toast.makeText(getApplicationContext(),
								"请添加图片或编辑内容后再提交！",
								Toast.LENGTH_SHORT);
						tost.setGravity(Gravity.TOP, 0, 200);
						tost.show();
					} else {
						/*
						 * 提交参数
						 */
						// 获取Calendar，并用当前时间进行初始化
						Calendar c = Calendar.getInstance();
						Date d = c.getTime();
						SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
						// The same timestamp goes into both the URL and the signature built by
						// HttpMultipartPost.
						String timestamp = f.format(d);
						String muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
						// listfile is passed by reference, so the background task reads the list
						// as it stands when doInBackground runs.
						new HttpMultipartPost(listfile, muser_id, timestamp,content, SubmitActivity.this,activity_id).execute();
					}
				}else{
					System.out.println("悠着点");
				}
			}
		});

		cz_add_ll_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With two images, cells 0 and 1 show them and cell 2 is the add cell that opens
				// the picker.
				if (position == listfile.size()) {
					String content = activity_send_content.getText().toString();
					Intent intent = new Intent(getApplicationContext(),ImgFileListActivity.class);
					intent.putExtra("content", content);
					intent.putExtra("dynamic_cate_id", activity_id);
					intent.putExtra("type", "hudong");
					intent.putStringArrayListExtra("listfile", listfile);
					// The picker receives the current list and text; onActivityResult checks only
					// the result code, not 55551.
					startActivityForResult(intent, 55551);

				} else {
					// Tapping an image cell removes that path, and notifyDataSetChanged rebuilds
					// the grid so later images shift down one cell.
					listfile.remove(position);
					myGridViewAdapter2.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1000 from any started activity closes this screen as well.
		if (resultCode == 1000){
			finish();
		}
	}

	public class MyGridViewAdapter2 extends BaseAdapter {
		private View view;
		@Override
		public int getCount() {
			// One extra cell for the add button, so an empty list still shows a single add cell.
			return listfile.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Cells are built fresh on every call and convertView is never reused, so each image
			// is decoded again whenever its cell is drawn.
			if (position == listfile.size()) {
				this.view = View.inflate(getApplicationContext(),R.layout.bt_tianjia1, null);
				view = this.view;
			} else {
					SquareCenterImageView imageView = new SquareCenterImageView(getApplicationContext());
					view = imageView;
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setBackgroundResource(R.drawable.zhengzaijiazai);
					// Each thumbnail is decoded at 150 by 150 from its path instead of at full
					// size.
					imageView.setImageBitmap(BitMapUtil.getBitmap(listfile.get(position), 150,150));
				}
			return view;
		}
	}
	
	/*
	 * 提示框
	 */
	public void TiXingDialog() {
		tXdialog = new Dialog(SubmitActivity.this);
		tXdialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		tXdialog.setContentView(R.layout.dialog_tixing_layout);
		tXdialog.setCanceledOnTouchOutside(false);
		window = tXdialog.getWindow();
		title = (TextView) window.findViewById(R.id.dialog_tx_title);
		message = (TextView) window.findViewById(R.id.dialog_tx_message);
		button = (TextView) window.findViewById(R.id.dialog_tx_btn_true);
		title.setText("温馨提示");
		message.setText("您已成功参加活动，请耐心等待客服审核");
		button.setText("确定");
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		WindowManager m = window.getWindowManager();
		Display d = m.getDefaultDisplay();
		// The dialog width is the display width minus 50 pixels, which leaves a margin on both
		// sides.
		params.width = d.getWidth() - 50;
		window.setAttributes(params);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				// The confirm button ends the activity instead of only closing the dialog.
				finish();
			}
		});
	}
	private void closeInputMethod() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(activity_send_content.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			imm.hideSoftInputFromWindow(activity_send_content.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
		private String is_img;
		private String actionUrl;
		private List<String> listfile;
		private ProgressDialog pd;
		private Context context;
		private String content;
		private long totalSize;
		private String activity_id;

		/**
		 * The signature is the MD5 of the key, timestamp and uid joined in that order, and the
		 * same timestamp and uid also go into the query string.
		 */
		public HttpMultipartPost(List<String> files, String uid,String timestamp, String content,
				Context context,String activity_id) {

			String signText = "key" + "YOUR_SIGN_KEY" + "timestamp" + timestamp + "uid" + uid;
			String sign = Md5Utils.Md5(signText);

			this.context = context;
			actionUrl = MyHttpConfig.Httppost + "m=Api&a="+ MyHttpConfig.activityDynamicImg + "&uid="
					+ uid + "&timestamp=" + timestamp + "&sign=" + sign
					+ "&new_api=1";
			this.content = content;
			listfile = files;
			this.activity_id=activity_id;
		}

		@Override
		protected void onPreExecute() {
			mypDialog.show();
			progres_text.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// An empty list is sent as is_img "0" and any image as "1".
			if (listfile.size() > 0) {
				 is_img = "1";
				}else{
					 is_img = "0";
				}
			
			String serverResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			System.out.println("actionUrl   " + actionUrl);
			HttpPost httpPost = new HttpPost(actionUrl);
			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Percent of the measured size; for example, 512000 of 1024000
								// bytes sent gives (int)(0.5 * 100) = 50.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});
				if (listfile != null && !"".equals(listfile)) {
					for (int i = 0; i < listfile.size(); i++) {
					// File parts are named data0, data1 and so on, in list order.
					multipartContent.addPart("data" + i, new FileBody(new File(listfile.get(i))));
					System.out.println("listfilelistfile上传了     " + listfile.get(i));
					}
				}
				// Measured after the file parts but before the text parts, so the bytes sent can
				// pass totalSize; onProgressUpdate caps the shown value at 100.
				totalSize = multipartContent.getContentLength();
				multipartContent.addPart("is_img", new StringBody(is_img,Charset.forName("UTF-8")));
				System.out.println("is_img  " + is_img);
				multipartContent.addPart("content",new StringBody(content, Charset.forName("UTF-8")));
				multipartContent.addPart("activity_id", new StringBody(activity_id,Charset.forName("UTF-8")));
				System.out.println("activity_id  " + activity_id);

				httpPost.setEntity(multipartContent);
				// Any exception from building or sending the request is caught below, so the task
				// then returns null.
				HttpResponse response = httpClient.execute(httpPost, httpContext);
				serverResponse = EntityUtils.toString(response.getEntity());
				System.out.println(serverResponse);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return serverResponse;

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Values above 100, caused by the text parts sent after totalSize was taken, are shown
			// as 100%.
			progres_text.setText((progress[0] > 100 ? 100 : progress[0])+ "%");
		}

		@Override
		protected void onPostExecute (String result){
			System.out.println("result: " + result);
			progres_text.setVisibility(View.INVISIBLE);
			mypDialog.dismiss();
			// Only an upload the server accepted clears the three cached strings and shows the
			// reminder dialog; a failure (result null included) only toasts.
			boolean ok = false;
			try {
				// Success needs a JSON body whose "result" field is "1". A missing field gives ""
				// and fails, and a non-JSON body throws and leaves ok false.
				ok = result != null && "1".equals(new JSONObject(result).optString("result"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!ok) {
				Toast.makeText(getApplicationContext(), "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPreferencesUitls.saveString(getApplicationContext(), "HDNowresult", "");
			SharedPreferencesUitls.saveString(getApplicationContext(), "MineHDResult", "");
			SharedPreferencesUitls.saveString(getApplicationContext(), "JoinOnLineResult", "");
			// A screen the user has already left shows no dialog.
			if (!isFinishing()) {
				tXdialog.show();
			}
		}
		
		@Override
		protected void onCancelled() {
			System.out.println("cancle");
		}
		
	}
	
}
