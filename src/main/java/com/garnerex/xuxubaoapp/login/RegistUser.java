/*
 * Collects a phone number and a password entered twice to register an account. When the phone
 * field loses focus, the number is checked with the server, and flag123 records whether
 * registration may go on. The register button checks that flag and the passwords, then sends the
 * phone number with MD5 hashes of both passwords. On result "1" it opens PhoneCheck with the phone
 * number, the register URL and the plain password. When PhoneCheck returns result code 77889900,
 * this screen finishes with the same code.
 */
package com.garnerex.xuxubaoapp.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.ToastUtils;
import com.garnerex.xuxubaoapp.utils.Md5Utils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册的页面
 * 
 */
public class RegistUser extends Activity {

	private Button  step_login;
	private ImageButton login_regist,login_back;
	private EditText login_regist_phone,login_parssword1,login_parssword2;
	/**
	 * hand and runnable form a 10 s timeout that only the phone check arms. It warns about the
	 * network and hides the dialog.
	 */
	private Handler hand;
	private HttpUtils httpUtils;
	private Runnable runnable;
	private Dialog mypDialog;
	/**
	 * Starts true, so registering is refused until a phone check returns "2". A result of "1" or a
	 * JSON error sets it back to true; a network failure leaves it unchanged.
	 */
	private boolean flag123=true;
	/**
	 * Holds the text read at the last focus loss, which is also the number last checked.
	 * Registering sends this value, not the field's current text.
	 */
	private String phoneNum="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xuxubao_regist_user);
		// Uses a timeout of 8000 ms.
		httpUtils = new HttpUtils(8000);

		mypDialog = new Dialog(this, R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.getWindow().setContentView(R.layout.progress_bg3);
		mypDialog.setCancelable(false);
		//关闭键盘
		LinearLayout rootWindow = (LinearLayout) findViewById(R.id.rootWindow);
		rootWindow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(v.getWindowToken(), 0);

			}
		});

		//请求数据的延迟处理
		runnable = new Runnable() {
			@Override
			public void run() {
				Toast tost = Toast.makeText(getApplicationContext(), "请检查您的网络是否开启", Toast.LENGTH_SHORT);
				tost.setGravity(Gravity.TOP, 0, 200);
				tost.show();
				mypDialog.dismiss();
			}
		};
		hand = new Handler();
		initView();
		initListener();
	}

	
	 /**
     * 初始化view
     */
    private void initView() {
    	login_back=(ImageButton) findViewById(R.id.login_back);
		step_login = (Button) findViewById(R.id.step_login);
		login_regist_phone = (EditText) findViewById(R.id.login_regist_phone);
		login_parssword1 = (EditText) findViewById(R.id.login_parssword1);
		login_parssword2 = (EditText) findViewById(R.id.login_parssword2);
		login_regist = (ImageButton) findViewById(R.id.login_regist);
	}

    /**
     * 初始化监听事件
     */
	private void initListener() {
		//注册监听
		login_regist.setOnClickListener(new OnClickListener() {
			
					@Override
					public void onClick(View v) {
						String pas1 = login_parssword1.getText().toString();
						String pas2 = login_parssword2.getText().toString();
						// The checks run in order: phone flag, empty password, then mismatch. For
						// example, with the flag false, "abc" and "abd" give "密码不一致".
						if (flag123) {
							Toast tost = Toast.makeText(getApplicationContext(), "手机已注册或不存在", Toast.LENGTH_SHORT);
							tost.setGravity(Gravity.TOP, 0, 200);
							tost.show();
						}else if ("".equals(pas1)) {
							Toast tost = Toast.makeText(getApplicationContext(), "密码不能为空" , Toast.LENGTH_SHORT);
							tost.setGravity(Gravity.TOP, 0, 200);
							tost.show();
						} else if (!pas1.equals(pas2)) {
							Toast tost = Toast.makeText(getApplicationContext(), "密码不一致" , Toast.LENGTH_SHORT);
							tost.setGravity(Gravity.TOP, 0, 200);
							tost.show();
						}else {
							
							// Both hashed passwords are sent. The same path is later handed to
							// PhoneCheck, whose resend button sends this request again.
							String path = MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet, "", "", SharedPreferencesUitls.getString(
									getApplicationContext(), "deviceId", "4545"), "", MyHttpConfig.rregister, "", "", "", phoneNum,
									Md5Utils.Md5(pas1), Md5Utils.Md5(pas2), "", "", "", "", "", "", "", "", "", "", "", "", "",
									"");
							
							mypDialog.show();
							httpUtils.send(HttpMethod.GET, path, null, new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									hand.removeCallbacks(runnable);
									mypDialog.dismiss();
									String result = responseInfo.result;
									try {
										JSONObject jsonObject = new JSONObject(result);
										String msg1 = jsonObject.getString("message");
										String msg2 = jsonObject.getString("result");
										System.out.println(msg1);
										System.out.println(msg2);
										Toast tost = Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT);
										tost.setGravity(Gravity.TOP, 0, 200);
										tost.show();
										// The server's message is shown in every case. Only "1"
										// moves on to code verification, under request code 200.
										if ("1".equals(msg2)) {
											Intent i = new Intent(getApplicationContext(), PhoneCheck.class);
											i.putExtra("phoneNum", phoneNum);
											i.putExtra("path", path);
											i.putExtra("pas1", pas1);
											// Started for a result so that onActivityResult can
											// close this screen when PhoneCheck ends.
											startActivityForResult(i,200);
											
											
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtils.makeTextTop(getApplicationContext(), "提交失败,请稍后重试！");
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									// Hides the dialog and shows a network error; flag123 and the
									// fields keep their values.
									mypDialog.dismiss();
									
									Toast tost = Toast.makeText(getApplicationContext(), "提交失败,请检查网络！", Toast.LENGTH_LONG);
									tost.setGravity(Gravity.TOP, 0, 200);
									tost.show();
								}
							});
						}
					}
		});
		//手机号验证的监听
		login_regist_phone.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs each time the field loses focus, even if the number is unchanged or empty,
				// and sends a new check every time.
				if(!hasFocus){
					phoneNum=login_regist_phone.getText().toString();
						String path = MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet, "", "", SharedPreferencesUitls.getString(
								getApplicationContext(), "deviceId", "4545"), "", MyHttpConfig.validatephone, "", "", "", phoneNum,
								"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
						
						// Arms the 10 s timeout before the request goes out.
						hand.postDelayed(runnable, 10000);
						mypDialog.show();
						httpUtils.send(HttpMethod.GET, path, null, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								hand.removeCallbacks(runnable);
								mypDialog.dismiss();
								String result = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(result);
									String msg1 = jsonObject.getString("message");
									String msg2 = jsonObject.getString("result");
									System.out.println(msg2);
									// Result "1" shows the server's message and blocks
									// registering; "2" allows it silently; any other value leaves
									// the flag as it was.
									if("1".equals(msg2)){
										Toast tost = Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT);
										tost.setGravity(Gravity.TOP, 0, 200);
										tost.show();
										flag123=true;
									}else if("2".equals(msg2)){
										flag123=false;
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									flag123=true;
									ToastUtils.makeTextTop(getApplicationContext(), "手机号验证失败,请重试");
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								// On failure the flag is untouched, so registering stays blocked
								// or allowed as before.
								hand.removeCallbacks(runnable);
								mypDialog.dismiss();
							}
						});
				}
			}
		});
		
		step_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the XuxubaoLogin screen and closes this one.
				Intent i = new Intent(getApplicationContext(), XuxubaoLogin.class);
				startActivity(i);
				finish();

			}
		});
		
		
		login_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, and the request code is ignored. Passing 77889900 on
		// lets the screen below close in the same way.
		if(resultCode==77889900){
			setResult(77889900);
			finish();
		}
	}

}
