/*
 * Shows the points-exchange page for one product in a WebView, loading a URL built from the stored
 * user id and the good_id intent extra. A spinner is shown when loading starts and hidden when a
 * page finishes loading; either back control closes the screen.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;

/**
 * 积分兑换界面里嵌入h5页面
 */
public class JiFenDuiHuanWapActivity extends Activity {

    private String jifenDuihuanUrl;
    private RelativeLayout rl_rota;
    private WebView wv_content_detail;
    private LinearLayout ll_back;
    private ImageButton ib_back;
    private TextView tv_jifenduihuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zwh_yuertools_detail);
        initView();
        initClick();
        initData();
    }

    private void initView() {
        // good_id comes from the launching intent and muser_id is empty when never stored; both
        // are passed to ZwhHttpUtils to build the page URL.
        String good_id = getIntent().getStringExtra("good_id");
        String muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");//获取当前的用户的id
        jifenDuihuanUrl = ZwhHttpUtils.getDataJifenDuihuanUrl(muser_id,good_id);
        tv_jifenduihuan = (TextView)findViewById(R.id.tv_jifenduihuan);
        tv_jifenduihuan.setText("商品兑换");
        wv_content_detail = (WebView) findViewById(R.id.wv_content_detail);
        rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
    }

    private void initClick() {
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
        // JavaScript is enabled before any load so that the page's scripts run.
        wv_content_detail.getSettings().setJavaScriptEnabled(true);
        if (wv_content_detail != null) {
            wv_content_detail.setWebViewClient(new WebViewClient() {

                // Setting a WebViewClient keeps followed links inside this WebView, and this
                // callback hides the spinner after each page finishes, not only the first.
                @Override
                public void onPageFinished(WebView view, String url) {
                    rl_rota.setVisibility(View.INVISIBLE);

                }
            });
            loadUrl(jifenDuihuanUrl);
        }

    }
    /**
     * 设置的显示的内容的url  --- url 动态获取
     */
    public void loadUrl(final String url) {
        if (wv_content_detail != null) {
            // The spinner is shown after the load starts, and reload then requests the current
            // page again.
            wv_content_detail.loadUrl(url);
            rl_rota.setVisibility(View.VISIBLE);
            wv_content_detail.reload();//可以刷新页面
        }
    }
}
