/*
 * Shows one knowledge article in a WebView, taking its address from the launching intent's "url"
 * extra. onCreate inflates the layout and binds the views and back controls in initView, then
 * starts the load; initView must run first because the load uses the WebView it finds. When the
 * page finishes, a runnable posted one second later sends a message to the handler, which hides
 * the loading frame and shows the content layout.
 */
package com.garnerex.xuxubaoapp.weekly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garnerex.xuxubaoapp.R;

/**
 * Description:孕期知识详情界面
 */

public class GestationDetailsActivity extends Activity{
    private LinearLayout LL;
    private LinearLayout back;
    private ImageButton back_btn;
    private FrameLayout FL;
    private WebView webView;
    private String detailUrl;
    private final int STOP_ROTATION_MSG = 1;
    /**
     * Created with the activity, so it runs on the thread that built the activity; the visibility
     * swap happens there even though a delayed post triggers it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == STOP_ROTATION_MSG) {
                FL.setVisibility(View.GONE);
                LL.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set after the no-title request above, since Android rejects window feature requests once
        // content has been added.
        setContentView(R.layout.gestation_details_activity);
        initView();
        Intent intent = getIntent();
        detailUrl = intent.getStringExtra("url");
        initWebDate(detailUrl);

    }

    public  void initView() {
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
    }

    private void initWebDate(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // A fresh Handler posts the one-second delay; onPageFinished may fire more
                    // than once for one load, and each call queues another message that repeats
                    // the same swap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
                            handler.sendMessage(msg);
                        }
                    }, 1000);
                }
            });
            // Uses the detailUrl field, which onCreate assigns just before calling this method, so
            // it matches the url argument.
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
