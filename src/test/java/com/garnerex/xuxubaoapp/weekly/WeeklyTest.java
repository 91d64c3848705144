/*
 * Checks the parenting weekly for user 1, whose baby's age selects the 1-3 year tab. It covers
 * that tab's grid of articles and the detail page an item opens. It also checks that an article
 * inserted into the server's weekly table shows when the screen is opened again.
 */
package com.garnerex.xuxubaoapp.weekly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobaohuodong.EventTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Db;

public class WeeklyTest extends EventTestBase {

	/** User 1's baby is one and a half: the weekly opens on 1-3岁. */
	@Test
	public void weeklyOpensOnTheBabysStage() throws Exception {
		logIn("1", "1");
		YuErZhouKanActivity a = Robolectric.buildActivity(YuErZhouKanActivity.class).setup().get();
		// The grid lives in a fragment that may not be attached yet, so the wait first checks that
		// the view exists.
		waitFor(() -> a.findViewById(R.id.oneT_fragment_gridView) != null && count(a.findViewById(R.id.oneT_fragment_gridView)) == 2);
		// The tab for the baby's stage is drawn in the selected red.
		assertEquals(Color.parseColor("#e60200"), ((TextView) a.findViewById(R.id.one_three_year)).getCurrentTextColor());
		// Only the selected stage's fragment is present, so the pregnancy grid is not in the view
		// tree.
		assertEquals(null, a.findViewById(R.id.gestation_gridview));
		assertEquals("幼儿的语言、行走和习惯", ((TextView) a.findViewById(R.id.one_three_info)).getText().toString());
		GridView grid = (GridView) a.findViewById(R.id.oneT_fragment_gridView);
		assertEquals("18个月", text(grid, 0, R.id.gestation_fragment_item_tv));

		grid.performItemClick(null, 1, 0);
		GestationDetailsActivity d = Robolectric.buildActivity(GestationDetailsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("http://www.babyapp.example/appwap.php?m=Weekly&a=index&id=9",
				shadowOf((WebView) d.findViewById(R.id.gestation_detail_webView)).getLastLoadedUrl());
	}

	/** An article added on the server after a first visit shows on the next opening. */
	@Test
	public void newArticleShowsOnTheNextOpening() throws Exception {
		logIn("1", "1");
		YuErZhouKanActivity a = Robolectric.buildActivity(YuErZhouKanActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.oneT_fragment_gridView) != null && count(a.findViewById(R.id.oneT_fragment_gridView)) == 2);
		// The new row goes under category 4, the stage shown here, so a second activity must fetch
		// it and show a third item.
		server.db.insert("weekly", "weekly_id", Db.row("cate_id", "4", "title", "30个月", "content", "自己穿衣吃饭。"));

		YuErZhouKanActivity b = Robolectric.buildActivity(YuErZhouKanActivity.class).setup().get();
		waitFor(() -> b.findViewById(R.id.oneT_fragment_gridView) != null && count(b.findViewById(R.id.oneT_fragment_gridView)) == 3);
		assertEquals("30个月", text(b.findViewById(R.id.oneT_fragment_gridView), 2, R.id.gestation_fragment_item_tv));
	}
}
