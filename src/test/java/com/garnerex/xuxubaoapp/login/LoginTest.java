/*
 * Exercises the login screen against the test server. The static login helper, also used by the
 * password tests, fills in phone and password and taps the button. Each test then waits for the
 * screen to finish or for a toast, and checks the stored preferences and the started Home intent.
 */
package com.garnerex.xuxubaoapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends LoginTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opened logged out (request 129 from Home), as HomeActivity does. */
	static XuxubaoLogin login(String phone, String password) {
		// The fields are filled after setup, so the click reads the typed values. The request
		// answers later, so callers wait for its effect.
		XuxubaoLogin a = Robolectric.buildActivity(XuxubaoLogin.class, new Intent()).setup().get();
		((EditText) a.findViewById(R.id.login_et_zhanghao)).setText(phone);
		((EditText) a.findViewById(R.id.login_et_pass)).setText(password);
		a.findViewById(R.id.login_bt_layout).performClick();
		return a;
	}

	@Test
	public void logIn() throws Exception {
		XuxubaoLogin a = login("13800000001", "123456");
		// A successful login saves muser_id, nickname and PhoneNumber, starts Home with user_id,
		// sets result code 778899 and finishes the screen.
		waitFor(a::isFinishing);
		assertEquals("1", SharedPreferencesUitls.getString(app, "muser_id", ""));
		assertEquals("小明妈妈", SharedPreferencesUitls.getString(app, "nickname", ""));
		assertEquals("13800000001", SharedPreferencesUitls.getString(app, "PhoneNumber", ""));
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("1", home.getStringExtra("user_id"));
		assertEquals(778899, shadowOf(a).getResultCode());
	}

	/** A phone without an IMEI (a tablet) logs in too. */
	@Test
	public void logInWithoutDeviceId() throws Exception {
		// Overrides the IMEI set in the base class, so login must succeed with a null device id.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		XuxubaoLogin a = login("13800000001", "123456");
		waitFor(a::isFinishing);
		assertEquals("1", SharedPreferencesUitls.getString(app, "muser_id", ""));
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		XuxubaoLogin a = login("13800000001", "111111");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login leaves muser_id empty and keeps the screen open.
		assertEquals("", SharedPreferencesUitls.getString(app, "muser_id", ""));
		assertTrue(!a.isFinishing());
	}

	@Test
	public void emptyPasswordRefused() throws Exception {
		XuxubaoLogin a = login("13800000001", "");
		// An empty password is refused before any request, so the toast is checked without
		// waiting.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
