/*
 * Runs the login screen: it checks that the account and password fields are not empty, then sends
 * a GET login request through xUtils with the MD5 of the password, the stored device id, the
 * device's product name and the app's version name. A progress dialog that cannot be cancelled
 * shows during the request. A runnable posted for 10000 ms shows a "network congested" toast and
 * closes the dialog, unless a success or failure callback removes it first. When the JSON reply
 * has "result" equal to "1", the profile fields are saved to shared preferences and several stored
 * keys are reset to "". The screen then either just finishes or opens HomeActivity and returns
 * result 778899, and a result from the registration screen is passed up the same way.
 */
package com.garnerex.xuxubaoapp.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.Md5Utils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class XuxubaoLogin extends Activity {
	private EditText login_et_zhanghao, login_et_pass;
	private Button login_find_pas, login_creat_user;
	/**
	 * Filled from the "mmType" intent extra; after a successful login, "1" makes the screen finish
	 * without opening HomeActivity, and any other value or null opens HomeActivity.
	 */
	private String mmType;
	private ImageButton login_bt_layout;
	private HttpUtils httpUtils;
	/**
	 * The timeout task; it is posted when a login starts and removed by both HTTP callbacks, so it
	 * only runs if neither callback arrives within 10000 ms.
	 */
	private Runnable runnable;
	private Handler hand;
	private Dialog mypDialog;
	private String deviceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xuxubao_login_home);
		
		mmType = getIntent().getStringExtra("mmType");
		// 创建xUtils
		httpUtils = new HttpUtils(10000);
		deviceName = getDeviceName();

		// 使用自定义的Diloag
		mypDialog = new Dialog(this, R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.getWindow().setContentView(R.layout.progress_bg2);
		// With cancel turned off, only the timeout runnable or an HTTP callback can close the
		// dialog.
		mypDialog.setCancelable(false);

		// 10秒以后.如果没网.执行的任务
		runnable = new Runnable() {

			@Override
			public void run() {
				Toast tost = Toast.makeText(getApplicationContext(), "网络拥挤",
						Toast.LENGTH_SHORT);
				tost.setGravity(Gravity.TOP, 0, 200);
				tost.show();
				mypDialog.dismiss();

			}
		};
		// Created on the main thread in onCreate, so the delayed runnable runs on the UI thread
		// and can show toasts and close the dialog.
		hand = new Handler();
		// initView must run first because initListener attaches listeners to the fields that
		// initView assigns; reversing the order would throw a NullPointerException.
		initView();
		initListener();
	}

	private void initView() {
		// 设置点击事件
		RelativeLayout rootWindow = (RelativeLayout) findViewById(R.id.rootWindow);
		rootWindow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏软盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		login_et_zhanghao = (EditText) findViewById(R.id.login_et_zhanghao);
		login_et_pass = (EditText) findViewById(R.id.login_et_pass);
		login_find_pas = (Button) findViewById(R.id.login_find_pas);
		login_creat_user = (Button) findViewById(R.id.login_creat_user);
		login_bt_layout = (ImageButton) findViewById(R.id.login_bt_layout);
	}

	private void initListener() {
		login_bt_layout.setOnClickListener(new OnClickListener() {
			private String zhanghao;

			@Override
			public void onClick(View v) {
				zhanghao = login_et_zhanghao.getText().toString();
				String mima = login_et_pass.getText().toString();
				// Only an exactly empty string is rejected, so input made only of spaces still
				// goes on to the request.
				if ("".equals(zhanghao)) {
					Toast tost = Toast.makeText(getApplicationContext(),
							"帐号不能为空", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				} else if ("".equals(mima)) {
					Toast tost = Toast.makeText(getApplicationContext(),
							"密码不能为空", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				} else {
					// The device id comes from preferences and falls back to "4545" until a
					// successful login saves a real one; the account value is passed in two
					// argument positions.
					String path = MyHttpUtils.getLoginByUrl(MyHttpConfig.HttpGet,
							SharedPreferencesUitls.getString(
									getApplicationContext(), "deviceId",
									"4545"), "", MyHttpConfig.login,
							deviceName, zhanghao, Md5Utils.Md5(mima), "", "",
							zhanghao,getVersionName());
					// 10秒以后.如果没网.执行的任务
					hand.postDelayed(runnable, 10000);// 打开定时器，执行操作
					mypDialog.show();
					httpUtils.send(HttpMethod.GET, path, null,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// Removing the pending timeout here stops the congestion toast
									// from appearing after a reply has already come in.
									hand.removeCallbacks(runnable);
									mypDialog.dismiss();
									Intent intent;
									String result = responseInfo.result;
									System.out.println("result" + result);
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										String msg1 = jsonObject
												.getString("message");
										String msg2 = jsonObject
												.getString("result");
										// The server's "message" is shown for every parsed reply,
										// whether or not the login succeeded.
										Toast tost = Toast.makeText(
												getApplicationContext(),
												msg1, Toast.LENGTH_SHORT);
										tost.setGravity(Gravity.TOP, 0, 200);
										tost.show();
										System.out.println("result" + result);
										// Only result "1" counts as success; any other value only
										// shows the message toast. getString throws when a key is
										// missing, so a success reply without, for example,
										// "phone" skips every save below.
										if ("1".equals(msg2)) {
											String PhoneNumber = jsonObject
													.getString("phone");
											String birthday = jsonObject
													.getString("birthday");
											String faceUrl = jsonObject
													.getString("face");
											String user_id = jsonObject
													.getString("user_id");
											String username = jsonObject
													.getString("username");
											String nickname = jsonObject
													.getString("nickname");
											String sex = jsonObject
													.getString("sex");
											TelephonyManager tm = (TelephonyManager) XuxubaoLogin.this
													.getApplication()
													.getSystemService(
															Context.TELEPHONY_SERVICE);
											// Stays null when there is no telephony service or the
											// permission is denied (SecurityException), and in
											// that case the stored deviceId keeps its old value.
											String device_id = null;
											try {
												device_id = tm == null ? null
														: tm.getDeviceId();
											} catch (SecurityException e) {
												e.printStackTrace();
											}
											if (device_id != null) {
												SharedPreferencesUitls
														.saveString(
																XuxubaoLogin.this
																		.getApplication(),
																"deviceId",
																device_id);
											}
											SharedPreferencesUitls
													.saveString(
															getApplicationContext(),
															"PhoneNumber",
															PhoneNumber);
											// 把选定状态重新设置
											SharedPreferencesUitls.saveString(
													getApplicationContext(),
													"HDNowresult", "");
											SharedPreferencesUitls.saveString(
													getApplicationContext(),
													"xhresult1", "");
											SharedPreferencesUitls.saveString(
													getApplicationContext(),
													"result3", "");
											SharedPreferencesUitls.saveString(
													getApplicationContext(),
													"xhresult8", "");
											SharedPreferencesUitls.saveString(
													getApplicationContext(),
													"xhresult5", "");
											// 保存生日
											SharedPreferencesUitls.saveString(
													getApplicationContext(),
													"birthday", birthday);
											// 保存头像
											SharedPreferencesUitls.saveString(
													getApplicationContext(),
													"faceUrl", faceUrl);
											// 保存用户名
											SharedPreferencesUitls.saveString(
													getApplicationContext(),
													"username", username);
											SharedPreferencesUitls.saveString(
													getApplicationContext(),
													"nickname", nickname);
											// 保存性别
											SharedPreferencesUitls.saveString(
													getApplicationContext(),
													"sex", sex);

											// The user id is stored under "muser_id", a different
											// key from the "user_id" extra sent to HomeActivity.
											SharedPreferencesUitls.saveString(
													getApplicationContext(),
													"muser_id", user_id);
											if ("1".equals(mmType)) {
												finish();
											} else {
												// 跳转到首页
												intent = new Intent(
														getApplicationContext(),
														HomeActivity.class);
												// 把生日传过去
												intent.putExtra("birthday",
														birthday);
												// 把userid传过去
												intent.putExtra("user_id",
														user_id);
												// 用户名
												intent.putExtra("username",
														username);
												// 昵称
												intent.putExtra("nickname",
														nickname);
												// 头像
												intent.putExtra("faceUrl",
														faceUrl);
												// 性别
												intent.putExtra("sex", sex);
												startActivity(intent);
												// The result is set before finish so the calling
												// activity receives 778899 together with the new
												// HomeActivity being started.
												XuxubaoLogin.this
														.setResult(778899);
												finish();
											}
										}

									} catch (JSONException e) {
										// A malformed reply is only logged; the dialog and timer
										// were already cleared above, so the screen stays usable.
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// A failure shows no toast and only clears the timer and the
									// dialog.
									hand.removeCallbacks(runnable);
									mypDialog.dismiss();
								}
							});
				}

			}
		});
		login_find_pas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(getApplicationContext(),
						FindUser.class);
				startActivity(intent);
			}
		});

		login_creat_user.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(getApplicationContext(),
						RegistUser.class);
				// Request code 200 is not checked in onActivityResult, which reacts to the result
				// code alone.
				startActivityForResult(intent, 200);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both result codes are passed to this screen's caller as 778899 before finishing, so a
		// registration that succeeds also closes the login screen.
		if (resultCode == 778899) {
			setResult(778899);
			finish();
		} else if (resultCode == 77889900) {
			setResult(778899);
			finish();
		}
	}

	public String getDeviceName() {
		// Scans the fields of Build by reflection for one named "PRODUCT", ignoring case, and
		// returns its value as text. Any exception, including a null value, skips that field, and
		// if nothing matches, the fixed fallback text is returned.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field f : fields) {
			try {
				f.setAccessible(true);
				if ("PRODUCT".equalsIgnoreCase(f.getName())) {
					return f.get(null).toString();

				}
			} catch (Exception e) {
			}
		}

		return "未知型号";
	}
	/**
	 * 得到当前版本名称
	 */
	public String getVersionName() {
		// Stays "" if the package info lookup fails, so the login URL then carries an empty
		// version.
		String name = "";
			// 获取包管理者
			PackageManager manager = this.getPackageManager();
			try {
				// 获取包的信息
				PackageInfo packageInfo = manager.getPackageInfo(
						this.getPackageName(), 0);
				// 获取版本名称
				name =  packageInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			return name;

	}
}
