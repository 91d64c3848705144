/*
 * Checks the events screen's city handling and its three lists (current, ended and the user's own)
 * against the API server's events. Each test first calls open, which logs in, stores an earlier
 * city id, grants fine location and feeds a GPS fix. open then builds BaoBaoHuoDongActivity into
 * the shared field. Tests switch lists by tab clicks or a synthetic swipe, and pick other cities
 * through CityListActiviity, relaying its result by hand. Lists fill asynchronously, so counts and
 * labels are awaited before rows are read.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class HuoDongListTest extends EventTestBase {
	/**
	 * Set by open; every test reads its views from here.
	 */
	private BaoBaoHuoDongActivity a;

	/** Opened from the home page with the phone in Shanghai; storedCity is what an earlier visit stored ("" on a first visit). */
	private void open(String user, String storedCity) {
		// The default coordinates are Shanghai's.
		open(user, storedCity, 31.23, 121.47);
	}

	private void open(String user, String storedCity, double latitude, double longitude) {
		logIn(user, "");
		Application app = RuntimeEnvironment.getApplication();
		// An empty string means no earlier visit; the first-visit test expects the screen to
		// replace it with the located city's id.
		SharedPreferencesUitls.saveString(app, "cityId", storedCity);
		// Permission and fix are in place before the activity is built, so a location is available
		// from its first request.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		a = Robolectric.buildActivity(BaoBaoHuoDongActivity.class).setup().get();
	}

	private String title(int listId, int row) {
		// Reads the title view from a freshly bound row of the given list.
		return text(a.findViewById(listId), row, R.id.huodong_item_zhuti);
	}

	private void swipeLeft() {
		View pager = a.findViewById(R.id.huodong_viewpage);
		long t = SystemClock.uptimeMillis();
		// Four touch points at y 200: down at x 300, moves to 250 and 150, then up at 50, each 20
		// ms after the last. That makes a 250 px leftward drag over 60 ms.
		int[] xs = { 300, 250, 150, 50 };
		for (int k = 0; k < xs.length; k++) {
			// The first point is the down, the last is the up, and each point between is a move.
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, action, xs[k], 200, 0));
		}
	}

	@Test
	public void eventsByCity() throws Exception {
		open("1", "2");
		TextView city = (TextView) a.findViewById(R.id.huodong_title_tv_location);
		// Stored id 2 and the Shanghai fix agree, so the label and the four current events are
		// awaited together.
		waitFor(() -> "上海".equals(city.getText().toString()) && count(a.findViewById(R.id.huodong_now_list)) == 4);
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_ll).getVisibility());
		assertEquals("亲子游园会", title(R.id.huodong_now_list, 0));
		assertEquals("未参加", text(a.findViewById(R.id.huodong_now_list), 0, R.id.huodong_item_is_join));

		swipeLeft();
		// A left swipe lands on the ended list.
		waitFor(() -> count(a.findViewById(R.id.huodong_over_listview)) == 1);
		assertEquals("新手爸妈课堂", title(R.id.huodong_over_listview, 0));
		assertEquals("已参加", text(a.findViewById(R.id.huodong_over_listview), 0, R.id.huodong_item_is_join));

		a.findViewById(R.id.huodong_mine).performClick();
		waitFor(() -> count(a.findViewById(R.id.huodong_mine_listView)) == 1);
		assertEquals("新手爸妈课堂", title(R.id.huodong_mine_listView, 0));
	}

	@Test
	public void firstVisitShowsTheLocatedCitysEvents() throws Exception {
		open("1", "");
		// With no stored id, the id saved after locating must become 2, the id the other tests
		// store for Shanghai.
		waitFor(() -> "2".equals(SharedPreferencesUitls.getString(a, "cityId", "")) && count(a.findViewById(R.id.huodong_now_list)) == 4);
		assertEquals("亲子游园会", title(R.id.huodong_now_list, 0));
	}

	@Test
	public void guestSwipingToEndedIsNotSentToLogin() throws Exception {
		open("", "2");
		waitFor(() -> count(a.findViewById(R.id.huodong_now_list)) == 4);
		swipeLeft();
		waitFor(() -> count(a.findViewById(R.id.huodong_over_listview)) == 1);
		assertFalse(a.isFinishing());
		// A guest can view ended events without being sent anywhere.
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.huodong_mine).performClick();
		// The own-events tab is where a guest is sent to login, and the screen finishes.
		assertTrue(a.isFinishing());
		assertEquals(XuxubaoLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chooseCity() throws Exception {
		open("1", "2");
		waitFor(() -> count(a.findViewById(R.id.huodong_now_list)) == 4);
		a.findViewById(R.id.huodong_over).performClick();
		waitFor(() -> count(a.findViewById(R.id.huodong_over_listview)) == 1);
		a.findViewById(R.id.huodong_now).performClick();
		waitFor(() -> "上海".equals(SharedPreferencesUitls.getString(a, "cityName2", ""))); // the location is answered

		a.findViewById(R.id.title_ll).performClick();
		// The title opens the city list for a result, so the request intent is kept for relaying
		// the answer.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		CityListActiviity cities = Robolectric.buildActivity(CityListActiviity.class, pick.intent).setup().get();
		GridView grid = (GridView) cities.findViewById(R.id.gridview);
		waitFor(() -> count(grid) == 2);
		assertEquals("上海", ((TextView) cities.findViewById(R.id.city_dingwei_address)).getText().toString());
		assertEquals("北京", text(grid, 0, R.id.gridview_address_name));
		// Index 0 is the first city in the grid; the picker answers 9999 with the choice in its
		// result intent.
		grid.performItemClick(null, 0, 0);
		assertEquals(9999, shadowOf(cities).getResultCode());
		Intent chosen = shadowOf(cities).getResultIntent();
		// The two activities were built separately, so the picker's result is handed to the events
		// screen by hand.
		shadowOf(a).receiveResult(pick.intent, 9999, chosen);

		// The label changes at once, while the list reload is awaited.
		assertEquals("北京", ((TextView) a.findViewById(R.id.huodong_title_tv_location)).getText().toString());
		waitFor(() -> count(a.findViewById(R.id.huodong_now_list)) == 1);
		assertEquals("宝宝爬行比赛", title(R.id.huodong_now_list, 0));
		a.findViewById(R.id.huodong_over).performClick();
		// The title check inside the wait keeps the old city's ended row from satisfying the
		// count.
		waitFor(() -> count(a.findViewById(R.id.huodong_over_listview)) == 1
				&& "秋季亲子运动会".equals(title(R.id.huodong_over_listview, 0)));
	}

	@Test
	public void noEventsHintGoesWhenTheChosenCityHasEvents() throws Exception {
		open("1", "3", 23.13, 113.26); // in Guangzhou, which has no events
		View hint = a.findViewById(R.id.now_huodong_type);
		// The hint shows because the located city has no events.
		waitFor(() -> "广州".equals(SharedPreferencesUitls.getString(a, "cityName2", "")) && hint.getVisibility() == View.VISIBLE);

		a.findViewById(R.id.title_ll).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		CityListActiviity cities = Robolectric.buildActivity(CityListActiviity.class, pick.intent).setup().get();
		GridView grid = (GridView) cities.findViewById(R.id.gridview);
		waitFor(() -> count(grid) == 2);
		assertEquals("上海", text(grid, 1, R.id.gridview_address_name));
		grid.performItemClick(null, 1, 1);
		shadowOf(a).receiveResult(pick.intent, 9999, shadowOf(cities).getResultIntent());

		waitFor(() -> count(a.findViewById(R.id.huodong_now_list)) == 4);
		// Once the chosen city returns events, the empty hint is hidden.
		assertEquals(View.GONE, hint.getVisibility());
	}
}
