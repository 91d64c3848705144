/*
 * Asks the server to send a password-reset SMS code to a phone number the user types, then hands
 * off to FindUserCheck. Confirm builds a GET URL with MyHttpUtils.getDataByUrl, shows a
 * non-cancelable loading dialog and arms a 10-second handler callback that toasts and dismisses
 * the dialog if no reply has come. Both HTTP callbacks remove that callback first. A JSON reply
 * whose result is "1" passes the URL and phone number on and closes this screen; otherwise the
 * server's message is shown.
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 忘记密码找回
 * */
public class FindUser extends Activity {

	private ImageButton login_back;
	private EditText login_et_verify1;
	private ImageButton login_bt_queding1;
	/**
	 * Phone number read at the latest confirm press; the success callback reads it later to
	 * forward it.
	 */
	private String str;
	private Dialog mypDialog;//加载进度
	private Runnable runnable; //网络请求超时
	private Handler hand;
	private  HttpUtils httpUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		mypDialog = new Dialog(this, R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.getWindow().setContentView(R.layout.progress_bg2);
		
		// Not cancelable, so only a reply or the timeout runnable dismisses the dialog.
		mypDialog.setCancelable(false);
		
		// Shows the congestion toast and closes the dialog when no reply has arrived 10 s after a
		// confirm press.
		runnable = new Runnable() {
			
			@Override
			public void run() {
				//网络不给力
				Toast tost = Toast.makeText(getApplicationContext(), "网络拥挤", Toast.LENGTH_SHORT);
				tost.setGravity(Gravity.TOP, 0, 200);
				tost.show();
				mypDialog.dismiss();
				
			}
		};
		// Created on the main thread, so the timeout runnable runs where toasts and dialogs may be
		// touched.
		hand = new Handler();
		httpUtils=new HttpUtils();
		
		setContentView(R.layout.login_find_pas);
		
		
		initView();
		initListener();
	}

	private void initView() {
		// Tapping empty space in the root layout hides the soft keyboard.
		LinearLayout rootWindow=(LinearLayout) findViewById(R.id.rootWindow);
		rootWindow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			    imm.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
			}
		});
		
		login_back = (ImageButton) findViewById(R.id.login_back);
		login_et_verify1 = (EditText) findViewById(R.id.login_et_verify1);
		login_bt_queding1 = (ImageButton) findViewById(R.id.login_bt_queding1);
	}

	private void initListener() {
		// 返回按钮
		
		login_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
				FindUser.this.finish();//返回的那个页面
			}
		});
		
		// 确定按钮 传递手机号码验证身份
		login_bt_queding1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//第一步验证手机号码
				str = login_et_verify1.getText().toString();
				// Only the empty string is rejected; whitespace-only input is still sent.
				if (!"".equals(str)) {
					
					// 请求短信验证码，返回值：1,表示成功，0，表示失败
					String path = MyHttpUtils.getDataByUrl(
							MyHttpConfig.HttpGet, "", "",
							SharedPreferencesUitls.getString(getApplicationContext(), "deviceId","4545"),
							"", MyHttpConfig.findpasswordssms, "", "",
							"", str, "",
							"", "", "", "",
							"", "", "", "", "",
							"", "", "", "", "", "");
					
					// Armed before sending: a reply taking 12 s arrives after the toast has
					// already shown, and its removeCallbacks then has nothing to remove.
					hand.postDelayed(runnable, 10000);
					mypDialog.show();
					httpUtils.send(HttpMethod.GET,path,null, new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hand.removeCallbacks(runnable);
							mypDialog.dismiss();
							
							String result = responseInfo.result;
							
							try {
								// A reply lacking "message" or "result" throws JSONException,
								// which is only logged; the dialog is already gone, so the user
								// sees no feedback.
								JSONObject jsonObject = new JSONObject(result);
								String msg1 = jsonObject.getString("message");
								String msg2 = jsonObject.getString("result");
								
								if ("1".equals(msg2)) {//成功
									//返回值：1,表示成功，0，表示失败
									Intent intent = new Intent(
											getApplicationContext(),
											FindUserCheck.class);
									// FindUserCheck resends this same URL to request another code
									// without rebuilding it.
									intent.putExtra("path", path);//请求验证码参数
									intent.putExtra("str", str);//手机号码
									startActivity(intent);
									
									FindUser.this.finish();//返回的那个页面;
								}else {
									//返回值：1,表示成功，0，表示失败
									Toast tost = Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT);
									tost.setGravity(Gravity.TOP, 0, 200);
									tost.show();
								}
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure the dialog closes with no message shown.
							hand.removeCallbacks(runnable);
							mypDialog.dismiss();
							
						}
					});
					
				}else {
					Toast.makeText(getApplicationContext(), "不能为空", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});

	}

}
