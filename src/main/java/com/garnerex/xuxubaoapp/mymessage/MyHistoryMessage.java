/*
 * Shows a pager of pushed-message history, grouped into sections, each holding a nested list of
 * messages. initView inflates the layout, reads the user and device ids from shared preferences
 * and builds the request URL. initData then resets the lists, attaches the outer adapter and
 * starts the request. The response is parsed into groups that feed both adapters. Tapping a
 * message opens a screen chosen by its type code. The retry panel repeats the request when tapped.
 */
package com.garnerex.xuxubaoapp.mymessage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobaohuodong.HuoDongDetailActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.ChengZhangDetailActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyChengZhangActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.QuanZiItemInfo;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.garnerex.xuxubaoapp.bean.HistoryMessageInfo;
import com.garnerex.xuxubaoapp.myxuxubao.MyXuXuBaoReportActivity;
import com.garnerex.xuxubaoapp.utils.BitmapStoreler;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.garnerex.xuxubaoapp.utils.ZwhUtility;
import com.garnerex.xuxubaoapp.yuerzhuanti.NewsContentDetailActivity;
import com.garnerex.xuxubaoapp.yuerzhuanti.YuErNewsZhuanTiListActivity;
import com.garnerex.xuxubaoapp.yuerzixun.ZiXunDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * @todo 历史消息界面
 */
public class MyHistoryMessage extends BasePager {

	private PullToRefreshListView pf_lv_yuerzhuanti_news;

	private RelativeLayout rl_rota;

	private RelativeLayout rl_load_fail;//加载失败

	private boolean flag3;

	/**
	 * Static, so the value is shared by every instance; this class only reads it and passes it
	 * into each request URL.
	 */
	public static int pageNum = 0;// 页码

	public static int pageSize = 0;//每一次加载数据的大小

	/**
	 * Filled from shared preferences in initView, with "" when the key is missing, and sent with
	 * every request.
	 */
	private String deviceId;
	private String path;
	private String muser_id;

	private View view;
	private ListView listView1;
	/**
	 * Holds the groups from the latest parsed response; ProcessData replaces it on each success.
	 */
	private List<HistoryMessageInfo.HistoryMessageTitle> dataList1 ;
	private HistoryMessageInfo historyMessageInfo;
	/**
	 * Backing list of the outer adapter; ProcessData appends to it, and only initData empties it.
	 */
	private List<HistoryMessageInfo.HistoryMessageTitle> dataListNews;
	/**
	 * Gathers the messages of every group into one flat list, appended in group order.
	 */
	private List<HistoryMessageInfo.HistoryMessageTitle.MessageCommentList> dataList2 ;
	public MyHistoryMessage(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	public View initView() {
		dataList1 = new ArrayList<>();
		dataListNews = new ArrayList<>();
		dataList2 = new ArrayList<>();

		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);

		//初始化控件
		pf_lv_yuerzhuanti_news = (PullToRefreshListView) view.findViewById(R.id.pf_lv_yuerzhuanti_news);
		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
		// The listener reads muser_id and deviceId only when tapped, so assigning them after this
		// point still reaches the retry request.
		rl_load_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				// Builds the URL again from the current fields instead of reusing the stored path
				// field.
				String path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, "", muser_id, "xty.getpushlog.get", "", "");
				getHttpData(path);
			}
		});
		//读取用户id
		muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");
		//设备ID
		deviceId = SharedPreferencesUitls.getString(ct, "deviceId", "");

		//历史消息请求地址
		path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, "", muser_id, "xty.getpushlog.get", "", "");
		System.out.println("MyHistoryMessage_path____________________________" + path);
		return view;
	}

	@Override
	public void initData() {
		// Cleared first because ProcessData appends; without this a repeated initData would show
		// each group twice.
		dataList1.clear();
		dataListNews.clear();
		dataList2.clear();
		// A new adapter is made on every initData, and ProcessData notifies whichever one is
		// current.
		adapter = new HistoryMessageAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		getHttpData(path);
	}
	private HistoryMessageAdapter adapter ;

	/**
	 * Sends a GET to the given URL. The spinner is hidden on either outcome, and the retry panel
	 * is shown on failure or an empty body.
	 */
	public void getHttpData(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println(result);
								// The spinner is hidden on every answer. An empty body shows the
								// retry panel, as a failed request does.
								rl_rota.setVisibility(View.GONE);
								if (result == null || "".equals(result)) {
									rl_load_fail.setVisibility(View.VISIBLE);
								}
								ProcessData(result);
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

	/**
	 * Parses the JSON into a HistoryMessageInfo and copies its groups into the adapter's list. For
	 * example, two groups with 3 and 2 messages add 2 rows to dataListNews and 5 entries to
	 * dataList2. An empty or null body changes nothing.
	 */
	private void ProcessData(String result) {
		if (result == null || "".equals(result)) {
		} else {
			historyMessageInfo = GsonUtils.json2Bean(result, HistoryMessageInfo.class);
			dataList1 = historyMessageInfo.dataList;
			for (int i = 0; i < dataList1.size(); i++) {
				dataListNews.add(dataList1.get(i));
				// dataListNews.get(i) reaches the group just added only while dataListNews started
				// the loop empty, which initData's clearing ensures.
				dataList2 .addAll(dataListNews.get(i).MessageList);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Outer adapter with one row per group. Each row holds a title and a nested ListView of that
	 * group's messages.
	 */
	public class HistoryMessageAdapter extends BaseAdapter {

		private BitmapStoreler bitmapStoreler;
		private ImageSize mImageSize;
		private View view;
		private TextView tv_message_title;;

		public int getCount() {
			// Returns 0 rather than failing if the list is null.
			return dataListNews == null ? 0 : dataListNews.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so each row gets
			// its own nested list, adapter and click listener.
			view = View.inflate(ct, R.layout.zwh_myhistory_message_listview1, null);
			listView1 = (ListView) view.findViewById(R.id.listView1);
			tv_message_title = (TextView) view.findViewById(R.id.tv_message_title);
			// The group's type string is shown as the section title.
			tv_message_title.setText(dataListNews.get(position).type);
			MyHistoryMessage.HistoryMessageAdapter1 adapter1 = new MyHistoryMessage.HistoryMessageAdapter1(dataListNews.get(position).MessageList);
			listView1.setAdapter(adapter1);
			
			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				private Intent intent;

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
					// position1 is the row index inside this group's nested list.
					String type = dataListNews.get(position).MessageList.get(position1).type;
					String push_id = dataListNews.get(position).MessageList.get(position1).push_id;
					String sn = dataListNews.get(position).MessageList.get(position1).sn;
					// Dispatches on the message's type code. Codes not listed here do nothing when
					// tapped. Every launch adds FLAG_ACTIVITY_NEW_TASK because the start goes
					// through the pager's Context.
					switch (type){
						case "1"://消息为未绑定消息
							intent = new Intent(ct, HomeActivity.class);//暂为HomeActivity
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ct.startActivity(intent);
							break;

						case "2"://消息为育儿资讯，传文章id
							intent = new Intent(ct, NewsContentDetailActivity.class);
							intent.putExtra("article_id",push_id);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ct.startActivity(intent);
							break;

						case "3"://消息为育儿专题
							intent = new Intent(ct, YuErNewsZhuanTiListActivity.class);
							intent.putExtra("topic_id",push_id);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ct.startActivity(intent);
							break;

						case "4"://消息为育儿在线提问被回复
							intent = new Intent(ct, ZiXunDetailActivity.class);
							intent.putExtra("question_id",push_id);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ct.startActivity(intent);
							break;

						case "5": //消息为个人日志动态(暂为成长记录)
							// Types "5" and "10" both pass push_id as "dynamic_id" but open
							// different screens.
							intent = new Intent(ct, ChengZhangDetailActivity.class);
							intent.putExtra("dynamic_id",push_id);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ct.startActivity(intent);
							break;

						case "6"://消息为健康（日报，周报，月报）
							intent = new Intent(ct, MyXuXuBaoReportActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// The report screen gets the message's sn as "device_id", not its
							// push_id.
							intent.putExtra("device_id",sn);
							ct.startActivity(intent);
							break;

						case "7"://消息为活动详情
							intent = new Intent(ct, HuoDongDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("activityid",push_id);
							ct.startActivity(intent);
							break;

						case "8"://消息为成长里程碑
							intent = new Intent(ct, MyChengZhangActivity.class);
							// Passes the literal "8" as "type" instead of any id from the message.
							intent.putExtra("type","8");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ct.startActivity(intent);
							break;

						case "9"://消息为未付款提醒
							// Only shows a toast; no screen is opened for this type.
							Toast.makeText(ct, "跳转到未付款提醒界面 ", Toast.LENGTH_SHORT).show();
							break;

						case "10"://消息是个人biolog动态
							intent = new Intent(ct, QuanZiItemInfo.class);
							intent.putExtra("dynamic_id", push_id);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ct.startActivity(intent);
							break;
					}
				}
			});
			//手动设置listView的高度
			ZwhUtility.setListViewHeightBasedOnChildren(listView1, 30);
			System.out.println("____________________________" + position);
			return view;
		}
	}

	/**
	 * The row count is fixed when the adapter is built. Each row reads title, content and add_time
	 * from its group's messages at the same position.
	 */
	public class HistoryMessageAdapter1 extends BaseAdapter {
		private View view;
		private int size;
		private List<HistoryMessageInfo.HistoryMessageTitle.MessageCommentList> list;

		/**
		 * The list must be non-null. Its size is captured here, so the row count stays fixed even
		 * if the list later changes.
		 */
		public HistoryMessageAdapter1(List<HistoryMessageInfo.HistoryMessageTitle.MessageCommentList> list){
			this.list = list;
			this.size = list.size();
		}
		public int getCount() {
			return size;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row each time and fills title, content and add_time from the message
			// at this position.
			view = View.inflate(ct, R.layout.zwh_myhistory_message_item, null);
			TextView tv_history_message_title = (TextView) view.findViewById(R.id.tv_history_message_title);
			TextView tv_history_message_content = (TextView) view.findViewById(R.id.tv_history_message_content);
			TextView tv_history_message_time = (TextView) view.findViewById(R.id.tv_history_message_time);
			tv_history_message_title.setText(list.get(position).title);
			tv_history_message_content.setText(list.get(position).content);
			tv_history_message_time.setText(list.get(position).add_time);;
			return view;
		}
	}
}
