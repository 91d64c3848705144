/*
 * Covers sign-up against the test server. registUser types the phone and moves focus so the app
 * checks it, then fills both passwords and taps 注册. phoneCheck waits for the SMS step and opens
 * PhoneCheck, and confirm submits a code. Tests then inspect the users table, the SMS outbox,
 * toasts and the screens started.
 */
package com.garnerex.xuxubaoapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends LoginTestBase {

	/** 注册 on the login screen, the phone typed (checked when the field loses focus), the passwords. */
	private RegistUser registUser(String phone) throws Exception {
		XuxubaoLogin login = Robolectric.buildActivity(XuxubaoLogin.class).setup().get();
		login.findViewById(R.id.login_creat_user).performClick();
		Intent i = shadowOf(login).getNextStartedActivity();
		RegistUser a = Robolectric.buildActivity(RegistUser.class, i).setup().get();
		EditText p = a.findViewById(R.id.login_regist_phone);
		// The phone field gets focus first, so that moving focus to the password field makes it
		// lose focus and run the check.
		p.requestFocus();
		p.setText(phone);
		a.findViewById(R.id.login_parssword1).requestFocus();
		// Waits for the dialog shown during the check to close before the passwords are typed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) a.findViewById(R.id.login_parssword1)).setText("abc123");
		((EditText) a.findViewById(R.id.login_parssword2)).setText("abc123");
		a.findViewById(R.id.login_regist).performClick();
		return a;
	}

	private PhoneCheck phoneCheck(String phone) throws Exception {
		RegistUser a = registUser(phone);
		// peek leaves the intent in place, so the get below can still take it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(PhoneCheck.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	private void confirm(PhoneCheck a, String code) {
		((EditText) a.findViewById(R.id.login_et_verify)).setText(code);
		a.findViewById(R.id.login_bt_queding).performClick();
	}

	@Test
	public void register() throws Exception {
		PhoneCheck a = phoneCheck("13900000009");
		// The newest outbox entry holds the phone at index 0 and the code at index 1.
		String[] sms = server.outbox.get(server.outbox.size() - 1);
		assertEquals("13900000009", sms[0]);
		confirm(a, sms[1]);
		waitFor(a::isFinishing);
		Map<String, Object> user = server.db.find("users", "phone", "13900000009");
		// A confirmed code turns status to "1" and stores the new user_id as muser_id.
		assertEquals("1", user.get("status"));
		assertEquals(user.get("user_id"), SharedPreferencesUitls.getString(RuntimeEnvironment.getApplication(), "muser_id", ""));
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(77889900, shadowOf(a).getResultCode());
	}

	/** A login that fails after the code is confirmed is tried again while the screen is up, and not once it is closed. */
	@Test
	public void failedLoginStopsWithItsScreen() throws Exception {
		RegistUser r = registUser("13900000009");
		waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
		ActivityController<PhoneCheck> c = Robolectric.buildActivity(PhoneCheck.class, shadowOf(r).getNextStartedActivity()).setup();
		AtomicInteger tries = new AtomicInteger();
		// Replaces the login handler with one that counts calls and always throws, so every login
		// attempt fails.
		server.method("xty.login.get", q -> {
			tries.incrementAndGet();
			throw new IllegalStateException("down");
		});
		try {
			confirm(c.get(), server.outbox.get(0)[1]);
			waitFor(() -> {
				// Moving the main looper clock on one second per poll lets delayed retries run;
				// the wait ends at the second try.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return tries.get() == 2;
			});
			c.pause().stop().destroy();
			// Ten more rounds of sleeping and moving the clock on one second give any retry left
			// after destroy time to run. The count must stay at 2.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			assertEquals(2, tries.get());
		} finally {
			// Restores the normal login handler even when an assertion above fails.
			new server.LoginModule().register(server);
		}
	}

	@Test
	public void takenPhoneRefused() throws Exception {
		RegistUser a = registUser("13800000001");
		// 13800000001 already exists in the fresh tables, so it is refused, no SMS is sent and
		// nothing starts.
		assertEquals("手机已注册或不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(server.outbox.isEmpty());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void wrongSmsCodeRefused() throws Exception {
		PhoneCheck a = phoneCheck("13900000009");
		// Prefixing x makes the code wrong; the user keeps status "0" and the screen stays open.
		confirm(a, "x" + server.outbox.get(0)[1]);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", server.db.find("users", "phone", "13900000009").get("status"));
		assertFalse(a.isFinishing());
	}
}
