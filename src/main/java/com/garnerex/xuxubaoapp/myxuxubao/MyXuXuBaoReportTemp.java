/*
 * One report page that shows a device's temperature records in a WebView. initView reads the
 * stored muser_id, builds the address from it and titleId, and inflates a WebView with a loading
 * overlay. initData needs those views: it enables JavaScript, installs a client that hides the
 * overlay once the page finishes, and loads the address.
 */
package com.garnerex.xuxubaoapp.myxuxubao;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;

/**
 * @Description: 我的宝贝体温记录
 */
public class MyXuXuBaoReportTemp extends BasePager {
    private WebView wv_content_detail;
    private String path;
    private View view;
    private RelativeLayout rl_rota;
    private String muser_id;

    public MyXuXuBaoReportTemp(Context ct, String titleId) {
        super(ct, titleId);
    }

    @Override
    public View initView() {
        // Empty string when no muser_id is stored; that value is still used in the address.
        muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");
        // The address is built once here, so every later initData loads this same URL.
        path = ZwhHttpUtils.getDataByUrlTemp(muser_id, titleId);
        System.out.println("________________________________" + path);
        view = View.inflate(ct, R.layout.zwh_news_myxuxubao_detail, null);
        wv_content_detail = (WebView) view.findViewById(R.id.wv_content_detail);
        rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
        return view;
    }

    @Override
    public void initData() {
        // 设置WebView支持Javascript
        wv_content_detail.getSettings().setJavaScriptEnabled(true);
        // This runs each time the report screen selects this page, replacing the client and
        // loading the page again.
        if (wv_content_detail != null) {
            // 设置Web视图
            wv_content_detail.setWebViewClient(new WebViewClient() {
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
    public void loadUrl(String url) {
        if (wv_content_detail != null) {
            wv_content_detail.loadUrl(url);
            // The overlay is shown again for every load, since onPageFinished hides it after each
            // one.
            rl_rota.setVisibility(View.VISIBLE);
            wv_content_detail.reload();

        }
    }

}
