/*
 * Base for the account tests. Before each test, it stores user 1's id, a device id and a phone
 * number in shared preferences, so every screen built in the test acts for that user. next moves
 * to the screen an activity started, tapRow taps the list row that shows a given text, and user
 * reads a user's row from server.db.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garnerex.xuxubaoapp.login.LoginTestBase;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** User 1 (小明妈妈, 13800000001) is logged in. */
public abstract class AccountTestBase extends LoginTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		SharedPreferencesUitls.saveString(app, "muser_id", "1");
		SharedPreferencesUitls.saveString(app, "deviceId", "868635019584407");
		SharedPreferencesUitls.saveString(app, "PhoneNumber", "13800000001");
	}

	/** Builds the screen of that class that the activity started (other started screens are passed over). */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i;
		do {
			// Started intents are taken off the queue until one names the wanted class. Intents
			// without a component, such as a share chooser, are passed over.
			i = shadowOf(from).getNextStartedActivity();
		} while (i != null && (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName())));
		assertNotNull(cls.getName(), i);
		// An activity started for a result is also queued in a separate for-result list. If the
		// matched intent is also at the head of that list (filterEquals compares action, data,
		// type, class and categories, but not extras), it is removed there too, so later lookups
		// do not meet it again.
		IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
		if (forResult != null && forResult.intent.filterEquals(i)) {
			shadowOf(from).getNextStartedActivityForResult();
		}
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Waits for a shown text and taps the list row that holds it. */
	protected static void tapRow(Activity a, String text) throws Exception {
		waitFor(() -> findText(a.getWindow().getDecorView(), text) != null);
		View v = findText(a.getWindow().getDecorView(), text);
		// getPositionForView needs the list's direct child, so the found text view is climbed up
		// to the row that sits in the ListView.
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		ListView list = (ListView) v.getParent();
		int pos = list.getPositionForView(v);
		// The row's id is taken from the adapter, so item-click listeners get the same id a real
		// tap would pass.
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
	}

	protected Map<String, Object> user(String id) {
		return server.db.find("users", "user_id", id);
	}
}
