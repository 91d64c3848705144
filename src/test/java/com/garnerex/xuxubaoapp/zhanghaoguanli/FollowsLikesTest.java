/*
 * Robolectric tests of two screens. MyGuanZhu shows the fans or the follows list, chosen by its
 * "type" extra. MyLove shows liked topics and collections, chosen by a "love" or "collector"
 * extra. Each test drives an activity through its lifecycle and taps rows or buttons. It then
 * checks the started intent and its extras, toasts, preferences, or rows in the test server's
 * database, which some tests also change directly.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobaohuodong.HuoDongDetailActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyChengZhangActivity;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.yuerzhuanti.YuErNewsZhuanTiListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FollowsLikesTest extends AccountTestBase {

	/**
	 * The list kind goes in the "type" extra; "1" gives the fans list, whose title the first test
	 * asserts, and the tests use "2" for follows.
	 */
	private MyGuanZhu open(String type) {
		return Robolectric.buildActivity(MyGuanZhu.class, new Intent(app, MyGuanZhu.class).putExtra("type", type)).setup().get();
	}

	@Test
	public void followsAndFans() throws Exception {
		MyGuanZhu fans = open("1");
		assertEquals("我的粉丝列表", text(fans, R.id.guanzhu_title_tv));
		tapRow(fans, "小红爸爸");
		// Tapping a fan opens the growth page, and the fan's id, 2, is expected in preferences
		// under "1user_id".
		assertNotNull(next(fans, MyChengZhangActivity.class));
		assertEquals("2", SharedPreferencesUitls.getString(app, "1user_id", ""));

		MyGuanZhu follows = open("2");
		// The rows load asynchronously, so the row is awaited first; otherwise findText could
		// return null and performClick would throw.
		waitFor(() -> findText(follows.getWindow().getDecorView(), "小红爸爸") != null);
		findText(follows.getWindow().getDecorView(), "取消关注").performClick();
		waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The toast alone is not enough; user 1's "attentions" rows must be gone on the server
		// too, and only then does the row leave the list.
		assertTrue(server.db.all("attentions", "user_id", "1").isEmpty());
		waitFor(() -> findText(follows.getWindow().getDecorView(), "小红爸爸") == null);
	}

	/** Pulling the follows list asks the server again: a follow dropped meanwhile goes, and the pull ends. */
	@Test
	public void pulledFollowsLoadAgain() throws Exception {
		MyGuanZhu follows = open("2");
		waitFor(() -> findText(follows.getWindow().getDecorView(), "小红爸爸") != null);
		// With the table emptied behind the list, only a fresh request can make the row disappear.
		server.db.t("attentions").clear();
		PullToRefreshListView list = (PullToRefreshListView) follows.findViewById(R.id.myguanzhu_listview);
		pull(list, true);
		// The pull must put the list into refreshing at once, and the wait below needs the refresh
		// to end as well as the row to go.
		assertTrue(list.isRefreshing());
		waitFor(() -> findText(follows.getWindow().getDecorView(), "小红爸爸") == null && !list.isRefreshing());
	}

	private MyLove myLove(Intent i) {
		// setClass returns the same intent, so the caller's "love" or "collector" extra reaches
		// MyLove.
		return Robolectric.buildActivity(MyLove.class, i.setClass(app, MyLove.class)).setup().get();
	}

	@Test
	public void likesAndCollections() throws Exception {
		MyLove likes = myLove(new Intent().putExtra("love", "1"));
		ListView topics = ((PullToRefreshListView) ((ViewPager) likes.findViewById(R.id.love_viewpage)).getChildAt(0)
				.findViewById(R.id.pf_lv_yuerzhuanti_news)).getRefreshableView();
		// The count includes header and footer rows, so this holds once exactly one liked topic
		// has loaded.
		waitFor(() -> topics.getCount() == topics.getHeaderViewsCount() + 1 + topics.getFooterViewsCount());
		// Position 1 is counted with the header rows and is expected to be the topic with id 1.
		topics.performItemClick(null, 1, 0);
		Intent topic = shadowOf(likes).getNextStartedActivity();
		assertEquals(YuErNewsZhuanTiListActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("1", topic.getStringExtra("topic_id"));
		// Switching to baike_shoucang makes the article row findable; its article_id extra must be
		// "1".
		likes.findViewById(R.id.baike_shoucang).performClick();
		tapRow(likes, "新生儿黄疸怎么看");
		assertEquals("1", shadowOf(likes).getNextStartedActivity().getStringExtra("article_id"));

		MyLove collections = myLove(new Intent().putExtra("collector", "2"));
		collections.findViewById(R.id.huodong_shoucang).performClick();
		tapRow(collections, "晒晒宝宝的笑脸");
		Intent event = shadowOf(collections).getNextStartedActivity();
		assertEquals(HuoDongDetailActivity.class.getName(), event.getComponent().getClassName());
		// The event id travels in the extras bundle as "activityid", and "2" matches the collected
		// event.
		assertEquals("2", event.getExtras().getString("activityid"));
	}
}
