/*
 * Second step of password recovery: the user enters the SMS code and a new password twice, and the
 * screen sends them to the server. The code-request URL and phone number arrive as intent extras
 * from FindUser, and the resend button replays that URL unchanged. A Timer ticks every second off
 * the main thread and posts a message to mHandler, which counts down from 60 on the UI thread and
 * re-enables resend at zero. onDestroy stops the timer and drops pending ticks and the timeout
 * runnable.
 */
package com.garnerex.xuxubaoapp.login;

import android.app.Activity;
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

public class FindUserCheck extends Activity {

	private Button login_request_yanzhen1;
	private TextView login_tv_num1;
	private ImageButton login_back;
	private String phoneNum;
	private EditText login_et_verify1, login_parssword1, login_et_repas;
	private ImageButton login_bt_queding1;
	private String path;
	/**
	 * Message code for one countdown tick, shared by the timer task, mHandler and onDestroy.
	 */
	private int DIALOG_HIDE = 1008;
	/** 计时器 */
	private Timer mTimer;
	/** 定时器任务 */
	private TimerTask mTask;
	/**
	 * Seconds left before resend is allowed; mHandler puts it back to 60 when it reaches 0.
	 */
	private int time = 60;
	private Handler hand;
	private HttpUtils httpUtils;
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.login_find_pas_yanzhen);

		hand = new Handler();
		// Timeout toast posted 10 s after a resend; unlike FindUser, there is no dialog to close.
		runnable = new Runnable() {
			@Override
			public void run() {
				ToastUtils.makeTextTop(getApplicationContext(), "网络拥挤");
			}
		};
		httpUtils = new HttpUtils();
		// 获得上一个界面传递的参数
		Intent intent = getIntent();
		// path is the SMS-request URL built in FindUser and str its phone number; both are read
		// once here.
		path = intent.getStringExtra("path");
		phoneNum = intent.getStringExtra("str");

		LinearLayout rootWindow = (LinearLayout) findViewById(R.id.rootWindow);
		rootWindow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
			}
		});

		initView();
		initListener();
		// Called after initView, because it uses login_request_yanzhen1, which initView looks up.
		startSchedul();
	}

	private void initView() {
		login_back = (ImageButton) findViewById(R.id.login_back);
		login_tv_num1 = (TextView) findViewById(R.id.login_you_num1);
		login_tv_num1.setText(phoneNum);
		login_request_yanzhen1 = (Button) findViewById(R.id.login_request_yanzhen1);
		login_bt_queding1 = (ImageButton) findViewById(R.id.login_bt_queding1);
		login_et_verify1 = (EditText) findViewById(R.id.login_et_verify1);
		login_parssword1 = (EditText) findViewById(R.id.login_parssword1);
		login_et_repas = (EditText) findViewById(R.id.login_et_repas1);
	}

	public void startSchedul() {
		// The button stays disabled while counting, so startSchedul cannot be re-entered by a
		// click before mHandler has cancelled and cleared the previous timer.
		login_request_yanzhen1.setEnabled(false);
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				android.os.Message message = new android.os.Message();
				message.what = DIALOG_HIDE;
				mHandler.sendMessage(message);
			}
		};
		// The first tick comes after 1000 ms, then one every 1000 ms: the label starts at
		// "重新发送(60)", the first tick shows 59, and the sixtieth reaches 0.
		mTimer.schedule(mTask, 1000, 1000);
		String string = "重新发送(" + time + ")";
		login_request_yanzhen1.setText(string);
		login_request_yanzhen1.setBackgroundResource(R.drawable.bt_img_bg2);
	}

	private void initListener() {
		login_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				finish();
			}
		});

		// 重新发送验证码按钮
		login_request_yanzhen1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送验证码计时器启动
				startSchedul();

				// The timeout is armed before the request; either callback removes it, and the
				// reply body is ignored.
				hand.postDelayed(runnable, 10000);
				httpUtils.send(HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								hand.removeCallbacks(runnable);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								hand.removeCallbacks(runnable);

							}
						});

			}
		});

		// 确认按钮
		login_bt_queding1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order (empty code, empty password, mismatch); the first that fails
				// shows its toast and nothing is sent.
				String verify = login_et_verify1.getText().toString();
				String pas1 = login_parssword1.getText().toString();
				String pas2 = login_et_repas.getText().toString();
				if ("".equals(verify)) {
					Toast tost = Toast.makeText(getApplicationContext(),
							"验证码不能为空", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				} else if ("".equals(pas1)) {

					Toast tost = Toast.makeText(getApplicationContext(),
							"密码不能为空", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();

				} else if (!pas1.equals(pas2)) {
					Toast tost = Toast.makeText(getApplicationContext(),
							"密码不一致", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();

				} else {
					// 最后一步验证

					verify = Md5Utils.Md5(verify);
					// The code and both passwords go out only after passing through Md5Utils.Md5,
					// while the phone number goes in as typed.
					String path = MyHttpUtils.getDataByUrl(
							MyHttpConfig.HttpGet,
							"",
							"",
							SharedPreferencesUitls.getString(
									getApplicationContext(), "deviceId",
									"4545"), "",
							MyHttpConfig.findpasswordconfirm, "", "", "",
							phoneNum, Md5Utils.Md5(pas1), "", verify, "", "",
							"", "", "", Md5Utils.Md5(pas2), "", "", "", "", "",
							"", "");
					// No timeout is posted for this request; removeCallbacks here only clears one
					// still pending from a resend.
					httpUtils.send(HttpMethod.GET, path, null,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									hand.removeCallbacks(runnable);
									String result = responseInfo.result;

									try {
										JSONObject jsonObject = new JSONObject(
												result);
										String msg1 = jsonObject
												.getString("message");
										String msg2 = jsonObject
												.getString("result");
										System.out.println(msg1);
										// The server's message shows for both outcomes; only a
										// result of "1" closes the screen, so otherwise the user
										// can correct and retry.
										Toast tost = Toast.makeText(
												getApplicationContext(), msg1,
												Toast.LENGTH_SHORT);
										tost.setGravity(Gravity.TOP, 0, 200);
										tost.show();

										if ("1".equals(msg2)) {// 判断是否成功
											// 返回值：1,表示成功，0，表示失败
											FindUserCheck.this.finish();// 返回的那个页面;
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									hand.removeCallbacks(runnable);
								}
							});
				}

			}
		});

	}

	/**
	 * 更新显示
	 */
	Handler mHandler = new Handler() {
		// Runs on the main thread because mHandler is created while the activity is constructed;
		// each DIALOG_HIDE decrements time and relabels the button.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == DIALOG_HIDE) {
				time--;
				String string = "重新发送(" + time + ")";
				login_request_yanzhen1.setText(string);
				// At zero, task and timer are cancelled and nulled so onDestroy skips them, the
				// button is re-enabled, and time returns to 60 for the next resend.
				if (time == 0) {
					mTask.cancel();
					mTimer.cancel();
					mTask = null;
					mTimer = null;
					login_request_yanzhen1.setEnabled(true);
					login_request_yanzhen1
							.setBackgroundResource(R.drawable.bt_img_bg);
					login_request_yanzhen1.setText("重新发送");
					time = 60;
				}

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Ticks queued before the timer stopped would otherwise still update the button after
		// destruction.
		mHandler.removeMessages(DIALOG_HIDE);
		hand.removeCallbacks(runnable);
	}

}
