/*
 * Shows a weekly detail page in a WebView. The page is chosen by a numeric id, read from the
 * launching intent's "id" string extra and appended to a fixed page address. Horizontal swipes on
 * the WebView step the id up or down and load the new page. A loading layout covers the content
 * until a page finishes, and handler reveals the content one second later. Both back controls
 * close the activity.
 */
package com.garnerex.xuxubaoapp.weekly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;

@SuppressLint("SetJavaScriptEnabled")
public class WeeklyDetailActivity extends Activity {
	private LinearLayout back;
	private String detailUrl;
	private WebView webView;
	/**
	 * Current page number. onCreate replaces it with the intent value; swipes raise it only while
	 * it is below 40 and lower it only while it is above 1.
	 */
	private int id = 1;
	private String Url;
	private ImageButton back_btn;
	private FrameLayout FL;
	private LinearLayout LL;
	/**
	 * Touch x positions at finger down and finger up, compared to tell a swipe from a tap.
	 */
	private float x1;
	private float x2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gestation_details_activity);
		initView();
		Intent intent = getIntent();
		detailUrl = "http://www.app-host.example/appwap.php?m=Weekly&a=index&id=";
		// The id arrives as a String extra and must parse as an int.
		id = Integer.parseInt(intent.getStringExtra("id"));
		System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaa   id=" + id);
		showView();
	}

	/**
	 * 显示内容
	 */
	private void showView() {
		// For example, id 7 gives detailUrl followed by 7.
		Url = detailUrl + id;
		System.out.println("bbbbbbbbbbbbbbbbbbbbbbbb  url=" + Url);
		initWebDate(Url);
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		back = (LinearLayout) findViewById(R.id.gestation_detail_back_ll);
		back_btn = (ImageButton) findViewById(R.id.gestation_detail_back_btn);
		FL = (FrameLayout) findViewById(R.id.week_detail_Loading);
		webView = (WebView) findViewById(R.id.gestation_detail_webView);
		LL = (LinearLayout) findViewById(R.id.week_content);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					// A drop of more than 50 pixels counts as a left swipe. Down at 300 and up at
					// 200 gives 100, so the next id loads if id is under 40.
					if (x1 - x2 > 50) {
						if (id < 40) {
							id++;
							// The loading layout is shown again before the new page starts, and
							// the onPageFinished path hides it.
							FL.setVisibility(View.VISIBLE);
							LL.setVisibility(View.GONE);
							showView();
							Toast.makeText(getApplicationContext(),
									"向左滑动了    id=" + id, Toast.LENGTH_SHORT)
									.show();
						} else
							Toast.makeText(getApplicationContext(),
									"后面没有数据了", Toast.LENGTH_SHORT).show();
					} else if (x1 - x2 < -50) {
						// A rise of more than 50 pixels, such as 200 to 300, is a right swipe. It
						// steps back unless id is already 1 or less.
						if (id <= 1) {
							Toast.makeText(getApplicationContext(),
									"前面已经没有数据了", Toast.LENGTH_SHORT).show();
						} else {
							id--;
							FL.setVisibility(View.VISIBLE);
							LL.setVisibility(View.GONE);
							showView();
							Toast.makeText(getApplicationContext(),
									"向右滑动了    id=" + id, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
				// Returning false leaves the event unconsumed, so the WebView still handles
				// scrolling and taps.
				return false;
			}
		});
	}

	/**
	 * 加载网页
	 * 
	 * @param url
	 */
	private void initWebDate(String url) {
		System.out.println("\u6267\u884c\u4e86\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// The content is revealed one second after the page reports finished, by way
					// of handler.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Message msg1 = handler.obtainMessage(STOP_ROTATION_MSG);
							handler.sendMessage(msg1);
						}
					}, 1000);
				}
			});
			webView.loadUrl("javascript:function()");
			webView.loadUrl("javascript:functionName()");
			loadUrl(url);
		}
	}

	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
			webView.reload();
		}
	}

	/**
	 * Message code that hides the loading layout FL and shows the content layout LL.
	 */
	private final int STOP_ROTATION_MSG = 1;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == STOP_ROTATION_MSG) {
				FL.setVisibility(View.GONE);
				LL.setVisibility(View.VISIBLE);
			}
		}
	};
}
