/*
 * Shows the signed-in user's diaper orders in a pull-to-refresh list that loads results from the
 * server one page at a time. Each request URL is built from the stored user and device ids plus
 * the current page, sent from a new thread, and its answer goes to ProcessData. ProcessData either
 * replaces dataList1 or adds to it, depending on tag, and then redraws the adapter. The fields
 * page, tag and flag3 are shared by the pull listeners, the HTTP callbacks and FinishRefresh, so
 * each request records tag and page when it starts.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.NiaoPianDetailInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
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
 * 尿片领取记录
 * 
 */
public class GetTheRecordActivity extends Activity {

	private RelativeLayout back;
	private PullToRefreshListView listView;
	/**
	 * dataList holds only the rows of the latest answer; dataList1 is the accumulated list the
	 * adapter reads.
	 */
	private List<NiaoPianDetailInfo.NiaoPianDetail> dataList;
	private List<NiaoPianDetailInfo.NiaoPianDetail> dataList1;
	private MyAdapter adapter;
	/**
	 * Current page number, starting at 1; pull-down resets it, and pull-up raises it while it
	 * stays below the page count the server reports.
	 */
	private int page = 1;
	/**
	 * Number of rows asked for per page, passed into every request URL built here.
	 */
	private int pagesized = 10;
	private NiaoPianDetailInfo niaoPianDetailInfo;
	/**
	 * path is built once with page 1, so the retry panel always reloads the first page.
	 */
	private String path, deviceId, muser_id;
	/**
	 * Set only by pull-up when the last page is already loaded; other pull branches reset it, and
	 * FinishRefresh reads it to decide on the toast.
	 */
	private boolean flag3; // 标记没有更多数据
	/**
	 * 1 means the next answer replaces the shown rows; 2 means it is appended as a further page.
	 */
	private int tag = 1;
	private RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_the_record_activity);
		// initView runs first because initListener and initData use the views and the path it sets
		// up.
		initView();
		initListener();
		initData();
	}

	// initView 方法
	private void initView() {

		muser_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");
		path = ZwhHttpUtils.getDataByUrlBabyExpert(page, pagesized, deviceId,
				muser_id, "xty.getdiaperorder.get");
		back = (RelativeLayout) findViewById(R.id.get_the_record_back);
		listView = (PullToRefreshListView) findViewById(R.id.get_the_record_listview);
		// BOTH turns on pull-down to reload from page 1 and pull-up to fetch the next page.
		listView.setMode(Mode.BOTH);
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);
		dataList = new ArrayList<NiaoPianDetailInfo.NiaoPianDetail>();
		dataList1 = new ArrayList<NiaoPianDetailInfo.NiaoPianDetail>();

	}

	// initData 方法
	private void initData() {
		getHttpData(path);
		// The answer arrives later, after the adapter is attached, so notifyDataSetChanged in
		// ProcessData can redraw it.
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

	}

	// initListener 方法
	private void initListener() {
		rl_load_fail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting page and tag makes the retried answer replace the list rather than
				// append to it.
				page = 1;
				tag = 1;
				getHttpData(path);
				rl_load_fail.setVisibility(View.INVISIBLE);
				rl_rota.setVisibility(View.VISIBLE);
			}
		});
		// 刷新
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (ZwhCheckNetworkStateUtils
						.getCheckNetworkState(getApplicationContext())) {
					// A fresh adapter is attached before the reload; it reads the same dataList1,
					// which is cleared once the page-1 answer arrives.
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
					page = 1;
					String path1 = ZwhHttpUtils.getDataByUrlBabyExpert(page, pagesized,
							deviceId, muser_id, "xty.getdiaperorder.get");
					System.out.println("--_______________________________"
							+ path);
					tag = 1;
					getHttpData(path1);
					// Clearing flag3 keeps FinishRefresh from showing the no-more-data toast after
					// a reload.
					flag3 = false;
					new FinishRefresh().execute();
				} else {

					// With no connection no request is sent, but FinishRefresh still runs so the
					// header closes.
					Toast.makeText(getApplicationContext(), "网络无连接",
							Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				if (ZwhCheckNetworkStateUtils
						.getCheckNetworkState(getApplicationContext())) {
					// An empty list means nothing has loaded yet, so niaoPianDetailInfo may still
					// be null and there is no next page to ask for.
					if (dataList1.size() != 0) {
						// 还有下一页时加载下一页
						if (page < Integer.parseInt(niaoPianDetailInfo.size)) {
							// niaoPianDetailInfo.size is read as the total page count. Example:
							// with size "3" and page 2, page becomes 3 and that page is requested
							// with tag 2; a later pull at page 3 sets flag3 instead.
							flag3 = false;
							page++;
							String path2 = ZwhHttpUtils
									.getDataByUrlBabyExpert(page, pagesized,
											deviceId, muser_id,
											"xty.getdiaperorder.get");
							System.out.println("哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈"
									+ path2);
							tag = 2;
							getHttpData(path2);

						} else {
							flag3 = true;
						}
						// FinishRefresh runs in both branches so the header closes even when no
						// request was sent.
						new FinishRefresh().execute();
					} else {
						new FinishRefresh().execute();
					}

				} else {

					Toast.makeText(getApplicationContext(), "网络无连接",
							Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				}

			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GetTheRecordActivity.this.finish();
			}
		});
	}

	// 获取网络数据
	public void getHttpData(final String path) {
		// Snapshots taken now, because the shared tag and page may change before this answer
		// arrives.
		final int reqTag = tag;
		final int reqPage = page;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 8 * 1000 gives an eight-second connection timeout in milliseconds.
				HttpUtils httpUtils = new HttpUtils(8 * 1000);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println(result);
								// The loading panel is hidden on every answer. An empty body shows
								// the retry panel, as a failed request does.
								rl_rota.setVisibility(View.GONE);
								if("".equals(result)){
									rl_load_fail.setVisibility(View.VISIBLE);
								}
								// Restores this request's own mode before ProcessData reads tag,
								// so a late answer is not handled as a different kind of load.
								tag = reqTag;
								ProcessData(result);

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A failed next-page load undoes its page increment, unless
								// another pull has changed page since. Example: page goes from 2
								// to 3, the request fails, page is still 3, so it drops back to 2
								// and the next pull-up asks for page 3 again.
								if (reqTag == 2 && page == reqPage) {
									page = reqPage - 1;
								}
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							}
						});
			}

		}).start();
	}

	// 处理数据
	private void ProcessData(String result) {
		// A null or empty body skips parsing and leaves the shown rows as they were.
		if (result != null && !"".equals(result)) {
			// 每次刷新清空一下dataList1集合，否则会一直往集合里面添加刷新的数据
			if (tag == 1) {
				// Only a first-page load clears the shown rows; tag 2 keeps them and appends the
				// new page.
				dataList1.clear();
				niaoPianDetailInfo = GsonUtils.json2Bean(result,
						NiaoPianDetailInfo.class);
				dataList = niaoPianDetailInfo.dataList;
				// 循环填充集合
				for (int i = 0; i < dataList.size(); i++) {
					dataList1.add(dataList.get(i));
				}
				adapter.notifyDataSetChanged();
			} else {
				niaoPianDetailInfo = GsonUtils.json2Bean(result,
						NiaoPianDetailInfo.class);
				dataList = niaoPianDetailInfo.dataList;
				// 循环填充集合
				for (int i = 0; i < dataList.size(); i++) {
					dataList1.add(dataList.get(i));
				}
				adapter.notifyDataSetChanged();
			}

			// Shows only when no orders are loaded at all.
			if (dataList1.size() == 0) {
				Toast.makeText(getApplicationContext(), "您还没有领取记录",
						Toast.LENGTH_SHORT).show();
			}

		}
		// The click listener is set again on every answer; it reads dataList1 at click time, so it
		// sees the current rows.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 待付款进来支付
				if ("0".equals(dataList1.get(position - 1).pay_status)) {
					// The pull-to-refresh header takes list position 0, so a row's data sits at
					// position - 1; only orders with pay_status "0" open the payment page,
					// carrying their orderid.
					Intent intent = new Intent(getApplicationContext(),
							NiaoPianZhiFuWap.class);
					intent.putExtra("orderid", dataList1.get(position - 1).orderid);
					startActivity(intent);
				} 

			}
		});
	}

	/**
	 * Adapter over dataList1; getItem and getItemId both just return the position.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList1.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated and its text views cached in a ViewHolder only
			// when convertView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.get_the_record_item, null);
				holder.ding_dan_num = (TextView) convertView
						.findViewById(R.id.ding_dan_num);
				holder.type = (TextView) convertView
						.findViewById(R.id.get_recor_type);
				holder.sent_out = (TextView) convertView
						.findViewById(R.id.get_recor_sent_out);
				holder.time = (TextView) convertView
						.findViewById(R.id.get_recor_time);
				holder.name = (TextView) convertView
						.findViewById(R.id.get_recor_name);
				holder.phone = (TextView) convertView
						.findViewById(R.id.get_recor_phone);
				holder.address = (TextView) convertView
						.findViewById(R.id.get_recor_address);
				holder.get_recor_pay = (TextView) convertView
						.findViewById(R.id.get_recor_pay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置内容 orderid 订单编号 model 码数 status 状态 name 收件人 phone 电话
			// address 地址 add_time 新增时间
			holder.ding_dan_num.setText("订单编号:"
					+ dataList1.get(position).orderid);
			// model "1", "2" and "3" map to sizes S, M and L.
			switch (dataList1.get(position).model) {
			case "1":
				holder.type.setText("S码");
				break;
			case "2":
				holder.type.setText("M码");
				break;

			case "3":
				holder.type.setText("L码");
				break;
			}
			// 0: 未支付 1：支付中 2：已付款
			switch (dataList1.get(position).pay_status) {
			case "0":
				holder.get_recor_pay.setText("未支付");
				break;
			case "1":
				holder.get_recor_pay.setText("支付中");
				break;
			case "2":
				holder.get_recor_pay.setText("已付款");
				break;
			}

			// 0: 未发货 1：已发货 其他：审核失败
			if ("0".equals(dataList1.get(position).status)) {
				holder.sent_out.setText("未发货");
			} else if ("1".equals(dataList1.get(position).status)) {
				holder.sent_out.setText("已发货");
			} else {
				holder.sent_out.setText("审核失败");
			}
			// add_time is shown as received, without reformatting.
			holder.time.setText(dataList1.get(position).add_time);
			holder.name.setText("收件人:" + dataList1.get(position).name);
			holder.phone.setText("收货电话:" + dataList1.get(position).phone);
			holder.address.setText("收货地址:" + dataList1.get(position).address);

			return convertView;
		}

	}

	/**
	 * Holds one row's text views so getView can skip findViewById on recycled rows.
	 */
	public class ViewHolder {
		public TextView ding_dan_num;
		public TextView type;
		public TextView sent_out;
		public TextView time;
		public TextView name;
		public TextView phone;
		public TextView address;
		public TextView get_recor_pay;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-start and resume calls pair with the page-end and pause calls in onPause for
		// analytics tracking.
		MobclickAgent.onPageStart("尿片领取记录");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("尿片领取记录");
		MobclickAgent.onPause(this);
	}

	/**
	 * Waits about one second off the main thread, then on the main thread shows the no-more-data
	 * toast if flag3 is set and closes the refresh header. It does not wait for the HTTP answer.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (flag3) {
				Toast.makeText(getApplicationContext(), "没有更多数据",
						Toast.LENGTH_SHORT).show();
			}
			listView.onRefreshComplete();
		}

	}

}
