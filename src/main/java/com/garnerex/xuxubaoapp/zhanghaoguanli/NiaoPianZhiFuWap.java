/*
 * Shows a payment page for a diaper order in a WebView, at a URL built from the stored muser_id
 * and the "orderid" extra. JavaScript is enabled, and a spinner stays visible until the page
 * finishes loading. The only control is the back button, which closes the screen.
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

/**
 * 尿片支付
 */
public class NiaoPianZhiFuWap extends Activity {
	private LinearLayout login_back;
	private WebView wv_content_detail;
	private String muser_id;
	private String url;
	private RelativeLayout rl_rota;
	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_niaopian_zhifu_activity);
		initView();
		initData();
		initClick();
	}

	private void initView() {
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		wv_content_detail = (WebView) findViewById(R.id.wv_content_detail);
		login_back = (LinearLayout) findViewById(R.id.login_back);
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, and that null is passed on to the
		// URL builder.
		orderid = intent.getStringExtra("orderid");
		url = ZwhHttpUtils.getDataByUrlNiaoPianZhiFu(muser_id,orderid);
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
		login_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
