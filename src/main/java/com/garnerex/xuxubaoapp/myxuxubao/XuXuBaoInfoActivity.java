/*
 * Hub screen for the device. Each row opens another activity, and the back row and back button
 * close this one. The binding row sends a user with no stored muser_id to login and everyone else
 * to the device list. muser_id is read only once, in initView, so a login done while this screen
 * stays open is not seen until the activity is created again.
 */
package com.garnerex.xuxubaoapp.myxuxubao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.ble.BleScanActivity;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

public class XuXuBaoInfoActivity extends Activity {

	private LinearLayout isBangdingBtn,back,ppxiaConn,xuxubaoInfoBtn;
	private ImageButton back_btn;
	private String muser_id;
	private Button bt_buy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE );
		setContentView(R.layout.xuxubao_info_activity);
		// initView has to come before initListener, because the listeners attach to the views it
		// finds and read the muser_id it loads.
		initView();
		initListener();
	}
	private void initListener(){
		bt_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MyXuXuBaoBuyActivity.class);
				// A fixed shop address is passed to the buy screen under the "url" extra key.
				String url = "http://wap.babyshop.example/wap.php/Buy/index/id/";
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ppxiaConn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), BleScanActivity.class);
				startActivity(intent);
			}
		});
		isBangdingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty string, the default given when reading preferences in initView, is
				// treated as not logged in.
				if (muser_id.equals("")) {
					Intent intent = new Intent(getApplicationContext(),XuxubaoLogin.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(getApplicationContext(),MyXuXuBaoActivity.class);
					startActivity(intent);
				}
			}
		});
		xuxubaoInfoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),MyXuXuBaoDetailFunction.class);
				startActivity(intent);
			}
		});
	}
	private void initView(){
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		back = (LinearLayout)findViewById(R.id.xxb_back);
		back_btn = (ImageButton)findViewById(R.id.xxb_back_btn);
		ppxiaConn = (LinearLayout)findViewById(R.id.pp_xia_conn_ll);
		isBangdingBtn = (LinearLayout)findViewById(R.id.xuxubao_bangding_ll);
		xuxubaoInfoBtn = (LinearLayout)findViewById(R.id.xuxubao_info_ll);
		bt_buy = (Button)findViewById(R.id.bt_buy);
	}
}
