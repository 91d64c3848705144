/*
 * Checks the message screen against the test server with user 1 logged in. row finds a list row by
 * its visible text once the server's answer is drawn, and tap clicks it the way the list would.
 * Each test then reads the intent the app started and any preference it saved.
 */
package com.garnerex.xuxubaoapp.mymessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.ChengZhangDetailActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyChengZhangActivity;
import com.garnerex.xuxubaoapp.login.LoginTestBase;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.yuerzhuanti.YuErNewsZhuanTiListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessageTest extends LoginTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	private MessageActivity a;

	@Before
	public void open() {
		// Saved before the activity is built, so the value is already there when setup runs.
		SharedPreferencesUitls.saveString(app, "muser_id", "1");
		a = Robolectric.buildActivity(MessageActivity.class).setup().get();
	}

	private View row(String text) throws Exception {
		waitFor(() -> findText(a.getWindow().getDecorView(), text) != null);
		View v = findText(a.getWindow().getDecorView(), text);
		// Climbs from the matched text to the ancestor that is a direct child of the ListView,
		// which the list treats as a row.
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static void tap(View row) {
		ListView list = (ListView) row.getParent();
		// The position comes from the list itself, and the id from the adapter at that position,
		// as a real tap would pass them.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	@Test
	public void messagesOpenThePostOrTheUser() throws Exception {
		View row = row("宝宝好可爱");
		assertNotNull(findText(a.getWindow().getDecorView(), "赞了你的圈子动态"));
		tap(row);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(ChengZhangDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("11", i.getStringExtra("dynamic_id"));

		// The avatar in the same row opens MyChengZhangActivity and stores "2" under 1user_id.
		row.findViewById(R.id.civ_img).performClick();
		assertEquals(MyChengZhangActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", SharedPreferencesUitls.getString(app, "1user_id", ""));
	}

	@Test
	public void pushHistoryGroupsOpenTheirOwnPush() throws Exception {
		// Switches to the push history, whose rows must load before 宝宝睡眠专题 can be found.
		a.findViewById(R.id.rl_myhistory_message).performClick();
		tap(row("宝宝睡眠专题"));
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(YuErNewsZhuanTiListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("31", i.getStringExtra("topic_id"));
	}
}
