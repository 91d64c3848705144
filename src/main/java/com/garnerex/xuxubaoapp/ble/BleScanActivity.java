/*
 * Runs the screen that lists the account's bound devices, the device saved in the BleCofig
 * preferences and nearby BLE devices found by scanning. onCreate reads the saved address,
 * registers mReceiver and starts an HTTP fetch whose result fills data1 for MyDeviceAdapter.
 * onStart binds BluetoothLeService, and every scan or connect request goes through that service.
 * Results come back only as broadcasts: scan hits append to data2 for EnableDevice, while GATT,
 * notify and descriptor-write actions drive hasDevice, the connection row and the progress dialog.
 * Two 10 second timers stop a scan (runnable on hand2) and dismiss a stalled connect dialog
 * (mrunable on mhand).
 */
package com.garnerex.xuxubaoapp.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.MyXuXuBaoInfo;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.myxuxubao.MyXuXuBaoBindActivity;
import com.garnerex.xuxubaoapp.myxuxubao.MyXuXuBaoReportActivity;
import com.garnerex.xuxubaoapp.myxuxubao.MyXuXuBaoUpdateActivity;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.garnerex.xuxubaoapp.view.MyListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的嘘嘘宝主视图界面
 * 
 */
public class BleScanActivity extends Activity {
	public static final String SHOW_DATA = "com.garnerex.xuxubao.SHOW_DATA";
	private BleMainActivity.MyScanAdapter myScanAdapter;
	private MyDeviceAdapter myDeviceAdapter;
	private EnableDevice enableDevice;
	/**
	 * 我的设备View
	 */
	private LinearLayout current_device;
	/**
	 * 我的设备名称
	 */
	private TextView device_name;
	/**
	 * 我的设备地址
	 */
	private TextView device_address;
	/**
	 * 我的灯
	 */
	private ImageView ble_item_icon;
	
	/**
	 * 蓝牙扫描
	 */
	private RelativeLayout scan_layout;
	private RelativeLayout content_bg;
	
	private LinearLayout ll_myxuxubao;
	/**
	 * 蓝牙返回
	 */
	private LinearLayout ble_back;
	/**
	 * 添加设备
	 */
	private RelativeLayout add_device;
	private LinearLayout one_connect;
	/**
	 * 开始扫描
	 */
	private RelativeLayout start_scan;
	/**
	 * 开始扫描文字
	 */
	private TextView start_scan_text;

	/**
	 * Both come from the BleCofig preferences; an empty address means no device is saved, which
	 * hides the current_device row.
	 */
	private String address;
	private String addressname;
	// 存储扫描到的设备
	private List<ScanInfo> infoList;
	private MyListView enable_device;
	private MyListView my_device;
	private ListView mListView;

	private String path;
	/**
	 * dataList1 is the raw list parsed from the response, data1 is the copy MyDeviceAdapter reads,
	 * and data2 holds scan results for EnableDevice and for the duplicate check in
	 * deviceInfoExists.
	 */
	private List<MyXuXuBaoInfo.BindInfo> dataList1;
	private List<MyXuXuBaoInfo.BindInfo> data1;
	private List<ScanInfo> data2;
	// 获取id
	private String muser_id;
	/**
	 * deviceId and muser_id are read from SharedPreferencesUitls with an empty default and are
	 * passed into every request URL this screen builds.
	 */
	private String deviceId;
	/**
	 * device_id of the bound device last tapped or long-pressed; the report, update and delete
	 * actions all send this value.
	 */
	private String device_id;

	private TextView yilianip;
	private TextView yilianshebeiming;
	private TextView yilianzhuangtai;

	private String ename;
	private String eaddress;
	private String txt;

	/**
	 * Ble 相关变量
	 */
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBtAdapter;
	/**
	 * When false, mBtAdapter and mBluetoothManager stay null, the scan layout is hidden and the
	 * service is never bound.
	 */
	private boolean mBleSupported;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; startScan, stopScan and
	 * ConnectBle skip their service calls while it is null.
	 */
	private BluetoothLeService mBluetoothLeService;
	/** 管理BluetoothLeService的Intent　 */
	private Intent mServiceIntent;
	/** 是否已绑定BluetoothLeService */
	private boolean IsBindService = false;

	/**
	 * Set true when the adapter turns off and false when it turns on.
	 */
	private boolean isSureStop = false;

	/**
	 * Stays true until the first notify with status 0 paints the row as connected; a GATT
	 * disconnect sets it back to true.
	 */
	private boolean isInitActivity = true;
	/**Dialog*/
	private Dialog mypDialog;
	private AlertDialog.Builder builder;
	private Button destroy_ble;
	private ProgressBar mm_progress;
	/**
	 * 扫描和连接的超时时间（秒）
	 */
	public static final int CONNECTFAILUETIME = 10;
	/**
	 * 修改设备信息
	 */
	private Button bt_update;
	/**
	 * 删除设备
	 */
	private Button bt_delete;
	/**
	 * 取消
	 */
	private Button bt_quxiao;


	/**
	 * 是否正在扫描
	 */
	private boolean isScan = false;
	/**
	 * 获取更新信息
	 */
	private String aliase;
	private String is_app_message;
	private String is_email;
	private String end_time;
	private String is_message;
	/**
	 * 是否连接当前一个设备
	 */
	private boolean hasDevice = false;
	
	/**
	 * 是否保存了已绑定的设备地址
	 */
	private boolean hasDivice = false;
	/**
	 * Hosts the connect timeout and the delayed launch of the info screen; onDestroy removes
	 * everything queued on it.
	 */
	public Handler mhand=new Handler();
	private Handler hand;
	/**
	 * 连接设备时间的判定
	 */
	private Handler hand2 =new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message, whatever its what value, marks a device as connected; this handler also
			// carries the scan timeout runnable, so removeCallbacks(runnable) on it cancels only
			// that timeout.
			hasDevice = true;
		};
	};
	/**
	 * 扫描超时后停止扫描
	 */
	private Runnable runnable;
	/**
	 * 连接超时
	 */
	public  Runnable mrunable =new Runnable() {
		
		@Override
		public void run() {
			// The timeout acts only if the dialog is still up; a successful notify or descriptor
			// write dismisses the dialog and removes this runnable first, so a late run does not
			// clear hasDevice.
			if (mypDialog.isShowing()) {
				mypDialog.dismiss();
				hasDevice = false;
			}
		};
	};
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ble_scan_view);
		// The clear-cache dialog is only built here; its click handler uses current_device, which
		// is assigned later in initView, but it can only run after the user long-presses that row.
		initDialog();
		// Shared
		SharedPreferences sharedPreferences = getSharedPreferences("BleCofig",
				Context.MODE_PRIVATE);
		address = sharedPreferences.getString("address", "");
		addressname = sharedPreferences.getString("addressname", "");
		// Example: a stored address of "" gives hasDivice false, and any non-empty string gives
		// true.
		if ("".equals(address)) {
			hasDivice=false;
		} else {
			hasDivice= true;
		}
		hand=new Handler();
		mFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction("com.garnerex.ble.common.ACTION_GATT_CONNECTED");
		mFilter.addAction("com.garnerex.ble.common.ACTION_GATT_DISCONNECTED");
		mFilter.addAction("com.garnerex.ble.common.ACTION_DATA_NOTIFY");
		mFilter.addAction("com.garnerex.ble.common.ACTION_DATA_NOTIFY");
		mFilter.addAction("com.garnerex.scaninfo");
		mFilter.addAction("com.xuxubao.ACTION_STARTWARNING");
		//注册Descri 监听
		mFilter.addAction("com.garnerex.ble.common.ACTION_DESCRIP_WRITE");
		System.out.println("BleHomeActivity.mReceiver---注册了");
		// Registered for the whole activity lifetime and unregistered in onDestroy.
		registerReceiver(mReceiver, mFilter);
		
		// Scan timeout: posted on hand2 for CONNECTFAILUETIME*1000 = 10000 ms when a scan starts,
		// and removed when the user stops the scan or picks a device.
		runnable=new Runnable() {
			@Override
			public void run() {
				stopScan();
				isScan=false;
			}
		};
		// Initializes a Bluetooth adapter. For API level 18 and above, get a
		// reference to
		// BluetoothAdapter through BluetoothManager.
		// 初始化 mBtAdapter
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			mBleSupported = false;
		} else {
			mBleSupported = true;
		}
		if (mBleSupported) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBtAdapter = mBluetoothManager.getAdapter();
		}
		
			// The intent is only stored here; binding happens in onStart.
			mServiceIntent = new Intent(getApplicationContext(),
					BluetoothLeService.class);
		
		muser_id = SharedPreferencesUitls.getString(
				getApplicationContext(), "muser_id", "");
		deviceId = SharedPreferencesUitls.getString(
				getApplicationContext(), "deviceId", "");
		// Url获取路径
		path = ZwhHttpUtils.getDataByUrl(1, 1000, deviceId, "", muser_id,
				"xty.userdevice.get", "", "");
		// http获取数据
		getHttpData(path);
		// The lists are created here; the HTTP callback started just above fills data1 later,
		// asynchronously.
		data1 = new ArrayList<MyXuXuBaoInfo.BindInfo>();
		data2 = new ArrayList<ScanInfo>();
		initView();
		initListener();

	}

	
	/**
	 * 获取账号绑定的蓝牙
	 */
	public void getHttpData(final String path) {
		// The request runs through xUtils HttpUtils; on success the body goes to ProcessData, and
		// on failure nothing changes, so the lists keep their previous content.
		new Thread(new Runnable() {
			public void run() {
				HttpUtils httpUtils = new HttpUtils(
						ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println(result);
								ProcessData(result);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
							}
						});

			}
		}).start();
	}

	/**
	 * data1 is cleared first, so each response replaces the list instead of appending to it; a
	 * null or empty body, or a body with no dataList, leaves it empty.
	 */
	private void ProcessData(String result) {
		data1.clear();
		if (result != null && !"".equals(result)) {
			MyXuXuBaoInfo myXuXuBaoInfo = GsonUtils.json2Bean(result,
					MyXuXuBaoInfo.class);
			dataList1 = myXuXuBaoInfo.dataList;
			if (dataList1 != null) {
				for (int i = 0; i < dataList1.size(); i++) {
					data1.add(dataList1.get(i));
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						myDeviceAdapter.notifyDataSetChanged();
					}
				});
			} 
		}  
		// The background image shows only when BLE is unsupported and the account has no bound
		// devices; for example, BLE supported with 0 devices still gives INVISIBLE.
		if (!mBleSupported&&data1.size()==0) {
			content_bg.setVisibility(View.VISIBLE);
		}else{
			content_bg.setVisibility(View.INVISIBLE);
		}
	}

	// Dialog
	private void initDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("清除缓存数据？");
		builder.setCancelable(false);
		// Clearing writes empty strings to both BleCofig keys, the same keys onCreate and
		// onRestart read, so the saved device stays forgotten on later visits.
		builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cache Bangding data  Shared
				getSharedPreferences("BleCofig",
						Context.MODE_PRIVATE).edit()
						.putString("address", "")
						.putString("addressname", "").commit();
				hasDivice = false;
				current_device.setVisibility(View.GONE);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}

	/**
	 * Also called after a successful delete, which builds fresh adapters and a fresh progress
	 * dialog and resets row and scan-layout visibility from hasDivice and mBleSupported.
	 */
	private void initView() {
		// 进度条
		mm_progress = (ProgressBar) findViewById(R.id.mm_progress);
		 //加载dia 进度条
		 mypDialog = new Dialog(this,R.style.ble_dialog);
		 mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 mypDialog.getWindow().setContentView(R.layout.progress_bg_ble);
		 // Not cancelable, so only a status 0 notify, a descriptor-write broadcast or the 10
		 // second mrunable dismisses it.
		 mypDialog.setCancelable(false);
		// 我的设备
		device_name = (TextView) findViewById(R.id.device_name);
		device_address = (TextView) findViewById(R.id.device_address);
		// 设备名称 地址
		device_name.setText(addressname);
		device_address.setText(address);
		// 我的灯
		ble_item_icon = (ImageView) findViewById(R.id.ble_item_icon);
		yilianzhuangtai = (TextView) findViewById(R.id.yilianzhuangtai);
		 //当本机不支持的时候显示  背景图片
				 content_bg = (RelativeLayout)findViewById(R.id.content_bg);
		// 我的设备布局
		scan_layout = (RelativeLayout) findViewById(R.id.scan_layout);
		// 当前设备
		current_device = (LinearLayout) findViewById(R.id.current_device);
		// 没有保存的设备时隐藏
		if (hasDivice) {
			current_device.setVisibility(View.VISIBLE);
		} else {
			current_device.setVisibility(View.GONE);
		}
		if (mBleSupported) {
			scan_layout.setVisibility(View.VISIBLE);
		} else {
			scan_layout.setVisibility(View.GONE);
		}
		
		ll_myxuxubao = (LinearLayout) findViewById(R.id.ll_myxuxubao);
		// 返回
		ble_back = (LinearLayout) findViewById(R.id.ble_back);
		// 添加 设备
		add_device = (RelativeLayout) findViewById(R.id.add_device);
		
		// 开始扫描
		start_scan = (RelativeLayout) findViewById(R.id.start_scan);
		// 开始扫描文字状态
		start_scan_text = (TextView) findViewById(R.id.start_scan_text);
		// 我的设备适配器
		myDeviceAdapter = new MyDeviceAdapter();
		// 扫描设备适配器
		enableDevice = new EnableDevice();
		// 我的设备
		my_device = (MyListView) findViewById(R.id.my_device);
		my_device.setAdapter(myDeviceAdapter);
		// 可用设备
		enable_device = (MyListView) findViewById(R.id.enable_device);
		enable_device.setAdapter(enableDevice);
		// 更新信息
		bt_update = (Button) findViewById(R.id.bt_update);
		// 删除信息
		bt_delete = (Button) findViewById(R.id.bt_delete);
		// 取消
		bt_quxiao = (Button) findViewById(R.id.bt_quxiao);
	}
	
	/**
	 * 重新获取当前的  绑定的设备
	 */
   @Override
    protected void onRestart() {
 	   super.onRestart();
 	   // Re-reads BleCofig on return, so the row reflects whatever is stored now, including a
 	   // value cleared through the dialog.
 	   SharedPreferences sharedPreferences = getSharedPreferences("BleCofig",
				Context.MODE_PRIVATE);
 	   address = sharedPreferences.getString("address", "");
		addressname = sharedPreferences.getString("addressname", "");
 	   if ("".equals(address)) {
			hasDivice=false;
		} else {
			hasDivice= true;
		}
 	   device_name.setText(addressname);
 	   device_address.setText(address);
 	   if (hasDivice) {
			current_device.setVisibility(View.VISIBLE);
		} else {
			current_device.setVisibility(View.GONE);
		}
    }

	private void initListener() {
		current_device.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), XuXuBaoInFoActivity.class);
				startActivity(intent);
			}
		});
		current_device.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Each long press creates a new dialog from the same builder.
				builder.show();
				return false;
			}
		});
		enable_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A running scan is stopped and its timeout cancelled before connecting, so the
				// timeout cannot reset the scan UI partway through a connect.
				if (isScan) {
					stopScan();
					hand2.removeCallbacks(runnable);
					isScan=false;
				}
				// EnableDevice has no header row, so the position indexes data2 directly.
				String address = data2.get(position).getAddress();
				System.out.println("连接 address"+address);
				if (address != null) {
					ConnectBle(address);
				}
			}
		});
		/**
		 * 返回
		 */
		ble_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**
		 * 添加设备
		 */
		add_device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				muser_id = SharedPreferencesUitls.getString(
						getApplicationContext(), "muser_id", "");
				// Without a user id, the login screen opens with request code 129; otherwise the
				// bind screen opens with 106. onActivityResult only calls super, and the bound
				// list is refreshed by the getHttpData call in onStart when this screen becomes
				// visible again.
				if ("".equals(muser_id)) {
					Intent intent2 = new Intent(
							getApplicationContext(),
							XuxubaoLogin.class);
					startActivityForResult(intent2, 129);
				} else {
					Intent intent = new Intent(
							getApplicationContext(),
							MyXuXuBaoBindActivity.class);
					startActivityForResult(intent, 106);
				}
			}
		});
		/**
		 * 开始扫描
		 */
		start_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//扫描按钮
				if (!hasDevice) {
					// While Bluetooth is off, the button only asks the system to enable it; the
					// user has to press again to scan.
					if (!mBtAdapter.isEnabled()) {
						// 手机蓝牙未打开,进行打开设置
						Intent intent = new Intent(
								android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivity(intent);
					} else {

						// The button toggles: a second press while scanning stops the scan and
						// cancels its timeout.
						if (isScan) {
							stopScan();
							hand2.removeCallbacks(runnable);
							isScan=false;
						} else {
							isScan=true;
							// Clearing data2 empties the visible list and lets deviceInfoExists
							// accept the same addresses again during the new scan.
							data2.clear();
							enableDevice.notifyDataSetChanged();
							startScan();
							hand2.postDelayed(runnable,CONNECTFAILUETIME*1000);
						}
					}
				} else {
					Toast tost = Toast
							.makeText(getApplicationContext(),
									"只能连接一个蓝牙设备哦!", Toast.LENGTH_SHORT);
					tost.setGravity(48, 0, 200);
					tost.show();
				}
			}
		});
		my_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position" + position);
				// Position 0 is the header, so list positions are shifted by one; for example,
				// position 3 opens data1.get(2).
				if (position != 0) {
					device_id = data1.get(position - 1).device_id;
					Intent intent = new Intent(getApplicationContext(),
							MyXuXuBaoReportActivity.class);
					intent.putExtra("device_id", device_id);
					startActivity(intent);
					// Opening a report also closes the edit panel and brings back the scan layout
					// if BLE is supported.
					ll_myxuxubao.setVisibility(View.GONE);
					if (mBleSupported) {
						scan_layout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		my_device.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			private int currentPosition;

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position" + position);
				if (position != 0) {
					// The selected row's fields are copied into activity fields so that the update
					// and delete buttons can send them later.
					currentPosition = position - 1;
					device_id = data1.get(currentPosition).device_id;
					aliase = data1.get(currentPosition).aliase;
					is_app_message = data1.get(currentPosition).is_app_message;
					is_email = data1.get(currentPosition).is_email;
					is_message = data1.get(currentPosition).is_message;
					end_time = data1.get(currentPosition).end_time;
					// 显示修改设备信息和删除设备选项，position 0 为列表头
					ll_myxuxubao.setVisibility(View.VISIBLE);
					scan_layout.setVisibility(View.GONE);
				}
				// Returning true consumes the long press, so the item click listener does not also
				// open the report screen.
				return true;
			}

		});
		/**
		 * 修改多个信息
		 */
		bt_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MyXuXuBaoUpdateActivity.class);
				// Request code 106 matches the bind flow; the result is not handled here, and the
				// list reloads from onStart.
				intent.putExtra("device_id", device_id);
				intent.putExtra("aliase", aliase);
				intent.putExtra("is_app_message", is_app_message);
				intent.putExtra("is_email", is_email);
				intent.putExtra("end_time", end_time);
				intent.putExtra("is_message", is_message);
				// 修改添加参数
				startActivityForResult(intent, 106);
				// 隐藏修改选项
				ll_myxuxubao.setVisibility(View.GONE);
			}
		});
		/**
		 * 删除设备
		 */
		bt_delete.setOnClickListener(new View.OnClickListener() {
			private String path1;

			@Override
			public void onClick(View v) {
				// The unbind URL is built before confirmation, and the panel closes right away;
				// the request is sent only if the user confirms.
				path1 = ZwhHttpUtils.getDataByUrl1(deviceId,
						"xty.unbundlingdevice.get", muser_id,
						device_id, "", "", "", "", "", "", "");
				// 隐藏修改选项
				ll_myxuxubao.setVisibility(View.GONE);
				if (mBleSupported) {
					scan_layout.setVisibility(View.VISIBLE);
				}
				new AlertDialog.Builder(BleScanActivity.this)
						.setTitle("嘘嘘宝提示 ！")
						.setMessage("确定删除当前绑定的嘘嘘宝设备？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialoginterface, int i) {
								uploadFile(path1);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialoginterface, int i) {
							}
						}).show();
			}
		});
		/**
		 * 取消修改
		 */
		bt_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏修改选项
				ll_myxuxubao.setVisibility(View.GONE);
				if (mBleSupported) {
					scan_layout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Sends a GET to the given path; a JSON "result" of "1" counts as success and triggers a
	 * rebuild of the views and a reload of the bound list.
	 */
	public void uploadFile(final String path) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("失败了");
						// A network failure only shows a toast, and the list is left as it was.
						Toast.makeText(getApplicationContext(), "删除失败，请检查网络", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						String result = resp.result;
						System.out.println("成功了");
						try {
							JSONObject jsonObject = new JSONObject(result);
							// getString throws JSONException if the key is missing, so a response
							// without "message" or "result" is only printed and nothing reloads.
							jsonObject.getString("message");
							String msg2 = jsonObject.getString("result");
							if ("1".equals(msg2)) {
								String path = ZwhHttpUtils.getDataByUrl(1, 1000, deviceId, "", muser_id,
										"xty.userdevice.get", "", "");
								// 重置数据
								initView();
								// http获取数据
								getHttpData(path);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Scan results are cleared every time the screen becomes visible, so devices from an
		// earlier visit are not shown.
		data2.clear();
		if (enableDevice!=null) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				enableDevice.notifyDataSetChanged();
			}
		});
		}
		// IsBindService keeps this bind from repeating on every onStart; it is cleared on unbind
		// in onDestroy or when the adapter turns off.
		if (!IsBindService&&mBleSupported) {
			IsBindService = bindService(mServiceIntent, mConnection,
					Context.BIND_AUTO_CREATE);
		}
		// Reuses the path built in onCreate, so the bound list is refetched on every return to
		// this screen.
		getHttpData(path);
	}
	public void startScan(){
		// 进度条显示
		mm_progress.setVisibility(View.VISIBLE);
		start_scan_text.setText("停止搜索");
           // The label and progress bar change first; the scan itself is requested only when the
           // adapter is on and the service is bound.
           if (mBtAdapter.isEnabled()&&mBluetoothLeService!=null) {
		mBluetoothLeService.scanLeDevice(true);
           } 
	}
	public void stopScan(){
          //进度条隐藏
		mm_progress.setVisibility(View.INVISIBLE);
		start_scan_text.setText("搜索设备");
		if (mBtAdapter.isEnabled()&&mBluetoothLeService!=null) {
			mBluetoothLeService.scanLeDevice(false);
		}
	}
	/**
	 * 判断蓝牙状态,返回蓝牙是否打开
	 * 
	 * @return
	 */
	public boolean checkBLE(String address) {
		boolean enable = true;
		// The enable request goes out only when the adapter is off and the address also fails
		// checkBluetoothAddress; with the adapter off but a well-formed address, the method
		// returns true.
		if (!mBtAdapter.isEnabled()
				&& !BluetoothAdapter.checkBluetoothAddress(address)) {
			Intent intent = new Intent(
					android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivity(intent);
			enable = false;
		}
		return enable;
	}
	/**
	 * @param name
	 *            扫描到的设备名字
	 * @return 设备名字是否非空
	 */
	private boolean checkDeviceFilter(String name) {
		boolean flag = false;
		// Any non-null, non-empty name passes, so unnamed scan hits never reach the list.
		if (name != null && !name.equals("")) {
			name.contains("xuxubao");
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断设备是否存在
	 * 
	 * @param address
	 * @return
	 */
	private boolean deviceInfoExists(String address) {
		// A linear search by address over data2; the receiver uses it so that repeated scan
		// broadcasts for one device add a single row.
		for (int i = 0; i < getList().size(); i++) {
			if (getList().get(i).getAddress().equals(address)) {
				return true;
			}
		}
		return false;
	}

	public List<ScanInfo> getList() {
		return data2;
	}

	/**
	 * 显示扫描到的信息
	 * 
	 * @param scanInfo
	 */
	public void addInfo(final ScanInfo scanInfo) {
		// The row is appended on the calling thread and the adapter is told on the UI thread;
		// nothing is added before initView has created enableDevice.
		if (data2 != null&&enableDevice!=null) {
			data2.add(scanInfo);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					enableDevice.notifyDataSetChanged();
				}
			});
		}
	}
	public void ConnectBle(String address) {
		if (checkBLE(address)) {
			// The dialog check keeps a second tap from stacking a second timeout while one connect
			// is pending.
			if (!mypDialog.isShowing()) {
				mhand.postDelayed(mrunable, CONNECTFAILUETIME * 1000);
				mypDialog.show();
			}
		}
		// The connect is requested whenever the service is bound, even when checkBLE returned
		// false and no dialog is shown.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.connect(address);
		} else {
			Toast.makeText(getApplicationContext(), "服务已经关闭", 0).show();
		}
	}

	/**
	 * 重写onDestroy 和 unbindService
	 */
	@Override
	public void onDestroy() {
		System.out.println("BleHomeActivity---销毁了");
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		mhand.removeCallbacksAndMessages(null);
		// Unbind BluetoothLeService
		if (IsBindService) {
			// The flag check is needed because the STATE_OFF branch of the receiver may already
			// have unbound the service.
			unbindService(mConnection);
			IsBindService = false;
		}
	}
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// If initialize fails, the screen closes; if the service already holds a connection,
			// hasDevice blocks new scans with the one-device toast.
			if (!mBluetoothLeService.initialize()) {
				System.out.println("BleHomeActivity----蓝牙服务初始化失败");
				finish();
			} else {
				int n = mBluetoothLeService.numConnectedDevices();
				if (n > 0) {
					System.out.println("BleHomeActivity----多个Gatt连接");
					hasDevice = true;
				} else {
					System.out.println("BleHomeActivity----BluetoothLeService connected");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the reference makes the scan and connect calls skip the service until it
			// binds again.
			mBluetoothLeService = null;
			System.out.println("BleHomeActivity----onServiceDisconnected");
		}
	};
	/**
	 * 蓝牙状态监听
	 */
	// BroadcastReceiver for receiving status updates from Bluetooth
	private IntentFilter mFilter;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null) {
			
				String action = intent.getAction();
				// These extras are only logged; the scan broadcast carries its name and address in
				// separate extras.
				String ename = intent.getStringExtra("asww.xuxubao.action.EXTRA_DEVICE_NAME");
				String eaddress = intent.getStringExtra("asww.xuxubao.action.EXTRA_DEVICE_ADDRESS");
				// BluetoothAdapter.ACTION_STATE_CHANGED状态监听
				if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && mBtAdapter != null) {
					switch (mBtAdapter.getState()) {
					// Bluetooth turning off clears the connected flag, unbinds the service and
					// closes the screen.
					case BluetoothAdapter.STATE_OFF:
						hasDevice=false;
						 isSureStop = true;
						 hasDevice =false;
						 if (IsBindService) {
								unbindService(mConnection);
								IsBindService = false;
							}
							finish();
						break;
					case BluetoothAdapter.STATE_ON:
						 isSureStop = false;
						break;
					default:
						System.out
								.println("BleHomeActivity.BroadcastReceiver----Fragment1---Action STATE CHANGED not processed ");
						break;
					}
					// ACTION_GATT_CONNECTED底层连接
				} else if ("com.garnerex.ble.common.ACTION_GATT_CONNECTED"
						.equals(action)) {
					// The status is read and discarded; the row switches to connected only on a
					// notify or a descriptor write.
					intent.getIntExtra("com.garnerex.ble.common.EXTRA_STATUS",
							BluetoothGatt.GATT_FAILURE);
					// ACTION_GATT_DISCONNECTED底层连接断开
				} else if ("com.garnerex.ble.common.ACTION_GATT_DISCONNECTED"
						.equals(action)) {
					//当蓝牙断开的时候
					hasDevice = false;
					// The row shows the device as not connected until the next notify with
					// status 0 marks it connected again.
					ble_item_icon.setBackgroundResource(0);
					yilianzhuangtai.setText("未连接");
					yilianzhuangtai.setTextColor(Color.parseColor("#787878"));
					isInitActivity = true;
				} else if ("com.garnerex.ble.common.ACTION_DATA_NOTIFY".equals(action)) {
					String temp = intent
							.getStringExtra("com.garnerex.ble.common.EXTRA_TEMP");

					int status = intent.getIntExtra(
							"com.garnerex.ble.common.EXTRA_STATUS",
							-1);
					// The connected icon and text are applied on the first notify with status 0
					// after the screen opens or the device disconnects; later notifications skip
					// this block.
					if (isInitActivity) {
						
						if (status == 0) {
							if (mypDialog.isShowing()) {
								mhand.removeCallbacks(mrunable);
								mypDialog.dismiss();
							}
							//加载 已连接
							ble_item_icon.setBackgroundResource(R.drawable.ble_connect_true);
							yilianzhuangtai.setText("已连接");
							yilianzhuangtai.setTextColor(Color.parseColor("#4cd964"));
							isInitActivity = false;
						} else {
							hasDevice = false;
						}
					}
					System.out.println("temp  "+temp +"  eaddress  "+eaddress +"  ename  "+ename);
					// Any non-empty temperature extra counts as proof of a live connection.
					if (temp != null && !("".equals(temp))) {
						System.out.println("temp  "+temp +"  eaddress  "+eaddress +"  ename  "+ename);
						hand2.sendEmptyMessage(0);
						hasDevice =true;
					}
				} else if ("com.garnerex.scaninfo".equals(action)) {
					// 扫描到的设备信息
					String name = intent.getStringExtra("device_name");
					String address = intent.getStringExtra("device_address");
					// Known addresses are ignored, and new ones are added only if
					// checkDeviceFilter accepts their name.
					if (deviceInfoExists(address)) {

					} else {

						if (checkDeviceFilter(name)) {

							addInfo(new ScanInfo(name, address));
						}
					}
				} else if ("com.garnerex.ble.common.ACTION_DESCRIP_WRITE".equals(action)) {
					// 可以DescripWrite成功 连接成功
				if (mhand!=null&&mypDialog!=null) {
					if (mypDialog.isShowing()) {
						mhand.removeCallbacks(mrunable);
						mypDialog.dismiss();
					}
				}
					// A descriptor write is treated as a completed connect: the dialog and its
					// timeout are cleared, the device is marked connected, and the info screen
					// opens 1000 ms later.
					hand2.sendEmptyMessage(0);
					hasDevice =true;
					final Intent XuXuBaoInFointent = new Intent(
							getApplicationContext(), XuXuBaoInFoActivity.class);
					if (mhand!=null) {
						// Posting on mhand lets onDestroy cancel the pending launch if the screen
						// closes first.
						mhand.postDelayed(new Runnable() {
							public void run() {
								startActivity(XuXuBaoInFointent);
							}
						}, 1000);
					}
				}

			}
		}
	};
	/**
	 * 自定义适配器 
	 */
	private class MyDeviceAdapter extends BaseAdapter {
		private View view;
		private MyHolder myHolder;

		/**
		 * Examples: no bound devices and a saved address gives 1 (header only), no bound devices
		 * and no saved address gives 0, and 3 bound devices gives 4 rows.
		 */
		@Override
		public int getCount() {
			// 第0项为列表头
			return data1.size() == 0 && hasDivice ? 1 : data1.size() == 0 ? 0
					: data1.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private MyXuXuBaoInfo.BindInfo bindInfo;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused; each call inflates either list_head or
			// device_item_info1 and overwrites the shared view and bindInfo fields.
			if (position == 0) {
				view = View.inflate(getApplicationContext(),
						R.layout.list_head, null);
				TextView textview = (TextView) view
						.findViewById(R.id.textview);
				// 默认
				textview.setText("我的设备");
			} else {
				bindInfo = data1.get(position - 1);
				view = View.inflate(getApplicationContext(),
						R.layout.device_item_info1, null);
				TextView device_name = (TextView) view
						.findViewById(R.id.device_name);
				device_name.setText(bindInfo.aliase);
			}
			return view;
		}
	}
	/**
	 * 自定义适配器 Holder
	 */
	private class MyHolder {
		public TextView device_name, device_address;
	}
	/**
	 * 自定义适配器 
	 */
	private class EnableDevice extends BaseAdapter {

		// 使用convertView优化getView
		private View view;
		private MyHolder2 myHolder;
		private ScanInfo scanInfo;

		@Override
		public int getCount() {
			return data2.size();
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
			// Rows are reused through the tag holder: a new row inflates device_item_info once,
			// and a recycled row only gets its name and address texts replaced.
			scanInfo = data2.get(position);
			if (convertView == null) {
				myHolder = new MyHolder2();
				view = View.inflate(getApplicationContext(),
						R.layout.device_item_info, null);
				myHolder.device_name = (TextView) view
						.findViewById(R.id.device_name);
				myHolder.device_address = (TextView) view
						.findViewById(R.id.device_address);
				view.setTag(myHolder);
			} else {
				view = convertView;
				myHolder = (MyHolder2) view.getTag();
			}
			myHolder.device_name.setText(scanInfo.getName());
			myHolder.device_address.setText(scanInfo.getAddress());
			return view;
		}
	}

	private class MyHolder2 {
		public TextView device_name, device_address;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses the same name in onResume and onPause, so each start is paired with
		// an end.
		MobclickAgent.onPageStart("我的嘘嘘宝"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的嘘嘘宝");
		MobclickAgent.onPause(this);
	}
}
