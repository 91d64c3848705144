/*
 * Shows the signed-in user's invitation page and lets them share a registration link. onCreate
 * reads the stored "muser_id". If it is non-empty, it appends the id to both the page address and
 * the share address and loads the page; otherwise it opens the login screen and finishes. The
 * invite button builds a one-key share whose text carries the share link, and a callback rewrites
 * the title, text and link for each target platform. onResume and onPause report the page to Umeng
 * analytics as a start/end pair.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 邀请好友
 * 
 * 
 */
public class InviteFriendActivity extends Activity {

	private Button back, inviteBtn;
	private WebView webView;
	/**
	 * Url is the page address with the user id appended. ShareUrl starts as the base register
	 * address and gets the id only in onCreate.
	 */
	private String Url, userId;
	private RelativeLayout Content, Loading;
	private String detailUrl, ShareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite_friend_activity);
		detailUrl = "http://www.invite.example/appwap.php?m=Qrcode&a=index&uid=";
		ShareUrl = "http://www.invite.example/index.php?m=User&a=register&reference_id=";
		initView();
		initListener();
		userId = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		// Calling equals on the literal means a null userId cannot throw here. Both null and ""
		// fall through to the login branch.
		if (!"".equals(userId) && userId != null) {
			ShareUrl = ShareUrl + userId;
			System.out.println("==========邀请好友==============" + ShareUrl);
			Url = detailUrl + userId;
			initWebDate(Url);
		} else {
			Intent intent = new Intent(InviteFriendActivity.this,
					XuxubaoLogin.class);
			startActivity(intent);
			// finish removes this screen from the back stack, so leaving the login screen does not
			// return to an invitation page without an id.
			finish();
		}
	}

	private void initView() {
		back = (Button) findViewById(R.id.friend_back);
		inviteBtn = (Button) findViewById(R.id.invite_friend_btn);
		webView = (WebView) findViewById(R.id.invite_friend_webView);
		Content = (RelativeLayout) findViewById(R.id.invite_friend_content);// 主要的显示画面内容
		Loading = (RelativeLayout) findViewById(R.id.invite_friend_Loading);// loading和重新加载的画面
	}

	/**
	 * 各个组件的监听事件
	 */
	private void initListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inviteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 邀请朋友
				showShare();
			}
		});

	}

	/**
	 * 加载页面
	 */
	private void initWebDate(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		if (webView != null) {
			// The loading panel is hidden with GONE and the content panel shown only once a page
			// has finished loading.
			webView.setWebViewClient(new WebViewClient() {// 根据返回的结果来进行跳转，不直接通过浏览器。（webview直接在本地加载页面。）
						@Override
						public void onPageFinished(WebView view, String url) {
							Loading.setVisibility(View.GONE);
							Content.setVisibility(View.VISIBLE);
						}
					});
			// Passes the field Url rather than the url argument; onCreate gives both the same
			// value.
			loadUrl(Url);
		}
	}

	/**
	 * 加载网页时使用
	 */
	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
			webView.reload();// 刷新网页，刷新网页只用在开始加载时
		}
	}

	/**
	 * 设置分享
	 */
	private void showShare() {
		// ShareSDK is initialised on every button press, before the share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		String message = "好友邀请#嘘嘘宝#" + ShareUrl;// 分享的文本内容
		oks.setText(message);
		// The callback runs for the chosen platform just before sending. For WeChat friends, QZone
		// and WeChat Moments it turns the share into a webpage share whose text and link are
		// ShareUrl and whose image URL is empty. Other platforms keep the message text set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				// 分享给微信好友
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitle("好友邀请");
					paramsToShare.setText(ShareUrl);
					paramsToShare.setUrl(ShareUrl);
					paramsToShare.setImageUrl("");
				}
				// 分享到QQ空间
				if ("QZone".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitle("好友邀请");
					paramsToShare.setTitleUrl(ShareUrl); // 标题的超链接
					paramsToShare.setText(ShareUrl);
					paramsToShare.setImageUrl("");
					paramsToShare.setSite("");
					paramsToShare.setSiteUrl("");
				}
				// 分享到微信朋友圈
				if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitle("好友邀请");
					paramsToShare.setText(ShareUrl);
					paramsToShare.setUrl(ShareUrl);
					paramsToShare.setImageUrl("");
				}
			}
		});

		oks.show(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page label is used in onPageEnd in onPause, so start and end pair up.
		MobclickAgent.onPageStart("邀请好友");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("邀请好友");
		MobclickAgent.onPause(this);
	}
}
