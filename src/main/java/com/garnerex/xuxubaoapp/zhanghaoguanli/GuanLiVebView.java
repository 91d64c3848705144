/*
 * Opens a web page whose URL and title depend on the "type" extra of the launching Intent:
 * "guanyuwomen" opens the about page and "lianxikefu" opens the customer service page. The back
 * button finishes the activity.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 嘘嘘保客服
 * 和关于嘘嘘保 webView
 */
public class GuanLiVebView extends Activity {
	private String url;
	private LinearLayout back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_guanli);
		TextView webview_title = (TextView) findViewById(R.id.webview_title);
		WebView guanli_webview = (WebView) findViewById(R.id.guanli_webview);

		back = (LinearLayout) findViewById(R.id.web_view_bt_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GuanLiVebView.this.finish();
			}
		});
		// 判断是哪个点击进入的
		String type = getIntent().getStringExtra("type");
		// Each known type sets both the URL and the title text; the page is loaded once, in
		// onCreate.
		if ("guanyuwomen".equals(type)) {
			url = "http://www.vendor.example/appwap.php?m=About";
			webview_title.setText("关于嘘嘘宝");

		} else if ("lianxikefu".equals(type)) {
			url = "http://www.vendor.example/appwap.php?m=Contact";
			webview_title.setText("嘘嘘宝客服");
		}
		guanli_webview.loadUrl(url);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A single page name covers both pages, so visits to either are counted together in
		// analytics.
		MobclickAgent.onPageStart("关于嘘嘘宝&嘘嘘宝客服");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于嘘嘘宝&嘘嘘宝客服");
		MobclickAgent.onPause(this);
	}
}
