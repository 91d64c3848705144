/*
 * Checks HomeActivity under Robolectric: tabs that require login, registration closing the home
 * screen, a JPush opened notification routing to an article, and the back-key exit dialog. Login
 * is simulated by writing muser_id through SharedPreferencesUitls on the shared application. After
 * steps whose effects are posted rather than run at once, each test idles the main looper.
 */
package com.garnerex.xuxubaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.garnerex.xuxubaoapp.login.LoginTestBase;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.yuerzhuanti.NewsContentDetailActivity;
import com.garnerex.xuxubaoapp.zhanghaoguanli.ZhangHaoGuanLiFragment;

public class HomeTest extends LoginTestBase {
	/**
	 * One application context serves preferences, broadcasts and started-activity checks.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void tabsNeedLoginForGrowthAndAccount() throws Exception {
		HomeActivity a = loadedHome(new Intent());
		a.findViewById(R.id.baby_grow_ll).performClick();
		// With no user id stored, the growth tab asks for login with startActivityForResult
		// instead of switching tabs.
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(XuxubaoLogin.class.getName(), login.getComponent().getClassName());

		SharedPreferencesUitls.saveString(app, "muser_id", "1");
		a.findViewById(R.id.num_manager_ll).performClick();
		// The fragment swap is posted, so the looper is idled before fl_home is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_home) instanceof ZhangHaoGuanLiFragment);
		assertTrue(a.findViewById(R.id.num_manager_ll).isSelected());
	}

	@Test
	public void registrationClosesTheHomeBehindLogin() throws Exception {
		HomeActivity a = loadedHome(new Intent());
		a.findViewById(R.id.num_manager_ll).performClick();
		Intent toLogin = shadowOf(a).getNextStartedActivityForResult().intent;
		XuxubaoLogin login = Robolectric.buildActivity(XuxubaoLogin.class, toLogin).setup().get();
		login.findViewById(R.id.login_creat_user).performClick();
		// The registration screen's result 77889900 is fed to the login screen. The login screen's
		// own result code is then relayed to the home screen, which is expected to finish on it.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), 77889900, null);
		shadowOf(a).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void openedPushOpensItsScreen() throws Exception {
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// The extras JSON carries type 2 and cateid 7. The receiver starts HomeActivity, which
		// then opens the article whose article_id equals the cateid.
		opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"2\",\"cateid\":\"7\"}");
		app.sendBroadcast(opened);
		// Broadcast delivery is queued on the main looper, so idling runs the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());

		loadedHome(started);
		Intent article = shadowOf(app).getNextStartedActivity();
		assertEquals(NewsContentDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("7", article.getStringExtra("article_id"));
	}

	@Test
	public void exitDialogClearsTheCachedLists() throws Exception {
		// Six cached list keys are seeded before the home screen loads; after exit is confirmed,
		// each must read back as the empty default.
		String[] caches = { "HDNowresult", "YuerExpertLunboResult", "zwhresultgoodatarea", "BabyListResult",
				"JoinOnLineResult", "MyGroupResult" };
		for (String key : caches) {
			SharedPreferencesUitls.saveString(app, key, "cached");
		}
		HomeActivity a = loadedHome(new Intent());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (String key : caches) {
			// The key is the assertion message, so a failure names the cache left behind.
			assertEquals(key, "", SharedPreferencesUitls.getString(app, key, ""));
		}
		assertTrue(a.isFinishing());
	}
}
