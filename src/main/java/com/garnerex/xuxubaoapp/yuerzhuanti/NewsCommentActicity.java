/*
 * Shows a paged list of comments for the article whose id arrives in the "articleid" intent extra.
 * onCreate wires the views, click and pull listeners, then initData fetches page 1. Each response
 * is parsed by ProcessData and appended to dataListNews, which the adapter renders. Pull-down sets
 * the static pageNum back to 1, and the list is cleared when that page answers; pull-up advances
 * pageNum until it reaches the size value of the last parsed response. A FinishRefresh task closes
 * the pull indicator after a one-second pause, whether or not the request has finished.
 */
package com.garnerex.xuxubaoapp.yuerzhuanti;

import android.app.Activity;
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
import com.garnerex.xuxubaoapp.bean.NewsCommentListInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentActicity extends Activity {

	private LinearLayout ll_back;
	private PullToRefreshListView pf_lv_news_comments;
	private NewsCommentAdapter adapter;
	/**
	 * These are static, so the page counter is shared by every instance of this activity; initView
	 * resets pageNum to 1 on each creation.
	 */
	public static int pageSize = 10;
	public static int pageNum = 1;
	private String articleid;
	private RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;
	/**
	 * Holds only the page from the most recent parse; dataListNews gathers all loaded pages and is
	 * what the adapter shows.
	 */
	private List<com.garnerex.xuxubaoapp.bean.NewsCommentListInfo.NewsComment> dataList1;
	private List<com.garnerex.xuxubaoapp.bean.NewsCommentListInfo.NewsComment> dataListNews;
	/**
	 * Last parsed response. Pull-up reads its size as the page limit, and it is always set once
	 * dataListNews has rows.
	 */
	private NewsCommentListInfo newsCommentListInfo;
	private String deviceId;
	private String path;
	private boolean flag = true;
	/**
	 * Set true when a pull-up finds no further page; FinishRefresh then shows the no-more-data
	 * toast.
	 */
	private boolean flag3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_news_comment_list);
		initView();
		initClick();
		// initData must run after initView, which sets path and the list view it uses.
		refreshView();
		initData();

	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		articleid = getIntent().getStringExtra("articleid");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		// Reset here because the static counter may still hold a page number from an earlier
		// instance.
		pageNum = 1;
		// This path always asks for page 1; pull-down refresh reuses it.
		path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, "", "",
				"xty.getarticlecomment.get", "", articleid);
		System.out.println("消息评论path_____________________" + path);

		pf_lv_news_comments = (PullToRefreshListView) findViewById(R.id.pf_lv_news_comments);
		// BOTH lets the list fire both the pull-down and pull-up callbacks registered in
		// refreshView.
		pf_lv_news_comments.setMode(Mode.BOTH);
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
	}

	/**
	 * 初始化点击事件
	 */
	private void initClick() {
		rl_load_fail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries with the current pageNum, so after a failed later page it asks for that
				// same page again; only a page-1 answer clears the list.
				getHttpData(ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, "", "",
						"xty.getarticlecomment.get", "", articleid));
				rl_load_fail.setVisibility(View.INVISIBLE);
				rl_rota.setVisibility(View.VISIBLE);
			}
		});
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 请求数据
	 */
	private void initData() {
		dataList1 = new ArrayList<NewsCommentListInfo.NewsComment>();
		dataListNews = new ArrayList<NewsCommentListInfo.NewsComment>();
		adapter = new NewsCommentAdapter();
		pf_lv_news_comments.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		getHttpData(path);
	}

	public void getHttpData(final String path) {
		// Captured now so the clearing check uses the page this request was built for, even if
		// pageNum changes before the answer arrives.
		final int requestPage = pageNum;
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpMethod.GET, path, null, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// A page-1 answer replaces the list and later pages append. For example,
						// after pages 1 and 2 (20 rows), a pull-down answer clears the list before
						// adding its 10 rows.
						if (requestPage == 1) {
							dataListNews.clear();
						}
						System.out.println(result);
						// The spinner is hidden on every answer. An empty response shows the
						// retry panel, as a failed request does.
						rl_rota.setVisibility(View.GONE);
						if ("".equals(result)) {
							rl_load_fail.setVisibility(View.VISIBLE);
						}
						ProcessData(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						rl_rota.setVisibility(View.INVISIBLE);
						rl_load_fail.setVisibility(View.VISIBLE);
					}
				});

			}
		}).start();
	}

	private void ProcessData(String result) {
		// For a null or empty result the parse is skipped and only the adapter is notified.
		if (result != null && !"".equals(result)) {
			newsCommentListInfo = GsonUtils.json2Bean(result, NewsCommentListInfo.class);
			dataList1 = newsCommentListInfo.dataList;
			for (int i = 0; i < dataList1.size(); i++) {
				dataListNews.add(dataList1.get(i));
			}
		}
		adapter.notifyDataSetChanged();

	}

	private void refreshView() {
		pf_lv_news_comments.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				flag = false;
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(getApplicationContext())) {
					// The fresh adapter reads the same dataListNews, so the old rows stay until
					// the page-1 answer clears them.
					adapter = new NewsCommentAdapter();
					pf_lv_news_comments.setAdapter(adapter);
					pageNum = 1;
					System.out.println("--_______________________________" + path);
					getHttpData(path);
					flag3 = false;
					// The indicator closes after the fixed delay, not when the response arrives.
					new FinishRefresh().execute();
				} else {
					Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(getApplicationContext())) {
					flag = false;
					// With no rows there is no parsed size to compare against, so the gesture is
					// only closed; flag3 keeps its earlier value.
					if (dataListNews.size() == 0) {
						new FinishRefresh().execute();
					} else {
						// size is read as a page count. With size "3": at pageNum 2 the pull loads
						// page 3; at pageNum 3 the test 3 < 3 fails, flag3 is set and the
						// no-more-data toast follows.
						if (pageNum < Integer.parseInt(newsCommentListInfo.size)) {
							System.out.println("-------------------newsCommentListInfo.size"
									+ newsCommentListInfo.size);
							flag3 = false;
							pageNum++;
							System.out.println("___________________pagenum____" + pageNum);
							String path1 = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, "", "",
									"xty.getarticlecomment.get", "", articleid);
							System.out.println("哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈" + path1);
							getHttpData(path1);
						} else {
							flag3 = true;
						}
						new FinishRefresh().execute();
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				}
			}
		});
	}

	/**
	 * Sleeps one second off the UI thread, then on the UI thread shows the toast when flag3 is set
	 * and closes the pull indicator.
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
				Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			pf_lv_news_comments.onRefreshComplete();
		}
	}

	private class NewsCommentAdapter extends BaseAdapter {

		private View view;
		private MyHolder myHolder;

		@Override
		public int getCount() {
			return dataListNews.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the comment; getView reads rows from dataListNews
			// by position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row carries its MyHolder as its tag, so the three TextViews are looked up
			// only when a row is first inflated.
			if (convertView != null) {
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			} else {
				view = View.inflate(getApplicationContext(), R.layout.zwh_news_comment_item, null);
				myHolder = new MyHolder();
				myHolder.tv_phone_number = (TextView) view.findViewById(R.id.tv_phone_number);
				myHolder.tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
				myHolder.tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
				view.setTag(myHolder);
			}
			myHolder.tv_phone_number.setText(dataListNews.get(position).user_name);
			myHolder.tv_comment_time.setText(dataListNews.get(position).time);
			myHolder.tv_comment_content.setText(dataListNews.get(position).content);
			return view;
		}

		/**
		 * Caches one row's three TextViews so getView can fill a recycled row without looking them
		 * up again.
		 */
		private class MyHolder {
			private TextView tv_phone_number;
			private TextView tv_comment_time;
			private TextView tv_comment_content;
		}
	}
}
