/*
 * Drives the bound-device list on the BLE scan screen against the test server as user 1. It covers
 * binding a new serial, renaming the seeded device, unbinding it, opening its reports, and two
 * refused binds. Each test starts from openScreen, which stores the user id before the activity is
 * built. Helpers push the screen through its lifecycle to reload the list, fill the bind form, and
 * read rows straight from the adapter. Assertions check both what the list shows and the rows in
 * the server's devices table.
 */
package com.garnerex.xuxubaoapp.myxuxubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.ble.BleScanActivity;
import com.garnerex.xuxubaoapp.ble.DeviceTestBase;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The bound devices on the device screen ("我的设备"): bind, change, unbind, reports. */
public class MyXuXuBaoTest extends DeviceTestBase {
	private ActivityController<BleScanActivity> screen;
	private ListView myDevices;

	/**
	 * The user id is saved before setup() so it is already present when the activity is created
	 * and first loads its list.
	 */
	@Before
	public void openScreen() throws Exception {
		SharedPreferencesUitls.saveString(app, "muser_id", "1");
		screen = Robolectric.buildActivity(BleScanActivity.class).setup();
		myDevices = (ListView) screen.get().findViewById(R.id.my_device);
		// Two rows means the one seeded device plus the extra row the list keeps while it has
		// devices.
		waitFor(() -> myDevices.getAdapter().getCount() == 2);
	}

	/**
	 * Asks the adapter for a fresh row view with no recycled view, so it reads adapter data even
	 * for rows not laid out. Device rows start at position 1, so alias(1) matches
	 * devices().get(0).
	 */
	private String alias(int position) {
		View row = myDevices.getAdapter().getView(position, null, myDevices);
		return ((TextView) row.findViewById(R.id.device_name)).getText().toString();
	}

	private List<Map<String, Object>> devices() {
		return server.db.all("devices", "user_id", "1");
	}

	/** Back on the device screen, which reloads the list when it shows again. */
	private void back() throws Exception {
		// Pause through resume is the path taken when returning from another activity. The list
		// then holds one row more than the server has devices, so 2 devices give 3 rows.
		screen.pause().stop().restart().start().resume();
		waitFor(() -> myDevices.getAdapter().getCount() == devices().size() + 1);
	}

	/**
	 * Opens the bind screen from the intent the add button started, fills serial and name, and
	 * taps bind. It returns without waiting, so each test waits for its own outcome.
	 */
	private MyXuXuBaoBindActivity bind(String sn, String name) {
		screen.get().findViewById(R.id.add_device).performClick();
		Intent next = shadowOf(screen.get()).getNextStartedActivity();
		MyXuXuBaoBindActivity b = Robolectric.buildActivity(MyXuXuBaoBindActivity.class, next).setup().get();
		((EditText) b.findViewById(R.id.et_sn)).setText(sn);
		((EditText) b.findViewById(R.id.et_name)).setText(name);
		b.findViewById(R.id.bt_bangding).performClick();
		return b;
	}

	private void longPress(int position) {
		// Calls the long-click listener directly with a null view, using the same positions as
		// alias.
		myDevices.getOnItemLongClickListener().onItemLongClick(myDevices, null, position, 0);
	}

	@Test
	public void bindDevice() throws Exception {
		assertEquals("小明的嘘嘘宝", alias(1));
		MyXuXuBaoBindActivity b = bind("XXB20150002", "小红");
		waitFor(b::isFinishing);
		// 108 is the result code the bind screen sets after a successful bind.
		assertEquals(108, shadowOf(b).getResultCode());
		back();
		assertEquals("小红", alias(2));
		assertEquals("1", devices().get(1).get("is_app_message"));
		assertTrue(String.valueOf(devices().get(1).get("end_time")).matches("\\d{4}-\\d{2}-\\d{2}"));
	}

	@Test
	public void changeDevice() throws Exception {
		longPress(1);
		// The long press reveals the panel that holds the change and delete buttons.
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.ll_myxuxubao).getVisibility());
		screen.get().findViewById(R.id.bt_update).performClick();
		Intent next = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals("XXB20150001", next.getStringExtra("device_id"));
		MyXuXuBaoUpdateActivity u = Robolectric.buildActivity(MyXuXuBaoUpdateActivity.class, next).setup().get();
		// The change screen arrives prefilled with the device's end date stored on the server.
		assertEquals("2027-01-10", ((TextView) u.findViewById(R.id.et_offtime)).getText().toString());
		((EditText) u.findViewById(R.id.et_name)).setText("明明");
		u.findViewById(R.id.bt_bangding).performClick();
		waitFor(u::isFinishing);
		back();
		assertEquals("明明", alias(1));
		assertEquals("明明", devices().get(0).get("aliase"));
	}

	@Test
	public void unbindDevice() throws Exception {
		longPress(1);
		screen.get().findViewById(R.id.bt_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> devices().isEmpty());
		// Unbinding the only device empties the list entirely, including the extra row.
		waitFor(() -> myDevices.getAdapter().getCount() == 0);
	}

	@Test
	public void reports() throws Exception {
		myDevices.performItemClick(null, 1, 0);
		Intent next = shadowOf(screen.get()).getNextStartedActivity();
		MyXuXuBaoReportActivity r = Robolectric.buildActivity(MyXuXuBaoReportActivity.class, next).setup().get();
		WebView page = (WebView) r.findViewById(R.id.wv_content_detail);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.contains("appwap.php?m=Device&a=report&") && url.contains("device_id=XXB20150001"));
		r.findViewById(R.id.tv_temp).performClick();
		idle();
		// Tapping the second tab moves the pager, and the page at child 1 loads the environment
		// report.
		WebView temp = (WebView) ((android.support.v4.view.ViewPager) r.findViewById(R.id.vp_xuxubao_report))
				.getChildAt(1).findViewById(R.id.wv_content_detail);
		assertTrue(shadowOf(temp).getLastLoadedUrl().contains("a=reportEnvironment"));
	}

	@Test
	public void bindUnknownSnShowsServerMessage() throws Exception {
		MyXuXuBaoBindActivity b = bind("XXB99999999", "小红");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("SN号不存在，请核对后再输入",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A failed bind leaves user 1 with only the seeded device.
		assertEquals(1, devices().size());
	}

	@Test
	public void bindWithoutNameRefused() throws Exception {
		bind("XXB20150002", "");
		assertEquals("关注的信息内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, devices().size());
	}
}
