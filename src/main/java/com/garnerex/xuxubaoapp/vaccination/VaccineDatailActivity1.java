/*
 * Shows one vaccine's detail page in a WebView. onCreate reads the "id" and "title" extras from
 * the launching Intent and appends the id to the fixed base URL, then binds the views, wires the
 * back button and starts loading. A loading overlay stays visible until the WebViewClient reports
 * the page finished. That callback posts STOP_ROTATION_MSG to the handler, which hides the
 * overlay.
 */
package com.garnerex.xuxubaoapp.vaccination;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;

public class VaccineDatailActivity1 extends Activity {

	private String Url = "http://www.app-host.example/appwap.php?m=Vaccine&a=index&id=";

	// 分类ID
	private String cateid;
	// 数据详情
	private String detailUrl;
	private LinearLayout back;
	private LinearLayout delete;
	private TextView title;
	private WebView webView;
	private RelativeLayout Loading;

	private final int STOP_ROTATION_MSG = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.vaccination_detail_activity); // 设置布局
		Intent intent = getIntent();
		cateid = intent.getStringExtra("id");
		// If the "id" extra is missing, cateid is null and string concatenation appends the text
		// "null" to the base URL.
		detailUrl = Url + cateid;
		initView();
		title.setText(intent.getStringExtra("title"));
		initListener();
		initDate();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.vaccination_detail_back);
		Loading = (RelativeLayout) findViewById(R.id.vaccination_loading);
		title = (TextView) findViewById(R.id.vaccination_title_tv);
		webView = (WebView) findViewById(R.id.vaccination_detail_webview);
		delete = (LinearLayout) findViewById(R.id.vaccination_delete);
		// INVISIBLE rather than GONE keeps the unused delete button's space in the title bar.
		delete.setVisibility(View.INVISIBLE);
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Created during construction of the activity, so it binds to the main thread's looper and may
	 * touch the loading view directly.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==STOP_ROTATION_MSG) {
				Loading.setVisibility(View.GONE);
			}
		};
	};

	private void initDate() {
		webView.getSettings().setJavaScriptEnabled(true);
		if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onPageFinished(WebView view, String url) {
					// onPageFinished can fire more than once for one load, and hiding an already
					// gone overlay again changes nothing.
					Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
					handler.sendMessage(msg);
				}
			});
			loadUrl(detailUrl);
		}

	}

	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
			webView.reload();
		}
	}

}
