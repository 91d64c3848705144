package com.example.jpushdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.fancyy.switchview.SwitchView;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.login.LoginTestBase;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.zhanghaoguanli.GenDuo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushSettingsTest extends LoginTestBase {

	/** 更多设置 loads the settings from the server; 推送设置 opens this screen. */
	private SettingActivity open() throws Exception {
		GenDuo g = Robolectric.buildActivity(GenDuo.class).setup().get();
		waitFor(() -> !"".equals(SharedPreferencesUitls.getString(g, "boo_status", "")));
		g.findViewById(R.id.genduo_pushset).performClick();
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
	}

	@Test
	public void changedSwitchIsSavedAndShownNextTime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferencesUitls.saveString(app, "muser_id", "1");
		SettingActivity a = open();
		SwitchView xuxu = a.findViewById(R.id.iv_xuxu);
		assertTrue(xuxu.getSwitchStatus());
		xuxu.performClick();
		a.findViewById(R.id.tuisongbaocun).performClick();
		assertTrue(a.isFinishing());
		waitFor(() -> "0".equals(server.db.find("pushsetup", "user_id", "1").get("boo_status")));
		assertEquals("1", server.db.find("pushsetup", "user_id", "1").get("comment_status"));

		// next time, on a phone without the local values
		for (String k : new String[] { "boo_status", "comment_status", "dynamic_status", "support_status" }) {
			SharedPreferencesUitls.saveString(app, k, "");
		}
		a = open();
		assertFalse(((SwitchView) a.findViewById(R.id.iv_xuxu)).getSwitchStatus());
		assertTrue(((SwitchView) a.findViewById(R.id.iv_pinglun)).getSwitchStatus());
	}
}
