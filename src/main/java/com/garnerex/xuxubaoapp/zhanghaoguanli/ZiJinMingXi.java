/*
 * Shows one of two paged ledgers, chosen by the "type" intent extra: a diaper balance with its
 * history when it is "1", and a points balance with its history otherwise. Each page comes from a
 * URL built by MyHttpUtils and is fetched with xUtils; the JSON is parsed into NiaoPianInfo or
 * JiFenBean and appended to the matching list, which MingXiAdapter renders under a fixed header
 * row. The list pulls from both ends: pulling down clears the list and reloads page 1, and pulling
 * up requests the next page. A claim or exchange button opens a follow-up screen, and a result of
 * 109 from it rebuilds the view and reloads.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.JiFenBean;
import com.garnerex.xuxubaoapp.bean.JiFenBean.Detail;
import com.garnerex.xuxubaoapp.bean.NiaoPianInfo;
import com.garnerex.xuxubaoapp.bean.NiaoPianInfo.NiaoPian;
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

public class ZiJinMingXi extends Activity {
	private TextView title_minxi;
	private TextView cont_title1;
	private String muser_id;
	private TextView tv_danwei;
	private String deviceId;
	private PullToRefreshListView list_view;
	private MingXiAdapter adapter;
	private LinearLayout login_back;
	/**
	 * One-based page number sent with each request; it is reset to 1 on pull-down and in initView.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String type;
	private RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;
	/**
	 * Diaper rows, used only when type is "1"; pages are appended, so it must be cleared before
	 * page 1 is fetched again.
	 */
	private List<NiaoPianInfo.NiaoPian> data = null;
	private NiaoPianInfo niaoPianInfo;
	/**
	 * Set on pull-up when the new page number passes the server's page count; FinishRefresh reads
	 * it to show the no-more-data toast.
	 */
	private boolean flag3 = false;
	/**
	 * Diaper balance from the last diaper response; the claim button needs it to be non-empty
	 * before it opens the claim screen.
	 */
	private String diaper;
	private TextView how_much_money;
	private LinearLayout ll_lingqu;
	private TextView tv_lingqu;

	/**
	 * Points rows, used for any type other than "1", including a missing extra.
	 */
	private ArrayList<Detail> data2 = null;
	private JiFenBean JiFenBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.caiwu_item_mingxi);

		initView();
		initData();
		initClick();
	}

	private void initClick() {
		rl_load_fail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries the current page; the spinner stays visible until a callback hides it.
				getHttpData();
				rl_load_fail.setVisibility(View.INVISIBLE);
				rl_rota.setVisibility(View.VISIBLE);
			}
		});

		ll_lingqu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(type)) {// 尿片
					// An empty or null balance means no diaper response has been parsed yet.
					if (!"".equals(diaper) && diaper != null) {
						Intent intent = new Intent(getApplicationContext(),
								NiaoPianLingQuActivity.class);
						intent.putExtra("diaper", diaper);
						// Request code 109; onActivityResult reloads only when the result code is
						// also 109.
						startActivityForResult(intent, 109);
					} else {
						Toast.makeText(getApplicationContext(), "数据未加载完成", 0)
								.show();
					}
				} else {
					Intent intent = new Intent(getApplicationContext(),
							JiFenDuiHuanActivity.class);
					startActivity(intent);
				}
			}
		});

		login_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		list_view
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both lists are cleared before the request so page 1 replaces the old
						// rows instead of being appended after them.
						page = 1;
						if ("1".equals(type) && data != null) {
							data.clear();
						} else if (data2 != null) {
							data2.clear();
						}
						adapter.notifyDataSetChanged();
						getHttpData();
						// Runs on a fixed timer and does not wait for the request, so the refresh
						// indicator can close before the data arrives.
						new FinishRefresh().execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page is requested before the bound check, so a request still
						// goes out past the last page. Example: with size "3", page goes from 3 to
						// 4, 4 > 3 sets flag3, and the toast appears.
						page = page + 1;
						getHttpData();
						if ("1".equals(type)) {
							if (niaoPianInfo != null
									&& page > Integer
											.parseInt(niaoPianInfo.size)) {
								flag3 = true;
							} else {
								flag3 = false;
							}
						} else {
							if (JiFenBean != null
									&& page > Integer
											.parseInt(JiFenBean.size)) {
								flag3 = true;
							} else {
								flag3 = false;
							}
						}
						new FinishRefresh().execute();
					}
				});

	}

	private void initData() {
		getHttpData();
	}

	private void initView() {
		// The lists are allocated only once, so a reload from onActivityResult reuses the same
		// list objects and just clears them.
		if (data == null) {
			data = new ArrayList<NiaoPian>();
		}
		if (data2 == null) {
			data2 = new ArrayList<Detail>();
		}
		title_minxi = (TextView) findViewById(R.id.title_minxi);
		cont_title1 = (TextView) findViewById(R.id.cont_title1);
		tv_lingqu = (TextView) findViewById(R.id.tv_lingqu);
		ll_lingqu = (LinearLayout) findViewById(R.id.ll_lingqu);
		how_much_money = (TextView) findViewById(R.id.how_much_money);
		tv_danwei = (TextView) findViewById(R.id.tv_danwei);
		list_view = (PullToRefreshListView) findViewById(R.id.list_view);
		login_back = (LinearLayout) findViewById(R.id.login_back);
		list_view.setMode(Mode.BOTH);
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);

		type = getIntent().getStringExtra("type");

		muser_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");

		page = 1;

		// Only the list for the current type is cleared, because only that list is ever filled.
		if ("1".equals(type)) {
			data.clear();
		} else {
			data2.clear();
		}

		if ("1".equals(type)) {// 尿片领取
			tv_lingqu.setText("领取");
			title_minxi.setText("我的尿片");
			cont_title1.setText("我的尿片:");
		} else {// 积分兑换
			tv_lingqu.setText("兑换");
			title_minxi.setText("积分明细");
			cont_title1.setText("我的积分:");
		}

		// A new adapter is installed on each initView call, which includes every reload after
		// result code 109.
		adapter = new MingXiAdapter();
		list_view.setAdapter(adapter);
	}

	private void getHttpData() {
		new Thread(new Runnable() {
			private String chengzhangpath;

			@Override
			public void run() {
				if ("1".equals(type)) {// 尿片
					// The long run of empty strings fills the remaining positional parameters of
					// getDataByUrl; page and pageSize go first as strings.
					chengzhangpath = MyHttpUtils.getDataByUrl(
							MyHttpConfig.HttpGet, page + "",
							pageSize + "", deviceId, muser_id,
							MyHttpConfig.userniaopian, "", "", "", "", "", "",
							"", "", "", "", "", "", "", "", "", "", "", "",
							"", "");
				} else {
					chengzhangpath = MyHttpUtils.getDataByUrl(
							MyHttpConfig.HttpGet, page + "",
							pageSize + "", deviceId, muser_id,
							MyHttpConfig.userscore, "", "", "", "", "", "", "",
							"", "", "", "", "", "", "", "", "", "", "", "",
							"");
				}

				HttpUtils httpUtils = new HttpUtils();
				System.out.println("chengzhangpath         "
						+ chengzhangpath);
				httpUtils.send(HttpMethod.GET, chengzhangpath, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println("tttttttt" + result);
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// The value is discarded, but a missing "message" key throws
									// here and skips the result check below.
									jsonObject.getString("message");
									String msg2 = jsonObject
											.getString("result");
									// A response whose "result" is not "1" is dropped, and the
									// spinner and failure panels are left unchanged; an
									// unparseable body falls through to the catch and is still
									// handed to Gson.
									if (!"1".equals(msg2)) {
										return;
									}
								} catch (JSONException e) {
								}
								// An empty body shows the retry panel instead of parsing.
								if (!"".equals(result) && result != null) {
									rl_rota.setVisibility(View.GONE);
									if ("1".equals(type)) {
										niaoPianInfo = GsonUtils.json2Bean(
												result, NiaoPianInfo.class);
									} else {
										JiFenBean = GsonUtils.json2Bean(result,
												JiFenBean.class);
									}

									setData();
								} else {
									rl_rota.setVisibility(View.GONE);
									rl_load_fail.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							}
						});

			}
		}).start();
	}

	private void setData() {
		if ("1".equals(type)) {// 尿片
			if (niaoPianInfo != null && !"".equals(niaoPianInfo)) {
				List<NiaoPian> dataList = niaoPianInfo.dataList;
				// Kept for the claim button and also returned to the caller below.
				diaper = niaoPianInfo.diaper;

				how_much_money.setText(diaper);
				tv_danwei.setText("片");

				Intent intent = new Intent();
				intent.putExtra("diaper1", diaper);
				// Result code 110 with the "diaper1" extra passes the latest diaper balance back
				// to whichever screen started this one.
				setResult(110, intent);

				if (dataList != null && dataList.size() > 0) {
					// Rows are appended, so the list grows page by page until a pull-down clears
					// it.
					data.addAll(dataList);
				}
			}

		} else {// 积分
			if (JiFenBean != null && !"".equals(JiFenBean)) {
				List<Detail> dataList = JiFenBean.dataList;
				String score = JiFenBean.score;

				how_much_money.setText(score);
				tv_danwei.setText("分");

				if (dataList != null && dataList.size() > 0) {
					data2.addAll(dataList);
				}
			}

		}
		// Called for both types, including when the bean is null, so the header row is still
		// drawn.
		adapter.notifyDataSetChanged();
	}

	class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Only holds the refresh indicator open for about a second; no data work happens
				// here.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// flag3 was computed on pull-up just before this task was started.
			if (flag3) {
				Toast.makeText(getApplicationContext(), "没有更多数据", 0).show();
			}
			if (list_view != null) {
				list_view.onRefreshComplete();
			}
		}
	}

	public class MingXiAdapter extends BaseAdapter {
		private View view;
		private MyHolder myHolder;
		private int afterValue = 0;
		private int beforeValue = 0;

		@Override
		public int getCount() {
			// One extra row for the header, so an empty list still shows a count of 1.
			return "1".equals(type) ? (data.size() + 1) : (data2.size() + 1);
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

			if (convertView == null) {
				// view and myHolder are adapter fields reused as scratch space; each call
				// overwrites them before it reads them.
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

			if (position == 0) {// 顶部-标识
				myHolder.left_tv.setText("日期");
				if ("1".equals(type)) {
					myHolder.center_tv.setText("尿片");
					myHolder.right_tv.setText("记录");
				} else {
					myHolder.center_tv.setText("积分");
					myHolder.right_tv.setText("操作");
				}

			} else {// 显示数据
				if ("1".equals(type)) {
					// Row positions are shifted by one because position 0 is the header.
					NiaoPian niaoPian = data.get(position - 1);

					myHolder.left_tv.setText(niaoPian.add_time);
					// The values are reset on each row because they are fields; otherwise an empty
					// value would reuse the previous row's numbers.
					afterValue = 0;
					beforeValue = 0;
					// If either side is an empty string, both stay 0 and the change shown is 0.
					// Non-numeric text makes parseInt throw.
					if (!"".equals(niaoPian.after_diaper)
							&& !"".equals(niaoPian.before_diaper)) {
						afterValue = Integer.parseInt(niaoPian.after_diaper);
						beforeValue = Integer
								.parseInt(niaoPian.before_diaper);
					}
					// Example: after "12" and before "10" give 2, shown without a sign. A drop
					// shows its minus sign from the integer itself.
					int difference = afterValue - beforeValue;
					myHolder.center_tv.setText(difference + "");
					myHolder.right_tv.setText(niaoPian.info);
				} else {
					Detail detail = data2.get(position - 1);

					myHolder.left_tv.setText(detail.add_time);
					afterValue = 0;
					beforeValue = 0;
					if (!"".equals(detail.after_score)
							&& !"".equals(detail.before_score)) {
						afterValue = Integer.parseInt(detail.after_score);
						beforeValue = Integer.parseInt(detail.before_score);
					}
					int difference = afterValue - beforeValue;
					String a = "";
					// Only points gains get an explicit plus sign. Example: after "50" and before
					// "30" give "+20", while 30 and 50 give "-20" and equal values give "0".
					if (difference > 0) {
						a = "+" + difference;
					} else {
						a = difference + "";
					}
					myHolder.center_tv.setText(a);
					myHolder.right_tv.setText(detail.info);
				}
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
		// Only the result code is checked, not the request code 109 sent in the claim click.
		if (resultCode == 109) {
			// initView resets page to 1 and clears the current list, so initData reloads from the
			// first page.
			initView();
			initData();
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so analytics pairs the
        // start and end of each visit.
        MobclickAgent.onPageStart("积分明细&我的尿片");
        MobclickAgent.onResume(this);  
    }
	
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("积分明细&我的尿片"); 
        MobclickAgent.onPause(this);
    }

}
