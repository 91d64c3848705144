/*
 * Checks the BLE device screen against a simulated sensor. A scan lists one device, and tapping it
 * connects, enables notifications and saves its address. The saved device is still shown after the
 * activity restarts. A second test follows the connection label through readings, a disconnect
 * broadcast, and readings again.
 */
package com.garnerex.xuxubaoapp.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;

import device.XuxubaoSensor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BleScanActivityTest extends DeviceTestBase {

	@Test
	public void scanAndConnect() throws Exception {
		ActivityController<BleScanActivity> c = Robolectric.buildActivity(BleScanActivity.class).setup();
		BleScanActivity a = c.get();
		idle();
		ListView found = scan(a);
		assertEquals(1, found.getAdapter().getCount());
		View row = found.getAdapter().getView(0, null, found);
		assertEquals("xuxubao-01", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
		assertEquals("00:11:22:AA:BB:CC", ((TextView) row.findViewById(R.id.device_address)).getText().toString());

		tapFound(a);
		// The sensor's last descriptor write is the notification enable value, and the address is
		// kept in the BleCofig preferences under address.
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, sensor.lastWrite());
		assertEquals("00:11:22:AA:BB:CC",
				app.getSharedPreferences("BleCofig", Context.MODE_PRIVATE).getString("address", ""));
		// Running pause through resume makes the screen show the saved device in its
		// current_device panel.
		c.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.current_device).getVisibility());
		assertEquals("xuxubao-01", ((TextView) a.findViewById(R.id.device_name)).getText().toString());
		assertEquals("00:11:22:AA:BB:CC", ((TextView) a.findViewById(R.id.device_address)).getText().toString());
	}

	/** The saved device reads 已连接 while readings come, 未连接 once the link drops, and 已连接 when it is back. */
	@Test
	public void savedDeviceFollowsTheLink() throws Exception {
		BleScanActivity a = openDeviceScreen();
		scan(a);
		tapFound(a);
		sensor.notify(XuxubaoSensor.reading(36.5, false, 1));
		idle();
		assertEquals("已连接", ((TextView) a.findViewById(R.id.yilianzhuangtai)).getText().toString());
		// The disconnect action is sent as a plain broadcast, and the label drops to 未连接. The next
		// reading alone brings back 已连接, without another tap.
		app.sendBroadcast(new Intent("com.garnerex.ble.common.ACTION_GATT_DISCONNECTED"));
		idle();
		assertEquals("未连接", ((TextView) a.findViewById(R.id.yilianzhuangtai)).getText().toString());
		sensor.notify(XuxubaoSensor.reading(36.5, false, 1));
		idle();
		assertEquals("已连接", ((TextView) a.findViewById(R.id.yilianzhuangtai)).getText().toString());
	}
}
