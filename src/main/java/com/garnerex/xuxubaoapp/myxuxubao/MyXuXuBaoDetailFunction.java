/*
 * Shows a fixed web page of device functions in a WebView, with a loading overlay, and closes from
 * either back control. initView sets the address and finds the views. initData then enables
 * JavaScript, installs a client that hides the overlay when a page finishes, and loads the
 * address.
 */
package com.garnerex.xuxubaoapp.myxuxubao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnerex.xuxubaoapp.R;

/**
 * @Description: 我的宝贝详情的功能选项
 */

public class MyXuXuBaoDetailFunction extends Activity {

    private WebView wv_detail_function;
    private RelativeLayout rl_rota;
    private LinearLayout ll_back;// 返回的layout按钮
    private ImageButton ib_back;// 返回的imgbutton按钮
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zwh_my_xuxubao_detail_function);
        initView();
        initData();
    }

    private void initView() {
        // Fixed address; nothing on this screen is read from the launching intent.
        path = "http://www.app-vendor.example/appwap.php?m=Xxb&a=index";
        wv_detail_function = (WebView) findViewById(R.id.wv_detail_function);
        rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // Both the back row and the back image button simply finish the activity.
        ll_back.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ib_back.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // 设置WebView支持Javascript
        wv_detail_function.getSettings().setJavaScriptEnabled(true);
        if (wv_detail_function != null) {
            // 设置Web视图
            wv_detail_function.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // 加载完成后隐藏加载进度
                    rl_rota.setVisibility(View.INVISIBLE);
                }
            });

            loadUrl(path);
        }
    }

    // 加载网页并显示加载进度
    private void loadUrl(String url) {
        if (wv_detail_function != null) {
            wv_detail_function.loadUrl(url);
            // The overlay is shown again for each load, because onPageFinished hides it after
            // every finished page.
            rl_rota.setVisibility(View.VISIBLE);
            wv_detail_function.reload();

        }
    }
}
