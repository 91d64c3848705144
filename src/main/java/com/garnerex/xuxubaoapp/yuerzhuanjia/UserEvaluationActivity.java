/*
 * Shows a paged list of user evaluations for the doctor whose id arrives in the intent. onCreate
 * reads the device id and version name from preferences, builds the views, fetches page one and
 * then wires the pull listeners. getHttpData builds the request URL on a worker thread and sends a
 * GET; setData parses the reply and appends that page's entries to data, the list the adapter
 * shares, then has the handler swap the loading view for the content view. Pulling down restarts
 * at page one, and pulling up asks for the next page while pageno is below the bean's size. Every
 * pull ends in FinishRefresh, which reads the shared flag to decide whether to report that there
 * is no more data.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.UserEvaluationBean;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评价页面
 */
public class UserEvaluationActivity extends Activity {
	// 相关布局文件
	private RelativeLayout content, loading;
	private LinearLayout back;
	private ImageButton backBtn;
	private PullToRefreshListView listView;
	/**
	 * Holds the same list object as data, so anything added to data shows up after
	 * notifyDataSetChanged.
	 */
	private EvaluationAdapter adapter;
	// 调用相关接口的参数
	private String deviceId, versionName, doctorId, EvaluationUrl;
	private UserEvaluationBean evaluationBean;
	/**
	 * Refers to the latest parsed page; data is the running total of all pages loaded so far.
	 */
	private List<UserEvaluationBean.uEBDataList> dataList;
	private List<UserEvaluationBean.uEBDataList> data;
	private String method = "xty.doctorcomment.get";
	/**
	 * pageno is the page being shown or requested; onFailure steps it back so the same page is
	 * asked for again.
	 */
	private int pageno = 1, pagesize = 10;
	/**
	 * Set by the pull handlers and read later in FinishRefresh.onPostExecute; true means the last
	 * page was already loaded.
	 */
	private boolean flag;
	private final int STOP_ROTATION_MSG = 1;

	/**
	 * Created on the main thread, so its messages run there and the views can be touched even when
	 * sent from a network callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == STOP_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_pingjia_activity);
		// 获取deviceId、versionName以及doctorId
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(),
				"versionName", "");
		// If the extra is missing, doctorId is null and that null goes into the URL builder.
		doctorId = getIntent().getStringExtra("doctorid");
		// 初始化相关布局文件
		initView();
		// 初始化后台数据；
		initHttpData();

		initListenner();

	}

	private void initView() {
		loading = (RelativeLayout) findViewById(R.id.user_Loading);
		content = (RelativeLayout) findViewById(R.id.user_content);
		backBtn = (ImageButton) findViewById(R.id.zhuanjia_pingjia_back);
		back = (LinearLayout) findViewById(R.id.zhuanjia_pingjia_back_ll);
		dataList = new ArrayList<UserEvaluationBean.uEBDataList>();
		data = new ArrayList<UserEvaluationBean.uEBDataList>();
		adapter = new EvaluationAdapter(data);
		listView = (PullToRefreshListView) findViewById(R.id.zhuangjia_pingjia_listView);
		// BOTH turns on pull-down, which reloads, and pull-up, which loads the next page.
		listView.setMode(Mode.BOTH);
		listView.setAdapter(adapter);

	}

	private void initListenner() {
		listView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				if (checkNetworkState()){//有网
					// The old rows are cleared and shown empty before the reload, so page one
					// replaces them rather than being added after them.
					data.clear();
					adapter.notifyDataSetChanged();
					pageno = 1;
					initHttpData();
					Toast.makeText(getApplicationContext(), "获取最新数据", 0).show();
					// Reset so a refresh never shows the no-more-data toast left over from an
					// earlier pull-up.
					flag = false;
					//结束刷新
					new FinishRefresh().execute();
				} else {
					Toast.makeText(getApplicationContext(), "没有网络连接", 0).show();
					flag = false;
					//结束刷新
					new FinishRefresh().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				// 加载更多的数据
				if (data.size() == 0) {//没有数据
					//结束刷新
					new FinishRefresh().execute();
				} else {
					// Because data is not empty here, at least one reply has been parsed, so
					// evaluationBean is set. For example, with size 3 and pageno 3 nothing is
					// fetched and flag becomes true.
					if (pageno < evaluationBean.size) {
						System.out.println("huoDongNowInfo.size---"
								+ evaluationBean.size);
						System.out
								.println("!!!!!!!!!!!!!!!!!  加载更多数据    !!!!!!!!!!!!!!!!!!!! ");
						flag = false;
						pageno += 1;
						getHttpData();
					} else {
						// No request is made; FinishRefresh will show the no-more-data toast after
						// its one-second wait.
						flag = true;
					}
					//结束刷新
					new FinishRefresh().execute();
				}
			}
		});

		// 返回键的监听
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Page one is loaded through the same path that pull-down and pull-up use.
	 */
	private void initHttpData() {
		getHttpData();
	}

	// ------------------------------调用接口获取数据
	// ----------------------------------//

	public void getHttpData() {
		// The URL is read from pageno when the thread runs, so the page number has to be changed
		// before this call.
		new Thread(new Runnable() {

			@Override
			public void run() {
				EvaluationUrl = MyGetDataHttpUtils.getExpertEvaluationByUrl(
						method, versionName, deviceId, doctorId,
						String.valueOf(pageno), String.valueOf(pagesize));
				HttpUtils utils = new HttpUtils();
				utils.send(HttpRequest.HttpMethod.GET, EvaluationUrl, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println("result = " + result);
								setData(result);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A page that did not come is asked for again by the next
								// pull-up; the loading view goes either way.
								if (pageno > 1) {
									pageno--;
								}
								Message message = handler.obtainMessage(STOP_ROTATION_MSG);
								handler.sendMessage(message);
								ToastUtils.makeTextTop(UserEvaluationActivity.this, "网络连接失败");
							}
						});
			}
		}).start();

	}

	// ------------------------------数据展现
	// ----------------------------------//
	private void setData(String result) {
		// An empty or null reply adds no rows, but the loading view is still hidden below.
		if (result != null && !"".equals(result)) {
			evaluationBean = GsonUtils.json2Bean(result,
					UserEvaluationBean.class);
			dataList = evaluationBean.dataList;
			// Items are added to the end, so each page is appended in order after the ones already
			// loaded.
			for (int i = 0; i < dataList.size(); i++) {
				data.add(dataList.get(i));
			}
		}
		// 发送消息更新主UI
		Message message = handler.obtainMessage(STOP_ROTATION_MSG);
		// The message is queued but notifyDataSetChanged runs right away, so the list is updated
		// before the loading view is hidden.
		handler.sendMessage(message);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 评论内容
	 */
	public class EvaluationAdapter extends BaseAdapter {
		private float star;
		private String star1, str, type, phone;
		/**
		 * Same list object as the activity's data field, not a copy, so getCount follows every
		 * append and clear.
		 */
		private List<UserEvaluationBean.uEBDataList> data;

		public EvaluationAdapter(List<UserEvaluationBean.uEBDataList> data) {
			super();
			this.data = data;
		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New views are inflated only when there is no view to reuse; a reused row gets its
			// holder back from the tag and skips the findViewById calls.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.user_evaluation_activity_item, null);
				holder = new ViewHolder();
				holder.loginNum = (TextView) convertView
						.findViewById(R.id.pingjia_login_num);
				holder.state = (RatingBar) convertView
						.findViewById(R.id.pingjia_state);
				holder.info = (TextView) convertView
						.findViewById(R.id.pingjia_info);
				holder.ask = (TextView) convertView
						.findViewById(R.id.pingjia_ask);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//加载相关数据
			holder.loginNum.setText(data.get(position).user_name);
			//星级评价
			star1 = data.get(position).star;
			// Only a non-empty value is parsed; for example "4.5" sets the rating to 4.5, and an
			// empty string leaves the rating untouched.
			if(!"".equals(star1) && star1!= null){
				star = Float.parseFloat(star1);
				holder.state.setRating(star);
			}
			holder.info.setText(data.get(position).content);
			type = data.get(position).type;
			// Type "1" shows the question text, "2" names the product or service reviewed, and any
			// other value, null included, names the doctor reviewed.
			if("1".equals(type)){
				str = "问题： "+(data.get(position).ask);
				holder.ask.setText(str);
			}else if("2".equals(type)){
				str = "对 "+(data.get(position).product)+" 服务的评论";
				holder.ask.setText(str);
			}else{
				str = "对 "+(data.get(position).doctor_name)+" 专家的评论";
				holder.ask.setText(str);
			}
			return convertView;
		}

	}

	/**
	 * Caches one row's four child views in that row's tag.
	 */
	public static class ViewHolder {
		private TextView loginNum, info, ask;
		private RatingBar state;
	}

	// --------------------------检测网络状况---------------------------------//
	public boolean checkNetworkState() {
		// Returns false when the service is missing or there is no active network, and otherwise
		// the network's availability.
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

	// 休眠一秒
	class FinishRefresh extends AsyncTask<Void, Void, Void> {

		/**
		 * Sleeps off the UI thread so the refresh indicator stays visible for at least a second.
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
		 * Runs on the UI thread, where it is safe to show the toast and to call onRefreshComplete;
		 * flag is read now, not when the task was started.
		 */
		@Override
		protected void onPostExecute(Void result) {
			// 没有更多数据时提示
			if (flag) {
				Toast.makeText(getApplicationContext(), "没有更多数据", 0).show();
			}
			// 刷新结束
			listView.onRefreshComplete();
		}
	}
}
