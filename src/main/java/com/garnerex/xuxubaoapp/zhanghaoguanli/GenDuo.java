/*
 * Builds the More settings screen: on creation it reads the stored user id, nickname, birthday and
 * device id, starts a background fetch of the push-notification settings, and wires each row to
 * its action. The update check runs an HTTP GET on a worker thread, compares the server's version
 * string with the installed versionName and passes the outcome to the main-thread handler, which
 * opens the upgrade dialog. Upgrading downloads the package to a fixed path and installs it only
 * if its package name and signatures match this app's. The shared handler also runs the update
 * timeout and the delayed retry of the push-settings fetch.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.ChengZhangMsg;
import com.garnerex.xuxubaoapp.bean.GetPushSetBean;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.StreamUtils;
import com.example.jpushdemo.SettingActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GenDuo extends Activity {
	/**
	 * Message codes the update thread puts in message.what; the handler acts only on MSG_UPDATE,
	 * and every other value, including the default 0 left when the versions match, falls to its
	 * default branch and does nothing.
	 */
	protected static final int MSG_UPDATE = 10;
	protected static final int MSG_ENTER_HOME = 20;
	protected static final int MSG_URL_ERROR = 30;
	protected static final int MSG_IO_ERROR = 40;
	protected static final int MSG_JSON_ERROR = 50;
	protected static final int MSG_SERVER_ERROR = 60;

	protected static final int MSG_ENTER_WELCOME = 70;

	/**
	 * Version string returned by the server under the key "endition", written by the update thread
	 * before it posts to the handler.
	 */
	private String code;
	private String des;
	/**
	 * Download address from the server's "url" field; showUpdateDialog reads it, so it must be set
	 * before MSG_UPDATE is sent.
	 */
	private String apkurl;

	// 进度显示器
	private ProgressBar my_progress;
	private LinearLayout progress_layout;
	private LinearLayout bg_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.genduo_activity);
		// The user id read here is later sent with the push-settings request, so it has to be
		// loaded before gethttpData is called below.
		this.muser_id = SharedPreferencesUitls.getString(
				getApplicationContext(), "muser_id", "");
		this.nickname = SharedPreferencesUitls.getString(
				getApplicationContext(), "nickname", "");
		this.birthday = SharedPreferencesUitls.getString(
				getApplicationContext(), "birthday", "");
		this.deviceId = SharedPreferencesUitls.getString(
				getApplicationContext(), "deviceId", "");
		my_progress = (ProgressBar) this.findViewById(R.id.my_progress);
		progress_layout = (LinearLayout)this.findViewById(R.id.progress_layout);
		bg_layout = (LinearLayout)this.findViewById(R.id.bg_layout);
		TextView genduo_guanyu = (TextView) this.findViewById(R.id.genduo_guanyu);
		TextView genduo_qinchushuju = (TextView) this.findViewById(R.id.genduo_qinchushuju);
		TextView genduo_kefu = (TextView) this.findViewById(R.id.genduo_kefu);
		genduo_jiancha = (TextView) this.findViewById(R.id.genduo_jiancha);
		TextView genduo_jianyi = (TextView) this.findViewById(R.id.genduo_jianyi);
		TextView genduo_pinfen = (TextView) this.findViewById(R.id.genduo_pinfen);
		TextView genduo_helpcenter = (TextView) this.findViewById(R.id.genduo_helpcenter);
		cz_detail_bt_back = (LinearLayout) this.findViewById(R.id.cz_detail_bt_back);
		TextView genduo_pushset = (TextView) this.findViewById(R.id.genduo_pushset);
		// Starts the push-settings fetch at once; it keeps retrying every 2 seconds on failure
		// until the activity is destroyed.
		gethttpData();
		genduo_pushset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The push settings screen opens only when an active network reports itself
				// available; otherwise a toast is shown near the top of the screen.
				if (checkNetworkState()) {
					Intent intent = new Intent(getApplicationContext(),
							SettingActivity.class);
					startActivity(intent);
				} else {
					// 获取Toast对象
					Toast tost = Toast.makeText(getApplicationContext(),
							"需要联网才能设置哦！", Toast.LENGTH_SHORT);
					// 设置toast显示位置
					tost.setGravity(Gravity.TOP, 0, 200);
					// 最终显示
					tost.show();
				}

			}
		});
		// 返回
		cz_detail_bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 给我五星评价
		genduo_pinfen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取Toast对象
				Toast tost = Toast.makeText(getApplicationContext(),
						"暂时还不能评价哦,亲!", Toast.LENGTH_SHORT);
				// 设置toast显示位置
				tost.setGravity(Gravity.TOP, 0, 200);
				// 最终显示
				tost.show();
			}
		});
		// 跳转到帮助中心
		genduo_helpcenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						HelpCenterList.class);
				startActivity(intent);
			}
		});
		// 清除数据
		genduo_qinchushuju.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing data blanks the three cached activity-list results and empties both the
				// memory and disk caches of the image loader; the stored user and push settings
				// stay as they are.
				SharedPreferencesUitls.saveString(getApplicationContext(),
						"HDNowresult", "");
				SharedPreferencesUitls.saveString(getApplicationContext(),
						"HDOverResult", "");
				SharedPreferencesUitls.saveString(getApplicationContext(),
						"MineHDResult", "");
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				// 获取Toast对象
				Toast tost = Toast.makeText(getApplicationContext(), "清除缓存成功",
						Toast.LENGTH_SHORT);
				// 设置toast显示位置
				tost.setGravity(Gravity.TOP, 0, 200);
				// 最终显示
				tost.show();
			}
		});
		// 进行意见反馈
		genduo_jianyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ChengZhangMsg.class);
				// The feedback screen is the same one used for growth messages, switched into
				// feedback mode by the "type" extra "1".
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		// 检查更新
		// 获取版本名称
		if ("http://dev-api.example/api/default.aspx?".equals(MyHttpConfig.HttpGet)) {
			genduo_jiancha.setText("检查更新     版本：测试版"+ getVersionName());
		} else {
			genduo_jiancha.setText("检查更新     版本：正式版"+ getVersionName());
		}
		genduo_jiancha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取Toast对象
				Toast tost = Toast.makeText(getApplicationContext(),
						"正在检查更新，请稍后...", Toast.LENGTH_SHORT);
				// 设置toast显示位置
				tost.setGravity(Gravity.TOP, 0, 200);
				// 最终显示
				tost.show();
				// The button stays disabled until either the up-to-date toast or the 10-second
				// timeout below enables it again.
				genduo_jiancha.setEnabled(false);
				// Timeout fallback: if no 200 response arrives within 10 seconds it re-enables the
				// button and shows a network-busy toast. Only a 200 response removes it, so after
				// a non-200 reply or an exception it still fires 10 seconds after the click.
				final Runnable mrable2 = new Runnable() {
					public void run() {
						genduo_jiancha.setEnabled(true);
						GenDuo.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								genduo_jiancha.setEnabled(true);
								// 获取Toast对象
								Toast tost = Toast.makeText(getApplicationContext(),
										"网络拥挤！", Toast.LENGTH_SHORT);
								// 设置toast显示位置
								tost.setGravity(Gravity.TOP, 0, 200);
								// 最终显示
								tost.show();

							}
						});
					}
				};
				handler.postDelayed(mrable2, 10000);
				// 1. 连接服务器，获取服务器json数据
				new Thread() {
					public void run() {
						super.run();
						// Start time used in the finally block to keep the check going for at
						// least 2 seconds.
						long startTime = System.currentTimeMillis();
						Message message = Message.obtain();
						try {
							URL url = new URL(
									MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet, "", "", 
											((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId(), "", MyHttpConfig.getedition, "", "", 
											"1", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
							// Only the connect timeout is set, at 5 seconds; reading the response
							// has no timeout of its own here.
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							conn.setRequestMethod("GET");
							conn.setConnectTimeout(5000);
							int responseCode = conn.getResponseCode();
							if (responseCode == 200) {
								// A 200 reply cancels the timeout before the body is parsed, so a
								// later JSON error leaves the button disabled and sends only
								// MSG_JSON_ERROR, which the handler ignores.
								handler.removeCallbacks(mrable2);
								// 获取服务器的数据
								InputStream is = conn.getInputStream();
								// 将流转换成String
								String json = StreamUtils.parserInputStream(is);

								// 解析返回json数据
								JSONObject jsonObject = new JSONObject(json);
								code = jsonObject.getString("endition");
								apkurl = jsonObject.getString("url");
								// 得到版本信息,与本版本比对,如果不同,提示更新
								System.out.println("哈哈哈哈哈哈哈哈哈哈哈哈"+code + getVersionName());
								// An exact string comparison: any difference, including an older
								// server version, counts as new and leads to the upgrade dialog.
								// For example a server "1.2" against an installed "1.3" still sets
								// MSG_UPDATE.
								if (code.equals(getVersionName())) {
									System.out.println("+_+_+_+_+_+_+_+_+_+_+_+_+_"+code);
									// The up-to-date toast is delayed 800 ms and hopped onto the
									// UI thread; message.what stays 0 in this case, so the handler
									// does nothing with the message sent in finally.
									handler.postDelayed(new Runnable() {
										public void run() {
											runOnUiThread(new Runnable() {
												public void run() {
													// 获取Toast对象
													Toast tost = Toast.makeText(getApplicationContext(),
															"已是最新版本！", Toast.LENGTH_SHORT);
													// 设置toast显示位置
													tost.setGravity(Gravity.TOP, 0, 200);
													// 最终显示
													tost.show();
													genduo_jiancha.setEnabled(true);
												}
											});
										}
									}, 800);
									
								} else {
									// 不同,提示更新
									// 发送message
									message.what = MSG_UPDATE;
								}
								System.out.println("code:" + code + "....des "
										+ getVersionName() + "...apkurl"
										+ apkurl);

							} else {
								// 服务器错误
								message.what = MSG_SERVER_ERROR;
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
							// url错误
							message.what = MSG_URL_ERROR;
						} catch (IOException e) {
							e.printStackTrace();
							// 网络问题
							message.what = MSG_IO_ERROR;
						} catch (JSONException e) {
							e.printStackTrace();
							// json解析出错
							message.what = MSG_JSON_ERROR;
						} finally {
							// Pads the check to at least 2 seconds: if the request finished after
							// 500 ms the thread sleeps 1500 ms more, and if it took 2000 ms or
							// longer there is no sleep. The message is sent whatever the outcome.
							long endTime = System.currentTimeMillis();
							long dTime = endTime - startTime;
							// 指定睡眠时间,让时间至少维持2秒
							if (dTime < 2000) {
								try {
									Thread.sleep(2000 - dTime);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							handler.sendMessage(message);
						}
					};
				}.start();
			}
		});
		// The about and customer-service rows open the same web-view screen, chosen by the "type"
		// extra.
		genduo_guanyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), GuanLiVebView.class);
				intent.putExtra("type", "guanyuwomen");
				startActivity(intent);
			}
		});
		genduo_kefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), GuanLiVebView.class);
				intent.putExtra("type", "lianxikefu");
				startActivity(intent);
			}
		});
	}

	// 获取版本名称
	public String getVersionName() {
		// 管理者对象
		PackageManager manager = this.getPackageManager();
		// Falls back to an empty string if the package lookup fails, so callers always get a
		// non-null value to compare or print.
		String versionName = "";
		try {
			// 获取功能清单文件对象
			PackageInfo packageInfo = manager
					.getPackageInfo(this.getPackageName(), 0);
			// 获取版本名称
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// 弹出更新提示框
	protected void showUpdateDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("有新版了");
		builder.setMessage(des);
		builder.setIcon(R.drawable.ic_launcher2);
		// The dialog can only be closed with its two buttons, not with Back.
		builder.setCancelable(false);
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// 实例化
				final ProgressDialog mypDialog = new ProgressDialog(GenDuo.this);
				// 设置进度条风格为水平
				mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// 设置ProgressDialog 标题
				mypDialog.setTitle("嘘嘘宝");
				mypDialog.setMessage("正在更新嘘嘘宝");
				// 设置ProgressDialog 标题图标
				mypDialog.setIcon(R.drawable.updateicon);
				// 设置初始进度
				mypDialog.setProgress(59);
				// 设置ProgressDialog 的进度条是否不明确
				mypDialog.setIndeterminate(false);
				// 设置ProgressDialog 是否可以按退回按键取消
				mypDialog.setCancelable(false);
				mypDialog.show();
				HttpUtils http = new HttpUtils();
				// The package is downloaded to a fixed external-storage path, and installApk reads
				// that same path, so the two must stay the same.
				http.download(apkurl, "/mnt/sdcard/xuxubao.apk",
						new RequestCallBack<File>() {

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
								// Byte counts are cast to int, so the bar matches the download
								// exactly only while the total fits in an int.
								mypDialog.setMax((int) total);
								int progress = (int) current;
								mypDialog.setProgress(progress);
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								mypDialog.dismiss();
								installApk();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								mypDialog.dismiss();
								Toast.makeText(getApplicationContext(), "下载失败",
										Toast.LENGTH_SHORT).show();
							}
						});

			}
		});
		// 设置取消按钮
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// 关闭对话框
				dialog.dismiss();
			}
		});
		builder.show();

	}

	private void installApk() {
		// The install intent is built only after the package passes the signature check; a package
		// that fails it gets the same toast as a failed download.
		File apkFile = new File("/mnt/sdcard/xuxubao.apk");
		if (!isSignedByThisApp(apkFile)) {
			Toast.makeText(getApplicationContext(), "下载失败",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivityForResult(intent, 0);
	}

	// 校验安装包的包名和签名与本应用一致
	private boolean isSignedByThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects an unreadable archive, one with no signatures, or one whose package name differs
		// from this app's before comparing signatures.
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo ownInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals needs both arrays to have the same length and equal signatures in the
			// same order.
			return Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage and
	 * every runnable posted to it run on the UI thread; this is why the update dialog and the
	 * retries go through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE:
				// 弹出更新提示框
				showUpdateDialog();
				break;
			default:
				break;
			}
		}
	};
	private String muser_id;
	private String nickname;
	private String birthday;
	private String deviceId;
	private LinearLayout cz_detail_bt_back;
	private TextView genduo_jiancha;

	private void gethttpData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Request timeout of 2000 ms; if no device id is stored, the request uses the
				// fallback value given below.
				HttpUtils httpUtils = new HttpUtils(2000);
				httpUtils.send(HttpRequest.HttpMethod.GET,
						MyHttpUtils.controlPushDate(MyHttpConfig.HttpGet, 
							MyHttpConfig.getjpushsetup, 
							SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "4545"), 
							GenDuo.this.muser_id, "", "", "", ""),
						null, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String detailResult = responseInfo.result;// 得到json数据
								try {
									JSONObject jsonObject = new JSONObject(detailResult);
									// The "message" field is read only so that a reply without it
									// throws and skips to the catch.
									jsonObject.getString("message");
									String result = jsonObject.getString("result");
									// 结果不为1时不保存推送设置
									if (!"1".equals(result)) {
										return;
									}
								} catch (JSONException e) {
								}
								System.out.println(detailResult);
								GetPushSetBean mGetPushSetBean = GsonUtils.json2Bean(detailResult, GetPushSetBean.class);

								String boo_status = mGetPushSetBean.boo_status;
								String comment_status = mGetPushSetBean.comment_status;
								String dynamic_status = mGetPushSetBean.dynamic_status;
								String support_status = mGetPushSetBean.support_status;
								// Saves the four push switches under their own keys so other
								// screens can read them from preferences.
								SharedPreferencesUitls.saveString(getApplicationContext(), "boo_status", boo_status);
								SharedPreferencesUitls.saveString(getApplicationContext(), "comment_status", comment_status);
								SharedPreferencesUitls.saveString(getApplicationContext(), "dynamic_status", dynamic_status);
								SharedPreferencesUitls.saveString(getApplicationContext(), "support_status", support_status);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// 失败后2秒重试
								// Once the screen is gone it is not tried again.
								if (isDestroyed()) {
									return;
								}
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										gethttpData();

									}
								}, 2000);
							}
						});
			}
		}).start();
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @return
	 */
	public boolean checkNetworkState() {
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager != null && manager.getActiveNetworkInfo() != null) {
			// Returns false when the connectivity service or the active network is missing, and
			// otherwise whatever the active network reports for availability.
			flag = manager.getActiveNetworkInfo().isAvailable();
		}

		return flag;
	}
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计页面
		MobclickAgent.onPageStart("更多设置");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计页面
		MobclickAgent.onPageEnd("更多设置");
		MobclickAgent.onPause(this);
	}
}
