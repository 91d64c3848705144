package com.garnerex.xuxubaoapp.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.xuxubao.XuXuBaoFragment2;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** Starts the API replacement with fresh tables; waits for HTTP callbacks on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
		server.reset();
		// the phone has an IMEI that the app may read
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("868635019584407");
	}

	protected static void logIn(String userId, String babyId) {
		SharedPreferencesUitls.saveString(RuntimeEnvironment.getApplication(), "muser_id", userId);
		SharedPreferencesUitls.saveString(RuntimeEnvironment.getApplication(), "item_babyid", babyId);
	}

	/** Turns a picker as a person's swipe does: the value moves and its listener hears of it. */
	protected static void turn(NumberPicker np, int value) {
		int old = np.getValue();
		np.setValue(value);
		shadowOf(np).getOnValueChangeListener().onValueChange(np, old, value);
	}

	/** The list inside a pull-to-refresh list, or the list itself. */
	protected static AdapterView<?> list(View v) {
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AdapterView<?>) v;
	}

	/** The rows an adapter view shows, without header rows. */
	protected static Adapter rows(View v) {
		Adapter a = list(v).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static int count(View v) {
		return v == null || rows(v) == null ? -1 : rows(v).getCount();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** HomeActivity as the launcher starts it; a home tab it opens on has its answers back (they come to that tab). */
	protected static HomeActivity loadedHome(Intent intent) throws InterruptedException {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		if (home.getSupportFragmentManager().findFragmentById(R.id.fl_home) instanceof XuXuBaoFragment2) {
			waitFor(() -> !"".equals(SharedPreferencesUitls.getString(app, "XuxubaoLunboResult", ""))
					&& !"".equals(SharedPreferencesUitls.getString(app, "TodayTuijianResult", "")));
		}
		return home;
	}

	protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** The shown view whose text is exactly this, or null. */
	protected static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Drags a pull-to-refresh list down (or up) past its loading row and lets go, as a finger does. */
	protected static void pull(PullToRefreshListView v, boolean down) {
		long t = SystemClock.uptimeMillis();
		int from = down ? 50 : 250, step = down ? 20 : -20;
		for (int i = 0; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100,
					from + i * step, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, from + 10 * step, 0));
	}
}
