/*
 * Shows a purchase page in a WebView, with the address taken from the "url" intent extra. A
 * loading overlay stays over the page until it finishes loading, and the back row closes the
 * screen. onCreate runs initView before initData because initData needs the views and the URL that
 * initView sets.
 */
package com.garnerex.xuxubaoapp.myxuxubao;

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
 * @Description: 我的宝贝购买
 */
public class MyXuXuBaoBuyActivity extends Activity {

    private WebView wv_buy;
    private LinearLayout ll_back;
    private String url;// 购买地址路径
    private RelativeLayout rl_rota;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zwh_myxuxubao_buy_activity);
        initView();
        initClick();
        initData();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        wv_buy = (WebView) findViewById(R.id.wv_buy);
        rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
        // 获取上一页面传过来的参数
        url = getIntent().getStringExtra("url");
    }

    private void initClick() {
        ll_back.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        // 设置WebView支持Javascript
        wv_buy.getSettings().setJavaScriptEnabled(true);

        if (wv_buy != null) {
            // 设置Web视图
            wv_buy.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // 加载完成后隐藏加载进度
                    rl_rota.setVisibility(View.GONE);
                }
            });
        }
        loadUrl(url); // 通过loadUrl()方法加载远程网页
    }

    // 加载网页
    private void loadUrl(String url) {
        if (wv_buy != null) {
            wv_buy.loadUrl(url);
            // reload is issued straight after loadUrl on the same WebView.
            wv_buy.reload();
        }
    }

}
