/*
 * Drives the device dashboard end to end under Robolectric. Each test gets a connected or
 * saved-device dashboard from the base class, then pushes raw sensor notifications or taps views.
 * It then checks drawables, dialogs, sounds, stored preferences and the rows the app uploads to
 * the test server. Server rows are read through rows(...), which waits until enough have arrived,
 * because uploads finish off the main thread. Notifications only take effect once the main looper
 * is idled, so idle() follows each batch before views are read.
 */
package com.garnerex.xuxubaoapp.ble;

import static device.XuxubaoSensor.reading;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jpushdemo.ExampleApplication;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class XuXuBaoInFoActivityTest extends DeviceTestBase {

	/**
	 * Gives the resource id the view's background was inflated from, so it can be compared with
	 * R.drawable constants.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The uploaded reading with this temperature (uploads may arrive in any order). */
	private static String wetBitOf(List<Map<String, Object>> temps, String tem) {
		// findFirst().get() throws if no row has that temperature, so a missing upload fails here.
		// String.valueOf makes a stored 0 and a stored "0" both compare equal to "0".
		return String.valueOf(temps.stream().filter(t -> tem.equals(t.get("tem"))).findFirst().get().get("type"));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void liveDashboard() throws Exception {
		XuXuBaoInFoActivity d = connectedDashboard();
		sensor.setBatteryPosture((byte) 80, (byte) 0, (byte) 0, (byte) 0, (byte) 4);
		assertTrue(sensor.notify(reading(36.5, false, 0)));
		idle();
		// 36.5 plus the default offset of 1.2
		assertEquals(R.drawable.p3, background(d.findViewById(R.id.iv_a)));
		assertEquals(R.drawable.p7, background(d.findViewById(R.id.iv_b)));
		assertEquals(R.drawable.p7, background(d.findViewById(R.id.iv_c)));
		// These two readings make three in all, which the comment below ties to the battery read
		// that fills tv_battey.
		sensor.notify(reading(36.8, false, 0));
		sensor.notify(reading(36.8, false, 0)); // every third notification makes the service read 0x2A19
		idle();
		assertEquals("80%", text(d.findViewById(R.id.tv_battey)));
		assertEquals(R.drawable.zwh_sleep_lie, background(d.findViewById(R.id.iv_sleep_postures)));
		// Waits for two temps rows for this phone; the first reading, 36.5 and dry, is stored with
		// type "0".
		assertEquals("0", wetBitOf(rows("temps", "id", PHONE, 2), "36.5"));

		sensor.setSleepSeries((byte) 0, (byte) 1, (byte) 2, (byte) 3); // polled every 2 s
		// Waits until the app has read the series just set, so a poll has happened. The series is
		// then zeroed, so later polls read zeros.
		waitFor(() -> Arrays.equals(new byte[] { 0, 1, 2, 3 }, sensor.lastRead()));
		sensor.setSleepSeries((byte) 0, (byte) 0, (byte) 0, (byte) 0);
		// The sleeping row has type "0", and its value starts with the bytes 1, 2 and 3 joined by
		// slashes.
		Map<String, Object> sleep = rows("sleeping", "id", PHONE, 1).get(0);
		assertEquals("0", sleep.get("type"));
		assertTrue(String.valueOf(sleep.get("value")).startsWith("1/2/3"));
	}

	@Test
	public void wetAlarm() throws Exception {
		XuXuBaoInFoActivity d = connectedDashboard();
		sensor.notify(reading(36.5, true, 0));
		idle();
		// The warning tone plays through the player held in ExampleApplication's static sound
		// field.
		assertTrue(shadowOf(ExampleApplication.sound).wasResourcePlayed(R.raw.warning));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("ISXUXU", opened.getStringExtra("ISXUXU"));
		// the open dashboard is brought forward instead of a second one opening
		int top = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		// Masking with top checks that both flags are set, whatever other flags the intent
		// carries.
		assertEquals(top, opened.getFlags() & top);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("宝宝嘘嘘了!", shadowOf(alert).getTitle().toString());

		// Confirming closes the alert, broadcasts ACTION_TINGZHI, adds one history entry and
		// uploads a record.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(alert.isShowing());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> BluetoothLeService.ACTION_TINGZHI.equals(i.getAction())));
		assertEquals(1, ((ListView) d.findViewById(R.id.ble_xx_listview)).getAdapter().getCount());
		// Index 1 is the record just uploaded and index 0 the one already in the fresh tables,
		// hence the wait for two rows.
		Map<String, Object> pee = rows("xuxu", "id", PHONE, 2).get(1);
		assertEquals("1", pee.get("type"));
		assertEquals("1", pee.get("cateid"));
	}

	/** With the dashboard left, the alarm opens it: one alert, and none again back from the reports. */
	@Test
	public void oneWetReadingOneRecord() throws Exception {
		connectedDashboard();
		// The first dashboard is torn down, so the alarm has no open screen to bring forward.
		dashboard.pause().stop().destroy();
		sensor.notify(reading(36.5, true, 0));
		idle();
		ActivityController<XuXuBaoInFoActivity> c = Robolectric.buildActivity(XuXuBaoInFoActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Tapping the reports button and cycling the controller through pause, stop, restart,
		// start and resume mimics leaving and coming back. This must not show the alert again or
		// add a record.
		c.get().findViewById(R.id.tongjibaobiao_ble).performClick();
		c.pause().stop().restart().start().resume();
		assertFalse(alert.isShowing());
		assertEquals(1, ((ListView) c.get().findViewById(R.id.ble_xx_listview)).getAdapter().getCount());
		assertEquals(2, rows("xuxu", "id", PHONE, 2).size()); // the data's one and this one
	}

	@Test
	public void proneAlarmPlaysOnceAndUploads() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects every MediaPlayer created from here on, including any made while connecting, so
		// the size check counts all of them.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		connectedDashboard();
		sensor.notify(reading(36.5, false, 1));
		idle();
		// One player exists and is playing, while the wet warning tone on the shared sound player
		// stays silent.
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertFalse(shadowOf(ExampleApplication.sound).wasResourcePlayed(R.raw.warning));
		Map<String, Object> sleep = rows("sleeping", "id", PHONE, 1).get(0);
		assertEquals("1", sleep.get("type"));
		assertEquals("-1/0/-4", sleep.get("value"));
	}

	@Test
	public void temperatureMode() throws Exception {
		XuXuBaoInFoActivity d = connectedDashboard();
		d.findViewById(R.id.tempmodel).performClick();
		// The tap opens a dialog whose lv_quanzi list holds the three modes.
		ListView modes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_quanzi);
		assertEquals(3, modes.getAdapter().getCount());
		// Picking row 1 sets the label 冬季模式, stores index 1 under temmodelindex and writes the
		// single byte 35 to the sensor.
		modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
		idle();
		assertEquals("冬季模式", text(d.findViewById(R.id.tempmodel)));
		assertEquals(1, SharedPreferencesUitls.getInt(app, "temmodelindex", 0));
		assertArrayEquals(new byte[] { 35 }, sensor.lastWrite());
	}

	/** The dashboard of the saved device, opened from the device screen without connecting. */
	private XuXuBaoInFoActivity savedDeviceDashboard() throws Exception {
		return savedDeviceDashboard("\"is_fat\":\"0\"");
	}

	/** The same, with a saved record of these fields. */
	private XuXuBaoInFoActivity savedDeviceDashboard(String record) throws Exception {
		SharedPreferencesUitls.saveString(app, "PhoneNumber", PHONE);
		// The record text is spliced into one JSON object after fat_time2, so it must be key-value
		// pairs with no leading or trailing comma.
		SharedPreferencesUitls.saveString(app, "blexuxulishi",
				"{\"xuxuList\":[{\"fat_time\":\"2026-01-10 08:30:00\",\"fat_time2\":29000000," + record + "}]}");
		// Saving the sensor's address and name under BleCofig gives the device screen a current
		// device to tap, with no scan needed.
		app.getSharedPreferences("BleCofig", 0).edit().putString("address", sensor.address)
				.putString("addressname", sensor.name).commit();
		BleScanActivity a = openDeviceScreen();
		a.findViewById(R.id.current_device).performClick();
		return Robolectric.buildActivity(XuXuBaoInFoActivity.class, shadowOf(a).getNextStartedActivity()).setup()
				.get();
	}

	private Dialog longPressFirstRecord(XuXuBaoInFoActivity d) {
		ListView history = (ListView) d.findViewById(R.id.ble_xx_listview);
		View row = history.getAdapter().getView(0, null, history);
		// Calls the long-click listener directly with an unattached row from getView; the edit
		// dialog it shows is then the latest dialog.
		history.getOnItemLongClickListener().onItemLongClick(history, row, 0, 0);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void peeAndPooRecords() throws Exception {
		XuXuBaoInFoActivity d = savedDeviceDashboard();
		Dialog edit = longPressFirstRecord(d);
		assertTrue(edit.isShowing());
		// Worked choice: the poo icon, bian_03 and bianliang_2 upload as type "2", cateid "3" and
		// wet "2".
		edit.findViewById(R.id.ble_bianbian_iv).performClick();
		edit.findViewById(R.id.bian_03).performClick();
		edit.findViewById(R.id.bianliang_2).performClick();
		edit.findViewById(R.id.ble_quedingle).performClick();
		Map<String, Object> poo = rows("xuxu", "id", PHONE, 2).get(1);
		assertEquals("2", poo.get("type"));
		assertEquals("3", poo.get("cateid"));
		assertEquals("2", poo.get("wet"));
		ListView history = (ListView) d.findViewById(R.id.ble_xx_listview);
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("大便：豆腐渣便, 大便量:较多", text(row.findViewById(R.id.xuxubeizhu)));
		// The saved history is rewritten with is_fat "1", and that history is what the reopened
		// dashboard reads.
		assertTrue(SharedPreferencesUitls.getString(app, "blexuxulishi", "").contains("\"is_fat\":\"1\""));

		// opened again, the record keeps what was picked
		BleScanActivity a = openDeviceScreen();
		a.findViewById(R.id.current_device).performClick();
		history = (ListView) Robolectric.buildActivity(XuXuBaoInFoActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get().findViewById(R.id.ble_xx_listview);
		row = history.getAdapter().getView(0, null, history);
		assertEquals("大便：豆腐渣便, 大便量:较多", text(row.findViewById(R.id.xuxubeizhu)));
	}

	/** A poo record confirmed without touching the type icons stays a poo record. */
	@Test
	public void pooRecordKeepsItsType() throws Exception {
		XuXuBaoInFoActivity d = savedDeviceDashboard("\"bianstyle\":\"正常\",\"bianliang\":\"正常\",\"is_fat\":\"1\"");
		longPressFirstRecord(d).findViewById(R.id.ble_quedingle).performClick();
		assertEquals("2", rows("xuxu", "id", PHONE, 2).get(1).get("type"));
		assertTrue(SharedPreferencesUitls.getString(app, "blexuxulishi", "").contains("\"is_fat\":\"1\""));
	}

	@Test
	public void stoolTypeChart() throws Exception {
		XuXuBaoInFoActivity d = savedDeviceDashboard();
		longPressFirstRecord(d).findViewById(R.id.chakan_biandetail).performClick();
		Bian_detail chart = Robolectric.buildActivity(Bian_detail.class, shadowOf(d).getNextStartedActivity())
				.setup().get();
		GridView pictures = (GridView) chart.findViewById(R.id.gv_bian_detail);
		// Thirteen pictures are shown; tapping position 4 starts ScanlPhotoActivity with 4 in its
		// position extra.
		assertEquals(13, pictures.getAdapter().getCount());
		pictures.performItemClick(pictures.getAdapter().getView(4, null, pictures), 4, 4);
		Intent zoom = shadowOf(chart).getNextStartedActivity();
		assertEquals(ScanlPhotoActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals(4, zoom.getIntExtra("position", -1));
	}

	@Test
	public void decodesTemperatureWetBitAndPosture() throws Exception {
		connectedDashboard();
		sensor.notify((byte) 0x01, (byte) 0x6D, (byte) 0x02); // 36.5 °C, dry, posture 001 (face down)
		sensor.notify((byte) 0x01, (byte) 0x72, (byte) 0x10); // 37.0 °C, wet, posture 000
		idle();
		// wetBitOf matches by temperature text, so the app must write these as 36.5 and 37.0.
		List<Map<String, Object>> temps = rows("temps", "id", PHONE, 2);
		assertEquals("0", wetBitOf(temps, "36.5"));
		assertEquals("1", wetBitOf(temps, "37.0"));
		assertEquals("-1/0/-4", rows("sleeping", "id", PHONE, 1).get(0).get("value"));
	}

	@Test
	public void noAlarmWithoutWetBit() throws Exception {
		connectedDashboard();
		sensor.notify(reading(36.5, false, 0));
		// Neither dry reading, at posture 0 or 2, plays the warning or opens an alert dialog.
		sensor.notify(reading(37.5, false, 2));
		idle();
		assertFalse(shadowOf(ExampleApplication.sound).wasResourcePlayed(R.raw.warning));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		sensor.notify(reading(37.5, false, 0)); // the third is not decoded
		// The wet reading is sent fourth, after the skipped third, so it is decoded and the
		// warning plays.
		sensor.notify(reading(37.5, true, 0));
		idle();
		assertTrue(shadowOf(ExampleApplication.sound).wasResourcePlayed(R.raw.warning));
	}
}
