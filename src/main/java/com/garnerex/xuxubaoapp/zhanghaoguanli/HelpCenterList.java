/*
 * Shows help-center questions, caching the list's JSON in shared preferences under "helpcenter".
 * At start the cached JSON is parsed if present, otherwise the list is fetched. Each successful
 * fetch is saved to the cache and then parsed by ProcessData, which swaps in the parsed list as
 * dataList1. Pull-down fetches again, and FinishRefresh closes the header a second later. Tapping
 * a row opens the question detail page with that row's url.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.HelpCenterInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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
 * 帮助中心列表
 *
 */
public class HelpCenterList extends Activity {

	private PullToRefreshListView pf_lv_yuerzhuanti_news;
	private String deviceId;
	private String path;
	/**
	 * The adapter's rows; ProcessData replaces this reference with the parsed list instead of
	 * copying into it.
	 */
	private List<HelpCenterInfo.HelpCenterQuestion> dataList1;
	private HelpCenterAdapter adapter;
	private LinearLayout ll_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_guanli_helpcenter_activity);
		// initView runs before initData and initClick, which use the list view and the path it
		// sets.
		initView();
		initData();
		initClick();
		refreshView();
	}

	private void initView() {
		dataList1 = new ArrayList<HelpCenterInfo.HelpCenterQuestion>();
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		pf_lv_yuerzhuanti_news = (PullToRefreshListView) findViewById(R.id.pf_lv_yuerzhuanti_news);
		// Only pull-down is enabled; the whole list comes in one request, with no paging.
		pf_lv_yuerzhuanti_news.setMode(Mode.PULL_FROM_START);
		// 获取设备id
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");
		// The request URL is built once and reused by every refresh.
		path = ZwhHttpUtils.getDataByUrlHelpCenter(1, 2, deviceId, "",
				"xty.apphelp.get");
	}

	private void initClick() {
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpCenterList.this.finish();
			}
		});
		pf_lv_yuerzhuanti_news.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh header takes list position 0, so the tapped row's data is at
				// position - 1.
				Intent intent = new Intent(getApplicationContext(), HelpCenterQuestionDetail.class);
				intent.putExtra("url", dataList1.get(position-1).url);
				startActivity(intent);
				
			}
		});
	}

	private void initData() {
		adapter = new HelpCenterAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(adapter);
		// 有缓存时用缓存，否则获取网络数据
		String helpcenterResult = SharedPreferencesUitls.getString(getApplicationContext(), "helpcenter", "");
		// An empty string means nothing is cached, which is also the case after ProcessData wipes
		// an unreadable entry.
		if(!"".equals(helpcenterResult)){
			ProcessData(helpcenterResult);
		}else{
			getHttpData(path);
		}
		
	}

	// 获取网络数据
	public void getHttpData(final String path) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								// Clears the current rows before parsing; ProcessData then
								// replaces dataList1 if parsing succeeds.
								dataList1.clear();
								System.out
										.println("+++++++++++++++" + result);
								// The raw body is cached before parsing; if it proves unreadable,
								// ProcessData overwrites the cache with an empty string so the
								// next start fetches again.
								SharedPreferencesUitls.saveString(
										getApplicationContext(), "helpcenter",
										result);
								ProcessData(result);

							}

							// Failures show a short message; the list keeps its old rows and FinishRefresh
							// still closes the header.
							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(getApplicationContext(), "加载失败",
										Toast.LENGTH_SHORT).show();
							}
						});
			}

		}).start();
	}

	private void ProcessData(String result) {
		if (result != null && !"".equals(result)) {
			// Malformed JSON is caught and logged, leaving helpCenterInfo null, which leads to the
			// cache-clearing branch.
			HelpCenterInfo helpCenterInfo = null;
			try {
				helpCenterInfo = GsonUtils.json2Bean(result,
						HelpCenterInfo.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (helpCenterInfo != null && helpCenterInfo.dataList != null) {
				dataList1 = helpCenterInfo.dataList;
			} else {
				SharedPreferencesUitls.saveString(getApplicationContext(),
						"helpcenter", "");
			}
		}
		// Redraws in every case, including a null or empty result.
		adapter.notifyDataSetChanged();

	}

	private class HelpCenterAdapter extends BaseAdapter {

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
			// A new row is inflated on every call, with no view recycling.
			View view = View.inflate(getApplicationContext(),
					R.layout.zwh_guanli_helpcenter_item, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText(dataList1.get(position).title);
			return view;
		}

	}

	private void refreshView() {
		pf_lv_yuerzhuanti_news
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (ZwhCheckNetworkStateUtils
								.getCheckNetworkState(getApplicationContext())) {
							// The fetch and FinishRefresh run independently; the header closes
							// after a second whether or not the answer has arrived.
							getHttpData(path);
							new FinishRefresh().execute();
						} else {
							Toast toast = Toast.makeText(
									getApplicationContext(), "网络无连接",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP, 0, 200);
							toast.show();
							new FinishRefresh().execute();
						}

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("帮助中心");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("帮助中心");
		MobclickAgent.onPause(this);
	}

	/**
	 * Sleeps about one second off the main thread, then closes the refresh header on the main
	 * thread.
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
			super.onPostExecute(result);

			pf_lv_yuerzhuanti_news.onRefreshComplete();
		}

	}

}
