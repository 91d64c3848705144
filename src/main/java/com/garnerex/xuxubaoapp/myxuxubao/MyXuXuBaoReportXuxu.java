/*
 * Shows a report web page for the signed-in user inside a pager page. initView reads muser_id from
 * shared preferences, builds the page address from it and titleId, and inflates the layout;
 * initData then turns on JavaScript, hooks page-finish handling and starts the load. initView must
 * run first, because initData uses the WebView, overlay and path it sets.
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
 * 在 WebView 中显示嘘嘘宝报告的页面
 */
public class MyXuXuBaoReportXuxu extends BasePager {

	private View view;
	private WebView wv_content_detail;
	private String path;
	private String muser_id;
	private RelativeLayout rl_rota;

	public MyXuXuBaoReportXuxu(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	public View initView() {
		// The empty-string default is still passed to the URL builder when no user is stored.
		muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");
		path = ZwhHttpUtils.getDataByUrlXuxu(muser_id, titleId);
		System.out.println("________________________________" + path);
		view = View.inflate(ct, R.layout.zwh_news_myxuxubao_detail, null);
		wv_content_detail = (WebView) view.findViewById(R.id.wv_content_detail);
		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
		return view;
	}

	@Override
	public void initData() {
		wv_content_detail.getSettings().setJavaScriptEnabled(true);
		if (wv_content_detail != null) {
			// The rl_rota overlay serves as a loading indicator: loadUrl makes it visible and this
			// callback hides it once the page finishes.
			wv_content_detail.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					rl_rota.setVisibility(View.INVISIBLE);
				}
			});
			loadUrl(path);
		}

	}

	public void loadUrl(String url) {
		if (wv_content_detail != null) {
			wv_content_detail.loadUrl(url);
			rl_rota.setVisibility(View.VISIBLE);
			wv_content_detail.reload();
		}
	}

}
