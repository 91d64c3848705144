/*
 * Shows the user's money balance and a paged history of money changes, with a column-title row
 * above the entries. onCreate runs initView (finds views, reads muser_id and deviceId, resets page
 * and data), then initData (first request), then initClick (listeners). getHttpData builds the URL
 * for the current page on a new thread; a reply whose result field is "1" is parsed into
 * myMoneyInfo, and setData shows the balance, returns it to the caller under result code 110, and
 * appends the entries to data. Any failure shows rl_load_fail, and tapping it retries the same
 * page. A result code of 109 from another screen reloads from page 1.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.MyMoneyInfo;
import com.garnerex.xuxubaoapp.bean.NiaoPianInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的金钱
 */
public class MyMoney extends Activity {

	private LinearLayout login_back;
	private PullToRefreshListView list_view;
	private String muser_id;
	private String deviceId;
	private MingXiAdapter adapter;
	/**
	 * 1-based page number; pageSize entries are asked for per request.
	 */
	private int page = 1;
	private int pageSize = 10;
	private MyMoneyInfo myMoneyInfo;
	private NiaoPianInfo niaoPianInfo;
	/**
	 * Created once in initView; later initView calls clear it instead of replacing it, so every
	 * adapter instance reads the same list.
	 */
	private List<MyMoneyInfo.Money> data = null;
	private boolean flag3 = false;
	private String money;
	private TextView how_much_money;
	private RelativeLayout rl_rota, rl_load_fail;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mymoney);
		initView();
		initData();
		initClick();
	}

	private void initClick() {
		rl_load_fail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the current page; the spinner view comes back while the request runs.
				getHttpData();
				rl_load_fail.setVisibility(View.INVISIBLE);
				rl_rota.setVisibility(View.VISIBLE);
			}
		});
		login_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMoney.this.finish();
			}
		});
		list_view.setOnRefreshListener(new OnRefreshListener2() {
			@Override
              public void onPullDownToRefresh(
                      PullToRefreshBase refreshView) {
				  // Page 1 and an empty list before the request make the reply replace the old
				  // rows.
				  page = 1;
			      data.clear();
			      adapter.notifyDataSetChanged();
				  getHttpData();
                new FinishRefresh().execute();
              }
              @Override
              public void onPullUpToRefresh(
                      PullToRefreshBase refreshView) {
                  // The next page is requested before it is checked against the server's size
                  // field: with size "2", moving from page 2 to 3 sends the request and also sets
                  // flag3.
                  page++;
                  getHttpData();
                  if (myMoneyInfo != null && 
                		  page > Integer.parseInt(myMoneyInfo.size)) {
                      flag3 = true;
                  } else {
                	  flag3=false;
                  }
                  // Runs right away; the spinner closes after one second whether or not the
                  // request has finished.
                  new FinishRefresh().execute();
              }
          });
	}

	private void initData() {
		getHttpData();
	}

	private void initView() {
		// Guarded so that a second initView call, from onActivityResult, keeps the existing list
		// object.
		if (data == null) {
			data = new ArrayList<MyMoneyInfo.Money>();
		}
		how_much_money = (TextView) findViewById(R.id.how_much_money);
		list_view = (PullToRefreshListView) findViewById(R.id.list_view);
		login_back = (LinearLayout) findViewById(R.id.login_back);
		list_view.setMode(Mode.BOTH);

		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);

		// Both ids default to an empty string when nothing is stored.
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");

		page = 1;
		data.clear();
		adapter = new MingXiAdapter();
		list_view.setAdapter(adapter);
	}

	// 获取数据
	private void getHttpData() {
		new Thread(new Runnable() {
			private String chengzhangpath;

			@Override
			public void run() {
				chengzhangpath = MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet, page+"", pageSize+"", 
						deviceId, muser_id,MyHttpConfig.usermoney, "", "", "", "", "", "", "", "", "",
						"", "", "", "", "", "", "", "", "", "", ""); 
				// A new HttpUtils is made for each request.
				HttpUtils httpUtils = new HttpUtils();
				System.out.println("chengzhangpath         "+chengzhangpath);
				httpUtils.send(HttpMethod.GET, chengzhangpath, null, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("tttttttt"+result);
						
						/**
						 *判断接口返回jsonObject中的result状态 
						 */
						try {
							JSONObject jsonObject=new JSONObject(result);
							// Throws when the message field is absent, which skips the result
							// check and falls through to parsing.
							jsonObject.getString("message");
							String msg2 = jsonObject.getString("result");
							// Any result other than "1" shows the failure view and returns before
							// the body is parsed.
							if (!"1".equals(msg2)) {
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
								return;
							}
						} catch (JSONException e) {
						}
						// A null result fails the first test too, since "".equals(null) is false;
						// the null check then sends it to the failure view.
						if (!"".equals(result) && null != result) {
							rl_rota.setVisibility(View.GONE);
							myMoneyInfo = GsonUtils.json2Bean(result,MyMoneyInfo.class);
							setData();
						} else {
							rl_rota.setVisibility(View.GONE);
							rl_load_fail.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						rl_rota.setVisibility(View.GONE);
						rl_load_fail.setVisibility(View.VISIBLE);
					}
				});
			}
		}).start();
	}

	private void setData() {
		if (myMoneyInfo != null && !"".equals(myMoneyInfo)) {
			List<MyMoneyInfo.Money> dataList = myMoneyInfo.dataList;
			money=myMoneyInfo.money;
			how_much_money.setText(money);
			
			/**
			 * 把金钱数作为结果返回给上一页面
			 */
			Intent intent=new Intent();
			intent.putExtra("money", money);
			setResult(110, intent);
			
			if (dataList != null && dataList.size() > 0) {
				data.addAll(dataList);
			}
			// Shown when no entries are held after appending, for example when page 1 comes back
			// empty.
			if (data == null || data.size() <= 0) {
				Toast.makeText(this.getApplicationContext(), "您暂无金钱记录", Toast.LENGTH_SHORT).show();
			}
		}
		// Runs even when myMoneyInfo is null, so the list still redraws.
		adapter.notifyDataSetChanged();
	}

	public class MingXiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the column titles at position 0.
			return data.size() + 1;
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
		 * Reassigned on every getView call; they only carry values between lines of the same call.
		 */
		private MyHolder myHolder;
		private View view;
		private float int1 = 0;
		private float int2 = 0;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row gets a holder stored as its tag, so a recycled row can find its three text
			// views without new lookups.
			if (convertView == null) {
				view = View.inflate(getApplicationContext(),
						R.layout.mingxi_item, null);
				myHolder = new MyHolder();
				myHolder.left_tv = (TextView) view.findViewById(R.id.left_tv);
				myHolder.center_tv = (TextView) view
						.findViewById(R.id.center_tv);
				myHolder.right_tv = (TextView) view.findViewById(R.id.right_tv);
				view.setTag(myHolder);
			} else {
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			}
			// Position 0 is the column-title row; entries start at position 1, which maps to data
			// index 0.
			if (position == 0) {
				myHolder.left_tv.setText("日期");
				myHolder.center_tv.setText("金钱");
				myHolder.right_tv.setText("记录");
			} else {
				MyMoneyInfo.Money money = data.get(position-1);
				myHolder.left_tv.setText(money.add_time);
				// The amount is after_money minus before_money. For example, "15" and "10.5" show
				// 4.5. If either value is empty, int1 and int2 are set to 0.
				if (!"".equals(money.after_money) && !"".equals(money.before_money)) {
					 int1 = Float.parseFloat(money.after_money);
					 int2 = Float.parseFloat(money.before_money);
				} else {
					 int1 = 0;
					 int2 = 0;
				}
				float a = int1-int2;
				// Appending "" gives Java's float text, for example "4.5", or "0.0" when either
				// value was empty.
				myHolder.center_tv.setText(a+"");
				
				myHolder.right_tv.setText(money.info);
			}
			return view;
		}

	}

	public class MyHolder {
		public TextView left_tv;
		public TextView center_tv;
		public TextView right_tv;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 109 from another screen restarts from page 1 with a cleared list and a new
		// request.
		if (resultCode==109) {
			initView();
			initData();
		}
	}
	/**
	 * 添加友盟数据统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The page name passed here must match the one in onPause so the analytics SDK can pair
		// the page's start and end.
		MobclickAgent.onPageStart("我的金钱"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	    
		MobclickAgent.onPageEnd("我的金钱");
	    MobclickAgent.onPause(this);
	}
	/**
	 * Sleeps one second off the main thread, then on the main thread shows the no-more toast when
	 * flag3 is set and ends the pull-to-refresh state.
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
				Toast.makeText(getApplicationContext(), "没有更多数据",Toast.LENGTH_SHORT).show();
			}
			if (list_view != null) {
				list_view.onRefreshComplete();
			}
			
		}
	}
	
}
