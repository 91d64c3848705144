/*
 * Shows a baby monitor screen driven by broadcasts from a Bluetooth LE service: a temperature dial
 * with digit images, battery level, sleep posture and a list of urine and stool events. onCreate
 * builds the dialogs, loads the cached temperature modes and event history from SharedPreferences,
 * then registers mReceiver. Notify packets go through setValue to setTempAnimation, read packets
 * update battery and posture, and a warning broadcast opens mDialg, whose confirm button inserts a
 * new urine record. Records are edited in a long-press dialog whose choices live in BIANSTYLE,
 * BIANLIANG, XUXUCOLOR and isXuxu; every change is saved as JSON under "blexuxulishi" and reported
 * through updata. A Handler redraws the list each minute, and onDestroy stops it and unregisters
 * the receiver.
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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.TemCompensateInfo;
import com.garnerex.xuxubaoapp.bean.XuXuInfos;
import com.garnerex.xuxubaoapp.myxuxubao.MyXuXuBaoReportActivity;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XuXuBaoInFoActivity extends Activity {
	private TextView tempmodel;
	private ListView lv_quanzi;
	private TextView temtesttime;
	/**
	 * Last raw reading in degrees, before COMPENSATETEMP is added. It is read from the "bodyTemp"
	 * preference on start and again when a mode is picked.
	 */
	private float bodyTemp;
	private ListView ble_xx_listview;
	private Dialog mypDialog;
	private LinearLayout ble_back;
	private Dialog dialog1;
	private LinearLayout bianbian_select1;
	private LinearLayout bianbian_select2;
	private TextView tongjibaobiao_ble;
	/**
	 * Newest entry first. The alert path caps the list at ten entries by dropping the last one,
	 * and every change is written back under "blexuxulishi".
	 */
	private List<XuXuInfos.XuxuInfoBle> xuxuList;// 定义一个数据集合，用来存放listview列表要显示的数据。
	/**
	 * Record chosen by the latest long press. The confirm button copies its two time fields into
	 * the entry it rewrites.
	 */
	private XuXuInfos.XuxuInfoBle xuxuInfoBle;
	/**
	 * Decides the type a rewritten entry is stored with: 0 is urine, 1 is stool. It is set from the
	 * record on long press and by the two type icons in the edit dialog.
	 */
	private int isXuxu = 0;// 判断是不是嘘嘘，0是嘘嘘，1是便便
	private ImageView ble_bianbian_iv;
	private ImageView ble_xuxu_iv;
	private ImageView ble_quedingle;
	/**
	 * Index of the record being edited. It is set on long press and advanced by one when the alert
	 * inserts at the top, so it follows the same record as the list shifts down.
	 */
	private int pos = 0;
	private Handler haa;
	/**
	 * Raw bytes of the latest notify packet, kept by setValue.
	 */
	private byte[] vvlue;
	private XxInfo xxInfo;
	private String snnum;
	/**
	 * Needle angles in degrees for setTempAnimation. The start is always the previous end, so each
	 * redraw turns on from where the last one stopped. Being static, they keep their values across
	 * instances of this activity while the process lives.
	 */
	public static float startAdress;
	public static float endAdress;
	private TempModelAdapter adapter2;
	private List<TemCompensateInfo.Info> temDatelist;
	private ImageView iv_a;
	private ImageView iv_b;
	private ImageView iv_c;
	private ImageView iv_a1;
	private ImageView iv_b1;
	private ImageView iv_c1;
	private ImageView ble_zhizhen;
	private TextView tv_battey;
	private ImageView iv_sleep_postures;

	/**
	 * Lookup tables for the edit dialog, indexed by the 1-based choices minus one.
	 */
	private String[] bianStyles;
	private String[] biancolor;
	private String[] bianliang;
	/**
	 * Current 1-based choices in the edit dialog: amount 1 to 3, style 1 to 12 and colour 1 to 4.
	 * Nothing resets them when the dialog reopens, so the last choice carries over to the next
	 * edit.
	 */
	protected int BIANLIANG = 1;
	protected int BIANSTYLE = 1;
	protected int XUXUCOLOR = 1;
	private TextView bianliang_1;
	private TextView bianliang_2;
	private TextView bianliang_3;
	private TextView bian_01;
	private TextView bian_02;
	private TextView bian_03;
	private TextView bian_04;
	private TextView bian_05;
	private TextView bian_06;
	private TextView bian_07;
	private TextView bian_08;
	private TextView bian_09;
	private TextView bian_10;
	private TextView bian_11;
	private TextView bian_12;
	private LinearLayout xuxu_color1;
	private LinearLayout xuxu_color2;
	private LinearLayout xuxu_color3;
	private LinearLayout xuxu_color4;
	private ImageView queren_1;
	private ImageView queren_2;
	private ImageView queren_3;
	private ImageView queren_4;
	/**
	 * Offset in degrees added to every reading before it is drawn. It is replaced by the chosen
	 * mode's tem, and keeps 1.2 only while no stored mode index falls inside the list.
	 */
	private float COMPENSATETEMP = 1.2f;
	private ImageView iv_sleep_big;
	/**
	 * Posture code "1" to "5" from the latest read packet, mirrored in the "zwhSleepTag"
	 * preference. Empty means no posture has been seen, which keeps the large posture view closed.
	 */
	private String sleepTag;
	private LinearLayout ll_sleep;
	private RelativeLayout rl_jump_sleep_big;
	private RelativeLayout rl_rota;
	/**
	 * Connection text derived from the status of the last notify broadcast.
	 */
	private String str;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBtAdapter;
	private IntentFilter mFilter;
	/**
	 * Alert raised by the warning broadcast or by the ISXUXU intent extra. It cannot be cancelled
	 * by tapping outside; confirming it records a new urine event.
	 */
	private AlertDialog mDialg;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hands every key to the default handling, so Back closes the screen as usual.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chakanbaobiao);
		temDatelist = new ArrayList<TemCompensateInfo.Info>();
		// Cached mode list from the last successful fetch. It is fed to prosess below, so initView
		// can resolve the stored mode before the network answers.
		String compensatetempinfo = SharedPreferencesUitls.getString(getApplicationContext(), "compensatetempinfo", "");

		// 外面的温度模式选择的Dialog
		dialog1 = new Dialog(this, R.style.ble_dialog);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window1 = dialog1.getWindow();
		window1.setContentView(R.layout.zwh_quanzi_dialog2);
		lv_quanzi = (ListView) window1.findViewById(R.id.lv_quanzi);
		rl_rota = (RelativeLayout) window1.findViewById(R.id.rl_rota);
		// 温度选择模式的适配器
		adapter2 = new TempModelAdapter();
		lv_quanzi.setAdapter(adapter2);

		// The default of 0 means a first start draws just the offset until the first packet
		// arrives.
		bodyTemp = SharedPreferencesUitls.getfloat(getApplicationContext(), "bodyTemp", 0);
		String current_time = SharedPreferencesUitls.getString(getApplicationContext(), "currentTime", "");
		// The phone number preference is shown as the device number and later passed to the report
		// screen. When it is empty, initView hides the report button.
		snnum = SharedPreferencesUitls.getString(getApplicationContext(), "PhoneNumber", "");

		TextView sn_num = (TextView) findViewById(R.id.sn_num);
		sn_num.setText(snnum);
		haa = new Handler();
		// The order of each array must match the button numbering in initView, because a choice n
		// reads entry n - 1.
		bianStyles = new String[] { "正常", "奶瓣便", "豆腐渣便", "绿色稀便", "泡沫状便", "水便分离", "黑色便", "油性便", "臭鸡蛋便", "灰白便", "淘米水样便", "血便" };
		biancolor = new String[] { "浅稻黄色", "黄色透明", "深黄色", "琥珀色或蜂蜜色" };
		bianliang = new String[] { "正常", "较多", "较少" };
		String mmjson = SharedPreferencesUitls.getString(getApplicationContext(), "blexuxulishi", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.updateicon);
		builder.setTitle("宝宝嘘嘘了!");
		builder.setMessage("点击确定暂停铃声");
		builder.setCancelable(false);// alertDialog设置点击外部不能取消
		// 创建列表
		initListView();

		// Confirm stops the ringtone by broadcast, then records a new urine event at the top. The
		// event is stamped with both the formatted time and minutes since the epoch.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent it = new Intent("com.xuxubao.ACTION_TINGZHI");
				sendBroadcast(it);// 发送广播，暂停铃声

				// Recreates the list if loading the history left it null, so the add below has a
				// target.
				initListView();// 创建列表
				// The new record goes in at index 0, which pushes every older record down one
				// place. Advancing pos keeps it on the record being edited.
				pos++;
				String date = getCurrentTime();
				long minate=getCurrentTime2();
				// Keeps at most ten entries. With ten already present, the last (oldest) is
				// removed before the new one is inserted; a new record has blank text fields and
				// type "0".
				if (xuxuList.size() < 10) {
					xuxuList.add(0, new XuXuInfos().new XuxuInfoBle(date, minate,"","", "", "", "0"));
				} else {
					xuxuList.remove(xuxuList.size() - 1);
					xuxuList.add(0, new XuXuInfos().new XuxuInfoBle(date,minate,"", "", "", "", "0"));
				}
				// Reports a urine event: type "1", category "1" and an empty third value.
				updata("1", "1", "");
				System.out.println("list2Json(xuxuList)  "+list2Json(xuxuList));
				SharedPreferencesUitls.saveString(getApplicationContext(), "blexuxulishi", list2Json(xuxuList));
				xxInfo.notifyDataSetChanged();// 刷新嘘嘘记录
				mDialg.dismiss();
			}

		});

		// Built only after the positive button is set, so the created dialog carries that
		// listener.
		mDialg = builder.create();// 对话框显示的具体内容

		// Order matters here. prosess fills temDatelist from the cache before initView reads the
		// stored mode index from it; getCompensateTemp refreshes the list only later, when its
		// response arrives.
		prosess(compensatetempinfo);
		getCompensateTemp();
		initView();
		ble_back = (LinearLayout) findViewById(R.id.ble_back);
		ble_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XuXuBaoInFoActivity.this.finish();

			}
		});

		// The adapter is kept so the receiver can read the current Bluetooth state.
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBtAdapter = mBluetoothManager.getAdapter();
		// Registered here and unregistered in onDestroy. Broadcasts therefore reach this screen
		// for its whole life, including while it is paused or hidden.
		mFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction("com.garnerex.ble.common.ACTION_GATT_CONNECTED");
		mFilter.addAction("com.garnerex.ble.common.ACTION_GATT_DISCONNECTED");
		mFilter.addAction("com.garnerex.ble.common.ACTION_DATA_NOTIFY");
		mFilter.addAction("com.garnerex.ble.common.ACTION_DATA_NOTIFY");
		mFilter.addAction("com.garnerex.scaninfo");
		mFilter.addAction("com.xuxubao.ACTION_STARTWARNING");
		mFilter.addAction("com.garnerex.ble.common.ACTION_DATA_READ");
		mFilter.addAction("com.garnerex.ble.common.ACTION_DATA_MY_READ");
		XuXuBaoInFoActivity.this.registerReceiver(mReceiver, mFilter);

		// Stored history replaces the empty list made earlier. When parsing yields no object, the
		// empty list stays in place.
		if (mmjson != null && !"".equals(mmjson)) {
			XuXuInfos xuXuInfos = GsonUtils.json2Bean(mmjson, XuXuInfos.class);
			if (xuXuInfos != null) {
				xuxuList = xuXuInfos.xuxuList;
			}
			if (xxInfo != null) {
				xxInfo.notifyDataSetChanged();
			}

		}
		// Starts the minute refresh of relative times; showListR reposts itself from then on.
		haa.postDelayed(showListR, 60000);
		// Draws the dial from the stored reading right away, without waiting for a packet.
		setTempAnimation(ble_zhizhen, bodyTemp);
		if (temtesttime != null) {
			temtesttime.setText(current_time);
		}

	}

	/**
	 * Parses a mode-list JSON. Only when the text yields a dataList does it replace temDatelist
	 * and refresh the mode dialog; an empty string, unparsable text or a missing list leaves the
	 * modes untouched. The contents are replaced rather than the reference, because adapter2 reads
	 * temDatelist directly.
	 */
	private void prosess(String compensatetempinfo) {
		List<TemCompensateInfo.Info> dataList;
		if (!"".equals(compensatetempinfo) && compensatetempinfo != null) {
			TemCompensateInfo temCompensateInfo = GsonUtils.json2Bean(compensatetempinfo, TemCompensateInfo.class);
			if (temCompensateInfo != null) {
				if (temCompensateInfo.dataList != null) {
					dataList = temCompensateInfo.dataList;
					temDatelist.clear();
					temDatelist.addAll(dataList);
					if (adapter2 != null) {
						adapter2.notifyDataSetChanged();
					}
				}
			}

		}
	}

	/**
	 * 请求温度模式列表，结果存入"compensatetempinfo"并刷新模式选择
	 */
	private void getCompensateTemp() {
		String path = MyHttpUtils.compensateTemp(MyHttpConfig.HttpGet,
				SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", ""));
		new HttpUtils().send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				TemCompensateInfo info = GsonUtils.json2Bean(responseInfo.result, TemCompensateInfo.class);
				// Only a body whose result is "1" is cached and applied; a failure or any other
				// result keeps the cached modes. This refreshes only the dialog list, not the
				// label and COMPENSATETEMP that initView set.
				if (info != null && "1".equals(info.result)) {
					SharedPreferencesUitls.saveString(getApplicationContext(), "compensatetempinfo", responseInfo.result);
					prosess(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the alert when the launching intent carries ISXUXU = "ISXUXU". Removing the extra
		// from the activity's own intent stops later resumes from showing it again.
		String ISXUXU = getIntent().getStringExtra("ISXUXU");
		if ("ISXUXU".equals(ISXUXU)) {
			getIntent().removeExtra("ISXUXU");
			mDialg.show();
		}
	}

	/**
	 * 创建一个数据集合，用来存放listview列表要显示的数据
	 */
	private void initListView() {
		// Creates the list only when none exists, so a loaded history is never replaced.
		if (xuxuList == null) {
			xuxuList = new ArrayList<XuXuInfos.XuxuInfoBle>();
		}
	}

	/**
	 * Binds the main views and builds the record edit dialog and all its selection handlers. It
	 * creates xxInfo, ble_zhizhen and the digit views, so onCreate must call it before loading
	 * history or drawing the dial.
	 */
	private void initView() {
		int indext = SharedPreferencesUitls.getInt(getApplicationContext(), "temmodelindex", 0);
		tempmodel = (TextView) findViewById(R.id.tempmodel);
		// A stored index outside the list shows the prompt text and keeps the default offset. For
		// example, a first start with no cached modes has index 0 and size 0.
		if (indext < temDatelist.size()) {
			tempmodel.setText(temDatelist.get(indext).name);
			COMPENSATETEMP = temDatelist.get(indext).tem;
		} else {
			tempmodel.setText("选择模式");
		}

		tempmodel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.show();
			}
		});
		// Picking a mode reloads the stored reading (25.5 if none was saved) and redraws the dial
		// with the new offset. It then saves the index and broadcasts the mode's threshold as a
		// float extra with the BluetoothLeService.THRESHOLD action. The dialog closes even for an
		// out-of-range position.
		lv_quanzi.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < temDatelist.size()) {
					bodyTemp = SharedPreferencesUitls.getfloat(getApplicationContext(), "bodyTemp", 25.5f);
					tempmodel.setText(temDatelist.get(position).name);
					COMPENSATETEMP = temDatelist.get(position).tem;
					setTempAnimation(ble_zhizhen, bodyTemp);
					SharedPreferencesUitls.saveInt(getApplicationContext(), "temmodelindex", position);
					float index = temDatelist.get(position).threshold;
					Intent intent = new Intent(BluetoothLeService.THRESHOLD);
					intent.putExtra("threshold", index);
					getApplicationContext().sendBroadcast(intent);
				}
				dialog1.dismiss();
			}
		});
		tongjibaobiao_ble = (TextView) findViewById(R.id.tongjibaobiao_ble);
		// The report button is only offered when a phone number is stored; that value is passed on
		// as device_id.
		if ("".equals(snnum)) {
			tongjibaobiao_ble.setVisibility(View.INVISIBLE);
		} else {
			tongjibaobiao_ble.setVisibility(View.VISIBLE);
		}
		tongjibaobiao_ble.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看统计报表
				Intent intent = new Intent(getApplicationContext(), MyXuXuBaoReportActivity.class);
				intent.putExtra("device_id", snnum);
				startActivity(intent);
			}
		});

		// One dialog is reused for every edit. xuxuCheck and bianbiancheck switch between the
		// urine panel bianbian_select1 and the stool panel bianbian_select2.
		mypDialog = new Dialog(this, R.style.ble_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.setCancelable(true);
		Window window = mypDialog.getWindow();
		window.setContentView(R.layout.ble_dialog_4);
		// 初始状态
		ble_xuxu_iv = (ImageView) window.findViewById(R.id.ble_xuxu_iv);

		queren_1 = (ImageView) window.findViewById(R.id.queren_1);
		queren_2 = (ImageView) window.findViewById(R.id.queren_2);
		queren_3 = (ImageView) window.findViewById(R.id.queren_3);
		queren_4 = (ImageView) window.findViewById(R.id.queren_4);
		TextView chakan_biandetail = (TextView) window.findViewById(R.id.chakan_biandetail);
		chakan_biandetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Bian_detail.class);
				startActivity(intent);
			}
		});
		ble_bianbian_iv = (ImageView) window.findViewById(R.id.ble_bianbian_iv);
		ble_quedingle = (ImageView) window.findViewById(R.id.ble_quedingle);

		bianbian_select1 = (LinearLayout) window.findViewById(R.id.bianbian_select1);
		bianbian_select2 = (LinearLayout) window.findViewById(R.id.bianbian_select2);
		
		xuxu_color1=(LinearLayout) window.findViewById(R.id.xuxu_color1);
		xuxu_color2=(LinearLayout) window.findViewById(R.id.xuxu_color2);
		xuxu_color3=(LinearLayout) window.findViewById(R.id.xuxu_color3);
		xuxu_color4=(LinearLayout) window.findViewById(R.id.xuxu_color4);

		bian_01 = (TextView) window.findViewById(R.id.bian_01);
		bian_02 = (TextView) window.findViewById(R.id.bian_02);
		bian_03 = (TextView) window.findViewById(R.id.bian_03);
		bian_04 = (TextView) window.findViewById(R.id.bian_04);
		bian_05 = (TextView) window.findViewById(R.id.bian_05);
		bian_06 = (TextView) window.findViewById(R.id.bian_06);
		bian_07 = (TextView) window.findViewById(R.id.bian_07);
		bian_08 = (TextView) window.findViewById(R.id.bian_08);
		bian_09 = (TextView) window.findViewById(R.id.bian_09);
		bian_10 = (TextView) window.findViewById(R.id.bian_10);
		bian_11 = (TextView) window.findViewById(R.id.bian_11);
		bian_12 = (TextView) window.findViewById(R.id.bian_12);

		bianliang_1 = (TextView) window.findViewById(R.id.bianliang_1);
		bianliang_2 = (TextView) window.findViewById(R.id.bianliang_2);
		bianliang_3 = (TextView) window.findViewById(R.id.bianliang_3);

		// Each of the twelve style buttons highlights itself with bianbian_c2, resets the other
		// eleven to bianbian_c1 and stores its number in BIANSTYLE. Adding a style needs a button
		// here and an entry at the same place in bianStyles.
		bian_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bian_01.setBackgroundResource(R.drawable.bianbian_c2);
				bian_02.setBackgroundResource(R.drawable.bianbian_c1);
				bian_03.setBackgroundResource(R.drawable.bianbian_c1);
				bian_04.setBackgroundResource(R.drawable.bianbian_c1);
				bian_05.setBackgroundResource(R.drawable.bianbian_c1);
				bian_06.setBackgroundResource(R.drawable.bianbian_c1);
				bian_07.setBackgroundResource(R.drawable.bianbian_c1);
				bian_08.setBackgroundResource(R.drawable.bianbian_c1);
				bian_09.setBackgroundResource(R.drawable.bianbian_c1);
				bian_10.setBackgroundResource(R.drawable.bianbian_c1);
				bian_11.setBackgroundResource(R.drawable.bianbian_c1);
				bian_12.setBackgroundResource(R.drawable.bianbian_c1);
				BIANSTYLE = 1;
			}
		});
		bian_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bian_02.setBackgroundResource(R.drawable.bianbian_c2);
				bian_01.setBackgroundResource(R.drawable.bianbian_c1);
				bian_03.setBackgroundResource(R.drawable.bianbian_c1);
				bian_04.setBackgroundResource(R.drawable.bianbian_c1);
				bian_05.setBackgroundResource(R.drawable.bianbian_c1);
				bian_06.setBackgroundResource(R.drawable.bianbian_c1);
				bian_07.setBackgroundResource(R.drawable.bianbian_c1);
				bian_08.setBackgroundResource(R.drawable.bianbian_c1);
				bian_09.setBackgroundResource(R.drawable.bianbian_c1);
				bian_10.setBackgroundResource(R.drawable.bianbian_c1);
				bian_11.setBackgroundResource(R.drawable.bianbian_c1);
				bian_12.setBackgroundResource(R.drawable.bianbian_c1);
				BIANSTYLE = 2;
			}
		});
		bian_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bian_03.setBackgroundResource(R.drawable.bianbian_c2);
				bian_02.setBackgroundResource(R.drawable.bianbian_c1);
				bian_01.setBackgroundResource(R.drawable.bianbian_c1);
				bian_04.setBackgroundResource(R.drawable.bianbian_c1);
				bian_05.setBackgroundResource(R.drawable.bianbian_c1);
				bian_06.setBackgroundResource(R.drawable.bianbian_c1);
				bian_07.setBackgroundResource(R.drawable.bianbian_c1);
				bian_08.setBackgroundResource(R.drawable.bianbian_c1);
				bian_09.setBackgroundResource(R.drawable.bianbian_c1);
				bian_10.setBackgroundResource(R.drawable.bianbian_c1);
				bian_11.setBackgroundResource(R.drawable.bianbian_c1);
				bian_12.setBackgroundResource(R.drawable.bianbian_c1);
				BIANSTYLE = 3;
			}
		});
		bian_04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bian_04.setBackgroundResource(R.drawable.bianbian_c2);
				bian_02.setBackgroundResource(R.drawable.bianbian_c1);
				bian_03.setBackgroundResource(R.drawable.bianbian_c1);
				bian_01.setBackgroundResource(R.drawable.bianbian_c1);
				bian_05.setBackgroundResource(R.drawable.bianbian_c1);
				bian_06.setBackgroundResource(R.drawable.bianbian_c1);
				bian_07.setBackgroundResource(R.drawable.bianbian_c1);
				bian_08.setBackgroundResource(R.drawable.bianbian_c1);
				bian_09.setBackgroundResource(R.drawable.bianbian_c1);
				bian_10.setBackgroundResource(R.drawable.bianbian_c1);
				bian_11.setBackgroundResource(R.drawable.bianbian_c1);
				bian_12.setBackgroundResource(R.drawable.bianbian_c1);
				BIANSTYLE = 4;
			}
		});
		bian_05.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bian_05.setBackgroundResource(R.drawable.bianbian_c2);
				bian_02.setBackgroundResource(R.drawable.bianbian_c1);
				bian_03.setBackgroundResource(R.drawable.bianbian_c1);
				bian_04.setBackgroundResource(R.drawable.bianbian_c1);
				bian_01.setBackgroundResource(R.drawable.bianbian_c1);
				bian_06.setBackgroundResource(R.drawable.bianbian_c1);
				bian_07.setBackgroundResource(R.drawable.bianbian_c1);
				bian_08.setBackgroundResource(R.drawable.bianbian_c1);
				bian_09.setBackgroundResource(R.drawable.bianbian_c1);
				bian_10.setBackgroundResource(R.drawable.bianbian_c1);
				bian_11.setBackgroundResource(R.drawable.bianbian_c1);
				bian_12.setBackgroundResource(R.drawable.bianbian_c1);
				BIANSTYLE = 5;
			}
		});
		bian_06.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bian_06.setBackgroundResource(R.drawable.bianbian_c2);
				bian_02.setBackgroundResource(R.drawable.bianbian_c1);
				bian_03.setBackgroundResource(R.drawable.bianbian_c1);
				bian_04.setBackgroundResource(R.drawable.bianbian_c1);
				bian_05.setBackgroundResource(R.drawable.bianbian_c1);
				bian_01.setBackgroundResource(R.drawable.bianbian_c1);
				bian_07.setBackgroundResource(R.drawable.bianbian_c1);
				bian_08.setBackgroundResource(R.drawable.bianbian_c1);
				bian_09.setBackgroundResource(R.drawable.bianbian_c1);
				bian_10.setBackgroundResource(R.drawable.bianbian_c1);
				bian_11.setBackgroundResource(R.drawable.bianbian_c1);
				bian_12.setBackgroundResource(R.drawable.bianbian_c1);
				BIANSTYLE = 6;
			}
		});
		bian_07.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bian_07.setBackgroundResource(R.drawable.bianbian_c2);
				bian_02.setBackgroundResource(R.drawable.bianbian_c1);
				bian_03.setBackgroundResource(R.drawable.bianbian_c1);
				bian_04.setBackgroundResource(R.drawable.bianbian_c1);
				bian_05.setBackgroundResource(R.drawable.bianbian_c1);
				bian_06.setBackgroundResource(R.drawable.bianbian_c1);
				bian_01.setBackgroundResource(R.drawable.bianbian_c1);
				bian_08.setBackgroundResource(R.drawable.bianbian_c1);
				bian_09.setBackgroundResource(R.drawable.bianbian_c1);
				bian_10.setBackgroundResource(R.drawable.bianbian_c1);
				bian_11.setBackgroundResource(R.drawable.bianbian_c1);
				bian_12.setBackgroundResource(R.drawable.bianbian_c1);
				BIANSTYLE = 7;
			}
		});
		bian_08.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bian_08.setBackgroundResource(R.drawable.bianbian_c2);
				bian_02.setBackgroundResource(R.drawable.bianbian_c1);
				bian_03.setBackgroundResource(R.drawable.bianbian_c1);
				bian_04.setBackgroundResource(R.drawable.bianbian_c1);
				bian_05.setBackgroundResource(R.drawable.bianbian_c1);
				bian_06.setBackgroundResource(R.drawable.bianbian_c1);
				bian_07.setBackgroundResource(R.drawable.bianbian_c1);
				bian_01.setBackgroundResource(R.drawable.bianbian_c1);
				bian_09.setBackgroundResource(R.drawable.bianbian_c1);
				bian_10.setBackgroundResource(R.drawable.bianbian_c1);
				bian_11.setBackgroundResource(R.drawable.bianbian_c1);
				bian_12.setBackgroundResource(R.drawable.bianbian_c1);
				BIANSTYLE = 8;
			}
		});
		bian_09.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bian_09.setBackgroundResource(R.drawable.bianbian_c2);
				bian_02.setBackgroundResource(R.drawable.bianbian_c1);
				bian_03.setBackgroundResource(R.drawable.bianbian_c1);
				bian_04.setBackgroundResource(R.drawable.bianbian_c1);
				bian_05.setBackgroundResource(R.drawable.bianbian_c1);
				bian_06.setBackgroundResource(R.drawable.bianbian_c1);
				bian_07.setBackgroundResource(R.drawable.bianbian_c1);
				bian_08.setBackgroundResource(R.drawable.bianbian_c1);
				bian_01.setBackgroundResource(R.drawable.bianbian_c1);
				bian_10.setBackgroundResource(R.drawable.bianbian_c1);
				bian_11.setBackgroundResource(R.drawable.bianbian_c1);
				bian_12.setBackgroundResource(R.drawable.bianbian_c1);
				BIANSTYLE = 9;
			}
		});
		bian_10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bian_10.setBackgroundResource(R.drawable.bianbian_c2);
				bian_02.setBackgroundResource(R.drawable.bianbian_c1);
				bian_03.setBackgroundResource(R.drawable.bianbian_c1);
				bian_04.setBackgroundResource(R.drawable.bianbian_c1);
				bian_05.setBackgroundResource(R.drawable.bianbian_c1);
				bian_06.setBackgroundResource(R.drawable.bianbian_c1);
				bian_07.setBackgroundResource(R.drawable.bianbian_c1);
				bian_08.setBackgroundResource(R.drawable.bianbian_c1);
				bian_09.setBackgroundResource(R.drawable.bianbian_c1);
				bian_01.setBackgroundResource(R.drawable.bianbian_c1);
				bian_11.setBackgroundResource(R.drawable.bianbian_c1);
				bian_12.setBackgroundResource(R.drawable.bianbian_c1);
				BIANSTYLE = 10;
			}
		});
		bian_11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bian_11.setBackgroundResource(R.drawable.bianbian_c2);
				bian_02.setBackgroundResource(R.drawable.bianbian_c1);
				bian_03.setBackgroundResource(R.drawable.bianbian_c1);
				bian_04.setBackgroundResource(R.drawable.bianbian_c1);
				bian_05.setBackgroundResource(R.drawable.bianbian_c1);
				bian_06.setBackgroundResource(R.drawable.bianbian_c1);
				bian_07.setBackgroundResource(R.drawable.bianbian_c1);
				bian_08.setBackgroundResource(R.drawable.bianbian_c1);
				bian_09.setBackgroundResource(R.drawable.bianbian_c1);
				bian_10.setBackgroundResource(R.drawable.bianbian_c1);
				bian_01.setBackgroundResource(R.drawable.bianbian_c1);
				bian_12.setBackgroundResource(R.drawable.bianbian_c1);
				BIANSTYLE = 11;
			}
		});
		bian_12.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bian_12.setBackgroundResource(R.drawable.bianbian_c2);
				bian_02.setBackgroundResource(R.drawable.bianbian_c1);
				bian_03.setBackgroundResource(R.drawable.bianbian_c1);
				bian_04.setBackgroundResource(R.drawable.bianbian_c1);
				bian_05.setBackgroundResource(R.drawable.bianbian_c1);
				bian_06.setBackgroundResource(R.drawable.bianbian_c1);
				bian_07.setBackgroundResource(R.drawable.bianbian_c1);
				bian_08.setBackgroundResource(R.drawable.bianbian_c1);
				bian_09.setBackgroundResource(R.drawable.bianbian_c1);
				bian_10.setBackgroundResource(R.drawable.bianbian_c1);
				bian_11.setBackgroundResource(R.drawable.bianbian_c1);
				bian_01.setBackgroundResource(R.drawable.bianbian_c1);
				BIANSTYLE = 12;
			}
		});

		// Amount buttons follow the same pattern: the chosen one gets bianliang_1, the others
		// bianliang_2, and BIANLIANG becomes 1, 2 or 3.
		bianliang_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bianliang_1.setBackgroundResource(R.drawable.bianliang_1);
				bianliang_2.setBackgroundResource(R.drawable.bianliang_2);
				bianliang_3.setBackgroundResource(R.drawable.bianliang_2);
				BIANLIANG = 1;
			}
		});
		bianliang_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bianliang_2.setBackgroundResource(R.drawable.bianliang_1);
				bianliang_1.setBackgroundResource(R.drawable.bianliang_2);
				bianliang_3.setBackgroundResource(R.drawable.bianliang_2);
				BIANLIANG = 2;
			}
		});
		bianliang_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bianliang_3.setBackgroundResource(R.drawable.bianliang_1);
				bianliang_2.setBackgroundResource(R.drawable.bianliang_2);
				bianliang_1.setBackgroundResource(R.drawable.bianliang_2);
				BIANLIANG = 3;
			}
		});
		
		// Colour rows highlight the chosen row in light blue, grey out the other three, show only
		// its tick image and store 1 to 4 in XUXUCOLOR.
		xuxu_color1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				xuxu_color1.setBackgroundColor(Color.parseColor("#c5e5ff"));
				xuxu_color2.setBackgroundColor(Color.parseColor("#f5f5f5"));
				xuxu_color3.setBackgroundColor(Color.parseColor("#f5f5f5"));
				xuxu_color4.setBackgroundColor(Color.parseColor("#f5f5f5"));
				
				queren_1.setVisibility(View.VISIBLE);
				queren_2.setVisibility(View.INVISIBLE);
				queren_3.setVisibility(View.INVISIBLE);
				queren_4.setVisibility(View.INVISIBLE);
				
				XUXUCOLOR=1;
			}
		});
		xuxu_color2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				xuxu_color2.setBackgroundColor(Color.parseColor("#c5e5ff"));
				xuxu_color1.setBackgroundColor(Color.parseColor("#f5f5f5"));
				xuxu_color3.setBackgroundColor(Color.parseColor("#f5f5f5"));
				xuxu_color4.setBackgroundColor(Color.parseColor("#f5f5f5"));
				
				queren_2.setVisibility(View.VISIBLE);
				queren_1.setVisibility(View.INVISIBLE);
				queren_3.setVisibility(View.INVISIBLE);
				queren_4.setVisibility(View.INVISIBLE);
				
				XUXUCOLOR=2;
			}
		});
		xuxu_color3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				xuxu_color3.setBackgroundColor(Color.parseColor("#c5e5ff"));
				xuxu_color2.setBackgroundColor(Color.parseColor("#f5f5f5"));
				xuxu_color1.setBackgroundColor(Color.parseColor("#f5f5f5"));
				xuxu_color4.setBackgroundColor(Color.parseColor("#f5f5f5"));
				
				queren_3.setVisibility(View.VISIBLE);
				queren_2.setVisibility(View.INVISIBLE);
				queren_1.setVisibility(View.INVISIBLE); 
				queren_4.setVisibility(View.INVISIBLE);
				
				XUXUCOLOR=3;
			}
		});
		
		xuxu_color4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				xuxu_color4.setBackgroundColor(Color.parseColor("#c5e5ff"));
				xuxu_color2.setBackgroundColor(Color.parseColor("#f5f5f5"));
				xuxu_color3.setBackgroundColor(Color.parseColor("#f5f5f5"));
				xuxu_color1.setBackgroundColor(Color.parseColor("#f5f5f5"));
				
				queren_4.setVisibility(View.VISIBLE);
				queren_2.setVisibility(View.INVISIBLE);
				queren_3.setVisibility(View.INVISIBLE); 
				queren_1.setVisibility(View.INVISIBLE);
				
				XUXUCOLOR=4;
			}
		});

		// Rewrites the edited record in place, keeping its two time stamps and storing the current
		// style, amount, colour and type. A type change therefore turns a urine record into a
		// stool one or back. All choices are stored whatever the type; the list shows only colour
		// for urine, and style and amount for stool.
		ble_quedingle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// pos reaches 10 only when the alert pushed the tracked record out of a full list.
				// In that case nothing is rewritten, but the upload and save below still run.
				if (pos < 10) {
					xuxuList.remove(pos);
					xuxuList.add(pos,
							new XuXuInfos().new XuxuInfoBle(xuxuInfoBle.fat_time,xuxuInfoBle.fat_time2, bianStyles[BIANSTYLE - 1], bianliang[BIANLIANG - 1], "", "", isXuxu + ""));
					xuxuList.get(pos).biancolor = biancolor[XUXUCOLOR - 1];
				}

				// Urine is sent as type "1", category "1". Stool is sent as type "2" with the
				// style number as category and the amount number as the third value; for example,
				// style 11 with amount 2 gives ("2", "11", "2").
				if (isXuxu == 0) {
					updata("1", "1", "");
				} else {
					updata("2", "" + BIANSTYLE, ""+BIANLIANG);
				}

				SharedPreferencesUitls.saveString(getApplicationContext(), "blexuxulishi", list2Json(xuxuList));
				xxInfo.notifyDataSetChanged();
				mypDialog.dismiss();
			}
		});
		// Switching type only changes isXuxu and the visible panel; the record itself changes only
		// on confirm.
		ble_xuxu_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isXuxu = 0;
				xuxuCheck();
			}
		});
		ble_bianbian_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isXuxu = 1;
				bianbiancheck();
			}
		});
		xxInfo = new XxInfo();

		ble_xx_listview = (ListView) findViewById(R.id.ble_xx_listview);
		temtesttime = (TextView) findViewById(R.id.time);
		iv_a = (ImageView) findViewById(R.id.iv_a);
		iv_b = (ImageView) findViewById(R.id.iv_b);
		iv_c = (ImageView) findViewById(R.id.iv_c);
		iv_a1 = (ImageView) findViewById(R.id.iv_a1);
		iv_b1 = (ImageView) findViewById(R.id.iv_b1);
		iv_c1 = (ImageView) findViewById(R.id.iv_c1);
		ble_zhizhen = (ImageView) findViewById(R.id.ble_zhizhen);
		iv_sleep_big = (ImageView) findViewById(R.id.iv_sleep_big);
		ll_sleep = (LinearLayout) findViewById(R.id.ll_sleep);
		rl_jump_sleep_big = (RelativeLayout) findViewById(R.id.rl_jump_sleep_big);
		tv_battey = (TextView) findViewById(R.id.tv_battey);
		iv_sleep_postures = (ImageView) findViewById(R.id.iv_sleep_postures);
		sleepTag = SharedPreferencesUitls.getString(getApplicationContext(), "zwhSleepTag", "");
		// Battery level saved by the read-packet handler, with "-1" meaning never saved, which
		// leaves the text blank. A level of 10 or less is red: "8" shows "8%" in red, while "57"
		// shows "57%" in green.
		String zwhBatteryCount = SharedPreferencesUitls.getString(getApplicationContext(), "zwhBatteryCount", "-1");
		int BatteryCount = Integer.parseInt(zwhBatteryCount);
		if (BatteryCount < 0) {
			tv_battey.setText("");
		} else {
			if (BatteryCount <= 10) {
				tv_battey.setText("" + BatteryCount + "%");
				tv_battey.setTextColor(Color.parseColor("#e60200"));
			} else {
				tv_battey.setText("" + BatteryCount + "%");
				tv_battey.setTextColor(Color.parseColor("#74c62b"));
			}
		}
		// Restores the last posture. Tag "2" uses an animated background and starts it; any other
		// or empty tag falls back to the lying images.
		if (sleepTag.equals("1")) {
			iv_sleep_postures.setBackgroundResource(R.drawable.zwh_sleep_lie);
			iv_sleep_big.setBackgroundResource(R.drawable.zwh_sleep_lie_big);
		} else if (sleepTag.equals("2")) {
			iv_sleep_postures.setBackgroundResource(R.drawable.zwh_sleep_pazhe);
			iv_sleep_big.setBackgroundResource(R.anim.zwh_sleep_pazhe_anim);
			startAnimation(true);
		} else if (sleepTag.equals("3")) {
			iv_sleep_postures.setBackgroundResource(R.drawable.zwh_sleep_sit);
			iv_sleep_big.setBackgroundResource(R.drawable.zwh_sleep_sit_big);
		} else if (sleepTag.equals("4")) {
			iv_sleep_postures.setBackgroundResource(R.drawable.zwh_sleep_left);
			iv_sleep_big.setBackgroundResource(R.drawable.zwh_sleep_left_big);
		} else if (sleepTag.equals("5")) {
			iv_sleep_postures.setBackgroundResource(R.drawable.zwh_sleep_right);
			iv_sleep_big.setBackgroundResource(R.drawable.zwh_sleep_right_big);
		} else {
			iv_sleep_postures.setBackgroundResource(R.drawable.zwh_sleep_lie);
			iv_sleep_big.setBackgroundResource(R.drawable.zwh_sleep_lie_big);
		}
		ble_xx_listview.setAdapter(xxInfo);
		// Opens the edit dialog preset to the pressed record's type. Returning false reports the
		// long press as not consumed.
		ble_xx_listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				xuxuInfoBle = xuxuList.get(position);
				if ("0".equals(xuxuInfoBle.is_fat)) {
					isXuxu = 0;
					xuxuCheck();
				} else {
					isXuxu = 1;
					bianbiancheck();
				}
				pos = position;
				mypDialog.show();
				return false;
			}
		});
		// The large posture view opens only after some posture has been recorded; tapping it
		// closes it again.
		rl_jump_sleep_big.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!"".equals(sleepTag)) {
					ll_sleep.setVisibility(View.VISIBLE);
				}
			}
		});
		ll_sleep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_sleep.setVisibility(View.GONE);
			}
		});
	}

	private void startAnimation(boolean b) {
		// The cast requires the background to be an AnimationDrawable, so callers set the animated
		// resource first. The start or stop is posted to the view's queue rather than run at once.
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_sleep_big.getBackground();
		iv_sleep_big.post(new Runnable() {
			public void run() {
				if (b) {
					animationDrawable.start();
				} else {
					animationDrawable.stop();
				}
			}
		});
	}

	/**
	 * Marks stool as the active type: its icon gets the _01 image, the urine icon the _02 image,
	 * and the stool panel replaces the urine one.
	 */
	private void bianbiancheck() {
		ble_xuxu_iv.setImageResource(R.drawable.ble_xuxu_02);
		ble_bianbian_iv.setImageResource(R.drawable.ble_bianbian_01);
		bianbian_select2.setVisibility(View.VISIBLE);
		bianbian_select1.setVisibility(View.INVISIBLE);
	}

	/**
	 * The mirror of bianbiancheck for urine.
	 */
	private void xuxuCheck() {
		ble_xuxu_iv.setImageResource(R.drawable.ble_xuxu_01);
		ble_bianbian_iv.setImageResource(R.drawable.ble_bianbian_02);
		bianbian_select1.setVisibility(View.VISIBLE);
		bianbian_select2.setVisibility(View.INVISIBLE);
	}

	/**
	 * Redraws the list every 60 seconds so the ages from getConTime advance. It reposts itself
	 * each run, and onDestroy removes it.
	 */
	private Runnable showListR = new Runnable() {
		@Override
		public void run() {
			if (xxInfo != null) {
				xxInfo.notifyDataSetChanged();
			}
			haa.postDelayed(showListR, 60000);
		}
	};

	/**
	 * 解析蓝牙发来的数据得到温度值 睡姿标识位
	 */
	public void setValue(byte[] value) {
		vvlue = value;
		if (value != null) {
			Log.e("睡姿标记位", "value的长度" + value.length);
			// Temperature is a big-endian count of tenths. Byte 0 keeps its sign as the high part
			// and byte 1 is read unsigned; for example, 0x01 and 0x6D give 256 + 109 = 365, that
			// is 36.5 degrees. Packets need at least three bytes.
			int v = value[0] * 256;
			int d = value[1] & 0xFF;
			int temp = v + d;
			float bodyTemp = temp / 10F;
			int urineStatus = value[2] & 0xFF;
			Log.e("urineStatus", "" + urineStatus);
			// Byte 2 is only logged, both as an eight-character bit string and as characters 4 to
			// 6 of it, which are bits 3, 2 and 1.
			String xuxu = byteToBit(value[2]);
			Log.e("嘘嘘和睡姿标记位", xuxu);
			String xuxuV = xuxu.substring(4, 7);
			Log.e("睡姿标记位2", xuxuV);
			String current_time = getCurrentTime();// 时间字符串
			if (temtesttime != null) {
				temtesttime.setText(current_time);
			}
			// Saves the raw reading and its time so a restart redraws the same dial. The local
			// bodyTemp here shadows the field, which keeps its earlier value.
			SharedPreferencesUitls.savefloat(getApplicationContext(), "bodyTemp", bodyTemp);
			SharedPreferencesUitls.saveString(getApplicationContext(), "currentTime", current_time);
			setTempAnimation(ble_zhizhen, bodyTemp);
		}
	}

	/**
	 * Shows one digit as an image. Values 1 to 9 pick p1 to p9, and every other value (0, a
	 * negative or anything above 9) picks p0. A null view is only logged.
	 */
	public void setBodyTemp(ImageView v, int n) {
		if (v == null) {
			System.out.println("XuXuBaoInFoActivity.setBodyTemp:view 为空");
		} else {
			if (n == 1) {
				v.setBackgroundResource(R.drawable.p1);
			} else if (n == 2) {
				v.setBackgroundResource(R.drawable.p2);
			} else if (n == 3) {
				v.setBackgroundResource(R.drawable.p3);
			} else if (n == 4) {
				v.setBackgroundResource(R.drawable.p4);
			} else if (n == 5) {
				v.setBackgroundResource(R.drawable.p5);
			} else if (n == 6) {
				v.setBackgroundResource(R.drawable.p6);
			} else if (n == 7) {
				v.setBackgroundResource(R.drawable.p7);
			} else if (n == 8) {
				v.setBackgroundResource(R.drawable.p8);
			} else if (n == 9) {
				v.setBackgroundResource(R.drawable.p9);
			} else {
				v.setBackgroundResource(R.drawable.p0);
			}
		}
	}

	/*
	 * 求字节的二进制字符串
	 */
	public String byteToBit(byte b) {
		// Shifts each bit down from 7 to 0 and masks it to one bit, so a negative byte's sign
		// never leaks in. The eight characters come most significant first; for example, 0x25
		// gives "00100101".
		return "" + (b >> 7 & 0x1) + (b >> 6 & 0x1) + (b >> 5 & 0x1) + (b >> 4 & 0x1) + (b >> 3 & 0x1) + (b >> 2 & 0x1)
				+ (b >> 1 & 0x1) + (b >> 0 & 0x1);
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			intent.getStringExtra("asww.xuxubao.action.EXTRA_DEVICE_NAME");
			intent.getStringExtra("asww.xuxubao.action.EXTRA_DEVICE_ADDRESS");

			// When Bluetooth is switched off the screen closes; the adapter's live state is read
			// rather than the intent's extra.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				switch (mBtAdapter.getState()) {
				case BluetoothAdapter.STATE_ON:
					break;
				case BluetoothAdapter.STATE_OFF:
					XuXuBaoInFoActivity.this.finish();
					break;
				default:
					System.out.println("BleHomeActivity.BroadcastReceiver----Fragment1---Action STATE CHANGED not processed ");
					break;
				}
			} else if ("com.garnerex.ble.common.ACTION_GATT_CONNECTED".equals(action)) {
				intent.getIntExtra("com.garnerex.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);
			} else if ("com.garnerex.ble.common.ACTION_GATT_DISCONNECTED".equals(action)) {
				int status = intent.getIntExtra("com.garnerex.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);
				if (status != BluetoothGatt.GATT_SUCCESS) {
					System.out.println("BleHomeActivity.BroadcastReceiver---Disconnect failed. Status: " + status);
				}
			} else if ("com.garnerex.ble.common.ACTION_DATA_NOTIFY".equals(action)) {
				// A notify packet carries the temperature bytes for setValue. Its status becomes
				// connection text: 0 means connected, 257 failed and 7 disconnected, while
				// anything else, including a missing extra (-1), means connecting.
				byte[] Value = intent.getByteArrayExtra("com.garnerex.ble.common.EXTRA_DATA");
				setValue(Value);
				int c0 = intent.getIntExtra("com.garnerex.ble.common.EXTRA_STATUS", -1);
				if (c0 == 0) {
					str = "连接成功";
				} else if (c0 == 257) {
					str = "连接失败";
				} else if (c0 == 7) {
					str = "连接断开";
				} else {
					str = "正在连接";
				}
			} else if ("com.xuxubao.ACTION_STARTWARNING".equals(action)) {
				// The isShowing check means repeated warnings show a single alert.
				if (!mDialg.isShowing()) {
					mDialg.show();
				}
			}
			// A read packet needs at least five bytes: the battery percent in byte 0 and signed
			// tilt values x, y and z in bytes 2 to 4.
			if ("com.garnerex.ble.common.ACTION_DATA_READ".equals(action)) {
				byte[] value = intent.getByteArrayExtra("com.garnerex.ble.common.EXTRA_DATA");
				if (value != null && value.length >= 5) {
					int battetyCount = value[0];// 电池电量
					byte pingbi = value[1];
					// Same colour rule as the start-up battery text: 10% or less is red, otherwise
					// green. The level is saved so the next start shows it.
					if (battetyCount <= 10) {
						tv_battey.setText("" + battetyCount + "%");
						tv_battey.setTextColor(Color.parseColor("#e60200"));
					} else {
						tv_battey.setText("" + battetyCount + "%");
						tv_battey.setTextColor(Color.parseColor("#74c62b"));
					}
					SharedPreferencesUitls.saveString(getApplicationContext(), "zwhBatteryCount",
							new StringBuilder(String.valueOf(battetyCount)).toString());
					double x = value[2];
					double y = value[3];
					double z = value[4];
					// Posture rules are tried in order and the first match wins, so z of 3 or 4
					// means lying whatever x and y are. For example, (x, y, z) = (4, -1, 0) misses
					// the first three rules and gives left side, tag "4", while (-5, -1, 0) gives
					// "5". Values matching no rule keep the previous posture.
					if (z == 3 || z == 4) {
						// z平躺
						iv_sleep_postures.setBackgroundResource(R.drawable.zwh_sleep_lie);
						iv_sleep_big.setBackgroundResource(R.drawable.zwh_sleep_lie_big);
						sleepTag = "1";
						SharedPreferencesUitls.saveString(getApplicationContext(), "zwhSleepTag", sleepTag);
					} else if (z == -5 || z == -4) {
						// 趴着
						ll_sleep.setVisibility(View.VISIBLE);
						iv_sleep_postures.setBackgroundResource(R.drawable.zwh_sleep_pazhe);
						sleepTag = "2";
						iv_sleep_big.setBackgroundResource(R.anim.zwh_sleep_pazhe_anim);
						startAnimation(true);
						SharedPreferencesUitls.saveString(getApplicationContext(), "zwhSleepTag", sleepTag);
					} else if ((y == -5 || y == -4) && (z == -2 || z == -1 || z == 0 || z == 1)) {
						sleepTag = "3";
						iv_sleep_postures.setBackgroundResource(R.drawable.zwh_sleep_sit);
						iv_sleep_big.setBackgroundResource(R.drawable.zwh_sleep_sit_big);
						SharedPreferencesUitls.saveString(getApplicationContext(), "zwhSleepTag", sleepTag);
					} else if ((x == 3 || x == 4) && y == -1 && (z == -2 || z == -1 || z == 0 || z == 1)) {
						sleepTag = "4";
						iv_sleep_postures.setBackgroundResource(R.drawable.zwh_sleep_left);
						iv_sleep_big.setBackgroundResource(R.drawable.zwh_sleep_left_big);
						SharedPreferencesUitls.saveString(getApplicationContext(), "zwhSleepTag", sleepTag);
					} else if ((x == -5 || x == -4) && y == -1 && (z == -2 || z == -1 || z == 0 || z == 1)) {
						sleepTag = "5";
						iv_sleep_postures.setBackgroundResource(R.drawable.zwh_sleep_right);
						iv_sleep_big.setBackgroundResource(R.drawable.zwh_sleep_right_big);
						SharedPreferencesUitls.saveString(getApplicationContext(), "zwhSleepTag", sleepTag);
					}
					if (value != null && value.length > 4) {
						System.out.println("value坐标" + "value[0]=" + value[0] + "value[1]=" + value[1] + "value[2]=" + value[2] + "value[3]=" + value[3]
								+ "value[4]=" + value[4]);
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the minute refresh and unregisters the receiver registered in onCreate. Otherwise
		// the reposting task and the receiver would keep running after the screen is gone.
		if (haa != null && showListR != null) {
			haa.removeCallbacks(showListR);
		}
		unregisterReceiver(mReceiver);
	}

	/**
	 * @param 需要传入的参数
	 *            1-外层的ImageView 2-温度值
	 */
	public void setTempAnimation(ImageView v, float temp) {// 设置温度动画
		// Adds the mode offset, then splits the value into tens, units and tenths digits for both
		// digit rows. For example, a compensated 37.5 gives a = 3, b = 7 and c = 375 - 300 - 70 =
		// 5.
		temp = temp + COMPENSATETEMP;
		int a = (int) (temp / 10);
		int b = (int) temp - 10 * a;
		int c = (int) (temp * 10) - 100 * a - 10 * b;
		setBodyTemp(iv_a1, a);
		setBodyTemp(iv_b1, b);
		setBodyTemp(iv_c1, c);
		setBodyTemp(iv_a, a);
		setBodyTemp(iv_b, b);
		setBodyTemp(iv_c, c);
		// The needle turns from the last drawn angle to the new one.
		startAdress = endAdress;
		endAdress = temp;
		// Maps degrees to a dial angle in bands. Up to 20 the angle equals the value; 20 to 29
		// spans 20 to 49.7, 29 to 33 spans 50 to 110, 33 to 40 spans 110 to 159.7, and 40 to 100
		// spans 160 to 179.8. Above 100 the raw value is used. For example, 37.5 gives (37.5 - 33)
		// × 7.1 + 110 = 141.95.
		if (temp <= 20) {
			startAdress = startAdress * 1;
			endAdress = endAdress * 1;
		} else if (temp > 20 && temp <= 29) {
			endAdress = endAdress - 20;
			endAdress = endAdress * 3.3f + 20;

		} else if (temp > 29 && temp <= 33) {
			endAdress = endAdress - 29;
			endAdress = endAdress * 15f + 50;

		} else if (temp > 33 && temp <= 40) {
			endAdress = endAdress - 33;
			endAdress = endAdress * 7.1f + 110;

		} else if (temp > 40 && temp <= 100) {
			endAdress = endAdress - 40;
			endAdress = endAdress * 0.33f + 160;
		}
		// 预定义一个旋转动画
		RotateAnimation rotateAnimation = new RotateAnimation(startAdress, endAdress, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(800);
		rotateAnimation.setFillAfter(true);
		v.startAnimation(rotateAnimation);
	}

	/**
	 * 得到系统时间
	 */
	public String getCurrentTime() {
		// Local time as "yyyy-MM-dd HH:mm:ss". This is the stored fat_time text, while minutes
		// from getCurrentTime2 drive the shown age.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String date = formatter.format(curDate);
		return date;

	}

	/*
	 * 创建一个List<XuXuInfoBle>对象转json的方法
	 */
	public String list2Json(List<XuXuInfos.XuxuInfoBle> list) {
		// Writes the list by hand into the {"xuxuList": [...]} shape that onCreate parses back
		// into XuXuInfos. A null field is left out, because org.json's put removes the key for a
		// null value, and so reads back as null.
		JSONArray xxInfoList = new JSONArray();
		for (XuXuInfos.XuxuInfoBle a : list) {
			JSONObject xxInfo = new JSONObject();
			try {
				xxInfo.put("bianstyle", a.bianstyle);
				xxInfo.put("bianliang", a.bianliang);
				xxInfo.put("biancolor", a.biancolor);
				xxInfo.put("fat_time", a.fat_time);
				xxInfo.put("fat_time2", a.fat_time2);
				xxInfo.put("is_fat", a.is_fat);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			xxInfoList.put(xxInfo);
		}
		return "{\"xuxuList\":" + xxInfoList.toString() + "}";
	}

	/**
	 * 准备一个适配器
	 */
	private class XxInfo extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows xuxuList directly, so notifyDataSetChanged after any list change
			// is enough to redraw.
			return xuxuList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Scratch fields reassigned on every getView call. The holder caches only the two type
		 * icons, while the text views are looked up each time.
		 */
		private View view;
		private Myholder myholder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			XuXuInfos.XuxuInfoBle xuxuInfoBle = xuxuList.get(position);

			if (convertView == null) {
				view = View.inflate(getApplicationContext(), R.layout.xuxu_item, null);
				myholder = new Myholder();
				myholder.is_fat1 = (ImageView) view.findViewById(R.id.is_fat1);
				myholder.is_fat2 = (FrameLayout) view.findViewById(R.id.is_fat2);
				view.setTag(myholder);
			} else {
				view = convertView;
				myholder = (Myholder) view.getTag();
			}
			TextView xuxushijian = (TextView) view.findViewById(R.id.xuxushijian);
			TextView xuxubeizhu = (TextView) view.findViewById(R.id.xuxubeizhu);
			String beizhu = "";
			// The row time shows the age computed from fat_time2 in minutes, not the stored date
			// text.
			if ("0".equals(xuxuInfoBle.is_fat)) {
				myholder.is_fat1.setImageResource(R.drawable.xx_left);
				myholder.is_fat2.setBackgroundResource(R.drawable.xx_right);
				// A record never edited has no colour saved and shows the first one.
				beizhu = "小便颜色：" + (xuxuInfoBle.biancolor != null ? xuxuInfoBle.biancolor : biancolor[0]);
			} else {
				myholder.is_fat1.setImageResource(R.drawable.bb_left);
				myholder.is_fat2.setBackgroundResource(R.drawable.bb_right);
				beizhu = "大便：" + xuxuInfoBle.bianstyle + ", " + "大便量:"+xuxuInfoBle.bianliang;
			}
			xuxubeizhu.setText(beizhu);
			xuxushijian.setText("嘘嘘时间：" + getConTime(xuxuInfoBle.fat_time2));
			return view;
		}

	}

	/**
	 * Row holder set as the view's tag, so recycled rows skip the icon lookups.
	 */
	public class Myholder {
		public ImageView is_fat1;
		public FrameLayout is_fat2;
	}

	/**
	 * 获取距现在的时间描述
	 * 
	 */
	public String getConTime(long time) {
		String result = "";
		long current = getCurrentTime2();
		// Both values are whole minutes since the epoch, so a is the age in minutes. A negative
		// age (a future time) gives an empty string, 0 gives "刚刚", and under 60 gives "n分钟前".
		long a = current - time;
		if (a < 0) {
			result = "";
		} else if (a < 1) {
			result = "刚刚";
		} else if (a < 60) {
			result = a + "分钟前";
		} else if (a < 60 * 60) {
			int c = (int) (a / 60);
			int b = (int) (a % 60);
			if (a % 60 == 0) {
				result = c + "小时前";
			} else {
				result = c + "小时" + b + "分钟前";
			}
		} else if (a < 60 * 60 * 24) {
			int c = (int) (a / 60);

			int d = c / 24;

			result = d + "天前";
		} else if (a < 60 * 60 * 24 * 30) {
			int c = (int) (a / 60);

			int d = c / 24;

			int g = d / 30;

			result = g + "个月前";
		} else {
			int c = (int) (a / 60);

			int d = c / 24;

			int y = d / 365;
			result = y + "年以前";

		}
		return result;
	}

	/**
	 * Whole minutes since the epoch, truncated. The value is stored as fat_time2 and compared in
	 * getConTime.
	 */
	public long getCurrentTime2() {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		int minate = (int) (curDate.getTime() / (60 * 1000));
		return minate;

	}

	/**
	 * Reports one event with an HTTP GET whose URL MyHttpUtils.updateUrl builds from the saved
	 * phone number, the type, the category and the third value. The work starts on a new thread;
	 * the response is only printed, and failures are neither handled nor retried.
	 */
	public void updata(final String type, final String cateid, final String wet) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String phonenum = SharedPreferencesUitls.getString(getApplicationContext(), "PhoneNumber", "");
				String strurl = MyHttpUtils.updateUrl(MyHttpConfig.HttpGet, phonenum, "", MyHttpConfig.sendbabyxuxu, type, cateid,wet);
				HttpUtils httpUtils = new HttpUtils();
				System.out.println("updata         " + strurl);
				httpUtils.send(HttpRequest.HttpMethod.GET, strurl, null, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("updata  result " + result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
			}
		}).start();

	}

	// temModel的适配器
	class TempModelAdapter extends BaseAdapter {
		private TempHodler tempHodler;

		@Override
		public int getCount() {
			// Rows mirror temDatelist by position, which is what the mode click handler uses to
			// index the same list.
			return temDatelist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		View view;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				tempHodler = new TempHodler();
				view = View.inflate(getApplicationContext(), R.layout.zwh_quanzi_dialog_item2, null);
				tempHodler.tv_quanzi_detail = (TextView) view.findViewById(R.id.tv_quanzi_detail);
				view.setTag(tempHodler);
			} else {
				view = convertView;
				tempHodler = (TempHodler) view.getTag();
			}
			// Each row shows only the mode name; the offset and threshold are read on click.
			tempHodler.tv_quanzi_detail.setText(temDatelist.get(position).name);
			return view;
		}

	}

	/**
	 * Holder for a mode row's text view, kept in the row's tag.
	 */
	private class TempHodler {
		public TextView tv_quanzi_detail;

	}
}
