/*
 * Edit screen for a bound device: nickname, device id, end time and three notification switches.
 * onCreate reads muser_id, then runs initView, click and initData, and initView must come first
 * because the other two use the views it finds. initData fills the fields from Intent extras, and
 * the switch listeners keep tagZhannei, tagEmail and tagApp as "1" or "0" strings. Saving builds a
 * request URL on a background thread and sends it as a GET with xUtils HttpUtils. A JSON reply
 * whose result is "1" closes the screen with result code 108.
 */
package com.garnerex.xuxubaoapp.myxuxubao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.fancyy.switchview.SwitchView;
import com.fancyy.switchview.SwitchView.OnSwitchChangeListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyXuXuBaoUpdateActivity extends Activity{
	protected static final int DEFAULTDATESELECTOR_ID = 0;
	private  EditText et_sn;
	private  EditText et_name;
	private TextView et_offtime;
	private  SwitchView iv_zhannei_kaiguan;
	private  SwitchView iv_email_kaiguan;
	private  SwitchView iv_app_pc_kaiguan;
	private LinearLayout ll_back;
	private ImageButton ib_back;
	private Button bt_bangding;
	protected String name;
	private String end_time;
	private boolean flag_zhannei;
	private boolean flag_email;
	private boolean flag_app;
	private String sn;
	/**
	 * Taken from the end-time text view when save is pressed, not from the end_time extra.
	 */
	private String offtime;
	private String aliase;
	private String device_id;
	/**
	 * Each tag starts as the value received in the Intent and only changes when its switch moves,
	 * so an untouched switch sends back what came in.
	 */
	private String tagZhannei;
	private String tagEmail;
	private String tagApp;
	private String muser_id;
	/**
	 * Progress dialog shown when save is pressed; the empty-name path and every outcome in the
	 * upload callbacks dismiss it.
	 */
	private Dialog mypDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.zwh_my_xuxubao_update);	
		muser_id =  SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		initView();
		click();
		initData();
	}
	private void initView(){
		mypDialog = new Dialog(MyXuXuBaoUpdateActivity.this, R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.getWindow().setContentView(R.layout.progress_bg2);
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		bt_bangding = (Button)findViewById(R.id.bt_bangding);		
		bt_bangding.setText("保存");
		et_sn = (EditText)findViewById(R.id.et_sn);
		et_name = (EditText)findViewById(R.id.et_name);
		et_offtime = (TextView)findViewById(R.id.et_offtime);
		iv_zhannei_kaiguan = (SwitchView)findViewById(R.id.iv_zhannei_kaiguan);	
		iv_email_kaiguan = (SwitchView)findViewById(R.id.iv_email_kaiguan);
		iv_app_pc_kaiguan = (SwitchView)findViewById(R.id.iv_app_pc_kaiguan);
	}
	private void initData(){
		Intent intent = getIntent();
		device_id = intent.getStringExtra("device_id");
		aliase = intent.getStringExtra("aliase");
		tagApp = intent.getStringExtra("is_app_message");
		tagEmail= intent.getStringExtra("is_email");
		end_time = intent.getStringExtra("end_time");
		tagZhannei = intent.getStringExtra("is_message");
		et_sn.setText(device_id);
		et_name.setText(aliase);
		et_offtime.setText(end_time);
		// Only the exact string "1" turns a switch on; any other value, including a missing extra
		// (null), leaves it off. Calling equals on the literal keeps a null extra from throwing.
		if("1".equals(tagZhannei)){
			iv_zhannei_kaiguan.setSwitchStatus(true);
			flag_zhannei = false;	
		}else{
			iv_zhannei_kaiguan.setSwitchStatus(false);
			flag_zhannei = true;	
		}
		if("1".equals(tagEmail)){
			iv_email_kaiguan.setSwitchStatus(true);
			flag_email = false;
		}else{
			iv_email_kaiguan.setSwitchStatus(false);
			flag_email = true;
		}
		if("1".equals(tagApp)){
			iv_app_pc_kaiguan.setSwitchStatus(true);
			flag_app = false;
		}else{
			iv_app_pc_kaiguan.setSwitchStatus(false);
			flag_app = true;
		}
	}

	private void click(){
		
		ll_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		ib_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		bt_bangding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mypDialog.show();
				// The three text values are copied into fields on the UI thread before the worker
				// thread starts, and the thread reads those fields.
				sn= et_sn.getText().toString();
				name = et_name.getText().toString();
				System.out.println("啊啊啊啊啊啊啊"+name);
				offtime = et_offtime.getText().toString();
				
				// Only an empty nickname is rejected; a nickname of spaces such as " " is not
				// equal to "" and is sent.
				if(!"".equals(name)){
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// This deviceId comes from shared preferences and is separate from the
							// device_id extra shown in et_sn.
							String  deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
							String path = ZwhHttpUtils.getDataByUrl1(deviceId,"xty.updateudeviceasso.get",muser_id,sn,name,tagApp,tagEmail,tagZhannei,offtime,"","");
							System.out.println("zenjainmi"+path);
							// uploadFile is called here from the worker thread, so the request is
							// started off the UI thread.
							uploadFile(path); 
						}
					}).start();
				}else{
					mypDialog.dismiss();
					Toast.makeText(getApplicationContext(), "宝宝昵称不能为空", 0).show();
				}
			}
		});
		iv_zhannei_kaiguan.setOnSwitchChangeListener(new OnSwitchChangeListener() {
			
			
			@Override
			public void onSwitchChanged(boolean open) {
				if(open){
					tagZhannei="1";
				}else{
					tagZhannei="0";
				}
			}
		});
		iv_email_kaiguan.setOnSwitchChangeListener(new OnSwitchChangeListener() {
			
			@Override
			public void onSwitchChanged(boolean open) {
				if(open){
					tagEmail="1";
				}else{
					tagEmail="0";
				}
			}
		});
		iv_app_pc_kaiguan.setOnSwitchChangeListener(new OnSwitchChangeListener() {
			
			@Override
			public void onSwitchChanged(boolean open) {
				if(open){
					tagApp="1";
				}else{
					tagApp="0";
				}
			}
		});
	}
	
	/**
	 * 上传到后台数据，获取返回的结果 。然后判断result是否是1，如果是1，则访问成功，修改成功。然后finish
	 * 
	 * @param path
	 */
	public void uploadFile(String path) {
		HttpUtils httpUtils = new HttpUtils();
		// No parameter object is given; every value travels in the query string built by
		// getDataByUrl1.
		httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("失败了");
						mypDialog.dismiss();
						bt_bangding.setClickable(true);
					}
					@Override
					public void onSuccess(ResponseInfo<String> result) {
						String resp = result.result;
						System.out.println("成功了");
						bt_bangding.setClickable(true);
						try {
							JSONObject jsonObject = new JSONObject(resp);
							// getString throws JSONException when a key is missing, and that is
							// handled below with the same failure toast as a non-"1" result.
							String msg1 = jsonObject.getString("message");
							String msg2 = jsonObject.getString("result");
							// Android's JSONObject.getString converts a numeric value to text, so
							// both {"result":"1"} and {"result":1} count as success.
							if("1".equals(msg2)){
								mypDialog.dismiss();
								Toast.makeText(getApplicationContext(), "嘘嘘宝信息修改成功", 0).show();
								// Result code 108 tells the calling activity that the device was
								// updated.
								setResult(108);
								finish();
							}else{
								mypDialog.dismiss();
								Toast.makeText(getApplicationContext(), "嘘嘘宝信息修改失败", 0).show();
							}
							// Logging runs after either branch, including after finish() has been
							// called.
							System.out.println("msg1------+++++++"+msg1+"msg2--------+++++++++++"+msg2);
						} catch (JSONException e) {
							e.printStackTrace();
							mypDialog.dismiss();
							Toast.makeText(getApplicationContext(), "嘘嘘宝信息修改失败", 0).show();
						}
					}
				});
	}

}
