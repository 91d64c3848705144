/*
 * Shows the article list of one topic, whose id arrives as the "topic_id" intent extra, and lets
 * the user like or collect that topic. initView builds the page-1 request URL, and getHttpData
 * sends it on a worker thread. ProcessData parses each answer with Gson and appends its articles
 * to dataListNews, which the single adapter shows below a header image. Pull-down resets the
 * static pageNum to 1 and pull-up advances it while the server's size allows. The like and collect
 * buttons send separate GET requests and report the outcome in toasts. FinishRefresh closes the
 * pull indicator after a fixed one-second wait, whether or not the request has answered.
 */
package com.garnerex.xuxubaoapp.yuerzhuanti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.YuErZhuanTiDetailInfo;
import com.garnerex.xuxubaoapp.bean.YuErZhuanTiDetailInfo.ZhuanTiDetail;
import com.garnerex.xuxubaoapp.bean.YuErZhuanTiListInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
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
 * Holds the loaded list, the paging state and the like and collect state in fields that the click
 * handlers, the HTTP callbacks and the adapter all read and write.
 */
public class YuErNewsZhuanTiListActivity extends Activity {

    	private PullToRefreshListView pf_lv_yuerzhuanti_news;
    	private View view,view2;
    	/**
    	 * Static, so every instance of this screen shares one page counter; initData and the
    	 * page-1 paths set it back to 1.
    	 */
    	public static int pageNum = 1;//当前页数
    	public static int pageSize = 10;//每页的数据
    	/**
    	 * Grows page by page and is cleared only when a non-empty page-1 answer arrives; the
    	 * adapter reads this same list object.
    	 */
    	private List<ZhuanTiDetail> dataListNews;// 已加载的全部文章
    	/**
    	 * Articles of the most recent parsed answer only; the like/collect panel opens only while
    	 * it is non-empty.
    	 */
    	private List<ZhuanTiDetail> dataList1;
    	private YuErZhuanTiDetailInfo yuErZhuanTiDetailInfo;
    	private YuErZhuanTiListInfo yuErZhuanTiListInfo;
    	private String path;
    	private String deviceId;
    	private String muser_id;
    	private String is_collect;
    	/**
    	 * True while the like/collect panel is hidden, so the next tap on ib_dianzan_shoucang
    	 * opens it.
    	 */
    	private boolean flag2 = true;
    	private String is_support;
    	private boolean flag = true;
    	/**
    	 * Read by FinishRefresh: true makes it show the "no more data" toast.
    	 */
    	private boolean flag3;
    	private ImageView iv_zhuanti,iv_zhuanti2;
    	private BitmapUtils bitmapUtils;
    	private YuErNewsZhuanTiListAdapter adapter;
    	private ImageButton ib_back;
    	private LinearLayout ll_back;
    	private ImageButton ib_share;
    	private ImageButton ib_dianzan_shoucang;
    	private LinearLayout bt_zan;
    	private ImageView iv_zan;
    	private LinearLayout bt_shoucang;
    	private ImageView iv_shoucang;
    	private String topic_id;
    	private RelativeLayout rl_rota;
    	private RelativeLayout rl_load_fail;
    	private String zwhresult7;
    	private LinearLayout ll_pull_zan_shoucang;
    	private String dataListTopId;

    	/**
    	 * initView must run first, since refreshView and initData use the list view and the path
    	 * that it sets up.
    	 */
    	@Override
    	protected void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		setContentView(R.layout.zwh_yuernews_zhuanti_list);
    		initView();
    		refreshView();
    		initData();
    	}

		private void initView() {
			pf_lv_yuerzhuanti_news = (PullToRefreshListView)findViewById(R.id.pf_lv_yuerzhuanti_news);
			iv_zhuanti = (ImageView) findViewById(R.id.iv_zhuanti);
			view2 = View.inflate(getApplicationContext(), R.layout.zwh_zhuanti_list_news, null);
			iv_zhuanti2 = (ImageView) view2.findViewById(R.id.iv_zhuanti);
			// The topic id is put into every request URL built here, for the list pages as well as
			// the like and collect calls.
			topic_id = getIntent().getStringExtra("topic_id");
			// BOTH enables pull-down (reload) and pull-up (next page) on the same list.
			pf_lv_yuerzhuanti_news.setMode(Mode.BOTH);
			dataListNews = new ArrayList<ZhuanTiDetail>();
			dataList1 = new ArrayList<ZhuanTiDetail>();
			bitmapUtils = new BitmapUtils(getApplicationContext());
			bitmapUtils.configDefaultBitmapConfig(Config.ARGB_8888);

			ib_back = (ImageButton) findViewById(R.id.ib_back);
			ll_back = (LinearLayout) findViewById(R.id.ll_back);
			ib_share = (ImageButton) findViewById(R.id.ib_share);
			ib_share.setVisibility(View.GONE);

			bt_zan = (LinearLayout) findViewById(R.id.bt_zan);
			bt_shoucang = (LinearLayout) findViewById(R.id.bt_shoucang);
			ib_dianzan_shoucang = (ImageButton) findViewById(R.id.ib_dianzan_shoucang);
			iv_zan = (ImageView) findViewById(R.id.iv_zan);
			iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
			rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
			rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);
			ll_pull_zan_shoucang = (LinearLayout) findViewById(R.id.ll_pull_zan_shoucang);
			muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
			deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
			// The page-1 URL is kept in path and reused by the retry panel and by pull-down; later
			// pages build their own URLs.
			path = ZwhHttpUtils.getDataByUrl(1, pageSize, deviceId, "", muser_id,
					"xty.topicdetail.get",topic_id, "");
			System.out.println("育儿专题列表地址：---------------"+path);
			click();
		}

		private void click() {
			ll_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			ib_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Retry hides the failure panel, shows the spinner again and reloads from page 1.
			rl_load_fail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					rl_load_fail.setVisibility(View.GONE);
					rl_rota.setVisibility(View.VISIBLE);
					pageNum = 1;
					getHttpData(path);
				}
			});

			bt_zan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The liked icon is set before the request answers, and uploadFile does not
					// reset it when the request fails.
					iv_zan.setBackgroundResource(R.drawable.cz_detail_ib_zan_true1);
					// 当点赞之后，就对网络进行数据的请求；
					String muser_id = SharedPreferencesUitls.getString(
							getApplicationContext(), "muser_id", "");
					String path = ZwhHttpUtils.getDataByUrl1(deviceId,
							"xty.article_topic_support.get", muser_id, "", "", "", "",
							"", "", topic_id,"2");
					System.out.println("收藏提交patn啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊"
							+ path);
					// Every like or collect action also closes the panel and marks it hidden, so
					// the next tap on the panel button opens it again.
					ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
					flag2 = true;
					uploadFile(path);
				}
			});

			// Toggles the collection state optimistically: the icon and is_collect flip at once,
			// and uploadFile1 or uploadFile2 flips them back if the request fails. Values other
			// than "0" and "1" leave everything unchanged.
			bt_shoucang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
						ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
						flag2 = true;
						if (is_collect.equals("1")) {
							iv_shoucang.setBackgroundResource(R.drawable.cz_detail_ib_msg);
							String path = ZwhHttpUtils.getDataByUrl1(deviceId,
									"xty.cancelcollection.get",
									muser_id, "", "", "", "", "", "", topic_id,"2");
							System.out.println("收藏提交patn啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊"
									+ path);
							uploadFile2(path);
							is_collect = "0";
						} else if (is_collect.equals("0")) {
							iv_shoucang.setBackgroundResource(R.drawable.cz_detail_ib_msg_true);
							String path = ZwhHttpUtils
									.getDataByUrl1(deviceId,
											"xty.article_topic_collect.get", muser_id,
											"", "", "", "", "", "", topic_id,"2");
							System.out.println("收藏提交patn啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊"
									+ path);
							uploadFile1(path);
							is_collect = "1";
						}
				}
			});
			ib_dianzan_shoucang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// dataList1 is filled by ProcessData, so before the first load with articles
					// only the "not loaded yet" toast appears.
					if (dataList1 != null && dataList1.size() != 0) {
						if (flag2) {
							ll_pull_zan_shoucang.setVisibility(View.VISIBLE);
							// Returning false lets the touch continue to the panel's children
							// after the panel takes focus.
							ll_pull_zan_shoucang.setOnTouchListener(new OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {
									ll_pull_zan_shoucang.setFocusable(true);
									ll_pull_zan_shoucang.setFocusableInTouchMode(true);
									ll_pull_zan_shoucang.requestFocus();
									return false;
								}
							});
							flag2 = false;
							// Only the "1" states are drawn here; the default icons from the
							// layout stand for the other values.
							if (is_support.equals("1")) {
								iv_zan.setBackgroundResource(R.drawable.cz_detail_ib_zan_true1);
							}
							if (is_collect.equals("1")) {
								iv_shoucang.setBackgroundResource(R.drawable.cz_detail_ib_msg_true);
							}
						} else {
							ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
							flag2 = true;
						}
					} else {
						Toast.makeText(getApplicationContext(), "数据未加载完成", Toast.LENGTH_SHORT).show();
					}

				}
			});
		}

		/**
		 * Resets paging and loads page 1; refreshView is called again here, setting a fresh
		 * listener on the list.
		 */
		private void initData() {
			pageNum = 1;
			refreshView();
			getHttpData(path);
		}
    	
    	/**
    	 * The request is sent from a new thread; each answer goes through ProcessData, which
    	 * appends to dataListNews.
    	 */
    	public  void  getHttpData(final String path){
    		// The page number is captured when the call is made, so a later pull that changes
    		// pageNum does not alter how this answer is handled.
    		final int requestPage = pageNum;
    		new Thread(new Runnable() {

				@Override
				public void run() {
			     // The 8000 passed to the constructor is the connection timeout in milliseconds.
			     HttpUtils httpUtils = new HttpUtils(8000);
				 httpUtils.send(HttpMethod.GET, path, null, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// A non-empty page-1 answer replaces the list: it is saved under
						// "zwhresult7" and the old articles are dropped before ProcessData appends
						// the new ones. Later pages are appended without clearing.
						if (requestPage == 1 && !"".equals(result)) {
							SharedPreferencesUitls.saveString(getApplicationContext(), "zwhresult7", result);
							dataListNews.clear();
						}
						// The spinner is hidden on every answer. An empty body shows the retry
						// panel, as a failed request does, and ProcessData then returns without
						// changing anything.
						rl_rota.setVisibility(View.GONE);
						if ("".equals(result)) {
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
    	 * Returns at once on a null or empty body; otherwise it stores the parsed answer, whose
    	 * size field drives paging, and the topic's collect and support flags.
    	 */
    	private void ProcessData(String result) {
			if (result==null||"".equals(result)) {
				return;
			}
			yuErZhuanTiDetailInfo = GsonUtils.json2Bean(result, YuErZhuanTiDetailInfo.class);
			dataList1 = yuErZhuanTiDetailInfo.dataList;
			is_collect = yuErZhuanTiDetailInfo.is_collect;
			is_support = yuErZhuanTiDetailInfo.is_support;
			// When the answer has no dataList, the list, header and adapter stay as they were,
			// although is_collect and is_support have already been replaced.
			if (dataList1 != null) {
				for (int i2  = 0; i2 < dataList1.size(); i2 ++) {
					dataListNews.add(dataList1.get(i2));
				}
				// The header image is loaded again on every page, from the topic_img of the latest
				// answer.
				bitmapUtils.display(iv_zhuanti2, yuErZhuanTiDetailInfo.topic_img);
				// view2 is added as a header once, by the first successful load, before
				// setAdapter, which older Android ListViews require.
				if (adapter == null) {
				  iv_zhuanti2.setBackgroundResource(R.drawable.news_pic_default_big);
				  pf_lv_yuerzhuanti_news.getRefreshableView().addHeaderView(view2);
				}
			   // The adapter is built once and wraps dataListNews, so appended pages show with
			   // earlier ones.
			   if (adapter == null) {
			   adapter = new YuErNewsZhuanTiListAdapter(YuErNewsZhuanTiListActivity.this,dataListNews);
			   pf_lv_yuerzhuanti_news.setAdapter(adapter);
			   }
			   adapter.notifyDataSetChanged();
			   // The listener is set again on each load; each new one replaces the previous one.
			   pf_lv_yuerzhuanti_news.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ll_pull_zan_shoucang.setVisibility(View.INVISIBLE);
					flag2 = true;
					// 位置 1 是专题头图，文章从位置 2 开始
					if (position == 1) {
						    return;
					}else {
						    // Example: tapping position 3 opens dataListNews index 1, the second
						    // article, passing its URL, id, title and flags to the detail screen.
						    System.out.println("专题列表ID"+dataListNews.get(position - 2).article_url);
							Intent intent = new Intent(getApplicationContext(),YuErNewsZhuanTiDetailActivity.class);
							  intent.putExtra("article_url", dataListNews.get(position - 2).article_url);
							  intent.putExtra("article_id", dataListNews.get(position - 2).article_id);
							  intent.putExtra("article_title", dataListNews.get(position - 2).article_title);
							  intent.putExtra("article_title", dataListNews.get(position - 2).article_title);
							  intent.putExtra("is_collect", dataListNews.get(position - 2).is_collect);
							  intent.putExtra("is_support", dataListNews.get(position - 2).is_support);
							  startActivity(intent);
					}
				}
			});
			}
		}
    	
    	private void refreshView() {
			pf_lv_yuerzhuanti_news.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// flag is only written, in both pull handlers.
					flag = false;
					if (ZwhCheckNetworkStateUtils
							.getCheckNetworkState(getApplicationContext())) {
						// Pull-down always reloads page 1 through path, and flag3 false keeps the
						// "no more data" toast away.
						pageNum = 1;
			    		getHttpData(path);
						flag3 = false;
						new FinishRefresh().execute();
					} else {
						Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
						flag3 = false;
						new FinishRefresh().execute();
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					if (ZwhCheckNetworkStateUtils
							.getCheckNetworkState(getApplicationContext())) {
						flag = false;
						// With nothing loaded yet there is no parsed answer to read the page count
						// from, so the pull just ends.
						if (dataListNews.size() == 0) {
							new FinishRefresh().execute();
						} else {
							// size is parsed as an integer and taken as the page count. Example:
							// with size "3", pulls move pageNum 1→2→3, and the next pull finds 3 <
							// 3 false, sets flag3 and shows "no more data". A size that is not a
							// number makes parseInt throw NumberFormatException.
							if (pageNum < Integer.parseInt(yuErZhuanTiDetailInfo.size)) {
								System.out.println("-------------------yuErZhuanTiDetailInfo.size"+yuErZhuanTiDetailInfo.size);
				    			flag3 = false;
				    			pageNum++;
				    			System.out.println("___________________pagenum____"+pageNum);
				    			// Later pages use the same method and topic as path and change
				    			// only the page number.
				    			String path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, "", muser_id,
				    					"xty.topicdetail.get",topic_id, "");
								getHttpData(path);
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
	     * Sends the like request; a "result" of "1" toasts success and any other value toasts
	     * "already liked". A body without "message" or "result" ends in the JSONException handler
	     * with no toast.
	     */
	    public void uploadFile(String path) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, path, null, new RequestCallBack<String>() {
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
						Toast.makeText(getApplicationContext(), "点赞成功", Toast.LENGTH_SHORT).show();
					} else if (!"1".equals(msg2)) {
						Toast.makeText(getApplicationContext(), "已点赞", Toast.LENGTH_SHORT).show();
					}
					System.out.println("msg1------+++++++" + msg1 + "msg2--------+++++++++++" + msg2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	        /**
	         * Sends the collect request; on failure it restores the uncollected icon and state
	         * that the click handler had already flipped.
	         */
	        public void uploadFile1(String path) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, path, null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("失败了");
				iv_shoucang.setBackgroundResource(R.drawable.cz_detail_ib_msg);
				is_collect = "0";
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
						Toast.makeText(getApplicationContext(), "点赞或收藏操作成功！", Toast.LENGTH_SHORT).show();
						Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
					}
					System.out.println("msg1------+++++++" + msg1 + "msg2--------+++++++++++" + msg2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Sends the uncollect request; on failure it restores the collected icon and is_collect "1".
	 */
	public void uploadFile2(String path) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, path, null, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("失败了");
				iv_shoucang.setBackgroundResource(R.drawable.cz_detail_ib_msg_true);
				is_collect = "1";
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
						Toast.makeText(getApplicationContext(), "点赞或收藏操作成功！", Toast.LENGTH_SHORT).show();
						Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
					}
					System.out.println("msg1------+++++++" + msg1 + "msg2--------+++++++++++" + msg2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * getCount reads dataListNew and getView reads dataListNews; both are the same list object,
	 * because ProcessData passes dataListNews to the constructor.
	 */
	public class YuErNewsZhuanTiListAdapter extends BaseAdapter {
		 
		private Context context;
		private List<ZhuanTiDetail> dataListNew;
		private View view;
		private MyHolder myHolder;
		public YuErNewsZhuanTiListAdapter(Context context,List<ZhuanTiDetail> dataListNews) {
			this.context = context;
			this.dataListNew = dataListNews;
		}

		@Override
		public int getCount() {
			return dataListNew.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the article; the click handler reads
			// articles from dataListNews directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Only a recycled view that is a RelativeLayout is reused with the holder in its tag;
			// any other view causes a fresh inflate of the row layout.
			if (convertView != null && convertView instanceof RelativeLayout) {
				// 缓存中有
				view = convertView;
				myHolder = (MyHolder) convertView.getTag();
			} else {
				// 缓存中没有
				view = View.inflate(getApplicationContext(),R.layout.listview_baby_zhuanti, null);
				myHolder = new MyHolder();
				myHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
				myHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				myHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
				myHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				view.setTag(myHolder);
			}
			// Every field is set again on each call, so a reused row never keeps text or an image
			// from its earlier article.
			bitmapUtils.display(myHolder.iv_img,dataListNews.get(position).article_img);
			myHolder.tv_title.setText(dataListNews.get(position).article_title);
			myHolder.tv_time.setText(dataListNews.get(position).add_time);
			myHolder.tv_content.setText(dataListNews.get(position).article_abst);
			return view;
		}
	}

	/**
	 * Caches the four row views in the row's tag so that reused rows skip findViewById.
	 */
	private class MyHolder {
		public TextView tv_content,tv_title,tv_time;
		public ImageView iv_img;
	}
	
	/**
	 * Sleeps one second off the UI thread, then in onPostExecute ends the pull indicator and shows
	 * "no more data" when flag3 is set.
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
			pf_lv_yuerzhuanti_news.onRefreshComplete();
		}
	}

	/**
	 * The analytics page start and resume here pair with the page end and pause in onPause, under
	 * the same page name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("专题列表");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("专题列表");
		MobclickAgent.onPause(this);
	}
}
