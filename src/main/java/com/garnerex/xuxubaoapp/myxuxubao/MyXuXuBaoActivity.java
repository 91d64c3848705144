/*
 * Shows the devices bound to the stored user in a list, loaded by a paged GET request whose URL is
 * built from values kept in SharedPreferences. onCreate builds that URL in initView, wires
 * listeners in initClick, then fetches; the response goes to ProcessData, which refills
 * dataListNews, the list the inner adapter reads for every row. A tap opens the report screen for
 * that row's device_id, while a long press copies the row's fields into activity fields and shows
 * an action panel whose buttons edit or unbind that device. The list is fetched again on restart,
 * after a successful unbind, and when a started screen returns result code 108 or 109.
 */
package com.garnerex.xuxubaoapp.myxuxubao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.MyXuXuBaoInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的嘘嘘宝页面
 */
public class MyXuXuBaoActivity extends Activity {

	/**
	 * Static, so shared by every instance; read only when a request URL is built, so with these
	 * values the request asks for page 1 with 20 records.
	 */
	public static int pageNum = 1;
	public static int pageSize = 20;
	private LinearLayout ll_myxuxubao;
	private String muser_id;
	private ListView lv_baobaoliebiao;
	/**
	 * Backing list for the adapter; it is cleared and refilled on each response, and the null
	 * check in initView keeps the same object when initView runs again.
	 */
	private List<MyXuXuBaoInfo.BindInfo> dataListNews;
	private MyXuXuBaoAdapter myXuXuBaoAdapter;
	/**
	 * Holds the parsed list from the latest response before its entries are copied into
	 * dataListNews.
	 */
	private  List<MyXuXuBaoInfo.BindInfo> dataList1;
	private String deviceId;
	private TextView chakan;
	private ImageButton ib_back;
	private RelativeLayout rl_rota;
	private LinearLayout ll_back;
	private RelativeLayout rl_load_fail;
	private Button bt_update;
	/**
	 * List URL built in initView and reused by retry, onRestart and onActivityResult.
	 */
	private String path;
	private Button bt_delete;
	private String device_id;
	private Button bt_quxiao;
	private int currentPosition;
	/**
	 * These fields, with device_id, hold the values of the row last long-pressed; the edit and
	 * unbind buttons read them.
	 */
	private  String aliase;
	private  String is_app_message;
	private  String is_email;
	private  String end_time;
	private  String is_message;
	private boolean flag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_my_xuxubao_activity);
		initView();
		initClick();
		getHttpData(path);
	}

	/**
	 * 控件的初始化
	 */
	private void initView() {
		// Both ids fall back to an empty string when absent, and both go into the list URL built
		// below.
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, "", muser_id, "xty.userdevice.get", "","");

		chakan = (TextView) findViewById(R.id.chakan);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_myxuxubao = (LinearLayout) findViewById(R.id.ll_myxuxubao);
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);
		dataList1 = new ArrayList<MyXuXuBaoInfo.BindInfo>();
		if (dataListNews == null) {
			dataListNews = new ArrayList<MyXuXuBaoInfo.BindInfo>();
		}
		lv_baobaoliebiao = (ListView) findViewById(R.id.lv_baobaoliebiao);
		bt_update = (Button) findViewById(R.id.bt_update);
		bt_delete = (Button) findViewById(R.id.bt_delete);
		bt_quxiao = (Button) findViewById(R.id.bt_quxiao);
	}

	private void initClick() {

		
		// 查看按钮的点击事件
		chakan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MyXuXuBaoBindActivity.class);
				// Request code 106 is not checked on return; onActivityResult looks only at the
				// result code.
				startActivityForResult(intent, 106);
			}
		});

		// 加载失败的时候，点击重新加载
		rl_load_fail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry swaps the failure panel for the loading view and resends the same stored
				// path.
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				getHttpData(path);
			}
		});
		// 返回到上一个页面
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 返回到上一个页面
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//修改的点击事件
		bt_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getApplicationContext(),MyXuXuBaoUpdateActivity.class);
				// Extras come from the last long-pressed row, so the edit screen opens with that
				// device's current settings.
				intent.putExtra("device_id", device_id);
				intent.putExtra("aliase", aliase);
				intent.putExtra("is_app_message", is_app_message);
				intent.putExtra("is_email", is_email);
				intent.putExtra("end_time", end_time);
				intent.putExtra("is_message", is_message);
				startActivityForResult(intent, 106);
				ll_myxuxubao.setVisibility(View.GONE);
				
			}
		});
		
		// 删除当前的设备
		bt_delete.setOnClickListener(new View.OnClickListener() {
			private String path1;

			@Override
			public void onClick(View v) {
				// The unbind URL is built at click time from the current device_id; the request is
				// sent only if the user confirms, and cancelling just closes the dialog with the
				// panel already hidden.
				path1 = ZwhHttpUtils.getDataByUrl1(deviceId,"xty.unbundlingdevice.get", muser_id, device_id, "", "", "", "", "","","");
				ll_myxuxubao.setVisibility(View.GONE);
				new AlertDialog.Builder(MyXuXuBaoActivity.this).setTitle("嘘嘘宝提示 ！")// 设置对话框标题
				.setMessage("确定删除当前绑定的嘘嘘宝设备？")// 设置显示的内容
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {// 添加确定按钮以及监听事件
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						uploadFile(path1);
					  }
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加返回按钮以及监听事件
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {

					}
				}).show();// 显示对话框

			}
		});
		//取消
		bt_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_myxuxubao.setVisibility(View.GONE);
			}
		});

		//列表项的两个点击事件
		lv_baobaoliebiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position"+position);
					device_id = dataListNews.get(position).device_id;
				
				// 点击进入记录页面
				Intent intent=new Intent(getApplicationContext(),MyXuXuBaoReportActivity.class);
				intent.putExtra("device_id", device_id);
				startActivity(intent);
				// The panel is hidden with INVISIBLE here, unlike the GONE used by the panel's own
				// buttons, so it keeps its layout space.
				ll_myxuxubao.setVisibility(View.INVISIBLE);
			}
		});
		//列表项的长按事件
		lv_baobaoliebiao.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position"+position);
				currentPosition = position;
					// Each field is copied now because the panel buttons act later and need this
					// row's values, not whatever row is tapped next.
					device_id = dataListNews.get(currentPosition).device_id;
					aliase = dataListNews.get(currentPosition).aliase;
					is_app_message = dataListNews.get(currentPosition).is_app_message;
					is_email = dataListNews.get(currentPosition).is_email;
					is_message = dataListNews.get(currentPosition).is_message;
					end_time = dataListNews.get(currentPosition).end_time;
				
				ll_myxuxubao.setVisibility(View.VISIBLE);
				// Returning true consumes the long press, so the item click listener does not also
				// fire and open the report screen.
				return true;
			}
		});
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetching here makes changes made on other screens appear when the user comes back.
		getHttpData(path);
	}

	/**
	 * 网络请求的方法
	 */
	public void getHttpData(final String path) {

		// The thread only issues the send; results arrive through the RequestCallBack methods
		// below.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 创建连接对象
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				// 连接网络
				httpUtils.send(HttpRequest.HttpMethod.GET, path,
						null, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println(result);
								// An empty body hides the loading view and shows the retry panel;
								// ProcessData then returns with the list already cleared.
								rl_rota.setVisibility(View.GONE);
								if ("".equals(result)) {
									rl_load_fail.setVisibility(View.VISIBLE);
								}
								ProcessData(result);
							}

							// 连接网络失败时
							@Override
							public void onFailure(HttpException error, String msg) {
								// On failure the list keeps its previous rows and only the retry
								// panel is shown.
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							}
						});
			}
		}).start();
	}

	/**
	 * 解析数据的方法
	 */
	private void ProcessData(String result) {
		// Clearing first means both branches start from an empty list; a null or empty result just
		// notifies an existing adapter so the list shows no rows.
		dataListNews.clear();
		if (result == null || "".equals(result)) {
			if (myXuXuBaoAdapter != null) {
				myXuXuBaoAdapter.notifyDataSetChanged();
			}
			return;
		} else {
			// The JSON is mapped onto MyXuXuBaoInfo and each entry of its dataList is copied in
			// order, so positions match the server's order.
			MyXuXuBaoInfo myXuXuBaoInfo = GsonUtils.json2Bean(result, MyXuXuBaoInfo.class);
				dataList1 = myXuXuBaoInfo.dataList;
			for (int i = 0; i < dataList1.size(); i++) {
				dataListNews.add(dataList1.get(i));
			    System.out.println("\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a" + dataListNews.get(i).device_id);
			}
			
			// A fresh adapter is created and attached on every successful parse; it reads
			// dataListNews directly rather than holding its own copy.
			myXuXuBaoAdapter = new MyXuXuBaoAdapter(MyXuXuBaoActivity.this);
			lv_baobaoliebiao.setAdapter(myXuXuBaoAdapter);
			myXuXuBaoAdapter.notifyDataSetChanged();
		}
	
	}

	public class MyXuXuBaoAdapter extends BaseAdapter {

		private Context context;
		private MyHolder myHolder;
		private View view;

		public MyXuXuBaoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The count comes straight from the outer list, so the row count follows dataListNews
			// after notifyDataSetChanged.
			return dataListNews.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a record; callers index dataListNews with
			// the position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class MyHolder {
			public TextView tv_myxuxubao_title, tv_myxuxubao_endtime,
					tv_myxuxubao_content;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if it is a RelativeLayout whose tag holds a MyHolder;
			// otherwise a new row is inflated and its three text views are cached in a holder tag.
			if (convertView == null || !(convertView instanceof RelativeLayout)) {
				view = View.inflate(getApplicationContext(),
						R.layout.zwh_my_xuxubao_item, null);
				myHolder = new MyHolder();
				myHolder.tv_myxuxubao_title = (TextView) view
						.findViewById(R.id.tv_myxuxubao_title);
				myHolder.tv_myxuxubao_content = (TextView) view
						.findViewById(R.id.tv_myxuxubao_content);
				myHolder.tv_myxuxubao_endtime = (TextView) view
						.findViewById(R.id.tv_myxuxubao_endtime);
				view.setTag(myHolder);
			} else {
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			}
			myHolder.tv_myxuxubao_title.setText(dataListNews.get(position).aliase);
			myHolder.tv_myxuxubao_content.setText(dataListNews.get(position).device_id);
			// Shows start_time after a fixed label.
			myHolder.tv_myxuxubao_endtime.setText("添加日期："+dataListNews.get(position).start_time);

			return view;
		}
	}
	/**
	 * Sends the unbind request and reads "message" and "result" from the JSON reply; only a result
	 * of "1" triggers the success toast and a reload of the list, while the server message is
	 * toasted whenever both keys parse.
	 */
	public void uploadFile(String path) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("失败了");
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						String result = resp.result;
						System.out.println("成功了");
						try {
							JSONObject jsonObject = new JSONObject(result);
							String msg1 = jsonObject.getString("message");
							String msg2 = jsonObject.getString("result");
							if ("1".equals(msg2)) {
								Toast.makeText(MyXuXuBaoActivity.this.getApplicationContext(), "解绑设备成功！",	Toast.LENGTH_SHORT).show();
								// Rebuilds the same list URL locally; initView then re-reads the
								// stored ids and rebuilds the field path as well.
								String path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, "", muser_id, "xty.userdevice.get", "","");
								initView();
								getHttpData(path);
							}
							System.out.println("msg1------+++++++"+msg1+"msg2--------+++++++++++"+msg2);
							Toast.makeText(MyXuXuBaoActivity.this.getApplicationContext(), msg1, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 109 and 108 are handled the same way: views re-found, listeners re-registered, and
		// the list fetched with the path rebuilt by initView.
		if(resultCode == 109) {
			initView();
			initClick();
			getHttpData(path);
		}
		if(resultCode == 108) {
			initView();
			initClick();
			getHttpData(path);
		}
	}
}
