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

	/** The list of the pager's k-th page view (pages are added in order as the pager fills). */
	private static View page(ViewPager pager, int k) {
		return ((ViewGroup) pager.getChildAt(k)).findViewById(R.id.pf_lv_baobaochengzhang);
	}

	private static String topic(View list, int row) {
		return text(row(list, row), R.id.topic_item_content);
	}

	@Test
	public void communityTopicsGroupsAndCircleFeed() throws Exception {
		logIn("1", "");
		HomeActivity home = home(null);
		home.findViewById(R.id.baby_expert_ll).performClick();
		waitFor(() -> shown(home) instanceof SheQuFragment);
		ViewPager pager = (ViewPager) home.findViewById(R.id.my_group_page);
		View hot = page(pager, 0);
		waitFor(() -> count(hot) == 3);
		assertEquals("宝宝夜里总是醒，大家有什么好办法吗？", topic(hot, 0));
		assertEquals("赞 2", text(row(hot, 0), R.id.topic_item_zan));
		tap(hot, 1);
		assertEquals("3", next(home).getStringExtra("dynamic_id"));

		home.findViewById(R.id.zuixinhuati).performClick();
		View fresh = page(pager, 1);
		waitFor(() -> count(fresh) == 3);
		assertEquals("分享一个哄睡小窍门：睡前洗个温水澡", topic(fresh, 0));
		assertEquals("小明今天第一次笑出声了", topic(fresh, 2));

		home.findViewById(R.id.wodequanzi).performClick();
		View groups = page(pager, pager.getChildCount() - 1);
		waitFor(() -> count(groups) == 2);
		assertEquals("辣妈帮", text(row(groups, 0), R.id.name_quanzi));
		tap(groups, 1);
		Intent circle = next(home);
		assertEquals("1", circle.getStringExtra("cateid"));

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
		waitFor(() -> server.db.find("suggestions", "user_id", "1") != null);
		assertEquals("希望增加夜间模式", server.db.find("suggestions", "user_id", "1").get("content"));
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
	}
}
