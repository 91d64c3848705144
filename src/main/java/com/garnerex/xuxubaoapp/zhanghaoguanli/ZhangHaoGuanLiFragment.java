/*
 * Shows the signed-in user's account page. On view creation it reads the stored user and device
 * ids, fetches the user's profile over HTTP on a background thread, and fills the avatar, name and
 * counters from the reply. Clicks on the rows open other screens, most of them through checkUser,
 * which sends the user to the login screen instead when no user id is stored. Shared preferences
 * are the shared state: setData writes profile fields there, the logout click blanks a fixed set
 * of keys, and the click handlers read the id back. A screen started with request code 502 reloads
 * the profile when it returns, unless the result code is 778899, and a failed fetch is retried
 * every two seconds until the fragment is detached or destroyed.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyChengZhangActivity;
import com.garnerex.xuxubaoapp.bean.UserInfoBean;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhangHaoGuanLiFragment extends Fragment {

	/**
	 * Clickable rows; the TextViews below hold the counters that setData fills and the logout
	 * click blanks.
	 */
	private LinearLayout myhuati, myguanzhu, myfuns, change_userinfo;
	private TextView fans_count,// 这是粉丝数
			user_guanzhu,// 这是我关注的
			user_huatishu,// 这是我的话题数
			guanli_user_name, // 用户名
			user_money,// 我的余额数
			user_jifen,// 我的积分
			mony_manager,// 财务
			my_love,// 我的喜欢
			my_collet,// 我的收藏
			change_parssword, // 修改密码
			see_video,// 看视频
			invite_friends, // 邀请好友
			my_baby2,
			more_set;// 更多设置
	private CircleImageView zhanghao_touxiang;
	/**
	 * Used only to schedule the two-second retry in onFailure; onDestroy clears any pending retry
	 * through it.
	 */
	private Handler handler = new Handler();
	private Intent dataIntent = null;
	private Dialog mypDialog;
	private String newName = "image.jpg";
	private float d = 2;

	private Button false_login;
	/**
	 * An empty muser_id means no user is signed in. It decides whether clicks go to the login
	 * screen or to their target, which label the logout button shows, and what that button does.
	 */
	private String muser_id, deviceId;
	/**
	 * Null until the first successful fetch, so the click handlers check it before copying profile
	 * fields into intents.
	 */
	private UserInfoBean userInfoResult;
	/**
	 * Set from the profile in setData and passed to CaiWu; diaper is also overwritten when a
	 * screen returns result code 111.
	 */
	private String diaper, money;

	private ImageLoader imageLoader;
	private BitmapDrawable drawabless;
	private File file;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		getActivity().getIntent().getStringExtra("deviceId");

		View view = View.inflate(getActivity(), R.layout.user_manager, null);
		initImageLoader();
		initView(view);

		// The ids must be read before getHttpDate, which builds its URL from both, and before
		// initListener, which picks the button label from muser_id.
		muser_id = SharedPreferencesUitls.getString(getActivity(), "muser_id",
				"");
		deviceId = SharedPreferencesUitls.getString(getActivity(), "deviceId",
				"");

		getHttpDate();
		initListener();

		return view;
	}

	/**
	 * Configures the process-wide ImageLoader singleton that setData uses for the avatar, and runs
	 * again on every onCreateView. Thread priority is NORM_PRIORITY - 2, which is 5 - 2 = 3, and
	 * LIFO loads the most recently requested image first.
	 */
	public void initImageLoader() {
		// 初始化
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				// 用MD5算法生成名字定义缓存图片名称
				.discCacheFileNameGenerator(new Md5FileNameGenerator())

				// 对存进内存的图片进行排队
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Builds the URL on a new thread, then hands the request to xUtils, whose callbacks either
	 * pass the reply to setData or schedule another call of this method.
	 */
	private void getHttpDate() {
		new Thread(new Runnable() {
			public void run() {
				// The URL is built from deviceId, muser_id and MyHttpConfig.userinfo, with empty
				// strings in all the remaining slots.
				String chengzhangpath = MyHttpUtils.getDataByUrl(
						MyHttpConfig.HttpGet, "", "", deviceId, muser_id,
						MyHttpConfig.userinfo, "", "", "", "", "", "", "", "",
						"", "", "", "", "", "", "", "", "", "", "", "");
				// xUtils takes the 1000 as the connection timeout in milliseconds.
				HttpUtils httpUtils = new HttpUtils(1000);
				System.out.println("chengzhangpath         " + chengzhangpath);
				httpUtils.send(HttpRequest.HttpMethod.GET, chengzhangpath, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// The reply can arrive after the fragment is detached; stopping
								// here keeps setData from calling getActivity() on a detached
								// fragment.
								if (getActivity() == null) {
									return;
								}
								String result = responseInfo.result;
								System.out.println("tttttttt" + result);

								JSONObject jsobj;
								try {
									jsobj = new JSONObject(result);
									// getString throws when "message" is missing, which skips the
									// result check and returns through the catch.
									jsobj.getString("message");
									String result1 = jsobj
											.getString("result");
									// Any result value other than "1" leaves the screen and
									// userInfoResult unchanged.
									if (!"1".equals(result1)) {

										return;

									}
								} catch (JSONException e) {
									return;
								}
								// Reached only when the body is valid JSON with a "result" of "1".
								setData(result);

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								if (getActivity() == null) {
									return;
								}
								// Each failure schedules one more attempt 2000 ms later, so a
								// server that stays down is retried every two seconds until
								// onDestroy clears the queue or the detached check above stops the
								// chain.
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										getHttpDate();
									}
								}, 2000);

							}
						});

			}
		}).start();
	}

	/**
	 * Rereads the id from preferences on every call, so a login or logout done on another screen
	 * is taken into account. With no stored id it opens the login screen under code 129, which
	 * onActivityResult ignores; otherwise it starts the given intent under the caller's request
	 * code.
	 */
	public void checkUser(Intent intent, int requestCode) {
		muser_id = SharedPreferencesUitls.getString(getActivity(), "muser_id",
				"");
		if ("".equals(muser_id)) {
			Intent intent1 = new Intent(getActivity(), XuxubaoLogin.class);
			startActivityForResult(intent1, 129);
		} else {
			startActivityForResult(intent, requestCode);
		}
	}

	public void initListener() {

		invite_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						InviteFriendActivity.class);
				startActivity(intent);
			}
		});

		// The avatar and change_userinfo clicks behave the same: they require a network
		// connection, then open ChangeUserInfo under code 502, so the profile is refetched when
		// that screen returns.
		zhanghao_touxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!checkNetworkState()) {
					Toast tost = Toast.makeText(getActivity(), "请连接网络后再设置！",
							Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				} else {
					Intent intent1 = new Intent(getActivity(),
							ChangeUserInfo.class);

					// Profile fields are copied only after a fetch has succeeded; before that,
					// ChangeUserInfo receives only muser_id.
					if (userInfoResult != null
							&& !"".equals(userInfoResult)
							&& userInfoResult.info != null
							&& !""
									.equals(userInfoResult.info)) {
						intent1.putExtra("face", userInfoResult.info.face);
						intent1.putExtra("username",
								userInfoResult.info.username);
						intent1.putExtra("phone", userInfoResult.info.phone);
						intent1.putExtra("email", userInfoResult.info.email);
						intent1.putExtra("city", userInfoResult.info.city);
						intent1.putExtra("address", userInfoResult.info.address);
					}
					intent1.putExtra("muser_id", muser_id);

					checkUser(intent1, 502);
				}
			}
		});

		myhuati.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkNetworkState()) {
					Toast tost = Toast.makeText(getActivity(), "请连网后重试！",
							Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				} else {
					// Checks the field's current value without rereading preferences, unlike
					// checkUser.
					if ("".equals(muser_id)) {
						Intent intent = new Intent(getActivity(),
								XuxubaoLogin.class);

						startActivityForResult(intent, 127);
					} else {
						Intent intent = new Intent(getActivity(),
								MyChengZhangActivity.class);
						// Copies the id into the "1user_id" preference before opening
						// MyChengZhangActivity.
						SharedPreferencesUitls.saveString(getActivity(),
								"1user_id", muser_id);

						startActivity(intent);
					}
				}
			}
		});

		myfuns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// myfuns and myguanzhu open the same MyGuanZhu screen and differ only in the
				// "type" extra: "1" here, "2" for myguanzhu.
				Intent intent = new Intent(getActivity(), MyGuanZhu.class);
				intent.putExtra("type", "1");
				checkUser(intent, 502);
			}
		});

		myguanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), MyGuanZhu.class);
				intent.putExtra("type", "2");
				checkUser(intent, 502);
			}
		});

		more_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GenDuo.class);
				// Skips the login check, and code 602 causes no reload in onActivityResult.
				startActivityForResult(intent, 602);
			}
		});

		mony_manager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaiWu.class);

				// Both values stay null until a profile has loaded; diaper may instead hold the
				// value returned with result code 111.
				intent.putExtra("diaper", diaper);
				intent.putExtra("money", money);

				if (userInfoResult != null
						&& !"".equals(userInfoResult)
						&& userInfoResult.info != null
						&& !"".equals(userInfoResult.info)) {

					intent.putExtra("score", userInfoResult.info.score);
				}

				// 12568 is not 502, so returning from CaiWu or the MyLove screens does not refetch
				// the profile.
				checkUser(intent, 12568);
			}
		});

		my_love.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// my_love and my_collet both open MyLove but use different extra keys: "love"="1"
				// here and "collector"="2" below.
				Intent intent = new Intent(getActivity(), MyLove.class);
				intent.putExtra("love", "1");
				checkUser(intent, 12568);
			}
		});

		my_collet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyLove.class);
				intent.putExtra("collector", "2");
				checkUser(intent, 12568);
			}
		});

		change_userinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkNetworkState()) {
					Toast tost = Toast.makeText(getActivity(), "请连接网络后再设置！",
							Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				} else {
					Intent intent1 = new Intent(getActivity(),
							ChangeUserInfo.class);

					if (userInfoResult != null
							&& !"".equals(userInfoResult)
							&& userInfoResult.info != null
							&& !""
									.equals(userInfoResult.info)) {
						intent1.putExtra("face", userInfoResult.info.face);
						intent1.putExtra("username",
								userInfoResult.info.username);
						intent1.putExtra("phone", userInfoResult.info.phone);
						intent1.putExtra("email", userInfoResult.info.email);
						intent1.putExtra("city", userInfoResult.info.city);
						intent1.putExtra("address", userInfoResult.info.address);
					}
					intent1.putExtra("muser_id", muser_id);

					checkUser(intent1, 502);
				}
			}
		});

		// The label is chosen once, at view creation; after that only the logout branch below and
		// a 778899 result change it.
		if (!"".equals(muser_id)) {
			false_login.setText("注    销");
		} else {
			false_login.setText("登    录");
		}

		false_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads the stored id so the choice between logout and login reflects the latest
				// saved state, not the field.
				muser_id = SharedPreferencesUitls.getString(getActivity(),
						"muser_id", "");
				SharedPreferencesUitls.getString(getActivity(),
						"babyid", "");

				if (!"".equals(muser_id)) {
					((HomeActivity) getActivity()).setAlias(""); // 注销的同时，取消别名
					guanli_user_name.setText("");
					user_jifen.setText("");
					user_money.setText("");
					user_huatishu.setText("");
					user_guanzhu.setText("");
					fans_count.setText("");
					// Storing "" gives the same value as the "" default that the reads in this
					// class use, so every later check here treats the user as logged out.
					SharedPreferencesUitls.saveString(getActivity(),
							"muser_id", "");
					muser_id = "";
					SharedPreferencesUitls.saveString(getActivity(),
							"xhresult8", "");
					SharedPreferencesUitls.saveString(getActivity(),
							"xhresult5", "");
					SharedPreferencesUitls.saveString(getActivity(), "result3",
							"");
					SharedPreferencesUitls.saveString(getActivity(),
							"xhresult1", "");
					SharedPreferencesUitls.saveString(getActivity(),
							"nickname", "");
					SharedPreferencesUitls.saveString(getActivity(),
							"mynickname", "");
					SharedPreferencesUitls.saveString(getActivity(),
							"birthday", "");
					SharedPreferencesUitls.saveString(getActivity(),
							"mybirthday", "");
					SharedPreferencesUitls.saveString(getActivity(),
							"myusericon", "");
					SharedPreferencesUitls.saveString(getActivity(),
							"faceUrl", "");
					SharedPreferencesUitls.saveString(getActivity(),
							"MineHDResult", "");
					SharedPreferencesUitls.saveString(getActivity(),
							"HDNowresult", "");
					SharedPreferencesUitls.saveString(getActivity(),
							"item_babyid", "");
					SharedPreferencesUitls.saveString(getActivity(),
							"BabyListResult", "");
					Toast tost = Toast.makeText(getActivity(), "注销成功",
							Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
					false_login.setText("登    录");
					Intent intent = new Intent(getActivity(),
							XuxubaoLogin.class);
					// onActivityResult does not handle 12306 itself; only a 778899 result from the
					// login screen changes this fragment afterwards.
					startActivityForResult(intent, 12306);
				} else {

					Intent intent = new Intent(getActivity(),
							XuxubaoLogin.class);

					startActivityForResult(intent, 130);
				}
			}
		});

		change_parssword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs a network connection, then goes through checkUser under 502, so returning
				// from ChangePassword refetches the profile.
				if (!checkNetworkState()) {
					Toast tost = Toast.makeText(getActivity(), "请连接网络后再设置！",
							Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
				} else {
					Intent intent = new Intent(getActivity(),
							ChangePassword.class);

					checkUser(intent, 502);
				}
			}
		});

	}

	private void ShowPickDialog() {
		if ("".equals(muser_id)) {
			Intent intent = new Intent(getActivity(), XuxubaoLogin.class);
			startActivityForResult(intent, 1022);
		} else {
			mypDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 778899 is tested first and takes precedence: a screen started with 502 that returns
		// 778899 finishes the host activity and triggers no refetch. A screen started with 502
		// that returns any other result code calls getHttpDate.
		if (resultCode == 778899) {
			false_login.setText("注    销");
			getActivity().finish();
		} else if (requestCode == 502) {
			getHttpDate();
		}

		// Checked independently of the branch above, and expects a non-null data intent that
		// carries "diaper1".
		if (resultCode == 111) {
			diaper = data.getStringExtra("diaper1");
			System.out.println("走了哦" + diaper);
		}
	}

	/**
	 * Binds the fields from the user_manager layout; initListener and setData dereference them, so
	 * this must run first.
	 */
	public void initView(View view) {

		myhuati = (LinearLayout) view.findViewById(R.id.center_ss);
		myguanzhu = (LinearLayout) view.findViewById(R.id.myguanzhu);
		myfuns = (LinearLayout) view.findViewById(R.id.myfuns);
		change_userinfo = (LinearLayout) view.findViewById(R.id.change_userinfo);

		zhanghao_touxiang = (CircleImageView) view
				.findViewById(R.id.zhanghao_touxiang);

		guanli_user_name = (TextView) view
				.findViewById(R.id.guanli_user_name);
		mony_manager = (TextView) view.findViewById(R.id.mony_manager);
		my_love = (TextView) view.findViewById(R.id.my_love);
		user_jifen = (TextView) view.findViewById(R.id.user_jifen);
		user_huatishu = (TextView) view.findViewById(R.id.user_huatishu);
		user_money = (TextView) view.findViewById(R.id.user_money);
		user_guanzhu = (TextView) view.findViewById(R.id.user_guanzhu);
		fans_count = (TextView) view.findViewById(R.id.fans_count);
		my_collet = (TextView) view.findViewById(R.id.my_collet);
		change_parssword = (TextView) view.findViewById(R.id.change_parssword);
		more_set = (TextView) view.findViewById(R.id.more_set);
		false_login = (Button) view.findViewById(R.id.false_login);
		see_video = (TextView) view.findViewById(R.id.connect_xuxubao);
		invite_friends = (TextView) view.findViewById(R.id.invite_friends);

	}

	/**
	 * Parses the whole reply a second time, this time with Gson, into UserInfoBean. It then saves
	 * profile fields to preferences, starts the avatar download and fills the counters.
	 */
	private void setData(String result) {
		if (result == null || "".equals(result)) {
			return;
		}
		userInfoResult = GsonUtils.json2Bean(result, UserInfoBean.class);

		// ARGB_4444 uses 2 bytes per pixel instead of 4, so a 90×90 bitmap takes 16,200 bytes
		// rather than 32,400.
		ImageSize mImageSize = new ImageSize(90, 90);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		// If the reply has no info object, userInfoResult is still replaced, but nothing is saved
		// or shown.
		if (userInfoResult != null && userInfoResult.info != null) {
			diaper = userInfoResult.info.diaper;
			money = userInfoResult.info.money;

			// The stored id is replaced with the server's id, while the muser_id field keeps its
			// old value until something rereads it.
			SharedPreferencesUitls.saveString(getActivity(), "muser_id",
					userInfoResult.info.id);
			SharedPreferencesUitls.saveString(getActivity(), "faceUrl",
					userInfoResult.info.face);
			SharedPreferencesUitls.saveString(getActivity(), "birthday",
					userInfoResult.info.birthday);
			SharedPreferencesUitls.saveString(getActivity(), "1birthday",
					userInfoResult.info.birthday);
			SharedPreferencesUitls.saveString(getActivity(), "nickname",
					userInfoResult.info.nickname);
			SharedPreferencesUitls.saveString(getActivity(), "username",
					userInfoResult.info.username);
			SharedPreferencesUitls.saveString(getActivity(), "1user_img",
					userInfoResult.info.face);
			SharedPreferencesUitls.saveString(getActivity(), "PhoneNumber",
					userInfoResult.info.phone);

			// Without a face URL the avatar keeps whatever image it already shows.
			if (userInfoResult.info.face != null
					&& !"".equals(userInfoResult.info.face)) {
				imageLoader.loadImage(userInfoResult.info.face, mImageSize,
						options, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// A failed or null load leaves the current avatar in place.
								if (loadedImage != null) {
									zhanghao_touxiang
											.setImageBitmap(loadedImage);

								}
							}
						});
			}

			// The counters are written directly from the bean's fields.
			guanli_user_name.setText(userInfoResult.info.username);
			user_jifen.setText(userInfoResult.info.score);
			user_money.setText(userInfoResult.info.money);
			user_huatishu.setText(userInfoResult.info.dynamic_count);
			user_guanzhu.setText(userInfoResult.info.attention_count);
			fans_count.setText(userInfoResult.info.fans_count);
		}
	}

	/**
	 * 检查网络状态
	 */
	public boolean checkNetworkState() {
		// Returns false when there is no ConnectivityManager or no active network; otherwise it
		// returns the active network's isAvailable() value.
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager != null && manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking; onPause ends the same page name, so each visible period is counted
		// once.
		MobclickAgent.onPageStart("账号管理"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("账号管理");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending two-second retry so it cannot run after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
