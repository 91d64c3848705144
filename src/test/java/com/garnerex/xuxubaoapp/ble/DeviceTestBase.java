package com.garnerex.xuxubaoapp.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import device.XuxubaoSensor;
import server.ApiServer;

/**
 * Fresh server tables, a diaper sensor in range, and the BLE service the device screen binds (Android creates
 * a bound service itself; under Robolectric the test hands it over).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
	protected static final String PHONE = "13800000001";
	protected final Application app = RuntimeEnvironment.getApplication();
	protected ApiServer server;
	protected XuxubaoSensor sensor;
	private ServiceController<BluetoothLeService> service;
	protected ActivityController<XuXuBaoInFoActivity> dashboard;

	@Before
	public void startDevice() throws Exception {
		server = ApiServer.start();
		server.reset();
		sensor = new XuxubaoSensor("xuxubao-01", "00:11:22:AA:BB:CC");
		service = Robolectric.buildService(BluetoothLeService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				service.get().onBind(null));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void stopDevice() {
		service.destroy();
	}

	/** The device screen, opened from the home page's "我的嘘嘘宝". */
	protected BleScanActivity openDeviceScreen() throws Exception {
		BleScanActivity a = Robolectric.buildActivity(BleScanActivity.class).setup().get();
		idle();
		return a;
	}

	/** Taps "搜索设备" while the sensor advertises; returns the list of devices found. */
	protected ListView scan(BleScanActivity a) {
		a.findViewById(R.id.start_scan).performClick();
		sensor.advertise();
		idle();
		return (ListView) a.findViewById(R.id.enable_device);
	}

	/** Taps the first device found, lets the connection come up; returns the dashboard the screen opens. */
	protected XuXuBaoInFoActivity tapFound(BleScanActivity a) {
		ListView found = (ListView) a.findViewById(R.id.enable_device);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(XuXuBaoInFoActivity.class.getName(), next.getComponent().getClassName());
		dashboard = Robolectric.buildActivity(XuXuBaoInFoActivity.class, next).setup();
		return dashboard.get();
	}

	protected XuXuBaoInFoActivity connectedDashboard() throws Exception {
		SharedPreferencesUitls.saveString(app, "PhoneNumber", PHONE);
		BleScanActivity a = openDeviceScreen();
		scan(a);
		XuXuBaoInFoActivity d = tapFound(a);
		waitFor(() -> !"".equals(SharedPreferencesUitls.getString(app, "compensatetempinfo", "")));
		return d;
	}

	/** Rows of the table whose field equals the value, once at least n of them have arrived. */
	protected java.util.List<Map<String, Object>> rows(String table, String field, String value, int n)
			throws Exception {
		waitFor(() -> server.db.all(table, field, value).size() >= n);
		return server.db.all(table, field, value);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Thread.sleep(20);
			idle();
			if (cond.getAsBoolean()) {
				Thread.sleep(100);
				idle();
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
		}
	}
}
