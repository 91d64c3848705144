/*
 * Shows the web page whose URL arrives in the "ToolsUrl" intent extra, with a loading overlay that
 * is shown when loading starts and hidden once the WebView reports the page finished. Both the
 * back layout and the back button close the activity.
 */
package com.garnerex.xuxubaoapp.yuertools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnerex.xuxubaoapp.R;

public class YuErToolsContentDetailActivity extends Activity {
	private LinearLayout ll_back;

	private ProgressDialog dialog = null;
	private WebView wv_content_detail;
	private ImageButton ib_back;
	private RelativeLayout rl_rota;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_yuertools_detail);
		initView();
		initData();
	}

	private void initView() {
		wv_content_detail = (WebView) findViewById (R.id.wv_content_detail);
		ib_back = (ImageButton) findViewById (R.id.ib_back);
		ll_back = (LinearLayout) findViewById (R.id.ll_back);		
		rl_rota = (RelativeLayout) findViewById (R.id.rl_rota);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
	private void initData() {
		Intent intent = getIntent();
		// Yields null if the launching intent carries no "ToolsUrl" extra.
		String tooUrl = intent.getStringExtra("ToolsUrl");
		
		if (wv_content_detail != null) {
			// The client is installed before loadUrl so that the finish of the very first load is
			// caught and hides the overlay.
			wv_content_detail.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					rl_rota.setVisibility(View.INVISIBLE);
				}
			});
			loadUrl(tooUrl);
		}
	}
	public void loadUrl(String url) {
		if (wv_content_detail != null) {
			wv_content_detail.loadUrl(url);
			// The overlay is made visible when a load starts and stays up until onPageFinished
			// hides it.
			rl_rota.setVisibility(View.VISIBLE);
			wv_content_detail.reload();

		}
	}

}
