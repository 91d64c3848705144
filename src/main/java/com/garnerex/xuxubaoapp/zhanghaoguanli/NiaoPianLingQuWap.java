/*
 * Shows the diaper claim page in a WebView, at a URL built from the stored muser_id, with
 * JavaScript enabled. A spinner is shown while the page loads and is hidden when loading finishes.
 * The header opens the claim records screen or closes this one. onResume and onPause report the
 * page "尿片领取" to Umeng analytics.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 尿片领取
 */
public class NiaoPianLingQuWap extends Activity {
	private LinearLayout login_back;
	private LinearLayout ll_lingqujilu;
	private WebView wv_content_detail;
	private String muser_id;
	private String url;
	private RelativeLayout rl_rota;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_niaopian_wap_activity);
		initView();
		initData();
		initClick();
	}

	private void initView() {
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		wv_content_detail = (WebView) findViewById(R.id.wv_content_detail);
		login_back = (LinearLayout) findViewById(R.id.login_back);
		ll_lingqujilu = (LinearLayout) findViewById(R.id.ll_lingqujilu);
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		url = ZwhHttpUtils.getDataByUrlNiaoPian(muser_id);
	}

	private void initData() {
		wv_content_detail.getSettings().setJavaScriptEnabled(true);
		if (wv_content_detail != null) {
			// Hides the spinner once the WebView reports that a page finished loading.
			wv_content_detail.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					rl_rota.setVisibility(View.GONE);
				}
			});
			loadUrl(url);
		}
	}

	/**
	 * Starts the load, shows the spinner, and then calls reload; the spinner stays up until
	 * onPageFinished.
	 */
	private void loadUrl(String url) {
		wv_content_detail.loadUrl(url);
		rl_rota.setVisibility(View.VISIBLE);
		wv_content_detail.reload();  
	}
	private void initClick() {
		ll_lingqujilu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), GetTheRecordActivity.class);
				startActivity(intent);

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
		// The page name must match the one passed to onPageEnd in onPause, so that each visit is
		// recorded as one start and end pair.
		MobclickAgent.onPageStart("尿片领取");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("尿片领取");
		MobclickAgent.onPause(this);
	}
}
