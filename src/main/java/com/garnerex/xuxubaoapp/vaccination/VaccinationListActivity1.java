/*
 * Shows a pull-to-refresh list of vaccines, taken from a JSON result cached in shared preferences
 * or, when none is cached, fetched from the server with xUtils. Each path ends in setData, which
 * parses the JSON into dataList and refreshes the shared VaccineAdapter. The handler then hides
 * the loading view, or on a failed request shows a failure view that retries when tapped. onCreate
 * must run initHttpData before initView, because initView attaches the adapter and may call
 * setData, and both expect the adapter and list to exist. Tapping a row opens the vaccine detail
 * screen with that row's id and title.
 */
package com.garnerex.xuxubaoapp.vaccination;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.VaccineListInfo;
import com.garnerex.xuxubaoapp.bean.VaccineListInfo.VaccineData;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VaccinationListActivity1 extends Activity {
	private LinearLayout back;
	private LinearLayout Add;
	private PullToRefreshListView listView;
	private List<VaccineData> dataList;

	/**
	 * Cached JSON read in onCreate; empty means no cache, which makes initHttpData start a network
	 * fetch.
	 */
	private String mResult = "";
	/**
	 * Read by FinishRefresh, which shows the "no more data" toast only when this is true;
	 * pull-down sets it to false.
	 */
	private boolean flag;
	private RelativeLayout loading;
	private VaccineListInfo vaccineListInfo;
	private RelativeLayout loadFail;
	// adapter
	private VaccineAdapter adapter;
	private final int STOP_ROTATION_MSG = 1;
	private final int WARM_ROTATION_MSG = 2;
	/**
	 * Runs on the main thread so that worker and callback code can change view visibility through
	 * messages: STOP hides the spinner, and WARM also reveals the load-failure view.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			if (msg.what == STOP_ROTATION_MSG) {
				loading.setVisibility(View.GONE);// 关闭加载中界面
			} else if (msg.what == WARM_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);// 显示加载失败界面
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vaccination_activity);
		mResult = SharedPreferencesUitls.getString(getApplicationContext(), "VaccinationResult",
				"");
		initHttpData();
		initView();
		initListener();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.vaccination_back_ll);
		Add = (LinearLayout) findViewById(R.id.vaccination_add);
		Add.setVisibility(View.INVISIBLE);
		loading = (RelativeLayout) findViewById(R.id.vaccination_loading);
		// A cached result fills the list straight away, and setData also hides the loading view.
		if (mResult != null && !"".equals(mResult)) {
			setData(mResult);
		}

		listView = (PullToRefreshListView) findViewById(R.id.vaccination_listview);
		// BOTH enables pull-down and pull-up; only pull-down fetches data.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
	}

	private void initListener() {

		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(VaccinationListActivity1.this, VaccineDatailActivity1.class);
				// The pull-to-refresh list counts its header as position 0, so subtracting one
				// maps the tapped row back to its dataList index.
				intent.putExtra("id", dataList.get(position -1).id);
				intent.putExtra("title", dataList.get(position -1).title);
				startActivity(intent);
			}
		});

		// listview
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Without a connection no request is made, but the refresh indicator still has to
				// be closed, so both branches start FinishRefresh.
				if (checkNetworkState() == true) {
					// 下拉数据
					getHttpData();
					Toast.makeText(getApplicationContext(), "获取最新数据", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				} else {
					Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				}
			}

			// Pull-up loads nothing more; it only ends the refresh animation after the delay.
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉只结束刷新
				new FinishRefresh().execute();
			}
		});
	}

	/**
	 * Returns true only when the connectivity service exists, has an active network, and reports
	 * it available; in every other case it returns false.
	 */
	public boolean checkNetworkState() {
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager != null && manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * Creates the list and adapter before initView attaches them. It also finds loadFail here, so
	 * a failed fetch started from this method has the view ready.
	 */
	private void initHttpData() {
		dataList = new ArrayList<VaccineData>();
		adapter = new VaccineAdapter(VaccinationListActivity1.this);
		loadFail = (RelativeLayout) findViewById(R.id.vaccination_load_fail);
		if ("".equals(mResult)) {
			getHttpData();
		}
	}

	private String VaccineUrl;
	private String method;
	private String deviceId;
	private String versionName;

	/**
	 * The query parameters are stored in fields so the worker thread can read them. Missing
	 * preferences default to an empty device id and version "1.0".
	 */
	public void getHttpData() {
		method = "xty.getvaccine.get";
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
		new Thread(new Runnable() {
			public void run() {
				// Builds the request URL on the worker thread from the method name, version and
				// device id, with an empty last argument.
				VaccineUrl = MyGetDataHttpUtils.getVaccinationByUrl(method, versionName, deviceId, "");
				System.out.println("当前疫苗 VaccineUrl =" + VaccineUrl);
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpMethod.GET, VaccineUrl, null, new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("VaccinationListResult result =" + result);
						setData(result);
					}

					// Shows the failure view through the handler and makes it a retry button. A
					// tap hides it, shows the spinner again, and repeats the whole fetch.
					public void onFailure(HttpException error, String msg) {
						Message msg2 = handler.obtainMessage(WARM_ROTATION_MSG);
						handler.sendMessage(msg2);
						loadFail.setOnClickListener(new OnClickListener() {
							
							public void onClick(View v) {
								loadFail.setVisibility(View.GONE);
								loading.setVisibility(View.VISIBLE);
								getHttpData();
							}
						});
						
					}
				});
			}
		}).start();
	}
	
	/**
	 * The list is replaced only when the JSON parses and contains a non-null dataList; otherwise
	 * the previous entries stay. The spinner is hidden and the adapter notified in every case,
	 * including null or empty input.
	 */
	private void setData(String result) {
		if (result != null && !"".equals(result)) {
			vaccineListInfo = GsonUtils.json2Bean(result, VaccineListInfo.class);
			if (vaccineListInfo != null && !"".equals(vaccineListInfo)) {
				if (vaccineListInfo.dataList != null && !"".equals(vaccineListInfo.dataList)) {
					dataList = vaccineListInfo.dataList;
				}
			}
		}
		Message msg1 = handler.obtainMessage(STOP_ROTATION_MSG);
		handler.sendMessage(msg1);
		adapter.notifyDataSetChanged();
	}

	// 延时操作
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			if (flag) {
				Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			listView.onRefreshComplete();
		};
	}

	private class VaccineAdapter extends BaseAdapter {

		private Context context;

		private VaccineAdapter(Activity activity) {
			context = activity;
		}

		/**
		 * The adapter reads the activity's dataList directly, so reassigning it in setData
		 * followed by notifyDataSetChanged is enough to show new rows.
		 */
		public int getCount() {
			return context == null ? 0 : dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are inflated once and their child views kept in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.vaccination_list_activity_item, null);
				holder = new ViewHolder();
				holder.vaccineName = (TextView) convertView.findViewById(R.id.vaccination_name1);
				holder.time = (TextView) convertView.findViewById(R.id.vaccination_age1);	
				holder.vacc_item_bg = (LinearLayout)convertView.findViewById(R.id.vacc_item_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String mon = dataList.get(position).cost;
			// A cost of exactly "0" gets the free background; any other value, including null,
			// gets the paid background.
			if ("0".equals(mon)) {
				holder.vacc_item_bg.setBackgroundResource(R.drawable.vaccina_mfei);
			} else {
				holder.vacc_item_bg.setBackgroundResource(R.drawable.vaccina_toll);}

			holder.vaccineName.setText(dataList.get(position).title);
			// The second text view shows the category name.
			holder.time.setText(dataList.get(position).cate_name);
			return convertView;
		}
	}

	class ViewHolder {
		private TextView vaccineName;
		private TextView time;
		private LinearLayout vacc_item_bg;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The page start and page end calls use the same page name, so the analytics library can
		// pair them.
		MobclickAgent.onPageStart("疫苗接种");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("疫苗接种");
		MobclickAgent.onPause(this);
	}
}
