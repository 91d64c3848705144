/*
 * Lets the user type an invitation code and sends it to the server in a GET request. A result of 1
 * clears the cached baby list, returns result code 111 and closes the screen. Device id, user id
 * and version name are read from shared preferences once in onCreate and reused for every request.
 * A non-cancelable progress dialog covers the request. On failure a handler message shows the
 * load-failure layout, and tapping it hides the layout and repeats the request with the code
 * stored at the last button press.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.SuccessInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class InvitationCodeActivitiy extends Activity{

	private LinearLayout back;
	private EditText invitationCodeEdt;
	private Button yanZhengBtn;
	private String code;
	private String verifyCodeUrl;
	private String deviceId;
	private String userId;
	private String versionName;
	/**
	 * API method name that getHttpData puts into every verification URL.
	 */
	private String method = "xty.addbabybycode.get";
	private SuccessInfo successInfo;
	private RelativeLayout loadFail;
	private Dialog mypDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invitation_code_activitiy);
		// Device and user id default to an empty string and the version to "1.0"; because they are
		// read only here, preference changes made after the screen opens are not seen by later
		// requests.
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),"deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
		userId = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		// 初始化Dialog 显示进度条
		mypDialog = new Dialog(this,R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.getWindow().setContentView(R.layout.progress_bg2);
		mypDialog.setCancelable(false); //点屏幕dialog不会消失
		
		initView();
		initListener();
	}

	private void initView() {
		back =(LinearLayout) findViewById(R.id.invitation_code_back);
		invitationCodeEdt = (EditText) findViewById(R.id.invitation_code_messageEdt);
		yanZhengBtn = (Button) findViewById(R.id.invitation_code_yanzhengBtn);
		loadFail = (RelativeLayout) findViewById(R.id.invitation_code_load_fail);
	}
	private void initListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		yanZhengBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				code = invitationCodeEdt.getText().toString();
				// The text is not trimmed, so input made only of spaces passes this check and is
				// sent as the code.
				if("".equals(code)||code == null){
					Toast.makeText(getApplicationContext(), "请输入邀请码", Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog is shown before the request starts and dismissed in both callbacks,
				// so it blocks further taps until a response or a failure arrives.
				mypDialog.show();
				getHttpData();
			}
		});
	}
	
	public void getHttpData(){
		new Thread(new Runnable() {
			public void run() {
				// 对接网络 获取数据
				verifyCodeUrl = MyGetDataHttpUtils.BabyVerifyCodeUrl(method,versionName,deviceId,code,userId);

				System.out.println("验证邀请码 verifyCodeUrl ="+verifyCodeUrl);
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				
				httpUtils.send(HttpMethod.GET, verifyCodeUrl, null, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String verifyCodeResult = responseInfo.result;
						System.out.println("verifyCodeResult result ="+verifyCodeResult);
						// 取消进度条显示
						mypDialog.dismiss();
						setData(verifyCodeResult);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 取消进度条显示
						mypDialog.dismiss();
						// The failure is routed through the handler, which was created as a field
						// while the activity was built on the main thread, so the visibility
						// change runs there.
						Message msg1 = handler.obtainMessage(WARM_ROTATION_MSG);
						handler.sendMessage(msg1);
						
						// The retry listener is attached again on each failure; it hides the
						// failure layout and starts a new request with the same stored code.
						loadFail.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								loadFail.setVisibility(View.GONE); 
								getHttpData();
							}
						});
					}
					
				});
				
			}
		}).start();
	}
	private final int STOP_ROTATION_MSG = 1;
	private final int WARM_ROTATION_MSG = 2;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 is accepted but does nothing; only message 2 changes the screen, by
			// revealing the failure layout.
			if(msg != null && msg.what == STOP_ROTATION_MSG){

			}else if(msg != null && msg.what == WARM_ROTATION_MSG){
				loadFail.setVisibility(View.VISIBLE);
			}
		};
	};
	
	

	private void setData(String verifyCodeResult) {
		// A null or empty response is ignored, so the screen stays as it was with no message.
		if(verifyCodeResult != null && !"".equals(verifyCodeResult)){
			successInfo = GsonUtils.json2Bean(verifyCodeResult, SuccessInfo.class);
			// On success the stored BabyListResult string is emptied and result code 111 goes back
			// to the calling activity before it closes; any other result shows the server's
			// message text.
			if(successInfo.result == 1){
				Toast.makeText(getApplicationContext(), "添加成功",Toast.LENGTH_SHORT).show();
				SharedPreferencesUitls.saveString(getApplicationContext(), "BabyListResult", "");
				setResult(111);
				finish();
			}else{
				Toast.makeText(getApplicationContext(), successInfo.message,Toast.LENGTH_SHORT).show();
		}
		}
	}
	
}
