/*
 * Shows one activity's detail page and lets the user like, collect, join or share it. onCreate
 * reads the user id, version name and device id from shared preferences and the activity id from
 * the launching intent, then requests the detail JSON on a new thread. setData(String) copies the
 * parsed fields that drive the join button and the like/collect icons, then initDate loads the
 * returned page URL into the WebView; when the page finishes, a delayed message to the handler
 * swaps the loading view for the content. Like, collect and cancel-collect requests go through
 * getHttpData(url, type) and setData(result, type), which update is_collect and the icons. Fields
 * such as on_line, detailUrl and shareUrl stay null until the detail response has been parsed.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.HuoDongDetailInfo;
import com.garnerex.xuxubaoapp.bean.LickCollectInfo;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 活动详情页面
 */
public class HuoDongDetailActivity extends Activity {

	private ImageButton back_btn;
	private WebView webView;
	private ImageButton share;
	private ImageButton menu;
	private LinearLayout huodong_ll_share;
	private LinearLayout back; 
	private LinearLayout likeBtn;
	private LinearLayout collectBtn;
	private LinearLayout partInBtn;
	private Button canYuBtn;
	/**
	 * True while the share/menu row is hidden; the menu button toggles it, and every other button,
	 * WebView touch or finished screen touch hides the row and sets it back to true.
	 */
	private boolean btnFlag = true;
	private ImageView is_support_btn;
	private ImageView is_collect_btn;
	private String activityid;
	private String user_id;
	private String versionName;
	private String device_id;
	private FrameLayout Loading; //加载圈圈
	private RelativeLayout Content; //内容
	private String peoples;
	private RelativeLayout loadFail;  //加载失败时显示内容
	private FrameLayout frameLayout;
	private HuoDongDetailInfo huoDongDetailInfo; //活动详情
	private HuoDongDetailInfo.DetailInfo detailInfo; 
	private String detailUrl; // Url
	private String activity_title; //活动标题
	private String activity_summary; //活动简介
	private String detail_img;
	private String shareUrl;
	/**
	 * Overwritten on each like/collect click; the request reads its own copy through the type1
	 * parameter, not this field.
	 */
	private String type; //请求类型
	//点赞请求地址
	private String likeUrl;
	//收藏请求地址
	private String collectUrl;
	//方法
	private String method = "xty.activityspco.get";
	/**
	 * Set to the detail method name at the start of each getHttpData() call, before the worker
	 * thread builds the URL from it.
	 */
	private String method1;
	//取消收藏
	private String cancel_collect_method = "xty.activitycancelcollect.get";
	private String cancel_collect_url;
	private String is_support;
	/**
	 * "1" when the user has collected this activity; the collect button then sends a cancel
	 * request, and setData(result, type) flips it only after a successful response.
	 */
	private String is_collect;
	/**
	 * Holds activity_type from the detail response; doClick, the part-in button and the join
	 * button label all branch on its values "0" to "4".
	 */
	private String on_line;
	private Bundle bundle;
	/**
	 * Set to "now" and passed to ApplyHuoDongActivity as the "flag" extra.
	 */
	private String flag;
	private String HDDetailUrl;
	/**
	 * From the detail response: "1" keeps the join button enabled with its normal background, "0"
	 * disables it once loading stops; any other value leaves the button untouched.
	 */
	private String is_join;
	/**
	 * Only copied from the response and logged.
	 */
	private String is_overdue;
	private final int STOP_ROTATION_MSG = 1;
	private final int WARM_ROTATION_MSG = 2;
	private LickCollectInfo lickCollectInfo;
	/**
	 * Shared by the part-in listener and doClick; each path assigns a new Intent before starting
	 * it.
	 */
	private Intent intent;

	
	
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so
	 * messages sent from worker threads or delayed runnables are handled there and may touch
	 * views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == STOP_ROTATION_MSG){
				Loading.setVisibility(View.GONE);
				Content.setVisibility(View.VISIBLE);
				frameLayout.setVisibility(View.VISIBLE);
				if ("1".equals(is_join)) {
					canYuBtn.setBackgroundResource(R.drawable.ble_bt_bg);
				} else if ("0".equals(is_join)) {
					canYuBtn.setEnabled(false);
					canYuBtn.setBackgroundResource(R.drawable.zwh_myxuxubao_updata_delete);
				}
			} else if (msg.what == WARM_ROTATION_MSG) {
				Loading.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huodong_detail_two);
		initView();
		user_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
		device_id = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		
		activityid = getIntent().getStringExtra("activityid");
		getHttpData();
		initListener();
		
	}
	/**
	 * 打开分享
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// text是分享文本，所有平台都需要这个字段
		oks.setText(activity_title+"#嘘嘘宝#"+detailUrl+"&share=1");
		
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				//确定platform是不是微信好友
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitle(activity_title);
					paramsToShare.setText(activity_summary);
					paramsToShare.setUrl(detailUrl+"&share=1");
					paramsToShare.setImageUrl(detail_img);
					
				}
				
				if ("QZone".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitle(activity_title);
					paramsToShare.setTitleUrl(detailUrl+"&share=1");
					paramsToShare.setText(activity_summary);
					paramsToShare.setImageUrl(detail_img);
					paramsToShare.setSite("");
					paramsToShare.setSiteUrl("");
				}
				//确定platform是不是微信朋友圈
				if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitle(activity_title);
					paramsToShare.setText(activity_summary);
					paramsToShare.setUrl(detailUrl+"&share=1");
					paramsToShare.setImageUrl(detail_img);
				}
			}
		});
		// 启动分享GUI
		oks.show(this);
		
	}
	
	private void initListener() {
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		
		menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flip the row's visibility and the flag together so the next press does the
				// opposite.
				if (btnFlag) {
					huodong_ll_share.setVisibility(View.VISIBLE);
					btnFlag = false;
				} else {
					huodong_ll_share.setVisibility(View.INVISIBLE);
					btnFlag = true;
				}
			}
		});
		
		likeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hide the menu row first so it never stays open after an action, whether or not a
				// request is sent.
				huodong_ll_share.setVisibility(View.INVISIBLE);
				btnFlag = true;
				if (!checkNetworkState()) {
					Toast toast = Toast.makeText(getApplicationContext(), "您还未开启网络哦,亲!", 0);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
				} else {
					// With no stored user id, open the login screen and finish this page, so the
					// request is never sent.
					if ("".equals(user_id)) {
						Intent intent = new Intent(HuoDongDetailActivity.this, XuxubaoLogin.class);
						startActivity(intent);
						Toast.makeText(getApplication(), "还未登录，请先登录吧亲！", 0).show();
						finish();
					} else {
						// "1" is sent as the request type and also picks the like branch in
						// setData(result, type).
						type = "1";
						likeUrl = MyGetDataHttpUtils.DianZShouCByUrl(method, versionName, device_id, user_id, activityid, type);
						getHttpData(likeUrl ,type);
					}
				}
			}
		});
		
		collectBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				huodong_ll_share.setVisibility(View.INVISIBLE);
				btnFlag = true;
				if (!checkNetworkState()) {
					Toast toast = Toast.makeText(getApplicationContext(), "您还未开启网络哦,亲!", 0);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
				} else {
					if ("".equals(user_id)) {
						Intent intent = new Intent(HuoDongDetailActivity.this, XuxubaoLogin.class);
						startActivity(intent);
						Toast.makeText(getApplication(), "还未登录，请先登录吧亲！", 0).show();
						finish();
					} else {
						// A collected activity sends the cancel method with an empty type;
						// otherwise the collect method is sent with type "2". Both use the same
						// URL builder.
						if ("1".equals(is_collect)) {
							type = "3";
							cancel_collect_url = MyGetDataHttpUtils.DianZShouCByUrl(cancel_collect_method, versionName, device_id, user_id, activityid, "");
							getHttpData(cancel_collect_url ,type);
						} else {
							type = "2";
							collectUrl = MyGetDataHttpUtils.DianZShouCByUrl(method, versionName, device_id, user_id, activityid, type);
							getHttpData(collectUrl ,type);
						}
					}
				}
			}
		});
		
		partInBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				huodong_ll_share.setVisibility(View.INVISIBLE);
				btnFlag = true;
				if (!checkNetworkState()) {
					Toast toast = Toast.makeText(getApplicationContext(), "您还未开启网络哦,亲!", 0);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
				} else {
					// Type "3" opens the image count page with only the id; every other value,
					// null included, opens the people count page with the id and peoples.
					if ("3".equals(on_line)) {
						intent = new Intent(HuoDongDetailActivity.this, HuoDongJoinImageCountActivity.class);
						intent.putExtra("activityid", activityid);
						startActivity(intent);
					}else {
						intent = new Intent(HuoDongDetailActivity.this, HuoDongJoinPeopleCountActivity.class);
						bundle = new Bundle();
						bundle.putString("activityid", activityid);
						bundle.putString("peoples", peoples);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		
		// Both the back area and the back button just finish the page.
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Must run after setContentView, since every lookup reads the inflated layout.
	 */
	private void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.huodong_detail_bottom);
		back = (LinearLayout) findViewById(R.id.huodong_detail_back_ll);
		back_btn = (ImageButton) findViewById(R.id.huodong_detail_back_btn);
		share = (ImageButton) findViewById(R.id.huodong_detail_title_share);
		menu = (ImageButton) findViewById(R.id.huodong_detail_title_menu);
		likeBtn = (LinearLayout) findViewById(R.id.hd_like_btn);
		collectBtn = (LinearLayout) findViewById(R.id.hd_collect_btn);
		partInBtn = (LinearLayout) findViewById(R.id.hd_part_in_btn);
		huodong_ll_share = (LinearLayout) findViewById(R.id.huodong_ll_share);
		canYuBtn = (Button) findViewById(R.id.huodong_canyu);
		webView = (WebView) findViewById(R.id.huodong_detail_webView);
		// Returning false leaves the touch to the WebView, so scrolling still works while the menu
		// row is hidden.
		webView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				huodong_ll_share.setVisibility(View.INVISIBLE);
				btnFlag = true;
				return false;
			}
		});
		//内容
		Content = (RelativeLayout) findViewById(R.id.HD_detail_content);
		//加载圈圈
		Loading = (FrameLayout) findViewById(R.id.HD_detail_Loading);
		//加载失败
		loadFail = (RelativeLayout) findViewById(R.id.huodong_detail_load_fail);
		is_support_btn = (ImageView) findViewById(R.id.is_support_btn);
		is_collect_btn = (ImageView) findViewById(R.id.is_collect_btn);


	}
	
	/**
	 * Handles only the join button; a logged-out user is sent to login before on_line is looked
	 * at. Types "1" and "3" open SubmitActivity and "0" opens ApplyHuoDongActivity, all with
	 * request code 110; "2" shares to WeChat Moments; "4" goes back to HomeActivity. A null
	 * on_line matches no branch, so nothing happens.
	 */
	public void doClick(View v){
		
		switch (v.getId()) {
		case R.id.huodong_canyu:
			//登陆后才能参加
			if ("".equals(user_id)) {
				Intent intent = new Intent(HuoDongDetailActivity.this, XuxubaoLogin.class);
				startActivity(intent);
				Toast.makeText(getApplication(), "还未登录，请先登录吧亲！", 0).show();
				finish();
			} else if("1".equals(on_line)) {
				intent = new Intent(HuoDongDetailActivity.this, SubmitActivity.class);
				intent.putExtra("dynamic_cate_id", activityid);
				startActivityForResult(intent, 110);
			} else if("3".equals(on_line)) {
				intent = new Intent(HuoDongDetailActivity.this, SubmitActivity.class);
				intent.putExtra("dynamic_cate_id", activityid);
				startActivityForResult(intent, 110);
			} else if("0".equals(on_line)) {
				intent = new Intent(HuoDongDetailActivity.this, ApplyHuoDongActivity.class);
				flag = "now";
				intent.putExtra("activityid", activityid);
				intent.putExtra("flag", flag);
				startActivityForResult(intent, 110);
			} else if("2".equals(on_line)) {

				ShareSDK.initSDK(this);
				OnekeyShare oks = new OnekeyShare();
				oks.setPlatform(WechatMoments.NAME);
				oks.setTitle(activity_title);
				// The share link appends the user and activity ids: with shareUrl "s?x=1", user
				// "5" and activity "9" it becomes "s?x=1&uid=5&activity_id=9".
				oks.setText(activity_summary+shareUrl+"&uid="+user_id+"&activity_id="+activityid);
				oks.setUrl(shareUrl+"&uid="+user_id+"&activity_id="+activityid);
				oks.setImageUrl(detail_img);
				System.out.println("分享地址  ===" + shareUrl+"&uid="+user_id+"&activity_id="+activityid);
				// 启动分享GUI
				oks.show(this);
			} else if ("4".equals(on_line)) {
				//返回首页
				intent = new Intent(HuoDongDetailActivity.this, HomeActivity.class);
				intent.putExtra("chengzhang", "babylist");
				// The result code is set before finish so the caller receives 777.
				setResult(777);
				startActivity(intent);
				finish();
				
			} 
			
			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Only result code 8888 with non-null data disables the join button, using the same disabled
	 * style as is_join "0"; the request code is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (data != null && resultCode == 8888) {
			canYuBtn.setEnabled(false);
			canYuBtn.setBackgroundResource(R.drawable.zwh_myxuxubao_updata_delete);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		
	}

	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press finishes the page, and super still runs so the default back handling
        // follows.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        };  
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Turns on JavaScript and installs a client before loading detailUrl, so the first page load
	 * already reports onPageFinished. Runs after the detail response is parsed and again after a
	 * successful cancel-collect, which reloads the page.
	 */
	private void initDate() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					//延迟一秒后隐藏加载圈圈，显示内容
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
							handler.sendMessage(msg);
						}
					},  1000);
				}
			});
			loadUrl(detailUrl);
		}


	}
	/**
	 * 点赞 收藏
	 * @param url
	 * @param type1 请求类型 1.点赞 2.收藏 3.取消收藏
	 */
	public void getHttpData(final String url, final String type1) {
		// Each call starts its own thread and HttpUtils configured with
		// ZwhHttpValueUtils.HTTP_VALUES. On success the body and type1 go to setData(result,
		// type); on failure the failure panel is shown, and tapping it reruns the detail request,
		// not this one.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("HuoDong  点赞收藏  result =" + result);
						setData(result, type1);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Message msg1 = handler.obtainMessage(WARM_ROTATION_MSG);
						handler.sendMessage(msg1);
						//点击加载失败重新获取
						loadFail.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								loadFail.setVisibility(View.GONE);
								Loading.setVisibility(View.VISIBLE);
								getHttpData();
							}
						});
					}
				});

			}
		}).start();
	}
	/**
	 * Null or empty bodies are ignored. A result of 1 counts as success for every type; failed
	 * collect or cancel requests change nothing, while a failed like shows the already-liked
	 * toast.
	 */
	private void setData(String result, String type) {
		if (result != null && !"".equals(result)) {
			lickCollectInfo = GsonUtils.json2Bean(result, LickCollectInfo.class);
			//取消收藏
			if (type.equals("3")) {
				int res = lickCollectInfo.result;
				if (res == 1) {
					Toast toast = Toast.makeText(getApplication(), "已取消收藏", 0);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
					// Reset the stored state before the icon so the next collect click sends a
					// collect request instead of a cancel.
					is_collect = "0";
					is_collect_btn.setBackgroundResource(R.drawable.cz_detail_ib_msg);
					initDate();
				}
			//收藏
			} else if (type.equals("2")) {
				int res = lickCollectInfo.result;
				if (res == 1) {
					Toast toast = Toast.makeText(getApplication(), "收藏成功", 0);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
					is_collect = "1";
					is_collect_btn.setBackgroundResource(R.drawable.cz_detail_ib_msg_true);
				} 
			//点赞
			} else if (type.equals("1")){
				if (lickCollectInfo.result == 1) {
					Toast toast = Toast.makeText(getApplication(), "点赞成功", 0);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
					is_support_btn.setBackgroundResource(R.drawable.cz_detail_ib_zan_true1);
				} else {
					Toast toast = Toast.makeText(getApplication(), "已点赞", 0);
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.show();
				}
			}
			
			
		}

	}
	
	/**
	 * 请求数据
	 */
	public void getHttpData() {
		// Builds the detail URL on the worker thread from method1, versionName, device_id,
		// activityid and user_id, and sends it with a default HttpUtils.
		method1 = "xty.activitydetail.get";
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HDDetailUrl = MyGetDataHttpUtils.getHuoDongDetailByUrl(method1, versionName, device_id, activityid, user_id);
				System.out.println("HDDetailUrl=" + HDDetailUrl);
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, HDDetailUrl, null, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("huodongDetail result =" + result);
						setData(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message msg1 = handler.obtainMessage(WARM_ROTATION_MSG);
						handler.sendMessage(msg1);
						//点击加载失败重新获取
						loadFail.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Retry hides the failure panel and shows the loading view again
								// before the same request is repeated.
								loadFail.setVisibility(View.GONE);
								Loading.setVisibility(View.VISIBLE);
								getHttpData();
							}
						});
					}
				});

			}
		}).start();
	}

	
	
	/**
	 * Copies every display field from apiInfo before initDate starts the page load, so the share
	 * and join actions have their URLs and type once the content appears.
	 */
	private void setData(String result) {
		if (result != null && !"".equals(result)) {
			huoDongDetailInfo = GsonUtils.json2Bean(result, HuoDongDetailInfo.class);
			detailInfo = huoDongDetailInfo.apiInfo;
			detailUrl = detailInfo.url;
			detail_img = detailInfo.img;
			activity_summary = detailInfo.activity_summary;
			activity_title = detailInfo.activity_title;
			peoples = detailInfo.peoples;
			//活动类型
			on_line = detailInfo.activity_type;
			shareUrl = detailInfo.share_url;
			is_overdue = detailInfo.is_overdue;
			is_join = detailInfo.is_join;
			// Type "2" labels the join button as a WeChat share, matching the Moments share branch
			// in doClick; all other types say join.
			if ("2".equals(on_line)) {
				canYuBtn.setText("分享到微信");
			}else {
				canYuBtn.setText("我要参加");
			}
			//类型4时不显示参与按钮
			if ("4".equals(on_line)) {
				partInBtn.setVisibility(View.GONE);
			}
			System.out.println("------------ is_overdue=" + is_overdue + "  --------is_join =" + is_join);
			is_support = detailInfo.is_support;
			// Only "1" shows the selected like icon; any other value shows the plain one. The
			// collect icon below follows the same rule.
			if (is_support.equals("1")) {
				is_support_btn.setBackgroundResource(R.drawable.cz_detail_ib_zan_true1);
			} else {
				is_support_btn.setBackgroundResource(R.drawable.cz_detail_ib_zan1);
			}
			is_collect = detailInfo.is_collect;
			if (is_collect.equals("1")) {
				is_collect_btn.setBackgroundResource(R.drawable.cz_detail_ib_msg_true);
			} else {
				is_collect_btn.setBackgroundResource(R.drawable.cz_detail_ib_msg);
			}
			initDate();
		}

	}
	
	/**
	 * Calls reload right after loadUrl, so the page can finish loading twice and trigger
	 * onPageFinished twice.
	 */
	public void loadUrl(String url){
		if (webView != null) {
			webView.loadUrl(url);
			webView.reload();
		}
	}
	/**
	 * 检测网络是否开启.
	 * @return 如果网络可用返回true, 否则返回false.
	 */
	public boolean checkNetworkState() {
		boolean flag = false;
		// 得到连接管理器对象
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null && manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			huodong_ll_share.setVisibility(View.INVISIBLE);
			btnFlag = true;
		}
		return super.onTouchEvent(event);
	}
	
}
