/*
 * Shows a help-center page in a full-screen WebView. onCreate reads the "url" extra, makes the
 * back row finish the activity, then turns on JavaScript and starts the load. The overlay rl_rota
 * is shown when loading starts and hidden by the WebViewClient's onPageFinished callback.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnerex.xuxubaoapp.R;

/**
 * 使用说明的webView页面
 * 
 * 
 */
public class HelpCenterQuestionDetail extends Activity {

	private LinearLayout ll_back;// 返回

	private WebView wv_helpcenter_detail;// 加载webview

	private String url;// webview的url路径

	private RelativeLayout rl_rota;// 设置旋转动画以及更多的加载失败按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_helpcenter_question_detail);
		initView();
		initClick();
		// Must run after initView, because it reads the url and view fields that initView fills
		// in.
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// If the extra is absent, url stays null and is passed to loadUrl as it is.
		url = getIntent().getStringExtra("url");
		ll_back = (LinearLayout) findViewById(R.id.ll_back1);
		wv_helpcenter_detail = (WebView) findViewById(R.id.wv_helpcenter_detail);
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota1);// 设置旋转动画以及更多的加载失败按钮

	}

	/**
	 * 初始化点击事件
	 */
	private void initClick() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化数据，加载webview
	 */
	private void initData() {
		wv_helpcenter_detail.getSettings().setJavaScriptEnabled(true);
		if (wv_helpcenter_detail != null) {
			// Setting a WebViewClient keeps link navigation inside this WebView instead of handing
			// it to a browser. Using INVISIBLE rather than GONE hides the overlay but keeps its
			// layout space.
			wv_helpcenter_detail.setWebViewClient(new WebViewClient() {// 根据返回的结果来进行跳转，不直接通过浏览器。
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					rl_rota.setVisibility(View.INVISIBLE);
				}
			});
			loadUrl(url);
		}
	}

	/**
	 * 加载网页时使用
	 */
	private void loadUrl(String url) {
		if (wv_helpcenter_detail != null) {
			wv_helpcenter_detail.loadUrl(url);
			// The overlay is shown after the load is requested and stays up until onPageFinished
			// runs.
			rl_rota.setVisibility(View.VISIBLE);
			wv_helpcenter_detail.reload();// 刷新网页，刷新网页只用在开始加载时
		}
	}
}
