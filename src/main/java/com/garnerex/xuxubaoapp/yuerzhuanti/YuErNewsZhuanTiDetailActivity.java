/*
 * Shows one topic article in a WebView and lets the user comment on it, like it, collect or
 * uncollect it, and share it. onCreate runs initView, which builds the content request path from
 * the intent's article_id and stored user and device ids. It then wires the listeners in click and
 * fetches the article descriptor with getHttpData. ProcessData copies the parsed descriptor into
 * fields (url, id, is_collect, is_support, comment count, share data) and initData loads url.
 * Every later action (comment, like, collect, share, comment list) uses the server-returned id,
 * not the intent's article_id.
 */
package com.garnerex.xuxubaoapp.yuerzhuanti;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.YuErZhuanTiNewsContentInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class YuErNewsZhuanTiDetailActivity extends Activity {

	/**
	 * True while the like/collect panel is hidden, so the next press of ib_dianzan_shoucang opens
	 * it; every other action that hides the panel resets it to true.
	 */
	protected boolean flag2 = true;

	private WebView wv_content_detail;
	private ImageButton ib_back, ib_share, ib_dianzan_shoucang;
	private ImageView iv_zan, iv_shoucang;
	private LinearLayout ll_back, bt_zan, ll_pull_zan_shoucang, bt_shoucang;
	private Intent intent;
	private RelativeLayout rl_rota, rl_off_commnet, rl_load_fail,
			rl_fabiao_commnet, rl_comment_number;
	private EditText et_comment;
	private TextView tv_comment_number, tv_comment;
	private ProgressDialog dialog = null;
	private String comment;
	private View rl_root_view;
	private RelativeLayout rl_comment, rl_comment1;
	private InputMethodManager imm;
	private String deviceId;
	private String muser_id;
	private String path;
	private String article_id;
	/**
	 * Stay empty until ProcessData fills them from the response; the share and panel buttons treat
	 * an empty value as "not loaded yet" and refuse to act.
	 */
	private String is_collect = "";
	private String is_support = "";
	/**
	 * Held as a string; after a successful comment it goes through Integer.parseInt, so it must be
	 * a decimal count by then.
	 */
	private String comment_count;
	private String url;
	private String article_title;
	private String article_img;
	private String abst;

	private YuErZhuanTiNewsContentInfo yuErZhuanTiNewsContentInfo;

	/**
	 * Article id returned by the content request; used for commenting, liking, collecting and
	 * opening the comment list.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_news_content_detail);
		// initView must run first: it finds the views click attaches listeners to and builds the
		// path that getHttpData needs.
		initView();
		click();
		getHttpData(path);

	}

	private void click() {
		// Retry: hides the failure view, shows the spinner again and repeats the same content
		// request.
		rl_load_fail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				getHttpData(path);

			}
		});
		// Any touch on the article hides the like/collect panel; returning false lets the WebView
		// still scroll and handle the touch.
		wv_content_detail.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				flag2 = true;
				return false;
			}
		});

		rl_comment_number.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				flag2 = true;
				Intent intent = new Intent(getApplicationContext(),
						NewsCommentActicity.class);
				// Passes the server id under the key "articleid" so the comment list shows this
				// article's comments.
				intent.putExtra("articleid", id);
				startActivity(intent);

			}
		});

		// Cancel: swaps the expanded compose bar back to the collapsed bar and hides the keyboard
		// through the imm obtained when tv_comment opened the compose bar.
		rl_off_commnet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_comment.setFocusable(true);
				rl_comment1.setVisibility(View.INVISIBLE);
				rl_comment.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);

			}
		});
		rl_fabiao_commnet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				comment = et_comment.getText().toString();
				// The request path carries the comment method and the article id; the comment text
				// itself goes in the POST body built by uploadFileComment.
				String path = ZwhHttpUtils.getDataByUrl(0, 0, deviceId, "",
						muser_id, "xty.articlecomment.get", "", id);
				System.out.println("上传路径——————————————————————————————" + path);
				System.out.println("文章id——————————————————————————————" + id);
				uploadFileComment(path);
			}
		});
		// Opens the compose bar: hides the panel, swaps rl_comment for rl_comment1, focuses the
		// input and brings up the soft keyboard.
		tv_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				flag2 = true;
				rl_comment.setVisibility(View.INVISIBLE);
				rl_comment1.setVisibility(View.VISIBLE);
				et_comment.setFocusable(true);
				et_comment.setFocusableInTouchMode(true);
				et_comment.requestFocus();
				imm = (InputMethodManager) getApplicationContext()
						.getSystemService(
								getApplicationContext().INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Like always shows the liked icon at once and sends a support request with the flag "1";
		// the reply only picks which toast to show, and the icon is never reverted.
		bt_zan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				iv_zan.setBackgroundResource(R.drawable.cz_detail_ib_zan_true1);
				flag2 = true;
				String path = ZwhHttpUtils.getDataByUrl1(deviceId,
						"xty.article_topic_support.get", muser_id, "", "", "",
						"", "", "", id, "1");
				uploadFile(path);
			}
		});

		bt_shoucang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				flag2 = true;
				// Optimistic toggle: the icon and is_collect flip before the request, and
				// uploadFile1/uploadFile2 flip them back if the request fails or the server does
				// not answer "1". While is_collect is still empty (not loaded) neither branch
				// matches and the press does nothing.
				if (is_collect.equals("1")) {
					iv_shoucang
							.setBackgroundResource(R.drawable.cz_detail_ib_msg);
					String path = ZwhHttpUtils.getDataByUrl1(deviceId,
							"xty.cancelcollection.get", muser_id, "", "", "",
							"", "", "", id, "1");
					uploadFile2(path);
					is_collect = "0";
				} else if (is_collect.equals("0")) {
					iv_shoucang
							.setBackgroundResource(R.drawable.cz_detail_ib_msg_true);
					String path = ZwhHttpUtils.getDataByUrl1(deviceId,
							"xty.article_topic_collect.get", muser_id, "", "",
							"", "", "", "", id, "1");
					uploadFile1(path);
					is_collect = "1";
				}
			}
		});

		ib_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				flag2 = true;
				// Sharing is allowed only once both flags came back from the content request,
				// which also means the title, url and image used by showShare are set.
				if (!"".equals(is_support) && !"".equals(is_collect)) {
					showShare();
				} else {
					Toast.makeText(getApplicationContext(), "数据未加载完成", 0).show();
				}
			}
		});
		ib_dianzan_shoucang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the panel; when opening it, the icons are set to match the loaded like
				// and collect state. If data is not loaded, a short toast is shown and the panel
				// is kept hidden.
				if (!"".equals(is_support) && !"".equals(is_collect)) {
					if (flag2) {
						ll_pull_zan_shoucang.setVisibility(View.VISIBLE);
						flag2 = false;
						if (is_support.equals("1")) {
							iv_zan.setBackgroundResource(R.drawable.cz_detail_ib_zan_true1);
						}
						if (is_collect.equals("1")) {
							iv_shoucang
									.setBackgroundResource(R.drawable.cz_detail_ib_msg_true);
						}
					} else {
						ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
						flag2 = true;
					}

				} else {
					Toast.makeText(getApplicationContext(), "数据未加载完成", 0).show();
					ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	private void initView() {
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);
		wv_content_detail = (WebView) findViewById(R.id.wv_content_detail);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ib_share = (ImageButton) findViewById(R.id.ib_share);
		ib_dianzan_shoucang = (ImageButton) findViewById(R.id.ib_dianzan_shoucang);
		bt_zan = (LinearLayout) findViewById(R.id.bt_zan);
		bt_shoucang = (LinearLayout) findViewById(R.id.bt_shoucang);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
		ll_pull_zan_shoucang = (LinearLayout) findViewById(R.id.ll_pull_zan_shoucang);
		// article_id from the launching intent is used only for this content request; the user and
		// device ids default to empty strings when none are stored.
		intent = getIntent();
		article_id = intent.getStringExtra("article_id");
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");
		path = ZwhHttpUtils.getDataByUrl(0, 0, deviceId, "", muser_id,
				"xty.articlelcontent.get", "", article_id);

		tv_comment = (TextView) findViewById(R.id.tv_comment);

		tv_comment_number = (TextView) findViewById(R.id.tv_comment_number);
		et_comment = (EditText) findViewById(R.id.et_comment);

		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_comment1 = (RelativeLayout) findViewById(R.id.rl_comment1);

		rl_off_commnet = (RelativeLayout) findViewById(R.id.rl_off_commnet);
		rl_fabiao_commnet = (RelativeLayout) findViewById(R.id.rl_fabiao_commnet);
		rl_comment_number = (RelativeLayout) findViewById(R.id.rl_comment_number);
		rl_root_view = findViewById(R.id.rl_root_view);

	}

	private void initData() {
		// JavaScript is enabled before any page loads, since the article page is rendered in this
		// WebView.
		WebSettings settings = wv_content_detail.getSettings();
		settings.setJavaScriptEnabled(true);
		if (wv_content_detail != null) {
			// When the page finishes loading, the spinner is hidden and the collapsed comment bar
			// appears; until then rl_comment stays in whatever state the layout gives it.
			wv_content_detail.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					rl_rota.setVisibility(View.INVISIBLE);
					rl_comment.setVisibility(View.VISIBLE);
				}
			});

			loadUrl(url);
		}

	}

	/**
	 * Loads url, shows the spinner and then calls reload; the spinner stays until onPageFinished
	 * in initData hides it.
	 */
	public void loadUrl(String url) {
		if (wv_content_detail != null) {
			wv_content_detail.loadUrl(url);
			rl_rota.setVisibility(View.VISIBLE);
			wv_content_detail.reload();
		}
	}

	/**
	 * Sends a GET with an 8000 ms timeout from a new thread. On success the body goes to
	 * ProcessData; on failure the spinner is replaced by the tap-to-retry view.
	 */
	public void getHttpData(final String path) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils(8000);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println(result);
								ProcessData(result);

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							}
						});
			}
		}).start();

	}

	private void ProcessData(String result) {

		// With a null or empty body the fields keep their previous values, but the count text is
		// still set and initData still runs, so the WebView loads whatever url holds.
		if (result != null && !"".equals(result)) {
			System.out.println("result  " + result);
			yuErZhuanTiNewsContentInfo = GsonUtils.json2Bean(result,
					YuErZhuanTiNewsContentInfo.class);
			// These fields feed the rest of the screen: url for the WebView and shares, id for all
			// follow-up requests, the two flags for the button gates, and title, image and abst
			// for sharing.
			url = yuErZhuanTiNewsContentInfo.url;
			id = yuErZhuanTiNewsContentInfo.id;
			is_collect = yuErZhuanTiNewsContentInfo.is_collect;
			is_support = yuErZhuanTiNewsContentInfo.is_support;
			comment_count = yuErZhuanTiNewsContentInfo.comment_count;
			abst = yuErZhuanTiNewsContentInfo.abst;
			article_title = yuErZhuanTiNewsContentInfo.title;
			article_img = yuErZhuanTiNewsContentInfo.img;
			abst=yuErZhuanTiNewsContentInfo.abst;
		}
		tv_comment_number.setText(comment_count);
		initData();
	}

	/**
	 * POSTs the comment text as the form field "postvalue" with UTF-8 encoding. The reply is a
	 * JSON object whose "message" is always toasted and whose "result" equal to "1" marks success.
	 */
	public void uploadFileComment(String path) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("postvalue", comment);
		httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("失败了");
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						String result = resp.result;
						System.out.println("成功了");
						try {
							JSONObject jsonObject = new JSONObject(result);
							String msg1 = jsonObject.getString("message");
							String msg2 = jsonObject.getString("result");
							// On success the compose bar collapses and the count goes up by one,
							// e.g. "12" becomes 12 + 1 + "" = "13", before the keyboard is hidden.
							// Any other result leaves the compose bar open with the text in place.
							if ("1".equals(msg2)) {
								rl_comment1.setVisibility(View.INVISIBLE);
								rl_comment.setVisibility(View.VISIBLE);
								comment_count = Integer.parseInt(comment_count) + 1 + "";
								tv_comment_number.setText(comment_count);
								imm.hideSoftInputFromWindow(		
										et_comment.getWindowToken(), 0);
							}
							System.out.println("msg1------+++++++" + msg1
									+ "msg2--------+++++++++++" + msg2);
							Toast.makeText(getApplicationContext(), msg1, 0)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Sends the like request. A "result" of "1" shows a success toast; any other value shows the
	 * already-liked toast. A network failure only prints to the console.
	 */
	public void uploadFile(String path) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("失败了");
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						String result = resp.result;
						System.out.println("成功了");
						try {
							JSONObject jsonObject = new JSONObject(result);
							String msg1 = jsonObject.getString("message");
							String msg2 = jsonObject.getString("result");
							if ("1".equals(msg2)) {
								Toast.makeText(getApplicationContext(),
										"点赞成功", 0).show();
							} else if (!"1".equals(msg2)) {
								Toast.makeText(getApplicationContext(), "已点赞",
										0).show();
							}
							System.out.println("msg1------+++++++" + msg1
									+ "msg2--------+++++++++++" + msg2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Sends the collect request. A network failure or a non-"1" result resets is_collect to "0"
	 * and restores the uncollected icon, undoing the optimistic change made in the click handler.
	 */
	public void uploadFile1(String path) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("失败了");
						is_collect = "0";
						iv_shoucang.setBackgroundResource(R.drawable.cz_detail_ib_msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						String result = resp.result;
						System.out.println("成功了");
						try {
							JSONObject jsonObject = new JSONObject(result);
							String msg1 = jsonObject.getString("message");
							String msg2 = jsonObject.getString("result");
							if ("1".equals(msg2)) {
								Toast.makeText(getApplicationContext(),
										"收藏成功", 0).show();
							} else {
								is_collect = "0";
								iv_shoucang.setBackgroundResource(R.drawable.cz_detail_ib_msg);
							}
							System.out.println("msg1------+++++++" + msg1
									+ "msg2--------+++++++++++" + msg2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Sends the uncollect request, the mirror of uploadFile1: on failure or a non-"1" result it
	 * sets is_collect back to "1" and restores the collected icon.
	 */
	public void uploadFile2(String path) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("失败了");
						is_collect = "1";
						iv_shoucang.setBackgroundResource(R.drawable.cz_detail_ib_msg_true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						String result = resp.result;
						System.out.println("成功了");
						try {
							JSONObject jsonObject = new JSONObject(result);
							String msg1 = jsonObject.getString("message");
							String msg2 = jsonObject.getString("result");
							if ("1".equals(msg2)) {
								Toast.makeText(getApplicationContext(),
										"取消收藏", 0).show();
							} else {
								is_collect = "1";
								iv_shoucang.setBackgroundResource(R.drawable.cz_detail_ib_msg_true);

							}
							System.out.println("msg1------+++++++" + msg1
									+ "msg2--------+++++++++++" + msg2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void showShare() {
		// ShareSDK is initialised on every share before the OnekeyShare dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		oks.setText(article_title + "#嘘嘘宝#"
				+ url + "&share=1"+"&uid="+muser_id);
		
		// For the three platforms matched by name below, the plain text is replaced by a web-page
		// share built from the title, the abstract as text, the same share link and the article
		// image.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {

				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitle(article_title);
					paramsToShare.setText(abst);
					paramsToShare.setUrl(url+"&share=1"+"&uid="+muser_id);
					paramsToShare.setImageUrl(article_img);
				}

				if ("QZone".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
	               paramsToShare.setTitle(article_title);
	               // QZone takes the link through setTitleUrl and also gets site name and site URL
	               // strings.
	               paramsToShare.setTitleUrl(url+"&share=1"+"&uid="+muser_id);
	               paramsToShare.setText(abst);
	               paramsToShare.setImageUrl(article_img);
	               paramsToShare.setSite("发布分享的网站名称");
			       paramsToShare.setSiteUrl("发布分享网站的地址");
				}
				
				if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitle(article_title);
					paramsToShare.setText(abst);
					paramsToShare.setUrl(url+"&share=1"+"&uid="+muser_id);
					paramsToShare.setImageUrl(article_img);
				}
				
			}
		});
		oks.show(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name is passed here and to onPageEnd in onPause, so the two calls pair up
		// in the analytics.
		MobclickAgent.onPageStart("专题详情"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("专题详情"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

}
