/*
 * Tests the parenting-article screens against the test server's database: the home screen's topic
 * tabs, a topic's article list with its like and collect buttons, the topic list's page counter,
 * comment counting, and an article's detail page with commenting, liking, collecting, sharing and
 * its comment list. Most tests store user id "1" with logIn before building an activity, so the
 * app sends that user. Outcomes are checked twice: once in the views and toasts, and once in
 * server.db rows, which the marked helper scans for that user.
 */
package com.garnerex.xuxubaoapp.yuerzhuanti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ArticlesTest extends ArticleTestBase {

	/**
	 * True when any row of the table that belongs to user "1" has this type and this afferentid.
	 * For example, marked("supports", "2", "2") turns true once the topic like stores a row with
	 * type "2" and afferentid "2". It stays false when the user has no rows.
	 */
	private boolean marked(String table, String type, String id) {
		for (Map<String, Object> l : server.db.all(table, "user_id", "1")) {
			if (type.equals(l.get("type")) && id.equals(l.get("afferentid"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void articlesTab() throws Exception {
		HomeActivity home = loadedHome(null);
		// The subject entry is tapped only after the "resultTitle" preference holds some text,
		// because the empty default means the home data has not been stored yet.
		waitFor(() -> !"".equals(SharedPreferencesUitls.getString(home, "resultTitle", "")));
		home.findViewById(R.id.baby_subject_ll).performClick();
		waitFor(() -> home.findViewById(R.id.indicator) != null);
		// The indicator's first child holds one text view per tab: six tabs, with "专题" first and
		// "睡眠" last.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(6, tabs.getChildCount());
		assertEquals("专题", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("睡眠", ((TextView) tabs.getChildAt(5)).getText().toString());
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		// The pager holds several lists, so the test waits until any one of them has loaded its
		// two rows before it switches tabs.
		waitFor(() -> lists(pager).stream().anyMatch(l -> count(l) == 2));

		tabs.getChildAt(5).performClick();
		assertEquals(5, pager.getCurrentItem());
		// The sleep tab's list is picked out by the title of its first row, because the pager's
		// other pages hold lists of their own.
		waitFor(() -> listShowing(pager, R.id.tv_title, "宝宝夜醒频繁的原因") != null);
		PullToRefreshListView sleep = listShowing(pager, R.id.tv_title, "宝宝夜醒频繁的原因");
		assertEquals(2, count(sleep));
		// Position 2 is the second article when the list has one header row, as openThread's
		// position + 1 also assumes; that row carries article id "7".
		tap(sleep, 2);
		assertEquals("7", shadowOf(home).getNextStartedActivity().getStringExtra("article_id"));
	}

	@Test
	public void topicArticlesLikeAndCollect() throws Exception {
		logIn("1");
		YuErNewsZhuanTiListActivity a = Robolectric.buildActivity(YuErNewsZhuanTiListActivity.class,
				new Intent().putExtra("topic_id", "2").putExtra("is_collect", "0").putExtra("is_support", "0")).setup().get();
		View list = a.findViewById(R.id.pf_lv_yuerzhuanti_news);
		waitFor(() -> count(list) == 2);
		assertEquals("新生儿黄疸怎么看", text(list, 0, R.id.tv_title));

		// The like/collect button is tapped again before each press of bt_zan or bt_shoucang.
		a.findViewById(R.id.ib_dianzan_shoucang).performClick();
		assertEquals("点赞成功", toastAfter(a.findViewById(R.id.bt_zan)));
		assertTrue(marked("supports", "2", "2"));
		a.findViewById(R.id.ib_dianzan_shoucang).performClick();
		assertEquals("收藏成功", toastAfter(a.findViewById(R.id.bt_shoucang)));
		assertTrue(marked("collects", "2", "2"));
		// Collecting toggles: the first press stores a collects row for topic 2, and this second
		// press removes it again with the toast "取消收藏".
		a.findViewById(R.id.ib_dianzan_shoucang).performClick();
		assertEquals("取消收藏", toastAfter(a.findViewById(R.id.bt_shoucang)));
		assertFalse(marked("collects", "2", "2"));

		tap(list, 2);
		// next fails the test unless the last started screen is the topic detail activity, then
		// builds that screen from the intent.
		YuErNewsZhuanTiDetailActivity article = next(a, YuErNewsZhuanTiDetailActivity.class);
		waitFor(() -> "0".equals(text(article, R.id.tv_comment_number)));
	}

	@Test
	public void topicArticlesAfterAnotherTopicWasPaged() throws Exception {
		logIn("1");
		// an earlier topic list was paged on to page 2; the page counter is shared by every visit
		YuErNewsZhuanTiListActivity.pageNum = 2;
		// Even though the counter starts at 2, the list still shows the same two rows, with the
		// same first title, as a fresh visit to topic 2.
		YuErNewsZhuanTiListActivity a = Robolectric.buildActivity(YuErNewsZhuanTiListActivity.class,
				new Intent().putExtra("topic_id", "2").putExtra("is_collect", "0").putExtra("is_support", "0")).setup().get();
		View list = a.findViewById(R.id.pf_lv_yuerzhuanti_news);
		waitFor(() -> count(list) == 2);
		assertEquals("新生儿黄疸怎么看", text(list, 0, R.id.tv_title));
	}

	/** Topic pages made again (the tab opened anew) leave the page counters of those still shown alone. */
	@Test
	public void topicPagersKeepTheirOwnPage() throws Exception {
		// A bare activity serves as the context, so the tab pages can be built directly without
		// the home screen.
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		YuErNewsZhuanTi topics = new YuErNewsZhuanTi(app, "");
		YuErNews1 first = new YuErNews1(app, "1");
		YuErNews4 fourth = new YuErNews4(app, "4");
		topics.pageNum = 2;
		first.pageNum = 2;
		fourth.pageNum = 2;
		// Second instances of the same classes are built, so a counter shared across instances, or
		// one reset by the constructor, would make the asserts below read something other than 2.
		new YuErNewsZhuanTi(app, "");
		new YuErNews1(app, "1");
		new YuErNews4(app, "4");
		assertEquals(2, topics.pageNum);
		assertEquals(2, first.pageNum);
		assertEquals(2, fourth.pageNum);
	}

	@Test
	public void twoCommentsCountTwo() throws Exception {
		logIn("1");
		NewsContentDetailActivity a = Robolectric.buildActivity(NewsContentDetailActivity.class,
				new Intent().putExtra("article_id", "5")).setup().get();
		// Article 5 starts with no comments. Each loop round opens the input, types, sends, and
		// waits until the count reaches n, so after two posts it reads "2".
		waitFor(() -> "0".equals(text(a, R.id.tv_comment_number)));
		for (String n : new String[] { "1", "2" }) {
			a.findViewById(R.id.tv_comment).performClick();
			((EditText) a.findViewById(R.id.et_comment)).setText("第" + n + "条评论");
			a.findViewById(R.id.rl_fabiao_commnet).performClick();
			waitFor(() -> n.equals(text(a, R.id.tv_comment_number)));
		}
	}

	@Test
	public void readCommentLikeCollectShare() throws Exception {
		logIn("1");
		NewsContentDetailActivity a = Robolectric.buildActivity(NewsContentDetailActivity.class,
				new Intent().putExtra("article_id", "3")).setup().get();
		// Article 3 already has one comment, so the count starts at "1".
		waitFor(() -> "1".equals(text(a, R.id.tv_comment_number)));
		WebView web = (WebView) a.findViewById(R.id.wv_content_detail);
		// The detail page loads a web URL built from the article id, 3.
		assertEquals("http://www.babyapp.example/appwap.php?m=Article&a=index&id=3", shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView does not load pages, so the page-finished callback is called by
		// hand; the comment bar only shows once that callback has run.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_comment).getVisibility());

		a.findViewById(R.id.tv_comment).performClick();
		((EditText) a.findViewById(R.id.et_comment)).setText("涂了护臀霜，两天就好了");
		a.findViewById(R.id.rl_fabiao_commnet).performClick();
		waitFor(() -> "2".equals(text(a, R.id.tv_comment_number)));
		// The new comment raises the count from 1 to 2.
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.ib_dianzan_shoucang).performClick();
		assertEquals("点赞成功", toastAfter(a.findViewById(R.id.bt_zan)));
		// An article like is stored with type "1", where the topic like in
		// topicArticlesLikeAndCollect used type "2".
		assertTrue(marked("supports", "1", "3"));
		// collected before: the first tap takes it back, the second collects again
		a.findViewById(R.id.ib_dianzan_shoucang).performClick();
		assertEquals("取消收藏", toastAfter(a.findViewById(R.id.bt_shoucang)));
		assertFalse(marked("collects", "1", "3"));
		a.findViewById(R.id.ib_dianzan_shoucang).performClick();
		assertEquals("收藏成功", toastAfter(a.findViewById(R.id.bt_shoucang)));
		assertTrue(marked("collects", "1", "3"));

		a.findViewById(R.id.ib_share).performClick();
		// Sharing starts a chooser. The send intent it wraps carries text that includes the
		// article id and the user id.
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=3&share=1&uid=1"));

		a.findViewById(R.id.rl_comment_number).performClick();
		// Tapping the comment count opens the comment list. Row 0 holds the comment just posted,
		// ahead of the older one, and shows user 1's name.
		NewsCommentActicity comments = next(a, NewsCommentActicity.class);
		View list = comments.findViewById(R.id.pf_lv_news_comments);
		waitFor(() -> count(list) == 2);
		assertEquals("涂了护臀霜，两天就好了", text(list, 0, R.id.tv_comment_content));
		assertEquals("小明妈妈", text(list, 0, R.id.tv_phone_number));
		assertNotNull(row("article_comments", "content", "涂了护臀霜，两天就好了"));
	}
}
