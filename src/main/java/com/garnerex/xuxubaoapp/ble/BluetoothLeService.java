/*
 * Runs a sticky Android service that keeps one BLE GATT link to the device whose address is saved
 * in the "BleCofig" preferences. It broadcasts what it reads, uploads readings over HTTP and
 * raises sound, screen and activity alarms. Control flows in this order: loopScan finds the saved
 * address, connect opens GATT, onServicesDiscovered leads to displayServices, and the notification
 * descriptor write starts notifications that broadcastUpdate decodes. A 2-second thread and a
 * notification counter trigger characteristic reads whose frames build a position list for upload.
 * connr arms a 5-second reconnect watchdog and connc disarms it, guarded by runableFlag. mBusy
 * marks an outstanding GATT request that checkGatt refuses to overlap.
 */
package com.garnerex.xuxubaoapp.ble;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.Md5Utils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.example.jpushdemo.ExampleApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class BluetoothLeService extends Service {
	public static final String							TAG							= "BluetoothLeService";		// 打印LOG的标签
	/**
	 * Static guard for the reconnect watchdog: true means connr may post reConnectCallBack, and
	 * connr sets it false so repeated calls never stack several pending callbacks.
	 */
	public static boolean								runableFlag					= true;

	PowerManager										pm;
	PowerManager.WakeLock 								wl;

	private PowerManager.WakeLock 						mWakeLock;
	KeyguardManager 									km;  
	KeyguardManager.KeyguardLock 						kl;
	
	private BluetoothManager							mBluetoothManager			= null;		// 蓝牙管理类
	private BluetoothAdapter							mBtAdapter					= null;		// 蓝牙适配器
	private BluetoothGatt								mBluetoothGatt				= null;								// GATT功能类
	/**
	 * Set true just before a GATT request is issued and cleared by the broadcast helpers and
	 * descriptor callbacks; while true, checkGatt returns false so gated reads and writes are
	 * skipped rather than queued.
	 */
	private volatile boolean							mBusy						= false;										// 忙否
	// 开始音乐
	public final static String 							ACTION_STARTWARNING			= "com.xuxubao.ACTION_STARTWARNING";
	// BlueToothService发送方广播acton集合
	public final static String 							ACTION_GATT_CONNECTED		= "com.garnerex.ble.common.ACTION_GATT_CONNECTED";
	public final static String 							ACTION_GATT_DISCONNECTED	= "com.garnerex.ble.common.ACTION_GATT_DISCONNECTED";
	public final static String 							ACTION_GATT_SERVICES_DISCOVERED	= "com.garnerex.ble.common.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String 							ACTION_DATA_NOTIFY			= "com.garnerex.ble.common.ACTION_DATA_NOTIFY";
	public final static String 							ACTION_DATA_READ			= "com.garnerex.ble.common.ACTION_DATA_READ";
	public final static String 							ACTION_DATA_MY_READ			= "com.garnerex.ble.common.ACTION_DATA_MY_READ";
	public final static String 							ACTION_DATA_WRITE			= "com.garnerex.ble.common.ACTION_DATA_WRITE";
	public final static String 							ACTION_DESCRIP_WRITE		= "com.garnerex.ble.common.ACTION_DESCRIP_WRITE";

	public final static String
								EXTRA_DATA					= "com.garnerex.ble.common.EXTRA_DATA";
	public final static String
								EXTRA_TEMP					= "com.garnerex.ble.common.EXTRA_TEMP";
	public final static String
								EXTRA_STATUS				= "com.garnerex.ble.common.EXTRA_STATUS";
	public final static String
								EXTRA_UUID					= "com.garnerex.ble.common.EXTRA_UUID";
	public final static String
								EXTRA_ADDRESS				= "com.garnerex.ble.common.EXTRA_ADDRESS";
	public final static String
								EXTRA_DEVICE_NAME			= "asww.xuxubao.action.EXTRA_DEVICE_NAME";									// 设备名称
	public final static String
								EXTRA_DEVICE_ADDRESS		= "asww.xuxubao.action.EXTRA_DEVICE_ADDRESS";								// 设备地址
	/**
	 * Sent as EXTRA_STATUS in the ACTION_DATA_NOTIFY broadcast from close(), letting receivers
	 * tell a closed link from a real notification, which carries status 0.
	 */
	public final static int										EXTRA_DUANKAI				= 0x2F7A;	
	public final static String 							ACTION_TINGZHI				= "com.xuxubao.ACTION_TINGZHI";
	private IntentFilter 								mFilter;
	public static final String
								DEVICE_FILTER				= "xuxubao";												// 设备名字过滤值
	/**
	 * One scan cycle runs SCANTIME (3 s) of active scanning and then waits LOOPSCANTIME (15 s), so
	 * an unmatched device is looked for again about every 18 s.
	 */
	protected static final long 						SCANTIME					= 3000L;
	private static final long							LOOPSCANTIME				= 15000L;
	public final static String 							ACTION_SHUTDOWN				= "android.intent.action.ACTION_SHUTDOWN";
	public static final String
								BUSY_FALSE					= "com.garnerex.xuxubao.ble.busy.false";
	private String										name;
	public static final String
								MACTION_SHUTDOWN			= "asww.xuxubao.action.MACTION_SHUTDOWN";
	public static final String
								SCANINFO					= "com.garnerex.scaninfo";
	public static final String
								STARTCONNECTDEVICE			= "com.garnerex.ble.STARTCONNECTDEVICE";
	public static final String
								SCAN_DEVICE_NAME			= "device_name";
	public static final String
								SCAN_DEVICE_ADDRESS			= "device_address";
	public static final String
								THRESHOLD					= "com.garnerex.threshold";
	/**
	 * Standard Client Characteristic Configuration descriptor; writing it is what makes the
	 * peripheral actually send notifications after setCharacteristicNotification.
	 */
	public static final UUID									CLIENT_CHARACTERISTIC_CONFIG	= UUID
																									.fromString("00002902-0000-1000-8000-00805f9b34fb"); // 描述符UUID
	public static final UUID									HRP_SERVICE					= UUID
																									.fromString("0000180d-0000-1000-8000-00805f9b34fb"); // 服务UUID
	public static final UUID									HEART_RATE_MEASUREMENT		= UUID
																									.fromString("00002a37-0000-1000-8000-00805f9b34fb"); // 特征UUID
	public static final UUID									WRITE_MODLE_DATA		= UUID
			.fromString("00002a39-0000-1000-8000-00805f9b34fb"); // 特征UUID
	/**
	 * Only written by disconnect(), which keeps the previous value when the address it gets is
	 * invalid.
	 */
	private int connectionState;// 连接状态
	/**
	 * Set in initialize(); the static getters below dereference it, so they fail with a
	 * NullPointerException before the service has been created.
	 */
	private static BluetoothLeService					mThis						= null;
	private String mBluetoothDeviceAddress;														// 设备蓝牙地址
	
	public static final UUID	READ_BABY_SLEEP_STATUS_SERVICE	= UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public static final UUID	READ_BABY_SLEEP_STATUS_CHARACATER	= UUID.fromString("00002a23-0000-1000-8000-00805f9b34fb");
	public static final UUID	BABY_SLEEP_STATUS_SERVICE	= UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public static final UUID	BABY_SLEEP_STATUS_CHARACATER	= UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	
	/**
	 * Period of the notification counter minum: with MUSICCOUNT 5, every third notification is
	 * replaced by a sleep status read (see onCharacteristicChanged).
	 */
	public static final int MUSICCOUNT = 5;
	
	private boolean										mScanning;
	/**
	 * Created while the service is being built on the main thread, so work posted here from GATT
	 * or scan callbacks runs on the main looper.
	 */
	private Handler										mhandler					= new Handler();
	private boolean										mServicesRdy;

	private String deviceId;
	private String str;
	private String httpStr;
	private int cont;
	private long XUXU_PERIOD = 5000L;
	private long XUXU_PERIOD_1 = 10000L;
	/**
	 * Notification counter used in onCharacteristicChanged; starts at 1 and is reset to 1 each
	 * time it reaches MUSICCOUNT-1.
	 */
	private int minum = 1;
	private int GATT_TIMEOUT = 10000;
	
	private MediaPlayer mediaPlayer;//
	/**
	 * Cooldown flag for alarms: true blocks startWarning until a delayed runnable clears it after
	 * 5 s or 10 s, or stopMedia clears it.
	 */
	private boolean STRSTATUS =false;
	private boolean flagmusic =true;
	private boolean scanflas = true;
	private Handler mHandler =new Handler();
	/**
	 * Re-enters loopScan only while scanflas is true; the scan callback sets it false and removes
	 * this runnable once the saved device is seen.
	 */
	private Runnable loopScanCallbake = new Runnable() {
		@Override
		public void run() {
			if (scanflas) {
				loopScan();
			}
		}
	};

	/**
	 * Second step of a reconnect: reconnects to the saved address, then resets runableFlag and
	 * calls connr so a new 5-second watchdog is armed. Retries therefore repeat about every 6 s
	 * until connc cancels them.
	 */
	private Runnable reConnectStepCallBack = new Runnable() {
		@Override
		public void run() {
			String address = getAddress();
			if ("".equals(address)) {
				connc();
			}
			connect(address);
			runableFlag = true;
			connr();
		}
	};

	/**
	 * Watchdog body: drops the current GATT and waits 1 s before reconnecting, giving the stack
	 * time to release the old link.
	 */
	private Runnable reConnectCallBack = new Runnable() {
		@Override
		public void run() {
			close();
			mhandler.postDelayed(reConnectStepCallBack, 1000);
		}
	};
	
	/**
	 * Receives the what==1 ticks from ThreadShow and reads the characteristic of the 180a service
	 * whose frames onCharacteristicRead collects into location; the read is skipped while there is
	 * no GATT or the service has not been discovered.
	 */
	Handler handler =new Handler() {
		public void handleMessage(Message msg) {

			BluetoothGattCharacteristic bgc;
			if (msg.what == 1 && mBluetoothGatt !=null ) {
				BluetoothGattService cpm_service=mBluetoothGatt.getService(READ_BABY_SLEEP_STATUS_SERVICE);
				if (cpm_service != null) {   
					bgc = cpm_service.getCharacteristic(READ_BABY_SLEEP_STATUS_CHARACATER);   
					if(bgc!=null)
						mBluetoothGatt.readCharacteristic(bgc);  
				}
			}
		};
	};
	
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}
	/**
	 * Reloads address111 from preferences each call so the scan callback matches the latest saved
	 * device. A start request while already scanning falls into the stop branch, so calling
	 * scanLeDevice(true) twice stops the scan.
	 */
	public boolean scanLeDevice(final boolean enable) {
		address111 = getAddress();
		if (enable && !mScanning) {
			mScanning = mBtAdapter.startLeScan(mLeScanCallback);// 开始扫描
			System.out.println("BleHomeActivity---开启蓝牙扫描    " + mScanning);
		} else {
			mScanning = false;
			System.out.println("BleHomeActivity---关闭蓝牙扫描");
			mBtAdapter.stopLeScan(mLeScanCallback);
		}

		return mScanning;
	}
	/**
	 * Runs 400 ms after successful discovery: it announces the link as connected with status 0,
	 * then turns on notifications, which also arms or clears the watchdog.
	 */
	private void displayServices() {
		mServicesRdy = true;
		if (mServicesRdy) {
			Intent intent = new Intent(ACTION_GATT_CONNECTED);
			intent.putExtra(EXTRA_STATUS, 0);
			sendBroadcast(intent);
			enableNotifications(true);// 启用广播消息
		}
	}
	/**
	 * Read result arrives in onCharacteristicRead under the 2a19 branch.
	 */
	private void readSleepStatus() {
		BluetoothGattCharacteristic bgc;
		if (mBluetoothGatt != null) {
			BluetoothGattService cpm_service = mBluetoothGatt.getService(BABY_SLEEP_STATUS_SERVICE);
			if (cpm_service != null) {
				bgc = cpm_service.getCharacteristic(BABY_SLEEP_STATUS_CHARACATER);
				mBluetoothGatt.readCharacteristic(bgc);  
			}
		}
	}
	/**
	 * connr arms the watchdog first, and connc removes it only when the descriptor write was
	 * issued. If the service, characteristic or write is missing, the watchdog closes and
	 * reconnects 5 s later.
	 */
	private void enableNotifications(boolean enable) {
		if (mBluetoothGatt != null) {
			connr();
			BluetoothGattService cpm_service = mBluetoothGatt.getService(HRP_SERVICE);
			if (cpm_service != null) {
				BluetoothGattCharacteristic bgc = cpm_service.getCharacteristic(HEART_RATE_MEASUREMENT);
				if (bgc != null) {
					boolean isnotify = setCharacteristicNotification(bgc, enable);
					if (isnotify) {
						connc();
					}
				}
			}
		}
	}
	/**
	 * Arms reConnectCallBack 5 s ahead only if runableFlag allows, then blocks further arming
	 * until connc or reConnectStepCallBack resets the flag.
	 */
	private void connr() {
		if (reConnectCallBack != null) {
			if (runableFlag) {
				runableFlag = false;
				mhandler.postDelayed(reConnectCallBack, 5000);
			}
		}
	}
	/**
	 * Cancels both reconnect steps and re-allows arming; called after notifications are set up,
	 * after a write completes, on invalid addresses and on teardown.
	 */
	private void connc() {
		if (mhandler != null && reConnectCallBack != null) {
			mhandler.removeCallbacks(reConnectCallBack);
			mhandler.removeCallbacks(reConnectStepCallBack);
			runableFlag = true;
		}
	}
	/**
	 * Used for connection events; also clears mBusy, so any pending request is treated as
	 * finished.
	 */
	private void broadcastUpdate(String action, String address, int status) {
		final Intent intent = new Intent(action);
		intent.putExtra(EXTRA_ADDRESS, address);
		intent.putExtra(EXTRA_STATUS, status);
		sendBroadcast(intent);
		mBusy = false;
	}
	
	
	/**
	 * 获取睡姿，进行Http请求
	 * @param path
	 */
	protected void getHttpData(final String path)	 {
		// Runs the HTTP call off the caller's thread. onFailure only clears flag1, so the next
		// all-zero frame resends the same location list; success resets location, flag and flag1
		// so a new list starts.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						flag1 = false;
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						location ="";
						flag1 = false;
						flag = false;
						Log.e("睡姿返回数据",result);
						try {
							JSONObject jsonObj = new JSONObject(result);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
					}
				});
			}
		}).start();
	}
	
	
	/**
	 * 获取睡姿提醒数据
	 * 
	 * @param path
	 */
	protected void getHttpData1(final String path)	 {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						location = "";
						flag1 = false;
						flag = false;
						Log.e("睡姿标记返回数据", result);
						try {
							JSONObject jsonObj = new JSONObject(result);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				});
			}
		}).start();
	}
	
	
	
	
	
	/**
	 * Broadcasts the raw bytes of a read without decoding them, and clears mBusy.
	 */
	private void broadcastUpdate1(String action,BluetoothGattCharacteristic characteristic, int status) {
		final Intent intent = new Intent(action);
		byte[] values = characteristic.getValue();
		intent.putExtra(EXTRA_DATA, values);
		intent.putExtra(EXTRA_STATUS, status);  
		sendBroadcast(intent);
		mBusy = false;
	}
	
	/**
	 * Decodes a notification of at least 3 bytes; shorter or null values only clear mBusy and send
	 * nothing. Bytes 0 and 1 form a signed big-endian tenths value: 0x01,0x6D gives (256+109)/10 =
	 * 36.5, and 0xFF,0xF6 gives (-256+246)/10 = -1.0.
	 */
	private void broadcastUpdate(String action,BluetoothGattCharacteristic characteristic, int status) {  
		final Intent intent = new Intent(action);
		intent.putExtra(EXTRA_UUID, characteristic.getUuid().toString());
		byte[] values = characteristic.getValue();
		if (values == null || values.length < 3) {
			mBusy = false;
			return;
		}
		float HeartRate = (values[0] * 256 +(values[1] & 0xFF)) / 10.0f;
		// byteToBit is most-significant bit first. Index 3 is bit 4 and indices 4 to 6 are bits 3
		// to 1: 0x12 (00010010) gives mstrstatu "1" and shuizi "001", and 0x02 gives "0" and
		// "001".
		String strstatus = byteToBit(values[2]);
		Log.e("嘘嘘看前四位", strstatus);
		String mstrstatu = strstatus.substring(3,4);
		String shuizi = strstatus.substring(4, 7);
		startWarning(mstrstatu ,shuizi);
		String st;
		if("1".equals(mstrstatu))
		{
			st="宝宝嘘嘘了";
		}
		else
		{
			st="宝宝很健康";
		}
		// An empty PhoneNumber still produces a request, with an empty id.
		deviceId = SharedPreferencesUitls.getString(this.getApplicationContext(),"PhoneNumber", "");
		System.out.println(st);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date time = calendar.getTime();
		final String mTime = sdf.format(time);
		// The signed string lists the same parameter values as httpStr, with names in alphabetical
		// order; a parameter added to or changed in one must be mirrored in the other for sign to
		// cover it.
		str = "XTYappkeyXTYformatjsonid" + deviceId

				+ "methodxty.sendbabytemp.get" + "tem" + HeartRate + "timestamp" + mTime
				+ "type" + mstrstatu + "v1.0" + "value" + HeartRate + "voc" + "0" + "voice" + "0" + "wet" + "0" + "XTY";
		String md5 = Md5Utils.Md5(str);
		httpStr = MyHttpConfig.HttpGet + "appkey=XTY&format=json&id=" + deviceId + "&method=xty.sendbabytemp.get&tem="
				+ HeartRate + "&timestamp=" + mTime
				+ "&type=" + mstrstatu + "&v=1.0" + "&sign=" + md5 + "&value=" + HeartRate + "&wet=0" + "&voice=" + "0" + "&voc=" + "0";
		System.out.println(httpStr);
		if(!"".equals(httpStr))
		{
			HttpUtils httpUtils = new HttpUtils(1000);
			httpUtils.send(HttpRequest.HttpMethod.GET, httpStr, null, new RequestCallBack<String>() {

				@Override
				public void onSuccess(
						ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
				}
				@Override
				public void onFailure(HttpException error,
						String msg) {
				}
			});
		}
		// The broadcast goes out whether or not the upload succeeds; the upload callbacks ignore
		// its result.
		intent.putExtra(EXTRA_DATA, values);
		intent.putExtra(EXTRA_TEMP, mstrstatu);
		intent.putExtra(EXTRA_STATUS, status);
		intent.putExtra(EXTRA_DEVICE_NAME, name);
		intent.putExtra(EXTRA_DEVICE_ADDRESS, mBluetoothDeviceAddress);
		sendBroadcast(intent);
		mBusy = false;
	}

	/**
	 * True only when the adapter and GATT exist and no request is outstanding; callers skip their
	 * request on false instead of retrying.
	 */
	private boolean checkGatt() {
		boolean result = false;
		if (mBtAdapter == null)
			Log.w(TAG, "BluetoothAdapter not initialized");
		else if (mBluetoothGatt == null)
			Log.w(TAG, "BluetoothGatt not initialized");
		else if (mBusy)
			Log.w(TAG, "LeService busy");
		else {
			result = true;
		}
		return result;
	}

	// 绑定时返回的Binder对象

	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Also publishes this instance for the static getters. A false result leaves mBtAdapter null,
	 * and later scan or connect calls would then throw.
	 */
	public boolean initialize() {
		Log.d(TAG, "initialize");
		mThis = this;
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBtAdapter = mBluetoothManager.getAdapter();
		if (mBtAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.i(TAG, "Received start id " + startId + ": " + intent);
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and its setup again.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initialize();
		System.out.println("蓝牙服务启动了。。。。");
		
		if (mWakeLock == null)
		{
			PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
			// The partial wake lock keeps the CPU running for notifications and the 2-second
			// thread while the screen is off; onDestroy releases it.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "BluetoothLeService");
			if (mWakeLock != null)
				mWakeLock.acquire();
		}

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		// Bluetooth state changes, the shutdown actions, stop-music, start-connect and threshold
		// requests all reach mReceiver.
		mFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction(ACTION_SHUTDOWN);
		mFilter.addAction(ACTION_TINGZHI);
		mFilter.addAction(MACTION_SHUTDOWN);
		mFilter.addAction(STARTCONNECTDEVICE);
		mFilter.addAction(THRESHOLD);
		registerReceiver(mReceiver, mFilter);

		new Thread(new ThreadShow()).start();//开启线程   
	}
	/**
	 * Polls every 2 s until onDestroy clears threadShowRunning; it sends only a message, so the
	 * GATT read itself runs on the handler's thread.
	 */
	class ThreadShow implements Runnable {
		
		@Override
		public void run() {
			while (threadShowRunning) {
				try {
					Thread.sleep(2000);
					System.out.println("两秒请求一次");
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private volatile boolean threadShowRunning = true;
	protected String address111 = "";
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// device.getName() can be null for devices that advertise no name; it is broadcast as
			// is.
			System.out.println("扫描到设备:   " + device.getName() + "    rssi     " + rssi);
			mbroadcastUpdate(SCANINFO, device.getName(), device.getAddress());
			// On a match with the saved address, cancels the loop, stops scanning, and connects 1
			// s later so the stop takes effect before the GATT connection starts.
			if(address111.equals(device.getAddress())){
				scanflas = false;
				System.out.println("连接蓝牙++   address: "+address111);
				mhandler.removeCallbacks(loopScanCallbake);
				scanLeDevice(false);
				mhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						connect(address111);
					}
				}, 1000);
			}
		}
		private void mbroadcastUpdate(String action, String deviceName, String deviceAddress) {
			final Intent intent = new Intent(action);

			intent.putExtra(SCAN_DEVICE_NAME, deviceName);
			intent.putExtra(SCAN_DEVICE_ADDRESS, deviceAddress);
			sendBroadcast(intent);
			mBusy = false;
		}
	};

	/**
	 * Tears down the link and alarm but leaves the service running, the receiver registered and
	 * the polling thread alive.
	 */
	public void mdestroy() {
		connc();
		stopMedia();
		close();
	}
	private String location = "";
	/**
	 * -1 until the first notification, 1 afterwards, and -1 again after onDestroy.
	 */
	public int isccc = -1;
	private boolean flag = false;
	private boolean flag1 = false;
 
	public int getIsccc() {
		return isccc;
	}


	private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// close() nulls mBluetoothGatt, so callbacks arriving after a close are dropped here.
			if (mBluetoothGatt == null) {
				Log.e(TAG,"mBluetoothGatt not created!");
				return;
			}
			BluetoothDevice device = gatt.getDevice();
			String address = device.getAddress();
			Log.d(TAG,"onConnectionStateChange (" + address + ") " + newState + " status: " + status);
			try {
				switch (newState) {
					case BluetoothProfile.STATE_CONNECTED:
						gatt.discoverServices();
						System.out.println("1111 连接成功，开始发现Service");
						break;
					case BluetoothProfile.STATE_DISCONNECTED:
						System.out.println("1112  连接断开");
						// Closes the dead link before arming the watchdog, so the reconnect starts
						// from a fresh GATT object 6 s later.
						close();
						connr();
						broadcastUpdate(ACTION_GATT_DISCONNECTED, address, status);
						break;
					default:
						Log.e(TAG, "New state not processed: " + newState);
					break;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) { 
			BluetoothDevice device = gatt.getDevice();
			if (status == BluetoothGatt.GATT_SUCCESS) {
				System.out.println("onServicesDiscovered  1112  GATT_SUCCESS");
				// Delay before enabling notifications; the discovered-services broadcast below is
				// sent at once, for failures too.
				mhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						displayServices();
					}
				}, 400);
			}
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, device.getAddress(), status);
		}

		@Override
		// 特征数值的改变
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Trace from minum=1: notifications bring it to 2 and 3 (both decoded and broadcast),
			// then 4, which equals MUSICCOUNT-1, so it resets to 1 and a sleep status read
			// replaces that broadcast.
			isccc = 1;
			minum++;
			if(minum%MUSICCOUNT == MUSICCOUNT-1)
			{
				minum =1;
				readSleepStatus();
			}
			else
			broadcastUpdate(ACTION_DATA_NOTIFY, characteristic, 0);
		}

		@Override
		// 读取特征
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			String uuid = characteristic.getUuid().toString();
			String PhoneNumber = SharedPreferencesUitls.getString(getApplicationContext(),"PhoneNumber", "");
			System.out.println("___________uuid"+uuid);
			// Frames are [b1,b2,b3,b4]. Non-zero frames append "b2/b3/b4", and flag decides
			// whether a comma goes first. Reads (0,1,2,3) then (0,4,5,6) build "1/2/3,4/5/6". An
			// all-zero frame uploads the list once (flag1), or clears it when the list or phone
			// number is empty.
			if (uuid.equals("00002a23-0000-1000-8000-00805f9b34fb")) {
				broadcastUpdate1(ACTION_DATA_MY_READ, characteristic, status); 
				byte[] values = characteristic.getValue();
				if (values == null || values.length < 4) {
					return;
				}
				int b1 = values[0];  
				int b2 = values[1];
				int b3 = values[2];
				int b4 = values[3];
				Log.e("value数组", "value坐标value[0]=" + values[0] + "value[1]=" + values[1] + "value[2]=" + values[2] + "value[3]=" + values[3]);
				if (b1 == 0 && b2 == 0 && b3 == 0 && b4 == 0) {
					if (!"".equals(location) && !"".equals(PhoneNumber)) {
						if (!flag1) {
							Log.e("location终极",location);
							// b1 is always 0 in this branch, so the last argument is always "0".
							String path = ZwhHttpUtils.getSleep(PhoneNumber, "0", "xty.addsleeping.get", location, b1+""); 
							getHttpData(path);
							flag1 =true;
						}
					} else {
						location ="";
						
					}
				} else {
					if(!flag)
					{
						location = b2 + "/" + b3 + "/" + b4;
						Log.e("location第一字符串", location);

						flag =true;
					}
					else
					{
						location = location+","+b2+"/" + b3 + "/" + b4;
						Log.e("location增加字符串", location);
					}
					
				}
				}else if (uuid.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
					broadcastUpdate1(ACTION_DATA_READ, characteristic, status);
				byte[] values = characteristic.getValue();
				if (values == null || values.length < 5) {
					return;
				}
				byte  a =values[1];
				byte  b =values[2];
				byte  c =values[3];
				byte  d =values[4];
			}
		}

		@Override
		// 写入特征
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Goes through the decoding overload, so writes of fewer than 3 bytes (such as the
			// 1-byte writes below) only clear mBusy and send no ACTION_DATA_WRITE broadcast.
			broadcastUpdate(ACTION_DATA_WRITE, characteristic, status);
			connc();
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			mBusy = false;
			Log.i(TAG, "onDescriptorRead");
		}
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			mBusy = false;
			sendBroadcast(new Intent(ACTION_DESCRIP_WRITE));
			Log.i(TAG, "onDescriptorWrite");
		}

	};
	// 读取特征
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (checkGatt()) {
			mBusy = true;
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}
	/**
	 * The threshold is narrowed to one byte: 36.5f is sent as 36, and 200f wraps to -56. The write
	 * is skipped when the service, characteristic or idle GATT is missing.
	 */
	public void writeModleDate(float threshold) {
		BluetoothGattCharacteristic bgc;
		if (mBluetoothGatt != null) {
			BluetoothGattService cpm_service = mBluetoothGatt.getService(HRP_SERVICE);
			if (cpm_service != null) {
				bgc = cpm_service.getCharacteristic(WRITE_MODLE_DATA);
				
				if (bgc != null) {
					if (checkGatt()) {
						byte[] val = new byte[1];
						val[0] = (byte)threshold;
						bgc.setValue(val);
						mBluetoothGatt.writeCharacteristic(bgc);
				}
			}
		}
	}
	}
	// 写入特征
	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte b) {
		boolean result = false;
		if (checkGatt()) {
			byte[] val = new byte[1];
			val[0] = b;
			characteristic.setValue(val);
			mBusy = true;
			result = mBluetoothGatt.writeCharacteristic(characteristic);
		}
		return result;
	}

	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, boolean val) {
		boolean result = false;
		if (checkGatt()) {
			byte[] b = new byte[1];
			b[0] = (byte) (val ? 1 : 0);
			characteristic.setValue(b);
			mBusy = true;
			result = mBluetoothGatt.writeCharacteristic(characteristic);
		}
		return result;

	}

	/**
	 * Sends whatever value is already set on the characteristic.
	 */
	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		boolean result = false;

		if (!checkGatt())
			result = false;
		else {
			mBusy = true;
			result = mBluetoothGatt.writeCharacteristic(characteristic);
		}
		return result;

	}

	// 获取GATT服务数
	public int getNumServices() {
		if (mBluetoothGatt == null)
			return 0;
		return mBluetoothGatt.getServices().size();
	}

	// 获取GATT服务
	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null)
			return null;
		return mBluetoothGatt.getServices();
	}

	// 广播特征通知
	public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
		boolean result = false;
		if (checkGatt()) {
			if (!mBluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
				System.out.println("setCharacteristicNotification failed");
			} else {
				BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
				if (clientConfig != null) {
					if (enable) {
						System.out.println("enable notification");
						clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					} else {
						System.out.println("disable notification");
						clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
					}
					mBusy = true;
					result = mBluetoothGatt.writeDescriptor(clientConfig);
				}
			}
		}
		return result;
	}

	// 判断特征是否广播通知
	public boolean isNotificationEnabled(BluetoothGattCharacteristic characteristic) {
		boolean result = false;
		if (checkGatt()) {
			BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
			if (clientConfig != null)
				result = clientConfig.getValue() == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
		}
		return result;
	}

	/**
	 * 
	 * @param address
	 *            蓝牙MAC地址
	 * @return
	 */
	public boolean connect(String address) {
		// Any earlier GATT is closed first, so only one link exists at a time. An invalid address
		// also cancels the watchdog, while a disabled adapter leaves it armed.
		boolean result = false;
		close();
		boolean checkBluetoothAddress = BluetoothAdapter.checkBluetoothAddress(address);
		if (!checkBluetoothAddress) { 
			connc();
			System.out.println("checkBluetoothAddress  为false");
		} else if (!mBtAdapter.isEnabled()) {
			System.out.println("蓝牙不可用");
		} else if (mBtAdapter != null && address != null) {
			BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
			System.out.println("获取远程设备");
			if (device == null) {
				Log.w(TAG, "Device not found.  Unable to connect.");
			} else {
				Log.d(TAG, "Create a new GATT connection.");
				// autoConnect is false, so the attempt is direct and a failure surfaces as a
				// disconnect that arms the watchdog.
				mBluetoothGatt = device.connectGatt(this, false, mGattCallbacks);
				name = device.getName();
				System.out.println("BlieToothService---连接蓝牙---地址--：" + address);
				mBluetoothDeviceAddress = address;
				// The saved address is what scanning and the reconnect steps read back through
				// getAddress.
				saveAddress(mBluetoothDeviceAddress, name);
				result = true;
			}
		} else {
			System.out.println("BlieToothService.connect---连接蓝牙失败--：mBtAdapter = " + mBtAdapter + " address= " + address);
		}
		return result;
	}
	public String getAddress() {
		SharedPreferences mSharedPreferences = getSharedPreferences("BleCofig", Context.MODE_PRIVATE);
		String address = mSharedPreferences.getString("address", "");
		return address;
	}
	public void saveAddress(String string, String name) {
		// Two separate edits, each committed synchronously; the name is stored under
		// "addressname".
		getSharedPreferences("BleCofig", Context.MODE_PRIVATE).edit().putString("address", string).commit();
		getSharedPreferences("BleCofig", Context.MODE_PRIVATE).edit().putString("addressname", name).commit();
	}

	private void disconnect(String address) {
		if (mBtAdapter == null) {
			System.out.println("mBtAdapter==null     BlieToothService.disconnect--失败-：");
			return;
		}

		if (BluetoothAdapter.checkBluetoothAddress(address)) {
			BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
			connectionState = mBluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
		}

		if (mBluetoothGatt != null) {
			System.out.println(" BlieToothService.disconnect---：");
			if (connectionState != BluetoothProfile.STATE_DISCONNECTED) {
				mBluetoothGatt.disconnect();
			} else {
				System.out.println("BlieToothService.disconnect--当前已是断开状态-：");
			}
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			System.out.println("BlieToothService.close--关闭GATT，释放资源-：");
			// Announces the closure with an empty payload and EXTRA_DUANKAI status before the GATT
			// is released.
			Intent intent = new Intent(ACTION_DATA_NOTIFY);
			intent.putExtra(EXTRA_DATA, "");
			intent.putExtra(EXTRA_STATUS, EXTRA_DUANKAI);
			sendBroadcast(intent);
			mBusy = false;
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
			}
			mBtAdapter.cancelDiscovery();
			refreshDeviceCache(mBluetoothGatt);
			mBluetoothGatt = null;
		}
	}
	/**
	 * 清除设备缓存
	 * @param gatt
	 */
	private void refreshDeviceCache(BluetoothGatt gatt) {
		if (gatt == null)
			return;
		try {
			// Invokes the non-public refresh method by reflection to drop cached services; any
			// failure, including a missing method, is silently ignored.
			Method refresh = gatt.getClass().getMethod("refresh");
			if (refresh != null) {
				boolean refreshed = ((Boolean) refresh.invoke(gatt)).booleanValue();
			}
		} catch (Exception e) {
		}
	}

	public int numConnectedDevices() {
		int numConnectedDevices = 0;
		if (mBluetoothGatt != null) {
			// Counts every GATT-connected device the system reports, not only this service's link,
			// but only while this service holds a GATT.
			List<BluetoothDevice> devList = mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
			numConnectedDevices = devList.size();
		}
		return numConnectedDevices;
	}

	public static BluetoothGatt getBtGatt() {
		return mThis.mBluetoothGatt;
	}

	public static BluetoothManager getBtManager() {
		return mThis.mBluetoothManager;
	}

	public static BluetoothLeService getInstance() {
		return mThis;
	}

	/**
	 * Polls mBusy every 10 ms for up to about i ms and returns true if it cleared in time.
	 * waitIdle(100) allows 9 polls; values under 20 return false without polling.
	 */
	public boolean waitIdle(int i) {
		boolean result = true;
		i /= 10;
		while (--i > 0) {
			if (mBusy) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}
		result = (i > 0);
		return result;
	}

	/**
	 * Removes pending reconnect steps without resetting runableFlag, so connr stays blocked until
	 * connc or a reconnect step resets it.
	 */
	public void Stoploop() {
		mhandler.removeCallbacks(reConnectStepCallBack);
		if (reConnectCallBack != null) {

			mhandler.removeCallbacks(reConnectCallBack);
		}
	}

	/**
	 * 循环扫描
	 */

	public void loopScan() {
		// Starts a 3 s scan, stops it, then schedules the next cycle after 15 s; a match in the
		// scan callback breaks the cycle.
		scanflas = true;
		scanLeDevice(true);
		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scanLeDevice(false);
				mhandler.postDelayed(loopScanCallbake, LOOPSCANTIME);
			}
		}, SCANTIME);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopMedia();
		// Stops the polling thread and clears queued work on both handlers before the GATT is
		// closed, so no delayed reconnect or read runs afterwards.
		threadShowRunning = false;
		connc();
		mhandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		if (mBtAdapter != null && mScanning) {
			scanLeDevice(false);
		}
		isccc = -1;
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		unregisterReceiver(mReceiver);
		if (mWakeLock != null) 
		{
			mWakeLock.release();
			mWakeLock = null;
		}
		System.out.println("服务销毁了");
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,Intent intent) {
			String action = intent.getAction();
			
			 // The threshold extra defaults to 36 when absent; only THRESHOLD intents use it.
			 float threshold = intent.getFloatExtra("threshold", 36f );
			int status = intent.getIntExtra(BluetoothLeService.EXTRA_STATUS, 0);
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				switch (mBtAdapter.getState()) {
					case BluetoothAdapter.STATE_OFF:
						mdestroy();//关闭连接
					break;
					case BluetoothAdapter.STATE_ON:
						// Waits 1.5 s after the adapter reports ON before scanning.
						mhandler.postDelayed(new Runnable() {
							/**
							 * 延迟扫描    保证蓝牙开启
							 */
							@Override
							public void run() {
								loopScan();
							}
						}, 1500);						
					break;
					default:
						System.out.println("BleHomeActivity.BroadcastReceiver----Fragment1---Action STATE CHANGED not processed ");
				}
			}else if (ACTION_SHUTDOWN.equals(action)) {
				System.out.println("ACTION_SHUTDOWN");
				mdestroy();// 关闭服务
			} else if (ACTION_TINGZHI.equals(action)) {
				System.out.println("收到广播停止音乐");
				stopMedia();
			} else if (MACTION_SHUTDOWN.equals(action)) {
				System.out.println("MACTION_SHUTDOWN");
				mdestroy();// 关闭服务
			} else if (STARTCONNECTDEVICE.equals(action)) {
				System.out.println("--------------------");
				loopScan();
			}
// Checked outside the else-if chain, but the actions differ, so at most one branch runs per
// intent.
if (THRESHOLD.equals(action)) {
			
			writeModleDate(threshold);	
			
		}
		}
	};

	/**
	 * 停止音乐，且继续
	 */
	private void stopMedia() {
		// Undoes startWarning and wakeScreen: pauses playback, clears the cooldown, releases the
		// screen lock and restores the keyguard.
		ExampleApplication.sound.autoPause();
		System.out.println("停止音乐，且可继续");
		STRSTATUS = false;
		flagmusic=true;
		if (wl != null && wl.isHeld())
			wl.release();
		if (kl != null)
			kl.reenableKeyguard();
	}
	/**
	 * Builds the 8-character bit string most-significant bit first; masking each shift keeps
	 * negative bytes right, so -1 gives "11111111".
	 */
	public String byteToBit(byte b) {
		return ""
			+ ((b >> 7) & 0x1) + ((b >> 6) & 0x1)
			+ ((b >> 5) & 0x1) + ((b >> 4) & 0x1)
			+ ((b >> 3) & 0x1) + ((b >> 2) & 0x1)
			+ ((b >> 1) & 0x1) + ((b >> 0) & 0x1);
	}
	private void startWarning(String mstrstatu,String shuizi) {
		String PhoneNumber = SharedPreferencesUitls.getString(getApplicationContext(),"PhoneNumber", "");
		// The "1" status takes priority over the "001" posture; STRSTATUS makes each alarm fire at
		// most once per cooldown (5 s for status, 10 s for posture).
		if("1".equals(mstrstatu)&&!STRSTATUS)
		{
			if(mediaPlayer != null)
			{
				mediaPlayer.stop();
			}
			STRSTATUS = true;
			ExampleApplication.sound.play(ExampleApplication.soundId, 1, 1, 1, 5, 1.0f);
			skipActivity();
			wakeScreen();
			System.out.println("开始音乐");
			mHandler .postDelayed(new Runnable() {
				
				@Override
				public void run() {
					STRSTATUS  = false;
					System.out.println("可继续触发音乐。。。");
				}
			}, XUXU_PERIOD);
		}else if("001".equals(shuizi)&&!STRSTATUS)
		{
			STRSTATUS = true;
			ExampleApplication.sound.autoPause();
			if (mediaPlayer != null)
				mediaPlayer.release();
			// The previous player is released before a new one is created, so only one MediaPlayer
			// is alive at a time.
			mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.warning);
			mediaPlayer.start();
			String path = ZwhHttpUtils.getSleep(PhoneNumber, "1", "xty.addsleeping.get", "-1/0/-4", "0");
			getHttpData1(path);
			System.out.println("开始音乐");
			mHandler .postDelayed(new Runnable() {
				
				@Override
				public void run() {
					STRSTATUS  = false;
					System.out.println("可继续触发音乐。。。");
				}
			}, XUXU_PERIOD_1);
		}
	}
	/**
	 * 跳转到嘘嘘提醒
	 */
	private void skipActivity() {
		Intent wintent = new Intent(this, XuXuBaoInFoActivity.class);
		// NEW_TASK is required to start an activity from a service; CLEAR_TOP with SINGLE_TOP
		// reuses a running instance instead of stacking copies.
		wintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		wintent.putExtra("ISXUXU","ISXUXU");
		Intent warningIntent = new Intent(ACTION_STARTWARNING);
		sendBroadcast(warningIntent);
		startActivity(wintent);
	}
	/**
	 * 设置解锁
	 */
	private void wakeScreen() {
		if(pm == null)
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
		if(wl == null)
		wl=pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP   
		        |PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		// Not reference-counted, so repeated alarms acquire the same lock and one release in
		// stopMedia frees it.
		wl.setReferenceCounted(false);
		wl.acquire();
		if(km==null)
		km=(KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		
		if(kl==null)
		kl=km.newKeyguardLock("unLock");
		kl.disableKeyguard();
	}
	
}
