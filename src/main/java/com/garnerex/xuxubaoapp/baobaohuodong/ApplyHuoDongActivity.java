/*
 * Collects a user's name, phone, QQ and address to sign up for an activity whose id arrives in the
 * launching intent. onCreate builds the confirmation dialog first, then prefills the form from
 * SharedPreferences and loads the device id and version name used in the request. doClick checks
 * the network, login state and required fields, builds a GET URL through MyGetDataHttpUtils and
 * sends it on a new thread. jsonParser reads the reply and, on result "1", saves the QQ and
 * address and shows the dialog. The dialog's button returns result code 8888 and closes the
 * activity.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyHuoDongActivity extends Activity{
	
	private EditText nameEt;
	private EditText phoneEt;
	private EditText qqEt;
	private EditText addressEt;
	private LinearLayout back;
	private ImageButton back_btn;
	private String username = "";
	private String phone = "";
	private String qq = "";
	private String address = "";
	private String applyHuoDongUrl;
	private Dialog tXdialog;
	
	private TextView title;
	private TextView message;
	private TextView button;
	private Window window;
	private String device_id;
	private String versionName;
	private String method = "xty.participateactivity.get";
	private String user_id = "";
	private String activityid = "";
	private String flag = "";
	private String mName;
	private String mPhone;
	private String mqq;
	private String mAddresss;
	
	private AlertDialog.Builder alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView; Android throws if a window feature is requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_huodong);
		
		Intent intent = this.getIntent();
		activityid = intent.getStringExtra("activityid");
		flag = intent.getStringExtra("flag");
		// An empty user id means not logged in and is checked in doClick; it is read only here,
		// when the activity is created.
		user_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		// Built before any request can finish, since jsonParser shows tXdialog on success.
		TiXingDialog();
		
		initView();
		initData();
	}

	public void initView() {
		back = (LinearLayout) findViewById(R.id.apply_back_ll);
		back_btn = (ImageButton) findViewById(R.id.apply_back_btn);
		nameEt = (EditText) findViewById(R.id.apply_name);
		phoneEt = (EditText) findViewById(R.id.apply_phone_name);
		qqEt = (EditText) findViewById(R.id.apply_qq_name);
		addressEt = (EditText) findViewById(R.id.apply_address_name);
		
		// jsonParser writes the QQ and address keys back after a successful sign-up, so the form
		// remembers them next time.
		nameEt.setText(SharedPreferencesUitls.getString(getApplicationContext(), "username", ""));
		phoneEt.setText(SharedPreferencesUitls.getString(getApplicationContext(), "PhoneNumber", ""));
		qqEt.setText(SharedPreferencesUitls.getString(getApplicationContext(), "ApplyHuoDongQQ", ""));
		addressEt.setText(SharedPreferencesUitls.getString(getApplicationContext(), "ApplyHuoDongAddress", ""));
		back.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.push_activity_right_in,R.anim.push_activity_right_out);
					}
				}
				);
		back_btn.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.push_activity_right_in,R.anim.push_activity_right_out);
					}
				}
				);
	}


	public void getHttpData(final String url) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				HttpUtils httpUtils = new HttpUtils();
				// onFailure is empty, so a failed request gives the user no feedback and leaves
				// the form as it was.
				httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("ApplyHuoDongActivity result =" + result);
						jsonParser(result);
					}
				});
			}
		}).start();
	}

	private void jsonParser(String result) {
		// A null or empty reply is ignored silently.
		if(result == null || "".equals(result)){
			return;
		}else{
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A missing "result" or "message" key throws JSONException, which is only printed;
				// no toast or dialog appears.
				String state = jsonObject.getString("result");
				String message = jsonObject.getString("message");
				// "0" shows a fixed notice, "1" shows the server's message, and any other value
				// does nothing.
				if(state.equals("0")){
					Toast toast = Toast.makeText(getApplicationContext(), "已参加", 0);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
				} else if(state.equals("1")){
					Toast toast = Toast.makeText(getApplicationContext(), message, 0);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
					// qq and address hold the values read in the latest doClick, which produced
					// this request.
					SharedPreferencesUitls.saveString(getApplicationContext(), "ApplyHuoDongQQ", qq);
					SharedPreferencesUitls.saveString(getApplicationContext(), "ApplyHuoDongAddress", address);
					// When launched with flag "now", the cached strings under HDNowresult and
					// MineHDResult are emptied.
					if(flag.equals("now")){
						SharedPreferencesUitls.saveString(getApplicationContext(), "HDNowresult", "");
						SharedPreferencesUitls.saveString(getApplicationContext(), "MineHDResult", "");
					} 
					tXdialog.show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.apply_join_btn:
			if(!checkNetworkState()){
				Toast toast = Toast.makeText(getApplicationContext(), "您还未开启网络哦,亲!", 0);
				toast.setGravity(Gravity.TOP, 0, 200);
				toast.show();
				return;
			}
			
			// Not logged in: opens the login screen and closes this form, so the entered data is
			// discarded.
			if("".equals(user_id)){
				Intent intent = new Intent(this, XuxubaoLogin.class);
				Toast.makeText(getApplicationContext(), "还未登录，请先登录吧亲！", 0).show();
				this.startActivity(intent);
				this.finish();
				return;
			}
			
			username = nameEt.getText().toString();
			phone = phoneEt.getText().toString();
			qq = qqEt.getText().toString();
			address = addressEt.getText().toString();
			try {
				// Each field is encoded to UTF-8 bytes and decoded back with the platform default
				// charset before going into the URL.
				mName = new String(username.getBytes("UTF-8"));
				mPhone = new String(phone.getBytes("UTF-8"));
				mqq = new String(qq.getBytes("UTF-8"));
				mAddresss = new String(address.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Only name and phone are required; QQ and address may be empty. setError marks the
			// field and stops before any request is sent.
			if(username == null || "".equals(username)){
				nameEt.setError("姓名不能为空，请输入您的姓名来参与活动");
				return;
			}
			if(phone == null || "".equals(phone)){
				phoneEt.setError("电话号码不能为空，请输入您的手机号码以便及时通知您!");
				return;
			}
			// versionName and device_id come from initData, which onCreate runs before any click
			// can arrive.
			applyHuoDongUrl = MyGetDataHttpUtils.JoinHuoDongByUrl(method ,versionName
					, device_id, user_id, activityid, mName, mPhone, mqq, mAddresss);
			getHttpData(applyHuoDongUrl);
			break;

		default:
			break;
		}
	}

	public void initData() {
		device_id = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
	}
	
	// 检测手机联网状态
	public boolean checkNetworkState() {
		// This local flag shadows the field of the same name, so the intent's flag is untouched.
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
	
	public void TiXingDialog(){
		
		tXdialog = new Dialog(this);
		// The same ordering rule as for the activity applies: the no-title feature is requested
		// before the content view is set.
		tXdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tXdialog.setContentView(R.layout.dialog_tixing_layout);
		// Touching outside dismisses the dialog without finishing the activity; only the button
		// closes the form.
		tXdialog.setCanceledOnTouchOutside(true);
		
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
		// The dialog spans the display width less 50 pixels, e.g. 670 on a 720-pixel-wide screen.
		params.width = d.getWidth() - 50;

		window.setAttributes(params); 
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Code 8888 with an empty intent marks a completed sign-up; the back controls here
				// call finish without setting any result.
				setResult(8888, intent);
				finish();
				overridePendingTransition(R.anim.push_activity_left_in,R.anim.push_activity_left_out);
			}
		});
	}
}
