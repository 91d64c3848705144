/*
 * Changes the user's password. The three fields are checked locally, then a GET request built by
 * MyHttpUtils is sent with MD5 hashes of the old and new passwords plus the stored user id, device
 * id and phone number. A non-cancelable progress dialog is shown while waiting. A Handler-posted
 * runnable acts as a 10-second timeout that dismisses the dialog with a "network busy" toast. The
 * success and failure callbacks remove that runnable first, and the screen finishes only when the
 * server's "result" field is "1".
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePassword extends Activity {
private EditText passworde1,passworde2,passworde3;
private LinearLayout login_back;
private ImageButton login_bt_queding1;
private String deviceId,muser_id;
/**
 * Built once in onCreate with setCancelable(false), so the back key cannot close it; only the
 * timeout runnable or a response callback dismisses it.
 */
private Dialog mypDialog;
private Handler hand;
/**
 * Timeout action posted on hand 10 seconds after a valid submit; it runs unless a response
 * callback removes it first.
 */
private Runnable runnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password);
		
		mypDialog = new Dialog(this,R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.getWindow().setContentView(R.layout.progress_bg2);
		mypDialog.setCancelable(false);
		runnable = new Runnable() {
			public void run() {
				Toast tost = Toast.makeText(getApplicationContext(), "网络拥挤", Toast.LENGTH_SHORT);
				tost.setGravity(Gravity.TOP, 0, 200);
				tost.show();
				mypDialog.dismiss();
			}
		};
		
		hand = new Handler();
		// Both values are read once at creation and go into every request URL; an absent key
		// yields an empty string.
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		 deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		initView();
		initListener();
	}

	private void initView() {
		login_back = (LinearLayout) findViewById(R.id.login_back);
		login_bt_queding1 = (ImageButton) findViewById(R.id.login_bt_queding1);
		passworde1 = (EditText) findViewById(R.id.password1);
		passworde2 = (EditText) findViewById(R.id.password2);
		passworde3 = (EditText) findViewById(R.id.password3);
	}

	private void initListener() {
		
		login_bt_queding1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time rather than in onCreate, and empty when the key is not
				// stored.
				final String phoneNum = SharedPreferencesUitls.getString(getApplicationContext(), "PhoneNumber", "");
				final String password1 = passworde1.getText().toString();
				final String password2 = passworde2.getText().toString();
				final String password3 = passworde3.getText().toString();
				// The checks run in order and stop at the first failure: empty old password, empty
				// new password, then new and confirmation not matching. For example, "abc" against
				// "abd" shows the mismatch toast and nothing is sent.
				if("".equals(password1)){
					Toast tost = Toast.makeText(getApplicationContext(), "原密码不能为空", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				}else if("".equals(password2)){
					Toast tost = Toast.makeText(getApplicationContext(), "请设置新密码", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				}else if(!password2.equals(password3)){
					Toast tost = Toast.makeText(getApplicationContext(), "两次码不一致", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				}else{
					// The timer is posted before the dialog shows, so a request that never calls
					// back still closes the dialog after 10000 ms.
					hand.postDelayed(runnable, 10000);
					mypDialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Positional arguments for getDataByUrl. The old password hash and the
							// new password hash, taken from password3 (equal to password2 once
							// validation passes), fill fixed slots; the new hash appears twice,
							// and empty strings fill the remaining slots.
							String chengzhangpath = MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet, "", "",
									deviceId, muser_id,
									MyHttpConfig.updatepassword, "", "", "", phoneNum,
									Md5Utils.Md5(password1), Md5Utils.Md5(password3),"", "", "", "", "", "",
									Md5Utils.Md5(password3), "", "", "", "", "", "", "");
							HttpUtils httpUtils = new HttpUtils();
							httpUtils.send(HttpRequest.HttpMethod.GET, chengzhangpath,
									null, new RequestCallBack<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											// Removing the timeout first keeps it from firing a
											// second toast and dismiss after the response has been
											// handled.
											hand.removeCallbacks(runnable);
											mypDialog.dismiss();
											String result = responseInfo.result;
											try {
												JSONObject jsonObject = new JSONObject(result);
												String msg1 = jsonObject.getString("message");
												// "message" is shown whatever the outcome; only a
												// "result" of "1" closes the screen. A missing key
												// throws JSONException, and the catch shows a
												// failure toast.
												String msg2 = jsonObject.getString("result");
													Toast tost = Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT);
													tost.setGravity(Gravity.TOP, 0, 200);
													tost.show();
												if("1".equals(msg2)){
													finish();
												}
												System.out.println("msg1------"+msg1+"msg2--------"+msg2);
												
											} catch (JSONException e) {
												e.printStackTrace();
												ToastUtils.makeTextTop(getApplicationContext(), "修改失败");
											}
										}
										@Override
										public void onFailure(HttpException error, String msg) {
											// Same cleanup as on success; the error details are
											// dropped and only the generic busy toast is shown.
											hand.removeCallbacks(runnable);
											mypDialog.dismiss();
											ToastUtils.makeTextTop(getApplicationContext(), "网络拥挤");
										}
									});
						}
					}).start();
				}
				
			}
		});
		login_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改密码");
		MobclickAgent.onResume(this);
		
	}

	/**
	 * 友盟统计，记录相应界面结束执行
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改密码");
		MobclickAgent.onPause(this);
	}

}
