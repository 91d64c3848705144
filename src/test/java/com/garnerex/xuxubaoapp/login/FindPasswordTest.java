/*
 * Covers password recovery against the test server. A helper walks from the login screen through
 * 找回密码 to the phone form. The reset test then carries the SMS code from the server outbox into
 * FindUserCheck and proves the change with two logins.
 */
package com.garnerex.xuxubaoapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FindPasswordTest extends LoginTestBase {

	/** 找回密码 on the login screen, the phone entered, 确定. */
	private FindUser findUser(String phone) {
		XuxubaoLogin login = Robolectric.buildActivity(XuxubaoLogin.class).setup().get();
		login.findViewById(R.id.login_find_pas).performClick();
		FindUser a = Robolectric.buildActivity(FindUser.class, shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) a.findViewById(R.id.login_et_verify1)).setText(phone);
		a.findViewById(R.id.login_bt_queding1).performClick();
		return a;
	}

	@Test
	public void resetPassword() throws Exception {
		FindUser f = findUser("13800000002");
		// The screen finishing shows the phone was accepted; its started intent opens the code
		// check screen.
		waitFor(f::isFinishing);
		Intent i = shadowOf(f).getNextStartedActivity();
		// Each outbox entry holds the phone at index 0 and the code at index 1; entry 0 is the
		// only SMS in this test.
		FindUserCheck a = Robolectric.buildActivity(FindUserCheck.class, i).setup().get();
		((EditText) a.findViewById(R.id.login_et_verify1)).setText(server.outbox.get(0)[1]);
		((EditText) a.findViewById(R.id.login_parssword1)).setText("888888");
		((EditText) a.findViewById(R.id.login_et_repas1)).setText("888888");
		a.findViewById(R.id.login_bt_queding1).performClick();
		waitFor(a::isFinishing);
		assertNull(shadowOf(a).getNextStartedActivity()); // back to the login screen that opened 找回密码

		// The old password 654321 now gets the server's 密码错误, while 888888 logs in user 2.
		LoginTest.login("13800000002", "654321");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		XuxubaoLogin l = LoginTest.login("13800000002", "888888");
		waitFor(l::isFinishing);
		assertEquals("2", SharedPreferencesUitls.getString(RuntimeEnvironment.getApplication(), "muser_id", ""));
	}

	@Test
	public void emptyPhoneRefused() {
		FindUser f = findUser("");
		// The empty phone is refused at once, with no wait, and nothing reaches the outbox.
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.outbox.isEmpty());
	}
}
