/*
 * Robolectric tests of the account tab in HomeActivity and the screens reached from it. These
 * cover the profile header, editing the profile (avatar, city, name, address), changing the
 * password, and logging out. accountTab opens the tab and waits until the header shows the phone
 * number 13800000001, taken as the sign that the profile has loaded. Results are checked against
 * the server's user row through user("1"), as well as toasts, preferences and the next started
 * activity.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AccountTestBase {

	private HomeActivity accountTab() throws Exception {
		HomeActivity home = loadedHome(null);
		// num_manager_ll switches HomeActivity to the account tab.
		home.findViewById(R.id.num_manager_ll).performClick();
		waitFor(() -> "13800000001".equals(text(home, R.id.guanli_user_name)));
		return home;
	}

	@Test
	public void profileHeader() throws Exception {
		HomeActivity home = accountTab();
		assertEquals(user("1").get("score"), text(home, R.id.user_jifen)); // the home tab has given its daily points
		// Money 12.5 and one follow and one fan are the values the header must show for user 1.
		assertEquals("12.5", text(home, R.id.user_money));
		assertEquals("1", text(home, R.id.user_guanzhu));
		assertEquals("1", text(home, R.id.fans_count));
		// Loading the header also stores the nickname in preferences.
		assertEquals("小明妈妈", SharedPreferencesUitls.getString(app, "nickname", ""));
	}

	@Test
	public void editProfile() throws Exception {
		HomeActivity home = accountTab();
		// The avatar drawable is kept so the end of the test can tell, by identity, that a new
		// image was set.
		Drawable before = ((ImageView) home.findViewById(R.id.zhanghao_touxiang)).getDrawable();
		home.findViewById(R.id.change_userinfo).performClick();
		ChangeUserInfo a = next(home, ChangeUserInfo.class);
		assertEquals("上海", text(a, R.id.et_user_adressid));

		// avatar: picked from the gallery, cropped, saved beside the camera's photos and uploaded
		new File(Environment.getExternalStorageDirectory(), "DCIM/100ANDRO").mkdirs();
		a.findViewById(R.id.zhanghao_touxiang).performClick();
		// Tapping the avatar shows a dialog; guanli_xiangce chooses the gallery.
		ShadowDialog.getLatestDialog().findViewById(R.id.guanli_xiangce).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The gallery answers with a content URI, and the screen must then ask for a crop.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop answers with a 150×150 bitmap in the "data" extra. That bitmap is what gets
		// uploaded; the server then stores a face path containing "face_1_".
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(String.valueOf(user("1").get("face")).contains("face_1_"));

		// city picker
		a.findViewById(R.id.et_user_adressid).performClick();
		// The picker starts a little later; peek leaves the request queued so it can still be
		// taken on the next line.
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		CityChoise city = next(a, CityChoise.class);
		ExpandableListView elv = (ExpandableListView) city.findViewById(R.id.elv_city);
		// A child has a flat position only while its group is expanded. The packed position of
		// group 2, child 1 is converted because performItemClick takes flat positions.
		elv.expandGroup(2);
		elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1)), 0);
		// CityChoise reports a pick with the custom result code 14909.
		assertEquals(14909, shadowOf(city).getResultCode());
		// Robolectric does not pass results between activities, so the test delivers CityChoise's
		// result itself. The request intent names CityChoise so it matches the one ChangeUserInfo
		// started.
		shadowOf(a).receiveResult(new Intent(app, CityChoise.class), 14909, shadowOf(city).getResultIntent());
		assertEquals("广东--深圳", text(a, R.id.et_user_adressid));

		((EditText) a.findViewById(R.id.et_user_name)).setText("王芳");
		((EditText) a.findViewById(R.id.et_user_adresslipin)).setText("南山区");
		a.findViewById(R.id.bt_commit).performClick();
		waitFor(a::isFinishing);
		assertEquals("王芳", user("1").get("username"));
		// The pick "广东--深圳" is stored on the server as city_id "4".
		assertEquals("4", user("1").get("city_id"));
		assertEquals("南山区", user("1").get("address"));
		// Even with RESULT_CANCELED the header must refresh to the new name, as the next wait
		// expects.
		shadowOf(home).receiveResult(new Intent(app, ChangeUserInfo.class), Activity.RESULT_CANCELED, null);
		waitFor(() -> "王芳".equals(text(home, R.id.guanli_user_name)));
		// the header shows the avatar that the server serves from its address
		waitFor(() -> ((ImageView) home.findViewById(R.id.zhanghao_touxiang)).getDrawable() != before);
	}

	@Test
	public void addressWithHashSavedWhole() throws Exception {
		HomeActivity home = accountTab();
		home.findViewById(R.id.change_userinfo).performClick();
		ChangeUserInfo a = next(home, ChangeUserInfo.class);
		((EditText) a.findViewById(R.id.et_user_adresslipin)).setText("南山区科技园3#楼");
		a.findViewById(R.id.bt_commit).performClick();
		waitFor(a::isFinishing);
		// The whole address must reach the server, including the '#' and all text after it.
		assertEquals("南山区科技园3#楼", user("1").get("address"));
	}

	/**
	 * Fills old, new and repeated password, then submits. It returns without waiting, so each test
	 * waits for its own outcome: finishing or a toast.
	 */
	private ChangePassword changePassword(String old, String p1, String p2) {
		ChangePassword a = Robolectric.buildActivity(ChangePassword.class).setup().get();
		((EditText) a.findViewById(R.id.password1)).setText(old);
		((EditText) a.findViewById(R.id.password2)).setText(p1);
		((EditText) a.findViewById(R.id.password3)).setText(p2);
		a.findViewById(R.id.login_bt_queding1).performClick();
		return a;
	}

	@Test
	public void changePassword() throws Exception {
		// The screen finishes only on success; logging in with the new password then proves the
		// server changed it.
		waitFor(changePassword("123456", "abc123", "abc123")::isFinishing);
		XuxubaoLogin login = Robolectric.buildActivity(XuxubaoLogin.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_zhanghao)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_et_pass)).setText("abc123");
		login.findViewById(R.id.login_bt_layout).performClick();
		waitFor(login::isFinishing);
		// A successful login finishes with result code 778899.
		assertEquals(778899, shadowOf(login).getResultCode());
	}

	@Test
	public void wrongOldPasswordShowsServerMessage() throws Exception {
		ChangePassword a = changePassword("000000", "abc123", "abc123");
		// The server's own message is shown, and the screen stays open for another try.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void emptyNewPasswordRefused() {
		ChangePassword a = changePassword("123456", "", "");
		// The toast is asserted with no wait, so an empty new password is refused before any
		// request is made.
		assertEquals("请设置新密码", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void logOut() throws Exception {
		HomeActivity home = accountTab();
		// Earlier starts are cleared so the next started activity is the one the logout causes.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.false_login).performClick();
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", SharedPreferencesUitls.getString(app, "muser_id", ""));
		assertEquals(XuxubaoLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// After logout, both baby_grow_ll and num_manager_ll must send the user to XuxubaoLogin
		// instead of opening.
		for (int tab : new int[] { R.id.baby_grow_ll, R.id.num_manager_ll }) {
			home.findViewById(tab).performClick();
			assertEquals(XuxubaoLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// Nothing else may have been started beyond those three login screens.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void topicsAfterLogOutAskToLogIn() throws Exception {
		HomeActivity home = accountTab();
		home.findViewById(R.id.false_login).performClick();
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.center_ss).performClick();
		assertEquals(XuxubaoLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Logout also clears "1user_id".
		assertEquals("", SharedPreferencesUitls.getString(app, "1user_id", ""));
	}
}
