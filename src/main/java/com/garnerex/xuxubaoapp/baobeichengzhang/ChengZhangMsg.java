/*
 * Lets the user type a suggestion and send it to the server, showing a modal progress dialog while
 * it waits. Sending arms a 10-second timeout on the Handler, shows the dialog, and starts a thread
 * that issues an xUtils GET request carrying the text. The success and failure callbacks cancel
 * that timeout and close the dialog, and both paths report to the user with a top-aligned toast.
 * The screen finishes only when the server's "result" field is "1". The resume and pause hooks
 * report page views to Umeng analytics.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ChengZhangMsg extends Activity {
	private Button cz_bt_fanhui;
	private Button cz_add_commit;
	private EditText cz_ev_content;
	/* 自定义进度条 */
	private Dialog mypDialog;
	// 超时时间
	private Runnable runnable;
	private Handler hand;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chengzhang_msg_activity);
		// The dialog is not cancelable, so it closes only through the timeout runnable or a
		// request callback.
		mypDialog = new Dialog(ChengZhangMsg.this, R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.getWindow().setContentView(R.layout.progress_bg);
		mypDialog.setCancelable(false);

		// The user id is read once at creation, and every send uses that value.
		userid = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		// Timeout action: it shows a "network busy" toast and closes the dialog. It does not
		// cancel the request, so a late response still runs its callback afterwards.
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

		hand = new Handler();
		String type = getIntent().getStringExtra("type");
		TextView msg_title = (TextView) findViewById(R.id.msg_title);
		cz_bt_fanhui = (Button) findViewById(R.id.cz_bt_fanhui);
		cz_add_commit = (Button) findViewById(R.id.cz_add_commit);
		cz_ev_content = (EditText) findViewById(R.id.cz_ev_content);
		initListener();
		// A "type" extra of "1" only changes the title text. Any other value keeps the layout's
		// title.
		if ("1".equals(type)) {
			msg_title.setText("嘘嘘宝建议");
		}
	}

	public void initListener() {
		cz_bt_fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cz_add_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String msg = cz_ev_content.getText().toString();
				// Only an exactly empty string is rejected. Text made only of spaces is still
				// sent.
				if ("".equals(msg)) {
					Toast tost = Toast.makeText(getApplicationContext(),
							"建议不能为空", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				} else {
					// The timeout is posted before the dialog appears, so the dialog closes after
					// 10000 ms even if no callback ever arrives.
					hand.postDelayed(runnable, 10000);
					mypDialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							HttpUtils httpUtils = new HttpUtils();
							// The suggestion text rides in the request URL among mostly empty
							// arguments. The stored deviceId falls back to "4545" when none is
							// saved.
							httpUtils.send(HttpMethod.GET, MyHttpUtils
									.getDataByUrl(
											MyHttpConfig.HttpGet,
											"",
											"",
											SharedPreferencesUitls.getString(
													getApplicationContext(),
													"deviceId", "4545"),
											userid,
											MyHttpConfig.suggestion,
											"", msg, "", "", "", "", "", "",
											"", "", "", "", "", "", "", "", "",
											"", "", ""), null,
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											// Removing the timeout keeps the "network busy" toast
											// from following a real response. If the 10 seconds
											// already passed, the removal does nothing and the
											// dismiss hits an already closed dialog.
											hand.removeCallbacks(runnable);
											mypDialog.dismiss();
											String result = responseInfo.result;
											try {
												JSONObject jsonObject = new JSONObject(
														result);
												String msg1 = jsonObject
														.getString("message");
												String msg2 = jsonObject
														.getString("result");
												System.out.println("msg1------"
														+ msg1 + "msg2-----"
														+ msg2);
												Toast tost = Toast.makeText(
														getApplicationContext(),
														msg1,
														Toast.LENGTH_SHORT);
												tost.setGravity(Gravity.TOP, 0,
														200);
												tost.show();
												// The server's "message" is shown either way. Only a
												// "result" of "1" closes the screen, so on any other
												// value the text stays for another try.
												if ("1".equals(msg2)) {
													finish();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}

										@Override
										public void onFailure(
												HttpException error, String msg) {
											hand.removeCallbacks(runnable);
											mypDialog.dismiss();
											Toast tost = Toast.makeText(
													getApplicationContext(),
													"评论发送失败!",
													Toast.LENGTH_SHORT);
											tost.setGravity(Gravity.TOP, 0, 200);
											tost.show();
										}
									});
						}
					}).start();
				}
			}
		});

	}

	public void onResume() {
		super.onResume();
		// Page tracking pairs onPageStart here with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("给嘘嘘宝的建议");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("给嘘嘘宝的建议");
		MobclickAgent.onPause(this);
	}
}
