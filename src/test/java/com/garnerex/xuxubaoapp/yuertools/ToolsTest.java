/*
 * Opens the parenting tools grid, waits for its three tools, taps the second and checks that its
 * detail screen loads that tool's page by id.
 */
package com.garnerex.xuxubaoapp.yuertools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobaohuodong.EventTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ToolsTest extends EventTestBase {

	@Test
	public void openATool() throws Exception {
		YuErGongJuActivity a = Robolectric.buildActivity(YuErGongJuActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gv_yuertools);
		waitFor(() -> count(grid) == 3);
		assertEquals("预产期计算", text(grid, 1, R.id.tv_tools_name));
		// Position 1 is the due-date tool, whose id is 2.
		grid.performItemClick(null, 1, 0);
		YuErToolsContentDetailActivity d = Robolectric.buildActivity(YuErToolsContentDetailActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("http://www.babyapp.example/appwap.php?m=Tools&a=index&id=2",
				shadowOf((WebView) d.findViewById(R.id.wv_content_detail)).getLastLoadedUrl());
	}
}
