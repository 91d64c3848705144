/*
 * Shows a baby's vaccine schedule in a pull-to-refresh list whose rows come from JSON, either a
 * cached string in shared preferences or, when that cache is empty, an HTTP GET started on a
 * worker thread. Both sources go through setData, which parses the JSON into VaccineListInfo,
 * swaps in its list, stores is_operate and tells the adapter to redraw. The handler switches the
 * loading and load-failure overlays. Taps on the add button and on rows first check that a user id
 * exists, then open the add or detail screens. Result codes from those screens trigger a reload.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyBabyInfoSetActivity;
import com.garnerex.xuxubaoapp.bean.VaccineListInfo;
import com.garnerex.xuxubaoapp.bean.VaccineListInfo.VaccineData;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 疫苗接种
 * */
public class VaccinationListActivity extends Activity {
	private LinearLayout back;
	private RelativeLayout loadFail, loading;
	private LinearLayout Add;
	private PullToRefreshListView listView;
	/**
	 * Read by FinishRefresh to decide whether to show the "no more data" toast; the pull-down
	 * handler sets it to false on both of its branches.
	 */
	private boolean flag;
	private String babyid = "";
	private VaccineAdapter adapter;
	private List<VaccineData> dataList;
	private VaccineListInfo vaccineListInfo;
	/**
	 * Server flag copied from the parsed response: "1" lets the add button open
	 * AddVaccineActivity, "0" sends the user to baby-info setup, and any other value, including
	 * null before data arrives, makes the button do nothing.
	 */
	private String is_operate;
	private String user_id;
	private String method;
	private String deviceId;
	private String versionName;
	private String VaccineUrl;
	/**
	 * Cached response text; an empty string means no cache, which is what makes initHttpData fetch
	 * from the network.
	 */
	private String mResult = "";

	private final int STOP_ROTATION_MSG = 1;
	private final int WARM_ROTATION_MSG = 2;
	/**
	 * STOP_ROTATION_MSG only hides the loading overlay, while WARM_ROTATION_MSG also reveals the
	 * failure view that getHttpData's failure callback makes clickable for a retry.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == STOP_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
			} else if (msg.what == WARM_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vaccination_activity);
		// The user id and baby id are read once here, so later logins or baby changes are not seen
		// until the activity is recreated.
		mResult = SharedPreferencesUitls.getString(getApplicationContext(),
				"VaccinationResult", "");
		user_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		babyid = SharedPreferencesUitls.getString(getApplicationContext(),
				"item_babyid", "");
		// initHttpData must run first, because it creates dataList and the adapter that initView's
		// setData call and setAdapter rely on.
		initHttpData();
		initView();
		initListener();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.vaccination_back_ll);
		Add = (LinearLayout) findViewById(R.id.vaccination_add);
		loading = (RelativeLayout) findViewById(R.id.vaccination_loading);
		// A non-empty cache is rendered at once. loading is already looked up above, so the STOP
		// message that setData sends can hide it.
		if(mResult != null && !("").equals(mResult)){
			setData(mResult);
		}
		listView = (PullToRefreshListView) findViewById(R.id.vaccination_listview);
		// BOTH enables pull-down, which reloads, and pull-up, which only closes the refresh header
		// after the delay.
		listView.setMode(Mode.BOTH);
		listView.setAdapter(adapter);
	}

	private void initListener() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty check runs before the null check, so a null user_id still reaches the
				// login branch, because "".equals(null) is false.
				if ("".equals(user_id) || user_id == null) {
					Intent intent = new Intent(VaccinationListActivity.this,
							XuxubaoLogin.class);
					Toast.makeText(VaccinationListActivity.this, "还未登录，请先登录吧亲！",
							Toast.LENGTH_SHORT).show();
					startActivity(intent);
					finish();
				} else {
					if ("1".equals(is_operate)) {
						Intent intent = new Intent(VaccinationListActivity.this,
								AddVaccineActivity.class);
						startActivityForResult(intent, 111);
					} else if ("0".equals(is_operate)) {
						Toast.makeText(VaccinationListActivity.this, "宝宝信息还未完善，请完善宝宝信息", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(VaccinationListActivity.this,
								MyBabyInfoSetActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		// Row clicks need the same login gate as the add button, then pass the tapped row's fields
		// to the detail screen.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if ("".equals(user_id) || user_id == null) {
					Intent intent = new Intent(VaccinationListActivity.this,
							XuxubaoLogin.class);
					Toast.makeText(VaccinationListActivity.this, "还未登录，请先登录吧亲！",
							Toast.LENGTH_SHORT).show();
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(VaccinationListActivity.this,
							VaccineDatailActivity.class);
					// The pull-to-refresh list puts its header at position 0, so position - 1 maps
					// a tapped row back to its dataList index. For example, the first vaccine
					// arrives as position 1 and reads index 0.
					intent.putExtra("id", dataList.get(position - 1).id);
					intent.putExtra("title", dataList.get(position - 1).title);
					intent.putExtra("is_vaccinecate",
							dataList.get(position - 1).is_vaccinecate);
					intent.putExtra("vaccinecate_time",
							dataList.get(position - 1).vaccinecate_time);
					intent.putExtra("cate_name",
							dataList.get(position - 1).cate_name);
					intent.putExtra("is_operate", vaccineListInfo.is_operate);
					startActivityForResult(intent, 666);
				}
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// getHttpData returns at once after starting its thread, so the header is closed
				// by FinishRefresh's one-second timer, not by the response arriving.
				if (checkNetworkState()) {//有网络
					getHttpData();
					Toast.makeText(getApplicationContext(), "获取最新数据", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				} else {//没有网络
					Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new FinishRefresh().execute();
			}
		});
	}

	/**
	 * 判断当前网络状态
	 * @return true 有网络连接 false 没有网络连接
	 */
	public boolean checkNetworkState() {
		// Stays false when there is no ConnectivityManager or no active network, and otherwise
		// takes the active network's isAvailable value.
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
	
	private void initHttpData() {
		dataList = new ArrayList<VaccineData>();
		adapter = new VaccineAdapter(VaccinationListActivity.this);

		loadFail = (RelativeLayout) findViewById(R.id.vaccination_load_fail);
		// Only a missing cache triggers a fetch. When cached data exists, the list is not
		// refreshed from the server until the user pulls down or a child screen returns 888 or
		// 110.
		if("".equals(mResult)){
			getHttpData();
		}
	}

	// 获取配置文件获得url
	public void getHttpData() {
		method = "xty.getvaccine.get";
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(),
				"versionName", "1.0");
		// The URL is built on a new thread. The shared-preference values are read beforehand on
		// the calling thread and handed over through the fields.
		new Thread(new Runnable() {
			@Override
			public void run() {
				VaccineUrl = MyGetDataHttpUtils.getVaccinationByUrl(method,
						versionName, deviceId, babyid);
				System.out.println("当前疫苗 VaccineUrl =" + VaccineUrl);
				HttpUtils httpUtils = new HttpUtils(
						ZwhHttpValueUtils.HTTP_VALUES);
				HttpRequest.HttpMethod metod = HttpRequest.HttpMethod.GET;
				httpUtils.send(metod, VaccineUrl, null,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println("VaccinationListResult result ="
												+ result);
								setData(result);
							}
							@Override
							public void onFailure(HttpException error,
									String msg) {
								Message msg1 = handler
										.obtainMessage(WARM_ROTATION_MSG);
								handler.sendMessage(msg1);
								// The retry listener is set again on each failure. A tap hides the
								// failure view, shows the spinner and repeats the whole request,
								// so it can fail and retry any number of times.
								loadFail.setOnClickListener(new OnClickListener() {
											@Override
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
	 * An empty or null result, or JSON without a list, leaves the current rows as they are but
	 * still hides the spinner and redraws.
	 */
	private void setData(String result) {
		if (result != null && !("").equals(result)) {
			vaccineListInfo = GsonUtils.json2Bean(result,
					VaccineListInfo.class);
			if (vaccineListInfo != null && !"".equals(vaccineListInfo)) {
				if(vaccineListInfo.dataList != null && !"".equals(vaccineListInfo.dataList)){
					// The old list is cleared and then the field is pointed at the parsed list.
					// The adapter reads the dataList field on each call, so it picks up the new
					// reference without being rebuilt.
					dataList.clear();
					is_operate = vaccineListInfo.is_operate;
					dataList = vaccineListInfo.dataList;
				}
			}
		}
		Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
		handler.sendMessage(msg);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only the result code is checked, so either code from any child screen reloads the list. The
	 * add screen uses request 111 and the detail screen uses 666.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 888) {
			getHttpData();
		}
		if (resultCode == 110) {
			getHttpData();
		}
	}

	// 延时一秒后结束刷新
	class FinishRefresh extends AsyncTask<Void, Void, Void> {

		/**
		 * Sleeps for one second on the background thread so the refresh header stays visible
		 * briefly before onPostExecute closes it on the UI thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * 关闭刷新头
		 */

		@Override
		protected void onPostExecute(Void result) {

			if (flag) {
				Toast.makeText(getApplicationContext(), "没有更多数据",
						Toast.LENGTH_SHORT).show();
			}
			listView.onRefreshComplete();
		}
	}

	/**
	 * Reads the activity's dataList field directly instead of holding its own copy, which is why
	 * replacing that field in setData is enough to change what it shows.
	 */
	private class VaccineAdapter extends BaseAdapter {
		private Context context;
		private String mess;

		private VaccineAdapter(Activity c) {
			context = c;
		}

		@Override
		public int getCount() {
			// The constructor always receives the activity, so in practice the count is the
			// current dataList size.
			if (context == null)
				return 0;
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused through the holder, so every property set below is reset on
			// each call so that a recycled row does not keep an earlier row's state.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.vaccination_activity_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imgView);
				holder.vaccineName = (TextView) convertView
						.findViewById(R.id.vaccination_name);
				holder.message = (TextView) convertView
						.findViewById(R.id.vaccination_message);
				holder.isInoculate = (TextView) convertView
						.findViewById(R.id.vaccination_isInoculate);
				holder.time = (TextView) convertView
						.findViewById(R.id.vaccination_age);
				holder.vaccina_item_ll_bg = (LinearLayout) convertView
						.findViewById(R.id.vaccina_item_ll_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String Inoculate = dataList.get(position).is_vaccinecate;
			System.out.println(" 是否已经疫苗   Inoculate =" + Inoculate);
			// The not-inoculated colour and pin image are the defaults. The "1" branch overrides
			// them.
			holder.vaccineName.setTextColor(getResources().getColor(
					R.color.not_Inoculate));
			holder.vaccineName.setText(dataList.get(position).title);
			holder.imageView.setBackgroundResource(R.drawable.pinhead_img);
			// For a due vaccine, a non-empty message selects the out-of-time button background.
			// For example, a row with is_vaccinecate "0" and message "" gets is_inoculate_false.
			if ("0".equals(Inoculate)) {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.isInoculate.setText("应接种");
				if (!"".equals(dataList.get(position).message)) {
					holder.isInoculate.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.inoculate_out_time_btn));
				} else {
					holder.isInoculate.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.is_inoculate_false));
				}
			} else if ("1".equals(Inoculate)) {
				holder.imageView.setVisibility(View.GONE);
				holder.isInoculate.setText("已接种");
				holder.vaccineName.setTextColor(getResources().getColor(
						R.color.is_Inoculate));
				holder.isInoculate.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.is_inoculate_true));
			}
			// A cost of "0" gives the free background. Any other value, null included, gives the
			// toll background.
			String mon = dataList.get(position).cost;
			if ("0".equals(mon)) {
				holder.vaccina_item_ll_bg
						.setBackgroundResource(R.drawable.vaccina_mfei);
			}else{
				holder.vaccina_item_ll_bg
						.setBackgroundResource(R.drawable.vaccina_toll);
			}
			// The message is shown in parentheses only when non-empty. For example, "overdue" is
			// displayed as "(overdue)".
			mess = dataList.get(position).message;
			if (!"".equals(mess)) {
				holder.message.setVisibility(View.VISIBLE);
				holder.message.setText("("+dataList.get(position).message+")");
			}else{
				holder.message.setVisibility(View.GONE);
			}
			holder.time.setText(dataList.get(position).cate_name);
			return convertView;
		}
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		private ImageView imageView;
		private TextView vaccineName;
		private TextView message;
		private TextView money;
		private TextView isInoculate;
		private TextView time;
		private LinearLayout vaccina_item_ll_bg;
	}

	/**
	 * The page name given here must match the one passed to onPageEnd in onPause so the analytics
	 * library can pair the start and end of each visit.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("疫苗接种");
		MobclickAgent.onResume(this);
	}

	/**
	 * Ends the page session opened in onResume under the same name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("疫苗接种");
		MobclickAgent.onPause(this);
	}
}
