package com.garnerex.xuxubaoapp.zhanghaoguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyChengZhangActivity;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FollowsTest extends AccountTestBase {

	private MyGuanZhu open(String type) {
		return Robolectric.buildActivity(MyGuanZhu.class, new Intent(app, MyGuanZhu.class).putExtra("type", type)).setup().get();
	}

	@Test
	public void followsAndFans() throws Exception {
		MyGuanZhu fans = open("1");
		assertEquals("我的粉丝列表", text(fans, R.id.guanzhu_title_tv));
		tapRow(fans, "小红爸爸");
		assertNotNull(next(fans, MyChengZhangActivity.class));
		assertEquals("2", SharedPreferencesUitls.getString(app, "1user_id", ""));

		MyGuanZhu follows = open("2");
		waitFor(() -> findText(follows.getWindow().getDecorView(), "小红爸爸") != null);
		findText(follows.getWindow().getDecorView(), "取消关注").performClick();
		waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.db.all("attentions", "user_id", "1").isEmpty());
		waitFor(() -> findText(follows.getWindow().getDecorView(), "小红爸爸") == null);
	}
}
