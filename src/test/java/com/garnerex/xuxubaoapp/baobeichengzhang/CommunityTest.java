/*
 * Covers the community tab's pager, a circle's feed screen, and the feedback form, using seeded
 * circles and topics. The shortcut opens the pager on page 2 (circles), while the two tab buttons
 * show page 0 (hot) and page 1 (newest). Each page's list is found by its laid-out left edge,
 * because ViewPager children need not follow page order.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommunityTest extends GrowthTestBase {

	/** The list of the pager's page at this position (a page sits at position x width once laid out). */
	private static View page(ViewPager pager, int position) {
		// Example: with a pager 480 pixels wide, page 2 is the child whose left edge is 960.
		// Before layout the width is 0, so nothing matches and null comes back.
		for (int k = 0; k < pager.getChildCount(); k++) {
			if (pager.getWidth() > 0 && pager.getChildAt(k).getLeft() == position * pager.getWidth()) {
				return pager.getChildAt(k).findViewById(R.id.pf_lv_baobaochengzhang);
			}
		}
		return null;
	}

	private static int count(ViewPager pager, int position) {
		View list = page(pager, position);
		// -1 marks a page not laid out yet, so waitFor keeps polling instead of failing on null.
		return list == null ? -1 : count(list);
	}

	private static String topic(View list, int row) {
		return text(row(list, row), R.id.topic_item_content);
	}

	@Test
	public void communityGroupsTopicsAndCircleFeed() throws Exception {
		logIn("1", "");
		HomeActivity home = home(null);
		// the home page's shortcut opens the community on 我的圈子
		waitFor(() -> home.findViewById(R.id.ll_ppxia_connect) != null);
		home.findViewById(R.id.ll_ppxia_connect).performClick();
		waitFor(() -> shown(home) instanceof SheQuFragment);
		ViewPager pager = (ViewPager) home.findViewById(R.id.my_group_page);
		// The shortcut lands on page 2, which shows user 1's two circles.
		assertEquals(2, pager.getCurrentItem());
		waitFor(() -> count(pager, 2) == 2);
		View groups = page(pager, 2);
		assertEquals("辣妈帮", text(row(groups, 0), R.id.name_quanzi));
		tap(groups, 1);
		// Position 1 is the first circle after the header and starts the feed with cateid 1. That
		// intent is reused below to open the feed itself.
		Intent circle = next(home);
		assertEquals("1", circle.getStringExtra("cateid"));

		home.findViewById(R.id.remenhuati).performClick();
		// Each page loads on its own once its tab is chosen, so its count is waited on.
		waitFor(() -> count(pager, 0) == 3);
		View hot = page(pager, 0);
		assertEquals("宝宝夜里总是醒，大家有什么好办法吗？", topic(hot, 0));
		assertEquals("赞 2", text(row(hot, 0), R.id.topic_item_zan));
		tap(hot, 1);
		assertEquals("3", next(home).getStringExtra("dynamic_id"));

		home.findViewById(R.id.zuixinhuati).performClick();
		waitFor(() -> count(pager, 1) == 3);
		assertEquals("分享一个哄睡小窍门：睡前洗个温水澡", topic(page(pager, 1), 0));
		assertEquals("小明今天第一次笑出声了", topic(page(pager, 1), 2));

		BabyShowShow feed = open(BabyShowShow.class, circle);
		View posts = feed.findViewById(R.id.pf_lv_baobaochengzhang);
		waitFor(() -> count(posts) == 2);
		assertEquals("辣妈帮", text(feed.getWindow().getDecorView(), R.id.baby_show_title));
		assertEquals("分享一个哄睡小窍门：睡前洗个温水澡", topic(posts, 0));
	}

	@Test
	public void feedback() throws Exception {
		logIn("1", "");
		ChengZhangMsg msg = open(ChengZhangMsg.class, new Intent().putExtra("type", "1"));
		msg.findViewById(R.id.cz_add_commit).performClick();
		assertEquals("建议不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) msg.findViewById(R.id.cz_ev_content)).setText("希望增加夜间模式");
		msg.findViewById(R.id.cz_add_commit).performClick();
		// Submitting is asynchronous, so the test polls for the suggestion row before checking its
		// content.
		waitFor(() -> server.db.find("suggestions", "user_id", "1") != null);
		assertEquals("希望增加夜间模式", server.db.find("suggestions", "user_id", "1").get("content"));
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
	}
}
