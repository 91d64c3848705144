/*
 * Shows an invitation code passed in the launching intent and offers two ways to send it: an SMS
 * compose screen prefilled with the code, or a one-key share through ShareSDK aimed at the Wechat
 * platform. The extras invite_code and family_name are read once in onCreate. family_name only
 * changes the title and caption wording. The SMS path first checks that a SIM is present and
 * catches any failure to start the intent. Two further helpers query the SIM operator and whether
 * the SIM is ready.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.ToastUtils;

public class InvitefamilyActivity extends Activity{
	private LinearLayout back;
	private TextView nameTv;
	private String invite_code;
	private String family_name;
	private TextView inviteCodeTv;
	private Button duanXinBtn;
	private Button weiXinBtn;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE );
		setContentView(R.layout.invitefamily_activity);
		// Both extras are read once; the code is shown on screen and also embedded in both share
		// messages.
		invite_code = getIntent().getStringExtra("invite_code");
		family_name = getIntent().getStringExtra("family_name");
		
		initView();
		initListener();
	}

	private void initView() {
		back =(LinearLayout) findViewById(R.id.invite_family_back);
		titleTv = (TextView) findViewById(R.id.invite_family_title_tv);
		nameTv = (TextView) findViewById(R.id.invite_code_family_name);
		inviteCodeTv = (TextView) findViewById(R.id.invite_code);
		inviteCodeTv.setText("邀请码： "+invite_code);
		// Null, empty and the value "其他" all fall back to the generic wording; any other name is
		// placed into both the title and the caption.
		if("".equals(family_name) || family_name == null){
			titleTv.setText("邀请亲人");
			nameTv.setText("亲人接受邀请后：");
		}else if("其他".equals(family_name)){
			titleTv.setText("邀请亲人");
			nameTv.setText("亲人接受邀请后：");
		}else{
			titleTv.setText("邀请"+family_name);
			nameTv.setText(family_name+"接受邀请后："); 
		}
		
		duanXinBtn = (Button) findViewById(R.id.invite_code_message_inviteBtn);
		
		weiXinBtn = (Button) findViewById(R.id.invite_code_weixin_inviteBtn);
	}
	
	private void initListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		duanXinBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
					// Only an absent SIM is blocked here; other SIM states still reach the SMS
					// intent. Any exception, including having no app for the intent, is printed
					// and shown to the user in a toast.
					if ( mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT ) {
						System.out.println(" SIM card state: no SIM card is available in the device  ");
						ToastUtils.makeTextTop(InvitefamilyActivity.this, "请确认sim卡是否插入！");
						return;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("sms_body", "我在【嘘嘘宝】中放了宝宝的照片。安装嘘嘘宝app并输入邀请码："+invite_code+" 就可以看到了。");
					// The VIEW action with this MIME type is what selects an SMS app, and the
					// sms_body extra carries the prefilled message text.
					intent.setType("vnd.android-dir/mms-sms");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.makeTextTop(InvitefamilyActivity.this, "无法打开短信应用！");
				}
				
			}
		});
		
		weiXinBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The SDK is initialised on every tap before the share is built. Title, URL and
				// image URL are set to empty strings, so only the text carries the code and the
				// download address.
				ShareSDK.initSDK(InvitefamilyActivity.this);
				OnekeyShare oks = new OnekeyShare();
				oks.setPlatform("Wechat");
				// title标题
				oks.setTitle("");
				// text是分享文本
				oks.setText("我在【嘘嘘宝】中放了宝宝的照片，安装嘘嘘宝应用并输入邀请码："+invite_code+" 就可以看到了。应用下载地址： http://www.app-download.example/Download.html");
				oks.setUrl("");
				oks.setImageUrl("");
				oks.show(InvitefamilyActivity.this);
			}
		});
	}
	/**
	 * Reads the SIM operator code and prints it to standard output. For four codes it also prints
	 * a carrier label. Nothing is returned and the screen is not changed.
	 */
	private void yunYingShang() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		boolean hasIccCard = telManager.hasIccCard();
		
		String operator = telManager.getSimOperator(); //获取  电话运营商 信息 
		System.out.println(" ---------operator ："+operator);
		if(operator!=null){
			if(operator.equals("46000") || operator.equals("46002")){
				//中国移动   
				System.out.println("中国移动");
			}else if(operator.equals("46001")){
				//中国联通   
				System.out.println("中国联通");
			}else if(operator.equals("46003")){
				//中国电信
				System.out.println("中国电信");
			}
		
	}
	}
	/**
	 * Returns true only when the SIM state is READY; any other state, or an exception from the
	 * telephony service, leaves the result false.
	 */
	public boolean isCanUseSim() {
		boolean isCanUseSim = false;
	 try {
	 TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	 if(TelephonyManager.SIM_STATE_READY == mgr.getSimState()) {
	 isCanUseSim = true;
	 } 
	 } catch(Exception e) {
	  e.printStackTrace();
	}
	 return isCanUseSim;
	}
}
