/*
 * Hosts the app's main screen: a five-button bottom bar that swaps fragments into the fl_home
 * container, plus push setup and deep links from push payloads. onCreate stores device and version
 * info in shared preferences, builds the exit dialog, routes a 'pushdata' extra through stepMore,
 * fills buttonList in bar order, may prefetch article categories, wires the buttons and shows the
 * start page through selectFragment. selectFragment(int) maps positions 0 to 7 to fragments. For
 * positions 1 and 4 it opens the login screen with request code 129 when the 'muser_id' preference
 * is empty. onStart and onNewIntent register the saved user ID as the JPush alias through
 * mHandler, which retries after a minute on timeout.
 */
package com.garnerex.xuxubaoapp;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garnerex.xuxubaoapp.baobaohuodong.HuoDongDetailActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.BabyListFragment;
import com.garnerex.xuxubaoapp.baobeichengzhang.BaoBeiFamily;
import com.garnerex.xuxubaoapp.baobeichengzhang.ChengZhangDetailActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyBabyGrowFragment;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyChengZhangActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.QuanZiItemInfo;
import com.garnerex.xuxubaoapp.baobeichengzhang.RemindBabyInfoSetFragment;
import com.garnerex.xuxubaoapp.baobeichengzhang.SheQuFragment;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.myxuxubao.MyXuXuBaoReportActivity;
import com.garnerex.xuxubaoapp.utils.MyApplication;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.xuxubao.XuXuBaoFragment2;
import com.garnerex.xuxubaoapp.yuerzhuanti.NewsContentDetailActivity;
import com.garnerex.xuxubaoapp.yuerzhuanti.YuErNewsZhuanTiDetailActivity;
import com.garnerex.xuxubaoapp.yuerzhuanti.YuErZhuanTiFragment;
import com.garnerex.xuxubaoapp.yuerzhuanjia.YuErZhuanJiaFragment;
import com.garnerex.xuxubaoapp.yuerzhuanti.YuErZhuanTiFragmentRefresh;
import com.garnerex.xuxubaoapp.yuerzixun.HistoryAskActivity;
import com.garnerex.xuxubaoapp.zhanghaoguanli.ZhangHaoGuanLiFragment;
import com.example.jpushdemo.ExampleUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends FragmentActivity {

	/**
	 * Filled by ViewUtils.inject in onCreate; these five containers are the bottom-bar buttons and
	 * stay null until injection runs.
	 */
	@ViewInject(R.id.shouye_ll)
	private LinearLayout shouye_ll;
	@ViewInject(R.id.num_manager_ll)
	private LinearLayout num_manager_ll;
	@ViewInject(R.id.baby_grow_ll)
	private LinearLayout baby_grow_ll;
	@ViewInject(R.id.baby_expert_ll)
	private LinearLayout baby_expert_ll;
	@ViewInject(R.id.baby_subject_ll)
	private LinearLayout baby_subject_ll;
	/**
	 * 按钮集合
	 */
	private List<LinearLayout> buttonList;
	/**
	 * Set from getSupportFragmentManager in onCreate; selectFragment(int) uses it, so that method
	 * must not run before onCreate reaches that point.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Start page for the selectFragment call in onCreate; stays 0 unless the launching intent's
	 * 'chengzhang' extra is 'chengzhang' or 'babylist', and both of those select 1.
	 */
	private int positionss = 0;// page=0
	
	/**
	 * Of the bar's icons and labels, code changes only tv_baby_grow and tv_baby_grow_text (in
	 * selectFragment); the others are only injected.
	 */
	@ViewInject(R.id.num_manager)
	private ImageView num_manager;
	@ViewInject(R.id.tv_shouye)
	private ImageView tv_shouye;// 底部图片
	@ViewInject(R.id.tv_baby_expert)
	private ImageView tv_baby_expert;
	@ViewInject(R.id.tv_baby_grow)
	private ImageView tv_baby_grow;
	@ViewInject(R.id.tv_baby_subject)
	private ImageView tv_baby_subject;

	@ViewInject(R.id.num_manager_text)
	private TextView num_manager_text;
	@ViewInject(R.id.tv_shouye_text)
	private TextView tv_shouye_text;// 底部右边字体
	@ViewInject(R.id.tv_baby_expert_text)
	private TextView tv_baby_expert_text;
	@ViewInject(R.id.tv_baby_grow_text)
	private TextView tv_baby_grow_text;
	@ViewInject(R.id.tv_baby_subject_text)
	private TextView tv_baby_subject_text;

	/**
	 * Cached category response, read from 'resultTitle' in onCreate and overwritten by the network
	 * callback in getHttpData.
	 */
	private String result;// 数据
	/**
	 * Raw telephony ID read in onCreate, or null when reading it throws.
	 */
	private String deviceId;// 设备号
	private String path;// 路径
	/**
	 * Static and public, so any class can read or change the page number and page size that
	 * onCreate passes to the category request.
	 */
	public static int pageNum = 1;// 页码
	public static int pageSize = 5;
	/**
	 * Built once in initDialog, which onCreate calls before any key event can reach onKeyDown.
	 */
	private AlertDialog.Builder builder;// 退出对话框

	// babyid
	private String babyid;
	/**
	 * Re-read from the 'muser_id' preference in onStart, onNewIntent and selectFragment cases 1
	 * and 4, so the value taken from the launching intent in onCreate is replaced before those
	 * uses.
	 */
	private String muser_id;

	// 设备及版本信息
	private String device_id;
	private PackageManager Pmanager;
	private PackageInfo info;
	private String versionName;// 版本

 //标签
	public String tagFra = "0";

	// 判断网络是否可用
	public boolean checkNetworkState() {
		// Returns true only when the connectivity service exists and reports an active network
		// that is available.
		boolean flag = false;

		ConnectivityManager manager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager == null) {
			return false;
		}

		NetworkInfo networkinfo = manager.getActiveNetworkInfo();

		if (networkinfo == null || !networkinfo.isAvailable()) {

			return false;
		}
		return true;
	}

	/**
	 * Returns the telephony ID captured in onCreate, possibly null; the fallback IDs chosen in
	 * initData go only to preferences, not to this field.
	 */
	public String getDeviceId_2() {
		return deviceId;
	}

	// 获取网络数据
	public void getHttpData(final String path) {
		// The request runs on a new thread, and the callback writes result and the 'resultTitle'
		// preference. A failure leaves both unchanged, so onCreate requests again on a later
		// launch while the cache is still empty.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 请求数据
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								result = responseInfo.result;

								System.out.println("++++++++++++" + result);
								SharedPreferencesUitls.saveString(
										getApplicationContext(),
										"resultTitle", result);// 数据保存
							}
						});
			}
		}).start();
	}

	// 初始化按钮
	public void initButton() {// 初始化按钮
		// 首页
		shouye_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectFragment(0);// page=0

			}
		});
		baby_grow_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectFragment(1);// page=1

			}
		});
		baby_expert_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets tagFra before switching so page 2 shows YuErZhuanJiaFragment; tagFra is
				// public and other code can set it to "1" for SheQuFragment, but this button
				// always picks the former.
				tagFra = "0";
				selectFragment(2);// page=2

			}
		});
		baby_subject_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectFragment(3);// page=3

			}
		});
		num_manager_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectFragment(4);// page=4

			}
		});
	}

	// 初始设备信息
	public void initData() {
		// 设备号获取
		TelephonyManager tm = (TelephonyManager) getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Three sources, in order: the telephony ID when non-empty, a fixed fallback string when
		// it is empty, and ANDROID_ID when reading throws. A null ID throws at toString, so it
		// also ends in the ANDROID_ID branch.
		try {
			device_id = tm.getDeviceId().toString();

			if (!"".equals(device_id) && device_id != null) {
				SharedPreferencesUitls.saveString(getApplication(), "deviceId",
						device_id);
			} else {
				SharedPreferencesUitls.saveString(getApplication(), "deviceId",
						"868635019584407");
			}
		} catch (Exception e) {
			String androidId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			SharedPreferencesUitls.saveString(getApplication(), "deviceId",
					androidId);
		}

		// 获取版本信息
		Pmanager = getApplication().getPackageManager();
		// Saves the app's versionName under 'versionName'; if the package lookup fails, that
		// preference keeps whatever it held before.
		try {
			info = Pmanager.getPackageInfo(getApplication().getPackageName(),
					0);
			versionName = info.versionName;
			SharedPreferencesUitls.saveString(getApplication(), "versionName",
					versionName);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initData();// 初始化数据

		initDialog();// 初始化对话框

		// 获取deviceid
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Reads the telephony ID again and saves it to 'deviceId' only when non-empty, so a value
		// initData stored is either replaced by the same ID or left as it was.
		try {
			deviceId = telManager.getDeviceId();
		} catch (Exception e) {
			deviceId = null;
		}
		if (!TextUtils.isEmpty(deviceId)) {
			SharedPreferencesUitls.saveString(getApplicationContext(), "deviceId",
					deviceId);
		}

		// Comes after requestWindowFeature, which the platform accepts only before content is set,
		// and before ViewUtils.inject, which needs the inflated views.
		setContentView(R.layout.home_activity);

		MyApplication.getInstance().addActivity(HomeActivity.this);

		// 布局注入
		ViewUtils.inject(HomeActivity.this);

		// 获得数据
		Intent extraData = getIntent();
		// 获取 user_id - for push
		muser_id = extraData.getStringExtra("user_id");

		String chenzhang = extraData.getStringExtra("chengzhang");
		if ("chengzhang".equals(chenzhang)) {
			positionss = 1;
		} else if ("babylist".equals(chenzhang)) {
			positionss = 1;
		}

		// 消息推送详情的跳转
		String pushdata = extraData.getStringExtra("pushdata");
		// A push deep link opens its target screen at once, on top; the rest of onCreate still
		// builds the home screen beneath it.
		if (pushdata != null && !"".equals(pushdata)) {
			stepMore(pushdata);
		}

		// Order must match selectFragment's positions 0 to 4, because selected(position) finds the
		// button by its index in this list.
		buttonList = new ArrayList<LinearLayout>();
		buttonList.add(shouye_ll);
		buttonList.add(baby_grow_ll);
		buttonList.add(baby_expert_ll);
		buttonList.add(baby_subject_ll);
		buttonList.add(num_manager_ll);

		// 得到fragment的管理器
		fragmentManager = getSupportFragmentManager();
		// 获取缓存数据
		result = SharedPreferencesUitls.getString(getApplicationContext(),
				"resultTitle", "");
		System.out.println("--------" + result);
		// 无缓存数据且有网络时请求数据
		if (result.equals("") && ZwhCheckNetworkStateUtils
				.getCheckNetworkState(getApplicationContext())) {
			// 路径
			path = ZwhHttpUtils.getDataByUrl(
					pageNum,
					pageSize,
					SharedPreferencesUitls.getString(getApplicationContext(),
							"deviceId", "4545"), "", "",
					"xty.articlecat.get", "", "");
			// Reached only when nothing is cached under 'resultTitle' and the network check
			// passes; 'deviceId' falls back to a literal default when that preference is missing.
			getHttpData(path);
		}
		// Listeners are attached after buttonList and fragmentManager exist, since every click
		// ends in selectFragment.
		initButton();
		// 默认选中首页
		selectFragment(positionss);

		// 测试SharedPreferencesUitls.getString()
		String value = SharedPreferencesUitls.getString(getApplicationContext(),
				"a", "112");
		Log.e("Test", value);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Repeats onStart's push registration when this activity is reused for a new intent. The
		// new intent's extras are not read here, so a 'pushdata' extra on it does not reach
		// stepMore.
		super.onNewIntent(intent);
		System.out.println("HomeActivity   onNewIntent");
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		// 消息推送
		if (muser_id != null && !"".equals(muser_id)) {
			ExampleUtil.getAppKey(getApplicationContext());
			JPushInterface.init(getApplicationContext());
			setStyleBasic();
			setStyleCustom();
			setAlias(muser_id);
		}
	}

	// 为推送设置 别名
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the alias is sent again each time the screen becomes visible
		// while a user ID is saved; an empty 'muser_id' skips registration.
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		// 消息推送
		if (muser_id != null && !"".equals(muser_id)) {
			ExampleUtil.getAppKey(getApplicationContext());
			JPushInterface.init(getApplicationContext());
			setStyleBasic();
			setStyleCustom();
			setAlias(muser_id);
		}
	}

	// 初始化对话框
	private void initDialog() {
		// The positive button clears six cached-result preferences before finishing, so the next
		// launch loads them again; Cancel only dismisses. setCancelable(false) means only these
		// buttons close the dialog.
		builder = new AlertDialog.Builder(HomeActivity.this);
		builder.setTitle("系统提示");
		builder.setMessage("确定要退出吗?");
		builder.setCancelable(false);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 保存数据 - 清空缓存
				SharedPreferencesUitls.saveString(getApplicationContext(),
						"HDNowresult", "");
				SharedPreferencesUitls.saveString(getApplicationContext(),
						"YuerExpertLunboResult", "");
				SharedPreferencesUitls.saveString(getApplicationContext(),
						"zwhresultgoodatarea", "");
				SharedPreferencesUitls.saveString(getApplicationContext(),
						"BabyListResult", "");
				SharedPreferencesUitls.saveString(getApplicationContext(),
						"JoinOnLineResult", "");
				SharedPreferencesUitls.saveString(getApplicationContext(),
						"MyGroupResult", "");

				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 shows the dialog once per press, not once for each auto-repeat event
		// of a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			builder.show();
		}
		return false;
	}

	/**
	 * 选择按钮
	 * 
	 * @param position
	 */
	public void selected(int position) {
		// The chosen button is matched by reference and gets selected=true and enabled=false, so
		// tapping the current page again does nothing, while every other button is re-enabled. A
		// position outside 0 to 4 throws IndexOutOfBoundsException from get.
		for (LinearLayout button : buttonList) {
			if (buttonList.get(position) == button) {
				button.setSelected(true);
				button.setEnabled(false);
			} else {
				button.setSelected(false);
				button.setEnabled(true);
			}
		}
	}

	/**
	 * 选择碎片
	 * 
	 * @param id
	 */

	public void selectFragment(Fragment id) {
		// 选择碎片
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_home, id)
				.commit();
	}

	/**
	 * Each case commits a replace into fl_home, so every switch drops the previous fragment and
	 * creates a fresh instance. Positions 5 to 7 are sub-pages that highlight an existing button
	 * (3 or 1); any unlisted position does nothing.
	 */
	public void selectFragment(int position) {
		switch (position) {
		case 0:// 首页
			fragmentManager.beginTransaction()
					.replace(R.id.fl_home, new XuXuBaoFragment2()).commit();
			selected(0);
			// Pages other than growth reset the growth icon and label to their unselected drawable
			// and colour, because the code styles no other icon.
			tv_baby_grow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.baby_grow_2));
			tv_baby_grow_text.setTextColor(getResources().getColor(
					R.color.shouyte_bottom));
			break;
		case 1:// 宝宝成长
			// 判断是否登陆
			muser_id = SharedPreferencesUitls.getString(
					getApplicationContext(), "muser_id", "");
			// Example: with 'muser_id' set and 'item_babyid' non-empty, position 1 recurses into
			// case 6 (MyBabyGrowFragment). With no baby ID it shows BabyListFragment. With no user
			// ID it opens the login screen and leaves the current page and highlight unchanged.
			if (muser_id != null && !"".equals(muser_id)) {
				// 根据保存的babyId 判断 下一 fragment：如果babyId不为空
				babyid = SharedPreferencesUitls.getString(
						getApplicationContext(), "item_babyid", "");
				if (!"".equals(babyid) && babyid != null) {
					selectFragment(6);
				} else {
					selected(1);
					fragmentManager.beginTransaction()
							.replace(R.id.fl_home, new BabyListFragment())
							.commit();
					tv_baby_grow.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.baby_grow_1));
					tv_baby_grow_text.setTextColor(getResources().getColor(
							R.color.shouyte_bottom_selected));
				}
			} else {
				// 如果未登录，页面跳转到登录界面
				Intent intent = new Intent(getApplicationContext(),
						XuxubaoLogin.class);
				// Request code 129 is matched in onActivityResult, where result code 778899
				// finishes this activity.
				startActivityForResult(intent, 129);
			}

			break;
		case 2:// 育儿专家

			// tagFra "1" picks SheQuFragment and any other value picks YuErZhuanJiaFragment; the
			// bar button sets it to "0" first.
			fragmentManager.beginTransaction()
					.replace(R.id.fl_home, "1".equals(tagFra) ? new SheQuFragment() : new YuErZhuanJiaFragment()).commit();
			selected(2);
			tv_baby_grow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.baby_grow_2));
			// 注意颜色的修改
			tv_baby_grow_text.setTextColor(getResources().getColor(
					R.color.shouyte_bottom));
			break;

		case 3:// 育儿专题
			fragmentManager.beginTransaction()
					.replace(R.id.fl_home, new YuErZhuanTiFragment()).commit();
			selected(3);
			// 注意图片和颜色的修改
			tv_baby_grow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.baby_grow_2));
			// 注意颜色的修改
			tv_baby_grow_text.setTextColor(getResources().getColor(
					R.color.shouyte_bottom));
			break;

		case 4:// 账号管理
				// 判断是否登陆
			muser_id = SharedPreferencesUitls.getString(
					getApplicationContext(), "muser_id", "");
			if (muser_id != null && !"".equals(muser_id)) {
				fragmentManager.beginTransaction()
						.replace(R.id.fl_home, new ZhangHaoGuanLiFragment())
						.commit();
				selected(4);
				tv_baby_grow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.baby_grow_2));
				// 注意颜色的修改
				tv_baby_grow_text.setTextColor(getResources().getColor(
						R.color.shouyte_bottom));
			} else {
				// 如果未登录，页面跳转到登录界面
				Intent intent = new Intent(getApplicationContext(),
						XuxubaoLogin.class);
				startActivityForResult(intent, 129);
			}

			break;
		// Shows the refreshed topic list and highlights the topic button; unlike case 3 it leaves
		// the growth icon and label as they were.
		case 5:// refresh fragment
			fragmentManager.beginTransaction()
					.replace(R.id.fl_home, new YuErZhuanTiFragmentRefresh())
					.commit();
			selected(3);
			break;
		case 6:// 我的宝宝成长fragment
			selected(1);
			fragmentManager.beginTransaction()
					.replace(R.id.fl_home, new MyBabyGrowFragment()).commit();
			tv_baby_grow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.baby_grow_1));
			tv_baby_grow_text.setTextColor(getResources().getColor(
					R.color.shouyte_bottom_selected));
			break;
		case 7:// 宝贝信息管理fragment
			selected(1);
			fragmentManager
					.beginTransaction()
					.replace(R.id.fl_home, new RemindBabyInfoSetFragment())
					.commit();
			tv_baby_grow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.baby_grow_1));
			tv_baby_grow_text.setTextColor(getResources().getColor(
					R.color.shouyte_bottom_selected));
			break;
		}

	}

	// 消息推送
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Drops empty aliases and aliases ExampleUtil rejects; posting through mHandler lets the
	 * timeout retry use the same message path.
	 */
	public void setAlias(String muser_id) {
		if (TextUtils.isEmpty(muser_id)) {
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(muser_id)) {
			return;
		}

		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, muser_id));
	}

	/**
	 * Code 0 means success. Code 6002 re-posts the same alias after 60 000 ms, but only if
	 * ExampleUtil reports a connection, so a timeout while offline gets no retry. Other codes are
	 * ignored.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002:
				// 超时，60秒后重试
				if (ExampleUtil
						.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(
							MSG_SET_ALIAS, alias), 1000 * 60);
				}
				break;

			default: {
			}

			}

		}

	};

	/**
	 * Mirrors mAliasCallback for the tags-only call, re-posting the tag set after a 6002 timeout
	 * when connected.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002:
				// 超时，60秒后重试
				if (ExampleUtil
						.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(
							MSG_SET_TAGS, tags), 1000 * 60);
				}
				break;

			default:
			}

		}

	};

	/**
	 * Created while the activity is constructed, so alias and tag calls and their delayed retries
	 * run on that thread's looper. Alias messages pass a null tag set, and tag messages pass a
	 * null alias.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;

			default:

			}
		}
	};

	private void setStyleBasic() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		// Registered as builder ID 1: the notification clears itself when tapped and plays the
		// default sound.
		builder.statusBarDrawable = R.drawable.ic_launcher2;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	private void setStyleCustom() {
		// Builder ID 2 inflates customer_notitfication_layout and binds its icon, title and text
		// views by these IDs.
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				this, R.layout.customer_notitfication_layout, R.id.icon,
				R.id.title, R.id.text);
		builder.layoutIconDrawable = R.drawable.ic_launcher2;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(2, builder);
	}

	// 消息详情跳转
	private void stepMore(String pushdata) {

		// The payload must be a JSON object with a 'type' field, and most types also need
		// 'cateid', which each screen receives under its own extra key. Example:
		// {"type":"5","cateid":"42"} opens ChengZhangDetailActivity with dynamic_id "42". A
		// missing key or malformed JSON throws JSONException, which is printed, and no screen
		// opens; type 9 and unlisted types open nothing.
		try {
			System.out.println("stepMore   pushdata   " + pushdata);
			JSONObject jsonObject = new JSONObject(pushdata);
			String type = jsonObject.getString("type");

			System.out.println("type  " + type);
			if ("2".equals(type)) {// 育儿学堂
				String article_id = jsonObject.getString("cateid");
				Intent intent_2 = new Intent(getApplicationContext(),
						NewsContentDetailActivity.class);
				intent_2.putExtra("article_id", article_id);
				startActivity(intent_2);
			} else if ("3".equals(type)) {// 育儿专题
				String cateid = jsonObject.getString("cateid");
				Intent intent_3 = new Intent(getApplicationContext(),
						YuErNewsZhuanTiDetailActivity.class);
				intent_3.putExtra("article_id", cateid);
				startActivity(intent_3);
			} else if ("4".equals(type)) {// 在线提问
				Intent intent_4 = new Intent(getApplicationContext(),
						HistoryAskActivity.class);
				startActivity(intent_4);
			} else if ("5".equals(type)) {// 宝宝成长
				String cateid = jsonObject.getString("cateid");
				Intent intent_5 = new Intent(getApplicationContext(),
						ChengZhangDetailActivity.class);
				intent_5.putExtra("dynamic_id", cateid);
				startActivity(intent_5);
			} else if ("6".equals(type)) {// 定期提醒
				String cateid = jsonObject.getString("cateid");
				Intent intent_6 = new Intent(getApplicationContext(),
						MyXuXuBaoReportActivity.class);
				intent_6.putExtra("device_id", cateid);
				startActivity(intent_6);
			} else if ("7".equals(type)) {// 活动
				String cateid = jsonObject.getString("cateid");
				// Type 7 passes the ID inside a Bundle under 'activityid' rather than as a direct
				// extra.
				Bundle activityid = new Bundle();
				activityid.putString("activityid", cateid);
				Intent hdid = new Intent(getApplicationContext(),
						HuoDongDetailActivity.class);
				hdid.putExtras(activityid);
				startActivity(hdid);
			} else if ("8".equals(type)) {// MyChengZhangActivity
				// Type 8 needs no cateid; it forwards the type string itself as the 'type' extra.
				Intent intent_9 = new Intent(getApplicationContext(),
						MyChengZhangActivity.class);
				intent_9.putExtra("type", type + "");
				startActivity(intent_9);
			} else if ("9".equals(type)) {
				// 不处理
			} else if ("10".equals(type)) {// QuanZiItemInfo
				String cateid = jsonObject.getString("cateid");
				Intent intent_12 = new Intent(getApplicationContext(),
						QuanZiItemInfo.class);
				intent_12.putExtra("dynamic_id", cateid);
				startActivity(intent_12);
			} else if ("13".equals(type)) {// BaoBeiFamily
				String cateid = jsonObject.getString("cateid");
				Intent intent_13 = new Intent(getApplicationContext(),
						BaoBeiFamily.class);
				intent_13.putExtra("babyid", cateid);
				startActivity(intent_13);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 778899 counts only for the login request (129), while 777 finishes for any request code;
		// super still runs after finish is requested.
		if(requestCode == 129 && resultCode == 778899){
			finish();
		}else if(resultCode == 777){
			// 退回首页
			System.out.println("HomeActivity onResult");
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override // 首页 - 统计功能
	public void onResume() {
	    super.onResume();
	    // MobclickAgent.onResume and onPause must stay paired so each visit to this screen is
	    // timed.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
}
