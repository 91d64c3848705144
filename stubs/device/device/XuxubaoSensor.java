// Stand-in for the diaper sensor (the BLE peripheral the app pairs with): it plays the device through
// Robolectric's Bluetooth shadows. It advertises its name to the phone's LE scans, accepts a GATT connection,
// offers the services the app uses (0x180D: notify 0x2A37 + CCCD, write 0x2A39; 0x180A: read 0x2A23;
// 0x180F: read 0x2A19), and sends or answers with the bytes a test gives it (shared/notes/D.md §1.10).
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class XuxubaoSensor {
	public static final UUID HRP_SERVICE = uuid(0x180D);
	public static final UUID MEASUREMENT = uuid(0x2A37);
	public static final UUID THRESHOLD = uuid(0x2A39);
	public static final UUID INFO_SERVICE = uuid(0x180A);
	public static final UUID SLEEP_SERIES = uuid(0x2A23);
	public static final UUID BATTERY_SERVICE = uuid(0x180F);
	public static final UUID BATTERY = uuid(0x2A19);
	public static final UUID CCCD = uuid(0x2902);

	public final String name;
	public final String address;
	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final BluetoothGattService hrp = new BluetoothGattService(HRP_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattService info = new BluetoothGattService(INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattService battery = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(MEASUREMENT,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
	private final BluetoothGattCharacteristic threshold = new BluetoothGattCharacteristic(THRESHOLD,
			BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
	private final BluetoothGattCharacteristic sleepSeries = new BluetoothGattCharacteristic(SLEEP_SERIES,
			BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
	private final BluetoothGattCharacteristic batteryPosture = new BluetoothGattCharacteristic(BATTERY,
			BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
	private final BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(CCCD,
			BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
	private BluetoothGatt gatt;

	/** Switches the phone's Bluetooth LE on and puts a sensor with this name and address in range. */
	public XuxubaoSensor(String name, String address) {
		this.name = name;
		this.address = address;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		measurement.addDescriptor(cccd);
		hrp.addCharacteristic(measurement);
		hrp.addCharacteristic(threshold);
		info.addCharacteristic(sleepSeries);
		battery.addCharacteristic(batteryPosture);
		sleepSeries.setValue(new byte[] { 0, 0, 0, 0 });
		batteryPosture.setValue(new byte[] { 100, 0, 0, 0, 4 });
	}

	/** One advertisement: every LE scan running on the phone sees the sensor. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(adapter).getLeScanCallbacks())) {
			cb.onLeScan(device, -60, new byte[0]);
		}
	}

	/** A new GATT client: offer the services and report the link as up once connectGatt has returned. */
	private void accept(BluetoothGatt g) {
		gatt = g;
		ShadowBluetoothGatt sg = shadowOf(g);
		sg.addDiscoverableService(hrp);
		sg.addDiscoverableService(info);
		sg.addDiscoverableService(battery);
		sg.allowCharacteristicNotification(measurement);
		cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (gatt == g && !sg.isClosed()) {
				sg.notifyConnection(address);
			}
		});
	}

	/** True while a client is connected and has switched the 0x2A37 notifications on. */
	public boolean notifying() {
		return gatt != null && shadowOf(gatt).isConnected()
				&& Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	}

	/** Sends one 0x2A37 notification (temperature high, low byte, status byte); false if nobody listens. */
	public boolean notify(byte... value) {
		if (!notifying()) {
			return false;
		}
		measurement.setValue(value);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
		return true;
	}

	/** What the sensor answers to reads of 0x2A19: battery %, (ignored), x, y, z. */
	public void setBatteryPosture(byte... value) {
		batteryPosture.setValue(value);
	}

	/** What the sensor answers to reads of 0x2A23: the sleep-series sample. */
	public void setSleepSeries(byte... value) {
		sleepSeries.setValue(value);
	}

	/** The bytes of the app's last write to the sensor (a descriptor or 0x2A39), or null. */
	public byte[] lastWrite() {
		return gatt == null ? null : shadowOf(gatt).getLatestWrittenBytes();
	}

	/** The bytes the sensor answered to the app's last read, or null. */
	public byte[] lastRead() {
		return gatt == null ? null : shadowOf(gatt).getLatestReadBytes();
	}

	/** Encodes a reading the way the sensor does: tenths of a degree in two bytes, then the status byte. */
	public static byte[] reading(double celsius, boolean wet, int posture) {
		int t = (int) Math.round(celsius * 10);
		return new byte[] { (byte) (t >> 8), (byte) t, (byte) ((wet ? 0x10 : 0) | (posture & 0x7) << 1) };
	}

	private static UUID uuid(int id) {
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
	}
}
