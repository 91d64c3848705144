/*
 * Scans for BLE devices through a bound BluetoothLeService, lists them, connects to the one the
 * user taps and shows the connected device. The service broadcasts each scan result as
 * "com.garnerex.scaninfo". mReceiver removes duplicates and nameless results, then appends the
 * rest to infoList, which MyScanAdapter renders. A tap calls ConnectBle, which shows a progress
 * dialog, arms mrunable as a 10-second timeout and asks the service to connect after 1 second.
 * Later connection broadcasts dismiss the dialog, set hasDevice and post to hand2, which fills the
 * connected-device row from ename and eaddress. Scanning and connecting both go through
 * mBluetoothLeService, so they need the binding made in onStart.
 */
package com.garnerex.xuxubaoapp.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import java.util.ArrayList;
import java.util.List;

/****** 扫描设备主界面Activity ******/
@SuppressLint("NewApi")
public class BleMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Delay in milliseconds between the tap and the call to mBluetoothLeService.connect in
	 * ConnectBle.
	 */
	public static final long DELAYCONNECTBLE = 1000L;
	public static final String SHOW_DATA = "com.garnerex.xuxubao.SHOW_DATA";
	/**
	 * True while mConnection is bound; it stops onStart from binding twice and lets onDestroy and
	 * the Bluetooth-off branch unbind only once.
	 */
	private boolean IsBindService = false;
	private BluetoothManager mBluetoothManager;
	private boolean mBleSupported;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; startScan and stopScan
	 * do nothing while it is null.
	 */
	private BluetoothLeService mBluetoothLeService;
	private Intent mServiceIntent;
	private BluetoothAdapter mBtAdapter;
	/**
	 * Backing list for MyScanAdapter; it is cleared on every onStart and every new scan, and
	 * deviceInfoExists keeps each address in it only once.
	 */
	private List<ScanInfo> infoList;
	/**
	 * Ends a timed scan: posted on hand2 for 10 seconds when a scan starts, and removed if the
	 * user stops the scan or taps a device first.
	 */
	private Runnable runnable;
	private TextView start_scan,one_title, one_line1, yilianshebeiming, yilianip, show_divece_line, show_sn;
	/**
	 * ename and eaddress hold the name and address from the latest data-notify broadcast, which
	 * hand2 writes into the connected row.
	 */
	private String stringExtra, ename, eaddress;
	private LinearLayout one_connect;
	private Button destroy_ble;

	private LinearLayout ble_back;
	/**
	 * Posts only the delayed connect call; mhand carries the connect timeout and the delayed jump
	 * to the info screen, and onDestroy clears mhand alone.
	 */
	private Handler hand;
	public Handler mhand = new Handler();
	private ListView mListView;
	private MyScanAdapter myScanAdapter;
	/**
	 * Non-cancelable progress dialog shown while a connection is pending; ConnectBle shows it only
	 * if it is not already showing.
	 */
	private Dialog mypDialog;
	private boolean isSureStop = false;
	/**
	 * True until the first data-notify broadcast with status 0; only that first broadcast can
	 * dismiss the dialog through this path.
	 */
	private boolean isInitActivity = true;
	private boolean isScan = false;
	/**
	 * While true, the scan button and list taps only show a toast, so a second device cannot be
	 * connected.
	 */
	private boolean hasDevice = false;
	private IntentFilter mFilter;

	/**
	 * In seconds; ConnectBle multiplies by 1000, giving a 10000 ms connect timeout.
	 */
	public static final int CONNECTFAILUETIME = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.saomiaoshebei);

		// 加载广播过滤器
		mFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// The receiver is registered before the BLE checks, so onDestroy's unregister still has a
		// matching registration even when the activity finishes early below.
		mFilter.addAction("com.garnerex.ble.common.ACTION_GATT_CONNECTED");
		mFilter.addAction("com.garnerex.ble.common.ACTION_GATT_DISCONNECTED");
		mFilter.addAction("com.garnerex.ble.common.ACTION_DATA_NOTIFY");
		mFilter.addAction("com.garnerex.ble.common.ACTION_DATA_NOTIFY");
		mFilter.addAction("com.garnerex.scaninfo");
		mFilter.addAction("com.xuxubao.ACTION_STARTWARNING");
		mFilter.addAction("com.garnerex.ble.common.ACTION_DESCRIP_WRITE");
		System.out.println("BleHomeActivity.mReceiver---注册了");
		registerReceiver(mReceiver, mFilter);

		// Without BLE the activity finishes before any view or list is set up.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "您的系统不支持蓝牙4.0", Toast.LENGTH_LONG).show();
			mBleSupported = false;
			finish();
		} else {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBtAdapter = mBluetoothManager.getAdapter();
			if (mBtAdapter == null) {
				mBleSupported = false;
				Toast.makeText(this, "您的设备没有蓝牙4.0", Toast.LENGTH_LONG).show();
				finish();
			} else {
				infoList = new ArrayList<ScanInfo>();
				runnable = new Runnable() {
					public void run() {
						start_scan.setText("点击扫描设备");
						stopScan();
					}
				};

				// 是否启动时就开启蓝牙防丢器
				stringExtra = getIntent().getStringExtra("ISXUXU");
				hand = new Handler();

				// 扫描对话框
				mypDialog = new Dialog(this, R.style.ble_dialog);
				mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mypDialog.getWindow().setContentView(R.layout.progress_bg_ble);
				mypDialog.setCancelable(false);

				// 找到ListView控件
				mListView = (ListView) findViewById(R.id.scan_device_listview);

				ble_back = (LinearLayout) findViewById(R.id.ble_back);
				destroy_ble = (Button) findViewById(R.id.destroy_ble);

				ble_back.setOnClickListener(this);
				destroy_ble.setOnClickListener(this);

				myScanAdapter = new MyScanAdapter();
				mListView.setAdapter(myScanAdapter);

				// 找到扫描按钮
				start_scan = (TextView) findViewById(R.id.start_scan);

				// 找到已连接设备明
				yilianshebeiming = (TextView) findViewById(R.id.yilianshebeiming);

				// 找到已连接IP
				yilianip = (TextView) findViewById(R.id.yilianip);

				// 找到已连接线性布局
				one_connect = (LinearLayout) findViewById(R.id.one_connect);

				// 找到设备Sn号
				show_sn = (TextView) findViewById(R.id.show_sn);

				// 获取sharepreference
				String snnum = SharedPreferencesUitls.getString(getApplicationContext(), "PhoneNumber", "");
				// An empty stored "PhoneNumber" shows the login prompt; otherwise the stored value
				// is shown as the SN.
				if ("".equals(snnum)) {
					show_sn.setText("登录后显示SN号");
				} else {
					show_sn.setText("当前SN号为:" + snnum);
				}

				// 找到已连接文字
				one_title = (TextView) findViewById(R.id.one_title);

				one_line1 = (TextView) findViewById(R.id.one_line1);

				show_divece_line = (TextView) findViewById(R.id.show_divece_line);

				one_connect.setOnClickListener(this);

				start_scan.setOnClickListener(this);

				mListView.setOnItemClickListener(this);

				mServiceIntent = new Intent(getApplicationContext(), BluetoothLeService.class);
				getSharedPreferences("BleCofig", MODE_PRIVATE).getString("address", "");

				// Only requests enabling; the activity carries on, and startScan does nothing
				// until the adapter reports enabled.
				if (!mBtAdapter.isEnabled()) {
					Intent intent_enbleble = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivity(intent_enbleble);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Drops results from earlier visits so the list starts empty each time the screen returns.
		infoList.clear();
		if (myScanAdapter != null) {
			myScanAdapter.notifyDataSetChanged();
		}
		if (IsBindService == false) {
			// The flag takes bindService's result, so a failed bind is tried again on the next
			// onStart.
			IsBindService = bindService(mServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * True only when the launch intent carried the extra "ISXUXU" with the value "ISXUXU".
	 */
	public boolean getExtraXuxuStatus() {
		System.out.println("stringExtra  " + stringExtra);
		return "ISXUXU".equals(stringExtra);
	}

	/**
	 * Linear search of infoList by address; mReceiver calls it before adding a scan result so each
	 * address is listed once.
	 */
	private boolean deviceInfoExists(String address) {
		for (int i = 0; i < getList().size(); i++) {
			if (getList().get(i).getAddress().equals(address)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The dialog and its timeout start only when checkBLE passes and no dialog is showing, so
	 * repeated taps do not stack timeouts; the connect call is posted after 1000 ms either way.
	 */
	public void ConnectBle(final String address) {
		if (checkBLE(address)) {
			if (!mypDialog.isShowing()) {
				mhand.postDelayed(mrunable, 1000 * CONNECTFAILUETIME);
				mypDialog.show();
			}
		}
		hand.postDelayed(new Runnable() {

			@Override
			public void run() {
				mBluetoothLeService.connect(address);
			}
		}, DELAYCONNECTBLE);
	}

	@Override
	public void onDestroy() {
		System.out.println("BleHomeActivity---销毁了");
		super.onDestroy();
		if (mReceiver != null) {
			System.out.println("BleHomeActivity.mReceiver---销毁了");
			unregisterReceiver(mReceiver);
		}
		// Drops a pending timeout or delayed jump so neither runs after the activity is gone.
		mhand.removeCallbacksAndMessages(null);
		if (IsBindService == true) {
			unbindService(mConnection);
			IsBindService = false;
		}
	}

	/**
	 * Does nothing while Bluetooth is off or the service is not yet bound.
	 */
	public void startScan() {
		if (mBtAdapter.isEnabled() && mBluetoothLeService != null) {
			mBluetoothLeService.scanLeDevice(true);
		}
	}

	public void stopScan() {
		if (mBtAdapter.isEnabled() && mBluetoothLeService != null) {
			mBluetoothLeService.scanLeDevice(false);
		}
	}

	/**
	 * Returns false and requests enabling only when the adapter is off and the address also fails
	 * checkBluetoothAddress; with the adapter on it returns true for any address.
	 */
	public boolean checkBLE(String address) {
		if (!mBtAdapter.isEnabled() && !BluetoothAdapter.checkBluetoothAddress(address)) {
			Intent intent_enbleble = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivity(intent_enbleble);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Accepts any name that is non-null and non-empty; scan results without a name are dropped.
	 */
	private boolean checkDeviceFilter(String name) {
		if (name != null && !name.equals("")) {
			name.contains("xuxubao");
			return true;
		}
		return false;
	}

	// 获取连接到的设备名字和地址
	public void setStatus(String ename, String eaddress) {
		this.ename = ename;
		this.eaddress = eaddress;
	}

	public void notifyDataSetChanged() {
		myScanAdapter.notifyDataSetChanged();
	}

	// 连接超时处理
	public Runnable mrunable = new Runnable() {
		@Override
		public void run() {
			if (mypDialog.isShowing()) {
				mypDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						"请重新尝试连接！", 0).show();
				OneGone();
				hasDevice = false;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One device at a time: with a connection present, a tap only shows a toast.
		if (hasDevice) {
			Toast tost = Toast.makeText(getApplicationContext(), "只能连接一个蓝牙设备哦!", Toast.LENGTH_SHORT);
			tost.setGravity(Gravity.TOP, 0, 200);
			tost.show();
		} else {
			// 点击的时候点击了就得把扫描关掉
			if (isScan) {
				stopScan();
				start_scan.setText("点击扫描设备");
				hand2.removeCallbacks(runnable);
				isScan = false;
			}
			final String address = infoList.get(position).getAddress();
			System.out.println("连接 address" + address);
			if (address != null) {
				ConnectBle(address);
			}

		}

	}

	// BluetoothLeService绑定时与之交互
	private ServiceConnection mConnection = new ServiceConnection() {
		// A failed initialize closes the screen. If the service already holds a GATT connection,
		// the connected row is shown at once and hasDevice is set.
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				System.out.println("BleHomeActivity----蓝牙服务初始化失败");
				finish();
			} else {
				int n = mBluetoothLeService.numConnectedDevices();
				if (n > 0) {
					System.out.println("BleHomeActivity----多个Gatt连接");
					if (hand2 != null)
						hand2.sendEmptyMessage(0);
					hasDevice = true;
				} else {
					System.out.println("BleHomeActivity----BluetoothLeService connected");
				}
			}
		}

		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the reference turns startScan and stopScan into no-ops until the next bind.
			mBluetoothLeService = null;
			System.out.println("BleHomeActivity----onServiceDisconnected");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ble_back:// 点击返回
			finish();
			break;
		case R.id.start_scan:// 开始扫描设备
			if (!hasDevice) {
				if (!mBtAdapter.isEnabled()) {
					Intent intent_enbleble = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivity(intent_enbleble);
				} else {
					// The button toggles: a stop also cancels the timer; a start clears the list,
					// starts scanning and posts the 10-second stop.
					if (isScan) {// 当前蓝牙是否在扫描.
						stopScan();
						start_scan.setText("点击扫描设备");
						hand2.removeCallbacks(runnable);
						isScan = false;
					} else {
						isScan = true;
						infoList.clear();
						start_scan.setText("正在扫描设备...");
						startScan();
						hand2.postDelayed(runnable, 1000 * 10);
					}
				}
			} else {
				Toast tost = Toast.makeText(getApplicationContext(), "只能连接一个蓝牙设备哦!", Toast.LENGTH_SHORT);
				tost.setGravity(Gravity.TOP, 0, 200);
				tost.show();
			}
			break;
		case R.id.destroy_ble:// 解除设备
			// 获取已存的连接地址
			SharedPreferences sharedPreferences = getSharedPreferences("BleCofig", MODE_PRIVATE);
			String address = sharedPreferences.getString("address", "");

			// 自定义的对话框
			AlertDialog isExit = new AlertDialog.Builder(this, R.style.back_dialog).create();
			isExit.setCancelable(false);
			isExit.setTitle("系统提示!");
			if (!"".equals(address)) {
				isExit.setMessage("确定取消自动连接吗?");
			} else {
				isExit.setMessage("未设置自动连接地址");
			}

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case AlertDialog.BUTTON_POSITIVE:// "确定"按钮取消自动连接
						mBluetoothLeService.mdestroy();
						getSharedPreferences("BleCofig", MODE_PRIVATE).edit().putString("address", "").commit();
						hasDevice = false;
						OneGone();
						break;

					default:
						break;
					}
				}
			};
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();

			break;
		case R.id.one_connect:// 已连接
			// 跳转到蓝牙信息界面
			Intent XuXuBaoInFointent = new Intent(getApplicationContext(), XuXuBaoInFoActivity.class);
			startActivity(XuXuBaoInFointent);

			break;

		default:
			break;
		}

	}

	/**
	 * Results are dropped until both the list and the adapter exist.
	 */
	public void addInfo(ScanInfo scanInfo) {
		if (infoList != null && myScanAdapter != null) {
			infoList.add(scanInfo);
			myScanAdapter.notifyDataSetChanged();
		}
	}

	public List<ScanInfo> getList() {
		return infoList;
	}

	/**
	 * Row view cache kept in each row's tag so findViewById runs only when a row is inflated.
	 */
	private class MyHolder {
		public TextView device_name;
		public TextView device_address;
	}

	/**
	 * getItem and getItemId return null and 0, so callers read infoList directly by position, as
	 * onItemClick does.
	 */
	public class MyScanAdapter extends BaseAdapter {
		private TextView device_name;
		private TextView device_address;
		private TextView device_rssi;
		private View view;
		private MyHolder myHolder;

		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ScanInfo scanInfo;
			scanInfo = infoList.get(position);
			// Recycled rows reuse the holder from their tag; new rows are inflated and tagged.
			if (convertView == null) {
				myHolder = new MyHolder();
				view = View.inflate(getApplicationContext(), R.layout.device_item_info, null);
				myHolder.device_name = (TextView) view.findViewById(R.id.device_name);
				myHolder.device_address = (TextView) view.findViewById(R.id.device_address);
				view.setTag(myHolder);
			} else {
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			}

			myHolder.device_name.setText(scanInfo.getName());
			myHolder.device_address.setText(scanInfo.getAddress());

			return view;
		}
	}

	/**
	 * 广播接收
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String ename = intent.getStringExtra("asww.xuxubao.action.EXTRA_DEVICE_NAME"); // 要连接的设备名字
			String eaddress = intent.getStringExtra("asww.xuxubao.action.EXTRA_DEVICE_ADDRESS"); // 要连接设备的地址
			// The branch reads the adapter's current state rather than the intent extra; turning
			// Bluetooth off hides the connected row, unbinds the service and closes the screen.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				switch (mBtAdapter.getState()) {
				case BluetoothAdapter.STATE_ON:
					isSureStop = false;
					break;
				case BluetoothAdapter.STATE_OFF:
					hasDevice = false;
					isSureStop = true;
					OneGone();
					hasDevice = false;
					if (IsBindService == true) {
						unbindService(mConnection);
						IsBindService = false;
					}
					finish();
					break;
				default:
					System.out.println("BleHomeActivity.BroadcastReceiver----Fragment1---Action STATE CHANGED not processed ");
					break;
				}
			} else if ("com.garnerex.ble.common.ACTION_GATT_CONNECTED".equals(action)) {
				intent.getIntExtra("com.garnerex.ble.common.EXTRA_STATUS", 257);
			} else if ("com.garnerex.ble.common.ACTION_GATT_DISCONNECTED".equals(action)) {
				// A disconnect clears hasDevice and hides the connected row so scanning is allowed
				// again.
				hasDevice = false;
				OneGone();
			} else if ("com.garnerex.ble.common.ACTION_DATA_NOTIFY".equals(action)) {
				String temp = intent.getStringExtra("com.garnerex.ble.common.EXTRA_TEMP");
				int status = intent.getIntExtra("com.garnerex.ble.common.EXTRA_STATUS", -1);
				// The first notification with status 0 cancels the timeout and dismisses the
				// dialog; a non-zero status clears hasDevice instead.
				if (isInitActivity) {
					if (status == 0) {
						if (mypDialog.isShowing()) {
							mhand.removeCallbacks(mrunable);
							mypDialog.dismiss();
						}

						isInitActivity = false;
					} else {
						hasDevice = false;
					}
				}
				System.out.println("temp  " + temp + "  eaddress  " + eaddress + "  ename  " + ename);
				// Any non-empty reading counts as a live connection and shows the connected row.
				if (temp != null && !"".equals(temp)) {
					System.out.println("temp  " + temp + "  eaddress  " + eaddress + "  ename  " + ename);

					hand2.sendEmptyMessage(0);
					hasDevice = true;

				}
				// The receiver and hand2 both run on the main thread, so the queued message is
				// handled after these values are stored.
				setStatus(ename, eaddress);
			} else if ("com.garnerex.scaninfo".equals(action)) {

				String name = intent.getStringExtra("device_name");

				String address = intent.getStringExtra("device_address");

				// Adds a result only when its address is new and its name is non-empty.
				if (!deviceInfoExists(address) && checkDeviceFilter(name)) {
					ScanInfo scanInfo = new ScanInfo(name, address);
					addInfo(scanInfo);
				}
			} else if ("com.garnerex.ble.common.ACTION_DESCRIP_WRITE".equals(action)) {// 监听写入

				// A descriptor write ends the pending connect: it cancels the timeout, shows the
				// connected row and opens the info screen 1 second later on mhand.
				if (mypDialog.isShowing()) {
					mhand.removeCallbacks(mrunable);
					mypDialog.dismiss();
				}
				// 显示已连接控件
				hand2.sendEmptyMessage(0);
				hasDevice = true;
				// 延时跳转到设备信息界面
				final Intent XuXuBaoInFointent = new Intent(getApplicationContext(), XuXuBaoInFoActivity.class);
				mhand.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(XuXuBaoInFointent);
					}
				}, 1000);
			}
		}
	};

	/**
	 * Shows the title, divider and connected row together; OneGone hides the same three.
	 */
	private void OneShow() {
		one_title.setVisibility(View.VISIBLE);
		one_line1.setVisibility(View.VISIBLE);
		one_connect.setVisibility(View.VISIBLE);
	}

	private void OneGone() {
		// Only one_connect is null-checked; the title and divider are used directly.
		if (one_connect != null) {
			one_connect.setVisibility(View.GONE);
		}
		one_title.setVisibility(View.GONE);
		one_line1.setVisibility(View.GONE);
	}

	/**
	 * 显示已连接设备信息
	 */
	private Handler hand2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (yilianshebeiming != null && yilianip != null) {
				if (!"".equals(yilianshebeiming) && !"".equals(yilianip)) {
					yilianshebeiming.setText(ename);
					yilianip.setText(eaddress);
					hasDevice = true;
					OneShow();
				}
			}

		}
	};
}
