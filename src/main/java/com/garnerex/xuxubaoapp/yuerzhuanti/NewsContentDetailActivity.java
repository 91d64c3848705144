/*
 * Shows one article: it reads an article id from the launching Intent, fetches the article's data
 * as JSON, and loads the returned page URL into a WebView, with buttons to like, collect or
 * uncollect, comment, open the comment list and share. initView builds the request path from the
 * stored muser_id and deviceId, click attaches all listeners, and getHttpData starts the fetch.
 * ProcessData copies the response into fields, then initData sets up the WebView and calls
 * loadUrl. is_support and is_collect stay empty until the response arrives, and the share and
 * like/collect panel buttons refuse to act while either is empty. flag2 records whether the
 * like/collect panel is closed.
 */
package com.garnerex.xuxubaoapp.yuerzhuanti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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

public class NewsContentDetailActivity extends Activity {

	private WebView wv_content_detail;
	private String url;
	private ImageButton ib_back;
	private ImageButton ib_share;
	private ImageButton ib_dianzan_shoucang;
	private LinearLayout bt_zan;
	private LinearLayout bt_shoucang;
	private LinearLayout ll_back;
	private RelativeLayout rl_load_fail;
	private ImageView iv_zan;
	private ImageView iv_shoucang;
	private LinearLayout ll_pull_zan_shoucang;
	/**
	 * True while the like/collect panel is closed, so the next tap on ib_dianzan_shoucang opens
	 * it; every other action that hides the panel sets it back to true.
	 */
	protected boolean flag2 = true;
	private TextView tv_comment;
	private RelativeLayout rl_comment;
	private EditText et_comment;
	private RelativeLayout rl_off_commnet;
	private RelativeLayout rl_fabiao_commnet;
	/**
	 * Holds the comment text read when the send button is pressed; uploadFileComment posts this
	 * field, not the EditText directly.
	 */
	private String comment;
	private RelativeLayout rl_comment1;
	private RelativeLayout rl_rota;
	private View rl_root_view;
	private String muser_id;
	/**
	 * Assigned only when the comment box is opened, then reused to hide the keyboard on cancel and
	 * after a successful post.
	 */
	private InputMethodManager imm;
	private TextView tv_comment_number;
	private RelativeLayout rl_comment_number;
	/**
	 * Article id taken from the server response, not from the Intent; the like, collect, comment
	 * and comment-list calls all send this value.
	 */
	private String id;
	/**
	 * Request URL for the article data, built once in initView and reused by the retry tap on the
	 * failure layout.
	 */
	private String path;
	private String deviceId;
	private Intent intent;
	private YuErZhuanTiNewsContentInfo yuErZhuanTiNewsContentInfo;
	/**
	 * Comment count kept as the server's string; it is parsed and incremented locally after a
	 * successful post.
	 */
	private String comment_count;
	private String img;
	private String abst;
	private String title;
	/**
	 * Empty until the article response arrives, then "1" or "0" from the server; the collect
	 * button flips it immediately, before the server replies.
	 */
	private String is_collect = "";
	private String is_support = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题栏
		 requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// initView must run before click, because the listeners are attached to the views it looks
		// up. It also sets path, which getHttpData needs.
		setContentView(R.layout.zwh_news_content_detail);
		initView();
		
		click();
		getHttpData(path);
	}
	/**
	 * 点击事件
	 */
	private void click() {
		// Retry: hides the failure layout, shows the spinner again and reissues the same request
		// path.
		rl_load_fail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				getHttpData(path);

			}
		});
		/**
		 * 触摸网页时隐藏点赞收藏面板
		 */
		wv_content_detail.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				flag2 = true;
				// Returning false leaves the touch unconsumed, so the WebView still scrolls and
				// handles taps while the panel is hidden.
				return false;
			}
		});
		/**
		 * 跳转到评论列表
		 */
		rl_comment_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				flag2 = true;
				// Opens the comment list, passing the server-side article id under the key
				// "articleid".
				Intent intent = new Intent(getApplicationContext(),
						NewsCommentActicity.class);
				intent.putExtra("articleid", id);
				startActivity(intent);

			}
		});
		/**
		 * 取消评论
		 */
		rl_off_commnet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the input bar back for the plain comment bar and closes the keyboard.
				rl_comment1.setVisibility(View.INVISIBLE);
				rl_comment.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(et_comment.getWindowToken(),
						0);
			}
		});
		/**
		 * 发表评论
		 */
		rl_fabiao_commnet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "发表评论", 0).show();
				// The text is captured before the request is built. The URL carries only the
				// article and user ids, and the comment itself travels in the POST body.
				comment = et_comment.getText().toString();
				String path = ZwhHttpUtils.getDataByUrl(0, 0,
						deviceId, "", muser_id, "xty.articlecomment.get", "",
						id);
				System.out.println("上传路径———————————————————————————"
						+ path);
				uploadFileComment(path);
			}
		});
		/**
		 * 点击评论按钮
		 */
		tv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				flag2 = true;
				// Replaces the comment bar with the input bar, moves focus into the EditText and
				// toggles the soft keyboard open.
				rl_comment.setVisibility(View.INVISIBLE);
				rl_comment1.setVisibility(View.VISIBLE);
				et_comment.setFocusable(true);
				et_comment.setFocusableInTouchMode(true);
				et_comment.requestFocus();

				imm = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		/**
		 * 返回
		 */
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**
		 * 返回
		 */
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**
		 * 点赞
		 */
		bt_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag2 = true;
				ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				// The liked icon is set at once and is never reverted; uploadFile only shows a
				// toast for the server's answer.
				iv_zan.setBackgroundResource(R.drawable.cz_detail_ib_zan_true1);
				String path = ZwhHttpUtils.getDataByUrl1(deviceId,
						"xty.article_topic_support.get", muser_id, "", "", "",
						"", "", "", id, "1");
				uploadFile(path);

			}
		});
		/**
		 * 收藏部分
		 */
		bt_shoucang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				flag2 = true;
				// Optimistic toggle: the icon and is_collect change before the request completes,
				// and the failure callbacks in uploadFile1 and uploadFile2 put them back. While
				// is_collect is still empty, neither branch runs and nothing is sent.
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
		/**
		 * 分享按钮
		 */
		ib_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				flag2 = true;
				// Sharing needs title, url, img and abst, which arrive in the same response as the
				// two flags. Non-empty flags therefore mean the share fields have been filled in.
				if (!"".equals(is_support) && !"".equals(is_collect)) {
					showShare();
				} else {
					Toast.makeText(getApplicationContext(), "数据未加载完成", 0)
							.show();
				}

			}
		});

		/**
		 * 点赞收藏按钮
		 */
		ib_dianzan_shoucang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(is_support) && !"".equals(is_collect)) {
					// Toggles the panel. When it opens, each icon is set to its "on" image only if
					// the server reported that state as "1".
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
					} else if (!flag2) {
						ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
						flag2 = true;
					}
				} else {
					Toast.makeText(getApplicationContext(), "数据未加载完成", 0)
							.show();
					ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	/**
	 * 初始化控件
	 */
	private void initView() {

		intent = getIntent();
		// Id of the article to show, as passed by the caller; it is used only to build the initial
		// request path.
		String article_id = intent.getStringExtra("article_id");
		System.out.println("article_id++++++++++" + article_id);

		System.out.println("___________________________" + title);

		muser_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");
		// Both stored identifiers default to the empty string when nothing has been saved, so the
		// request is still sent with empty values.
		path = ZwhHttpUtils.getDataByUrl(0, 0, deviceId, "",
				muser_id, "xty.articlelcontent.get", "", article_id);
		System.out.println("+++++++++++++++++++++++++++path" + path);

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

		// JavaScript is enabled before any page is loaded, so scripts on the article page can run.
		wv_content_detail.getSettings().setJavaScriptEnabled(true);

		if (wv_content_detail != null) { // 设置 WebView的客户端
			wv_content_detail.setWebViewClient(new WebViewClient() {
				// 当页面加载完成的时候调用的方法
				@Override
				public void onPageFinished(WebView view, String url) {

					// Once the page finishes loading, the spinner is hidden and the comment bar is
					// shown; until then the comment bar keeps whatever visibility the layout gives
					// it.
					rl_rota.setVisibility(View.INVISIBLE);
					rl_comment.setVisibility(View.VISIBLE);
				}
			});
			loadUrl(url);
		}
	}

	/**
	 * 加载网页
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		if (wv_content_detail != null) {
			// Starts loading the URL, shows the spinner and then calls reload on the same WebView.
			wv_content_detail.loadUrl(url);

			// 显示加载的imageView
			rl_rota.setVisibility(View.VISIBLE);

			wv_content_detail.reload();

		}

	}

	/**
	 * 获取文章详情数据
	 * 
	 * @param path
	 */
	public void getHttpData(final String path) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The 8000 passed to the xUtils HttpUtils constructor is the connection timeout in
				// milliseconds.
				HttpUtils httpUtils = new HttpUtils(8000);

				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								String result = responseInfo.result;
								System.out.println(result);
								// The raw body goes to ProcessData, which parses it and triggers
								// the page load.
								ProcessData(result);

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {

								// Any network failure swaps the spinner for the failure layout,
								// whose click listener retries the same path.
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);

							}
						});

			}
		}).start();

	}

	private void ProcessData(String result) {

		// If the body is null or empty, no field is copied. The count text and initData still run
		// with the values already held, which are null on the first load.
		if (result != null && !"".equals(result)) {
			// GsonUtils maps the JSON onto the bean. Every later action depends on the fields
			// copied here: url for the page and shares, id for the server calls, and the two flags
			// for gating.
			yuErZhuanTiNewsContentInfo = GsonUtils.json2Bean(result,
					YuErZhuanTiNewsContentInfo.class);
			url = yuErZhuanTiNewsContentInfo.url;
			id = yuErZhuanTiNewsContentInfo.id;
			is_collect = yuErZhuanTiNewsContentInfo.is_collect;
			is_support = yuErZhuanTiNewsContentInfo.is_support;
			comment_count = yuErZhuanTiNewsContentInfo.comment_count;
			title = yuErZhuanTiNewsContentInfo.title;
			img = yuErZhuanTiNewsContentInfo.img;
			abst = yuErZhuanTiNewsContentInfo.abst;
			System.out.println("++++++++++++++++++    url = "
					+ url);
			System.out.println("id++++++++++" + id);
		}
		tv_comment_number.setText(comment_count);

		initData();
	}

	/**
	 * 提交评论
	 * 
	 * @param path
	 */
	public void uploadFileComment(String path) {
		// Posts the comment as a UTF-8 form body parameter named "postvalue" to the path built in
		// the send listener.
		HttpUtils httpUtils = new HttpUtils();

		// 用来封装参数的实体
		RequestParams params = new RequestParams("UTF-8");

		// 添加评论内容
		params.addBodyParameter("postvalue", comment);

		// 发送请求
		httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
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
							// The server marks success with "result" equal to "1". Only then is
							// the input bar closed, the count bumped (for example "5" becomes "6")
							// and the keyboard hidden. The server's "message" is shown as a toast
							// in either case.
							if ("1".equals(msg2)) {
								rl_comment1.setVisibility(View.INVISIBLE);
								rl_comment.setVisibility(View.VISIBLE);
								int comment_count1 = Integer
										.parseInt(comment_count);
								comment_count = comment_count1 + 1 + "";
								tv_comment_number.setText(comment_count);
								imm.hideSoftInputFromWindow(
										et_comment.getWindowToken(),
										0);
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
	 * 点赞
	 * 
	 * @param path
	 */
	public void uploadFile(String path) {
		// Sends the like request. A result of "1" shows "点赞成功"; any other result shows "已点赞", and
		// network failure is only logged.
		HttpUtils httpUtils = new HttpUtils();

		// 发送请求
		httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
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
	 * 收藏
	 * 
	 * @param path
	 */
	public void uploadFile1(String path) {
		// Sends the collect request. On network failure it resets is_collect to "0" and the icon
		// to the uncollected image, undoing the optimistic change. A reply whose result is not "1"
		// leaves the change in place.
		HttpUtils httpUtils = new HttpUtils();

		// 发送请求
		httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("失败了");
						is_collect = "0";
						iv_shoucang
								.setBackgroundResource(R.drawable.cz_detail_ib_msg);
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
								Toast.makeText(getApplicationContext(), "收藏成功",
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
	 * 取消收藏
	 * 
	 * @param path
	 */
	public void uploadFile2(String path) {
		// Mirror of uploadFile1 for uncollecting: a network failure restores is_collect to "1" and
		// the collected icon.
		HttpUtils httpUtils = new HttpUtils();

		// 发送请求
		httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("失败了");
						is_collect = "1";
						iv_shoucang
								.setBackgroundResource(R.drawable.cz_detail_ib_msg_true);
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
	 * 调用ShareSDK执行分享
	 * 
	 */
	private void showShare() {

		// The one-key share panel gets a default text of title, the tag and the article link with
		// share=1 and the user id appended. The callback then overrides the fields for the three
		// platforms handled below.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		oks.setText(title + "#嘘嘘宝#" + url + "&share=1" + "&uid="
				+ muser_id);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				// Each branch matches by platform name and uses share type 4, with title,
				// abstract, image and the same tagged link. QZone sets the link as the title URL,
				// and the two WeChat platforms set it as the share URL.
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setShareType(4);
					paramsToShare.setTitle(title);
					paramsToShare.setText(abst);
					paramsToShare.setUrl(url + "&share=1" + "&uid="
							+ muser_id);
					paramsToShare.setImageUrl(img);
				}
				if ("QZone".equals(platform.getName())) {
					paramsToShare.setShareType(4);
					paramsToShare.setTitle(title);
					paramsToShare.setTitleUrl(url + "&share=1" + "&uid="
							+ muser_id); // 标题的超链接
					paramsToShare.setText(abst);
					paramsToShare.setImageUrl(img);
					paramsToShare.setSite("发布分享的网站名称");
					paramsToShare.setSiteUrl("发布分享网站的地址");
				}
				if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setShareType(4);
					paramsToShare.setTitle(title);
					paramsToShare.setText(abst);
					paramsToShare.setUrl(url + "&share=1" + "&uid="
							+ muser_id);
					paramsToShare.setImageUrl(img);
				}
			}
		});

		oks.show(this);
	}
	
	public void onResume() {
		super.onResume();
		// The page name passed to Umeng analytics here must match the one in onPause, so that each
		// visit is recorded as a start and end of the same page.
		MobclickAgent.onPageStart("百科详情");
		MobclickAgent.onResume(this);
	}
			
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("百科详情");
		MobclickAgent.onPause(this);
	}
}
