/*
 * Shows the user's score, diaper count and money, which arrive as Intent extras, and lets each row
 * open a detail screen. onCreate reads the three extras, appends each to its label with a unit
 * suffix, and then wires the clicks. The diaper row is started for a result. When it returns
 * result code 110 with a new count, the label is replaced and the count is passed on to this
 * screen's own caller with code 111. onResume and onPause report page start and end to
 * MobclickAgent.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的财富
 * 
 */
public class CaiWu extends Activity {
	private RelativeLayout rl_guanli_jifenlist,rl_guanli_myniaopian,rl_guanli_mymoney;
	private TextView guanli_jifenlist,guanli_myniaopian,guanli_mymoney;
	private String score,diaper,money;
	private LinearLayout back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.caiwu_activity);
		initView();
		initListener();
	}

	private void initView() {
        // Each extra defaults to an empty string when its key is absent, so the label then shows
        // only the unit suffix, e.g. "分".
        score = getIntent().getExtras().getString("score", "");
        diaper = getIntent().getExtras().getString("diaper", "");
		money = getIntent().getExtras().getString("money", "");
		rl_guanli_jifenlist = (RelativeLayout) findViewById(R.id.rl_guanli_jifenlist);
		rl_guanli_myniaopian = (RelativeLayout) findViewById(R.id.rl_guanli_myniaopian);
		rl_guanli_mymoney = (RelativeLayout) findViewById(R.id.rl_guanli_mymoney);
		
		guanli_jifenlist = (TextView) findViewById(R.id.guanli_jifenlist);
		// append keeps the label text the layout already holds and adds the value after it, so a
		// score of "120" ends in "120分".
		guanli_jifenlist.append(score+"分");
		guanli_myniaopian = (TextView) findViewById(R.id.guanli_myniaopian);
		guanli_myniaopian.append(diaper+"片");
		guanli_mymoney = (TextView) findViewById(R.id.guanli_mymoney);
		guanli_mymoney.append(money+"元");
		back = (LinearLayout) findViewById(R.id.caiwu_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initListener() {
		rl_guanli_mymoney.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MyMoney.class);
				startActivity(intent);
			}
		});
		rl_guanli_jifenlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ZiJinMingXi.class);
				// The score and diaper rows open the same ZiJinMingXi screen and differ only in
				// the "type" extra: "2" here and "1" for the diaper row.
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
		rl_guanli_myniaopian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(getApplicationContext(), ZiJinMingXi.class);
				intent.putExtra("type", "1");
				// Only this row expects a result. Request code 108 is never checked in
				// onActivityResult, which reacts to the result code alone.
				startActivityForResult(intent, 108);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// setText replaces the whole label, so the prefix is rebuilt here instead of appended. The
		// same value is then passed upward with code 111 so the caller can refresh too; setResult
		// only reaches it when this activity finishes.
		if(resultCode == 110){
			String diaper1 = data.getStringExtra("diaper1");
			guanli_myniaopian.setText("  我的尿片："+diaper1);
			Intent intent = new Intent();
			intent.putExtra("diaper1", diaper1);
			setResult(111, intent);
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的财富");
		MobclickAgent.onResume(this);
		
	}

	/**
	 * 友盟统计，记录相应界面结束执行
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的财富");
		MobclickAgent.onPause(this);
	}
}
