/*
 * Tests the home screen's first tab against a freshly reset test server, with user 1 saved as
 * logged in. It covers the ads, topic grid, today's list, message dot and score, and where each
 * tap leads. It also checks that a relayout of the list does not move the page and that the banner
 * appears without a network. This suite runs on its own runner with a local waitFor instead of
 * extending a test base class.
 */
package com.garnerex.xuxubaoapp.xuxubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.ble.BleScanActivity;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.yuerzhuanjia.gallery.AdGallery;
import com.garnerex.xuxubaoapp.yuerzhuanti.NewsContentDetailActivity;
import com.garnerex.xuxubaoapp.yuerzhuanti.YuErNewsZhuanTiListActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class XuXuBaoFragment2Test {
	private final Application app = RuntimeEnvironment.getApplication();
	private ApiServer server;
	private HomeActivity home;

	@Before
	public void openHome() throws Exception {
		// reset() after start() gives every test the same seeded data, whatever earlier tests
		// changed.
		server = ApiServer.start();
		server.reset();
		SharedPreferencesUitls.saveString(app, "muser_id", "1");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/**
	 * Polls the condition every 20 ms, idling the main looper between checks so posted UI work and
	 * delivered responses run. fail() throws after 10 seconds, which ends the loop.
	 */
	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Each call takes the next started intent in order, so calls must follow the clicks that
	 * started them.
	 */
	private Intent next() {
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homePage() throws Exception {
		RelativeLayout ads = (RelativeLayout) home.findViewById(R.id.ad_container);
		GridView grid = (GridView) home.findViewById(R.id.guang_gao_gridview);
		ListView today = (ListView) home.findViewById(R.id.xuxubaofragment_listview);
		View dot = home.findViewById(R.id.iv_message_tixing_icon);
		// Waits for the ads, four grid items, three list rows and the message dot's drawable. It
		// also waits until user 1's score on the server reads 125.
		waitFor(() -> ads.getChildCount() > 0 && grid.getAdapter().getCount() == 4
				&& today.getAdapter().getCount() == 3
				&& shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.zwh_message_tishi_icon
				&& "125".equals(server.db.find("users", "user_id", "1").get("score")));
		View row = today.getAdapter().getView(0, null, today);
		assertEquals("宝宝红屁股怎么办", ((TextView) row.findViewById(R.id.tv_today_tuijian)).getText().toString());

		// The gallery is the first child of the last view added to the ad container.
		AdGallery gallery = (AdGallery) ((RelativeLayout) ads.getChildAt(ads.getChildCount() - 1)).getChildAt(0);
		assertEquals(3, gallery.getCount());
		// Tapping the first ad opens article 3, and the third grid item opens topic 2.
		gallery.performItemClick(null, 0, 0);
		Intent article = next();
		assertEquals(NewsContentDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("3", article.getStringExtra("article_id"));
		grid.performItemClick(null, 2, 2);
		Intent topic = next();
		assertEquals(YuErNewsZhuanTiListActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("2", topic.getStringExtra("topic_id"));
		today.performItemClick(null, 1, 1);
		assertEquals(YuErNewsZhuanTiListActivity.class.getName(), next().getComponent().getClassName());
		home.findViewById(R.id.ll_myxuxubao).performClick();
		assertEquals(BleScanActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void redrawnRowsKeepThePageWhereTheUserScrolled() throws Exception {
		ListView today = (ListView) home.findViewById(R.id.xuxubaofragment_listview);
		waitFor(() -> today.getAdapter().getCount() == 3);
		ScrollView page = (ScrollView) home.findViewById(R.id.sv_scrollview);
		// Scrolls the page to 200 px, then relayouts the list and runs pending work. The page must
		// still be at 200 afterwards.
		page.scrollTo(0, 200);
		assertEquals(200, page.getScrollY());
		today.requestLayout(); // as a row's picture arriving does
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(200, page.getScrollY());
	}

	@Test
	public void noNetworkBanner() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity broadcast must make the no-network banner
		// visible.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_internet_state).getVisibility());
	}
}
