/*
 * Shows the verification-code screen. The launching intent supplies the phone number, a request
 * URL and the plain password. A Timer posts a tick to mHandler every second, and mHandler counts
 * down a 60-second lock on the resend button on the UI thread. The hand/runnable pair is a
 * 10-second timeout: a resend request arms it, and a response removes it before it can show a
 * busy-network toast and hide the progress dialog. Once the server confirms the code, login()
 * signs in, stores the profile in shared preferences, opens HomeActivity and finishes with result
 * code 77889900, so RegistUser can close as well.
 */
package com.garnerex.xuxubaoapp.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.HomeActivity;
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入验证码的页面
 * 
 */

public class PhoneCheck extends Activity {
	/**
	 * Shared by the resend, confirm and login requests; onCreate builds it with a timeout of 5000
	 * ms.
	 */
	private HttpUtils httpUtils;
	private Button login_creat_user, login_request_yanzhen;
	private ImageButton login_bt_queding, login_back;
	private EditText login_et_verify;
	private TextView login_tv_num;
	private Dialog mypDialog;
	/**
	 * mTimer and mTask are non-null only while a countdown runs. The handler nulls them at zero,
	 * so the next startSchedul builds fresh ones, because a cancelled Timer cannot schedule again.
	 */
	private Timer mTimer;
	private TimerTask mTask;
	// 计时器实现
	private int DIALOG_HIDE = 1008;
	/**
	 * Seconds left on the resend lock. startSchedul shows 60, and each tick lowers it by one, so
	 * the button shows 59 down to 0 and unlocks after about 60 s. At zero it is reset to 60 for
	 * the next countdown.
	 */
	private int time = 60;
	/**
	 * Created as a field of the activity, so it handles messages on the main thread. The TimerTask
	 * runs on the timer's own thread and cannot touch views, so it only sends DIALOG_HIDE here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == DIALOG_HIDE) {
				time--;
				String s = "重新发送(" + time + ")";
				login_request_yanzhen.setText(s);
				// On the last tick both the task and the timer are cancelled and dropped. The
				// button is then re-enabled with its normal background.
				if (time == 0) {
					mTask.cancel();
					mTimer.cancel();

					mTask = null;
					mTimer = null;
					login_request_yanzhen.setEnabled(true);
					login_request_yanzhen.setBackgroundResource(R.drawable.bt_img_bg);
					login_request_yanzhen.setText("重新发送");
					time = 60;
				}
			}
		};
	};
	private String path;
	private String phoneNum;
	private String mima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置填充布局
		setContentView(R.layout.phone_check_activity);
		// Uses a timeout of 5000 ms.
		httpUtils = new HttpUtils(5000);

		Intent in = getIntent();
		// The same URL is sent again unchanged each time the resend button is pressed.
		path = in.getStringExtra("path");
		// The password typed on the previous screen, still in plain text; login() hashes it with
		// MD5 before sending.
		mima=in.getStringExtra("pas1");
		
		phoneNum = in.getStringExtra("phoneNum");

		mypDialog = new Dialog(this, R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.getWindow().setContentView(R.layout.progress_bg3);
		// The back key cannot close the dialog. Only a response, a failure callback or the timeout
		// runnable dismisses it.
		mypDialog.setCancelable(false);
		// 关闭键盘
		LinearLayout rootWindow = (LinearLayout) findViewById(R.id.rootWindow);
		rootWindow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(v.getWindowToken(), 0);

			}
		});

		// Posted with a 10 s delay when a resend starts. Each callback removes it, so it runs only
		// if no answer arrives in time.
		runnable = new Runnable() {
			@Override
			public void run() {
				Toast tost = Toast.makeText(getApplicationContext(), "网络拥挤", Toast.LENGTH_SHORT);
				tost.setGravity(Gravity.TOP, 0, 200);
				tost.show();
				mypDialog.dismiss();
			}
		};
		hand = new Handler();
		// initView must run before initListener and startSchedul, because both use the views it
		// looks up. startSchedul then locks the resend button as soon as the screen opens.
		initView();
		initListener();
		//开始启动计时器
		startSchedul();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		login_back = (ImageButton) findViewById(R.id.login_back);
		login_tv_num = (TextView) findViewById(R.id.login_tv_num);
		login_tv_num.setText(phoneNum);
		login_request_yanzhen = (Button) findViewById(R.id.login_request_yanzhen);
		login_bt_queding = (ImageButton) findViewById(R.id.login_bt_queding);
		login_et_verify = (EditText) findViewById(R.id.login_et_verify);
	}
	
		/**
		 * Disables the resend button and shows the full count on the grey bt_img_bg2 background.
		 * The first tick comes after 1000 ms and the rest follow every 1000 ms. The disabled
		 * button keeps a second countdown from starting while one is running.
		 */
		public void startSchedul() {
			// 60s定时任务实现
			login_request_yanzhen.setEnabled(false);
			mTimer = new Timer();
			mTask = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = DIALOG_HIDE;
					mHandler.sendMessage(message);
				}
			};
			mTimer.schedule(mTask, 1000, 1000);
			String s = "重新发送(" + time + ")";

			login_request_yanzhen.setText(s);
			login_request_yanzhen.setBackgroundResource(R.drawable.bt_img_bg2);
		}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		login_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});
		// 点击获取验证码按钮
		login_request_yanzhen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The lock starts before the request is sent, so the button stays locked even if
				// the request fails.
				startSchedul();
				hand.postDelayed(runnable, 10000);
				mypDialog.show();
				// Resends the stored path. On success the server's message is shown whatever its
				// result value is.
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
							Toast tost = Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT);
							tost.setGravity(Gravity.TOP, 0, 200);
							tost.show();
							System.out.println("msg1------" + msg1 + "msg2--------" + msg2);
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.makeTextTop(getApplicationContext(), "提交失败,请稍后重试！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hand.removeCallbacks(runnable);
						mypDialog.dismiss();

					}
				});
			}
		});
		// 点击确定按钮
		login_bt_queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String verify = login_et_verify.getText().toString();
				// Only an empty field is refused; any other text, including spaces, is sent to the
				// server.
				if ("".equals(verify)) {
					Toast tost = Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				} else {
					
					// The confirm URL is built from positional arguments: the phone number and the
					// typed code fill fixed slots. The deviceId comes from preferences, with
					// "4545" used when none is saved.
					String path = MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet, "", "",
							SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "4545"), "",
							MyHttpConfig.confirmregister, "", "", "", phoneNum, "", "",
							verify, "", "", "", "", "", "", "", "", "", "", "", "", "");
					
					// No timeout is posted on this path, so the dialog stays until the success or
					// failure callback.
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
								// A result of "1" means the code was accepted and login() follows.
								// Any other value only shows the server's message.
								if ("1".equals(msg2)) {
									login();
								} else {
									Toast tost = Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT);
									tost.setGravity(Gravity.TOP, 0, 200);
									tost.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.makeTextTop(getApplicationContext(), "提交失败,请稍后重试！");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mypDialog.dismiss();
							Toast tost = Toast.makeText(getApplicationContext(), "提交失败,请检查网络！", Toast.LENGTH_LONG);
							tost.setGravity(Gravity.TOP, 0, 200);
							tost.show();
						}
					});
				}
			}
		});
	}
	
	
	
	/**
	 * 登录
	 */
	private void login() {

		// The login URL carries the phone number in two slots and the MD5 of the stored password.
		String path = MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet, "", "", SharedPreferencesUitls.getString(
				getApplicationContext(), "deviceId", "4545"), "", MyHttpConfig.login,
				"", "", "", phoneNum, Md5Utils.Md5(mima), "", "", phoneNum, "", "", "", "", "", "", "", "", "", "", "",
				"");

		httpUtils.send(HttpMethod.GET, path, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hand.removeCallbacks(runnable);
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String msg1 = jsonObject.getString("message");
					String msg2 = jsonObject.getString("result");
					// A missing profile key makes getString throw, which skips the navigation and
					// lands in the catch below.
					if ("1".equals(msg2)) {
						
						Toast tost = Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT);
						tost.setGravity(Gravity.TOP, 0, 200);
						tost.show();

						String birthday = jsonObject.getString("birthday");
						String faceUrl = jsonObject.getString("face");
						String user_id = jsonObject.getString("user_id");
						String username = jsonObject.getString("username");
						String nickname = jsonObject.getString("nickname");
						String sex = jsonObject.getString("sex");

						// Five cached entries are emptied before the new user's fields are stored.
						SharedPreferencesUitls.saveString(getApplicationContext(), "HDNowresult", "");
						SharedPreferencesUitls.saveString(getApplicationContext(), "xhresult1", "");
						SharedPreferencesUitls.saveString(getApplicationContext(), "xhresult8", "");
						SharedPreferencesUitls.saveString(getApplicationContext(), "xhresult5", "");
						SharedPreferencesUitls.saveString(getApplicationContext(), "result3", "");
						
						SharedPreferencesUitls.saveString(getApplicationContext(), "birthday", birthday);
						SharedPreferencesUitls.saveString(getApplicationContext(), "faceUrl", faceUrl);
						SharedPreferencesUitls.saveString(getApplicationContext(), "muser_id", user_id);
						SharedPreferencesUitls.saveString(getApplicationContext(), "username", username);
						SharedPreferencesUitls.saveString(getApplicationContext(), "nickname", nickname);
						SharedPreferencesUitls.saveString(getApplicationContext(), "sex", sex);
						Intent i = new Intent(getApplicationContext(), HomeActivity.class);
						i.putExtra("birthday", birthday);
						i.putExtra("user_id", user_id);
						i.putExtra("username", username);
						i.putExtra("nickname", nickname);
						i.putExtra("faceUrl", faceUrl);
						startActivity(i);
						// The result is set before finish so that RegistUser's onActivityResult
						// receives 77889900.
						setResult(77889900);
						finish();
					} else {
						// Any result other than "1" opens XuxubaoLogin and still finishes with the
						// same result code.
						Intent i = new Intent(getApplicationContext(), XuxubaoLogin.class);
						startActivity(i);
						setResult(77889900);
						finish();
					}
				} catch (JSONException e) {
					// On a JSON error nothing is shown and the screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hand.removeCallbacks(runnable);
				// Once the screen is gone the login is not tried again.
				if (isDestroyed()) {
					return;
				}
				// Tries the login again after 2000 ms, and keeps repeating while requests fail and
				// the activity lives. onDestroy clears any retry that is still pending.
				hand.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						login();
					}
				}, 2000);
			}
		});
	}
	
	/**
	 * Stops the countdown and removes pending ticks, timeouts and login retries, so nothing
	 * touches the views after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mHandler.removeMessages(DIALOG_HIDE);
		hand.removeCallbacksAndMessages(null);
	}

	
	/**
	 * Created in onCreate on the main thread. It runs both the timeout runnable and the delayed
	 * login retries.
	 */
	private Handler hand;
	private Runnable runnable;
}
