/*
 * Lists the user's messages in a pull-to-refresh list, fetched page by page from a URL built by
 * ZwhHttpUtils.getDataByUrl. initView must run before initData: it builds the views, reads
 * muser_id and deviceId from shared preferences and builds path, and initData then creates the
 * adapter and requests the first page. Each response goes through ProcessData, which appends the
 * parsed messages to dataListNews, the list MessageAdapter draws from. Pulling down restarts at
 * page 1, and pulling up asks for the next page while pages remain. Tapping a row opens a screen
 * chosen by the message type, and tapping an avatar opens the sender's page.
 */
package com.garnerex.xuxubaoapp.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.ChengZhangDetailActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyChengZhangActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.QuanZiItemInfo;
import com.garnerex.xuxubaoapp.baobeichengzhang.SmilyParse;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.garnerex.xuxubaoapp.bean.ChengZhangDetailHomeInfo;
import com.garnerex.xuxubaoapp.bean.MessageListInfo;
import com.garnerex.xuxubaoapp.myxuxubao.MyXuXuBaoReportActivity;
import com.garnerex.xuxubaoapp.utils.BitmapStoreler;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyMessage extends BasePager {


	private PullToRefreshListView pf_lv_yuerzhuanti_news;
	private MessageAdapter adapter;
	private ChengZhangDetailHomeInfo chengZhangDetailHomeInfo;
	private View view;
	private boolean flag3;
	private SmilyParse sp;
	private BitmapUtils bitmapUtils;
	private RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;
	
	/**
	 * Static, so the value is shared by every instance and outlives one; initView resets it to 1.
	 */
	public static int pageNum = 1;
	public static int pageSize = 10;
	private String path;
	private List<MessageListInfo.Message> dataList1;
	private List<MessageListInfo.Message> dataListNews;
	private MessageListInfo messageListInfo;
	private ImageLoader imageLoader;
	private String muser_id;
	private String deviceId;
	private ImageButton back;
	private LinearLayout ll_back;
	private String path1;
	
	// imageView
	public ImageView iv_me_headpic;
	// circleImageView
	public CircleImageView civ_img;
	// textView
	//留言人姓名
	public  TextView tv_zan_name;
	//留言人留言时间
	public  TextView tv_zan_time;
	//用户的留言信息
	public  TextView tv_zan_content;
	//被评论人的姓名
	public  TextView tv_contant_name;
	//被评论的内容
	public  TextView tv_contant_content;
	//留言
	public  TextView tv_people_zan_me;


	public MyMessage(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	public View initView() {
		sp=new SmilyParse(ct);
		dataList1 = new ArrayList<MessageListInfo.Message>();
		dataListNews = new ArrayList<MessageListInfo.Message>();
		pageNum = 1;
		
		bitmapUtils = new BitmapUtils(ct);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);
		pf_lv_yuerzhuanti_news = (PullToRefreshListView) view
				.findViewById(R.id.pf_lv_yuerzhuanti_news);
		// BOTH enables pull down and pull up, handled by the two callbacks in refreshView.
		pf_lv_yuerzhuanti_news.setMode(PullToRefreshBase.Mode.BOTH);

		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);

		rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
		// The retry rebuilds the URL from the current pageNum at click time, so after a failed
		// load-more it asks for that same page again.
		rl_load_fail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);				
				String path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId,
						"", muser_id, "xty.getmessage.get","","");
				getHttpData(path);

			}
		});
		// 给path赋值
		muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");
		deviceId = SharedPreferencesUitls.getString(ct, "deviceId", "");
		path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId,
				"", muser_id, "xty.getmessage.get","","");
		
		path1=ZwhHttpUtils.getDataByUrl(0, 0,deviceId,
				"", muser_id, "xty.messagereminder.get","","");
		System.out.println("path____________________________"+path);
		initImageLoader();
		refreshView();
		return view;
	}

	@Override
	public void initData() {

		adapter = new MessageAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		getHttpData(path);

	}

	private void refreshView() {

		pf_lv_yuerzhuanti_news
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {								
							// Resets to the first page and empties the list before asking again;
							// onSuccess clears once more for page 1 in case rows arrived
							// meanwhile.
							pageNum = 1;
							dataListNews.clear();
							adapter.notifyDataSetChanged();
							path = ZwhHttpUtils.getDataByUrl(pageNum,
									pageSize, deviceId, "",
									muser_id, "xty.getmessage.get","","");
							System.out.println("--_______________________________"+path);
							getHttpData(path);
							Toast.makeText(ct, "下拉刷新数据", Toast.LENGTH_SHORT)
									.show();
							// flag3 false keeps FinishRefresh from showing "no more data"; the
							// indicator closes after one second whether or not the request has
							// answered.
							flag3 = false;
							new FinishRefresh().execute();
						} else {
							Toast.makeText(ct, "网络无连接", Toast.LENGTH_SHORT)
									.show();
							flag3 = false;
							new FinishRefresh().execute();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
							// An empty list means nothing has loaded yet, so there is no size to
							// compare and the indicator is only closed.
							if (dataListNews.size() == 0) {
								new FinishRefresh().execute();
							} else {
								// messageListInfo.size from the last response is treated as the
								// page count. With size "3", pulls at pageNum 1 and 2 fetch pages
								// 2 and 3; at 3 the test fails and flag3 makes FinishRefresh show
								// "no more data". A non-numeric size makes parseInt throw
								// NumberFormatException.
								if (pageNum < Integer
										.parseInt(messageListInfo.size)) {
									System.out
									.println("-------------------yuErZhuanTiNewsInfo.size"
											+ messageListInfo.size);
									flag3 = false;
									pageNum++;
									System.out.println("___________________pagenum____"+pageNum);
									String path1 = ZwhHttpUtils
											.getDataByUrl(
													pageNum,
													pageSize,deviceId,
													"",
													muser_id,
													"xty.getmessage.get","","");
									System.out.println("哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈"+path1);
									getHttpData(path1);
								} else {
									flag3 = true;
								}
								new FinishRefresh().execute();
							}
						} else {
							Toast.makeText(ct, "网络无连接", Toast.LENGTH_SHORT)
									.show();
							flag3 = false;
							new FinishRefresh().execute();
						}

					}

				});
	}

	public void getHttpData(final String path) {
		// Captures the page at call time, so onSuccess clears the list only for a page-1 request
		// even if pageNum has since changed.
		final int requestPage = pageNum;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 添加连接超时时间
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (requestPage == 1) {
									dataListNews.clear();
								}
								System.out.println(result);
								// The loading spinner is hidden on every answer. An empty body shows
								// the retry panel, as a failed request does.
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

	// 加载数据
	private void ProcessData(String result) {
		// A null or empty body leaves dataListNews unchanged, and this branch doesn't notify the
		// adapter.
		if (result == null || "".equals(result)) {
		} else {
			//解析json转java
			messageListInfo = GsonUtils.json2Bean(result,
					MessageListInfo.class);
			//判断对象是否为空/""
			if (messageListInfo != null && (!"".equals(messageListInfo))) {
				//获取list集合
				List<MessageListInfo.Message> dataList = messageListInfo.dataList;
				if (dataList == null || "".equals(dataList)) {
				} else {
					//添加集合
					for (MessageListInfo.Message a : dataList) {
						// Rows are appended in the order responses arrive, so later pages extend
						// the list rather than replace it.
						dataListNews.add(a);
					}
				}
			}

			// 更新ListView
			adapter.notifyDataSetChanged();
			
			//点击跳转下个页面
			pf_lv_yuerzhuanti_news
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
						System.out.println("position"+position);
						// The pull-to-refresh header occupies position 0, so message i sits at
						// position i+1. Type "1" opens the growth detail through getHttpData1, "2"
						// opens the report with to_comment passed as device_id, and "5" opens the
						// circle item; any other type does nothing.
						String type=dataListNews.get(position-1).type;
						
						
							if ("1".equals(type)) {
								 getHttpData1(dataListNews
										.get(position - 1).dynamic_id);
							} else if ("2".equals(type)) {
								Intent intent = new Intent(ct,
										MyXuXuBaoReportActivity.class);
								intent.putExtra("device_id",
										dataListNews.get(
												position - 1).to_comment);
								// ct is a plain Context, and starting an activity outside an
								// Activity context needs FLAG_ACTIVITY_NEW_TASK.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ct.startActivity(intent);
							} else if ("5".equals(type)) {
								Intent intent = new Intent(ct,
										QuanZiItemInfo.class);
								intent.putExtra("dynamic_id",
										dataListNews.get(
												position - 1).dynamic_id);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ct.startActivity(intent);
							}

						}
					});

		}
	}


	/**
	 * Reads dataListNews directly, so every change to that list must be followed by
	 * notifyDataSetChanged. getView inflates a new row on each call without reusing convertView
	 * and writes the row's views into the outer class's public fields.
	 */
	public class MessageAdapter extends BaseAdapter {
		private BitmapStoreler bitmapStoreler;
		private ImageSize mImageSize;
		private SpannableString to_comment;
		private View view;
		@Override
		public int getCount() {

			return dataListNews == null ? 0 : dataListNews.size();
		}

		
		@Override
		public Object getItem(int position) {
			
			// Returns the position itself rather than the message; callers take messages from
			// dataListNews instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			view = View.inflate(ct,
					R.layout.zwh_message_item, null);
			mImageSize = new ImageSize(60, 60);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
			// imageView
			civ_img = (CircleImageView) view.findViewById(R.id.civ_img);
			// The field civ_img is overwritten by the next getView call before the asynchronous
			// load completes, so the listener keeps this row's own view.
			final CircleImageView rowImg = civ_img;
			iv_me_headpic = (ImageView) view.findViewById(R.id.iv_me_headpic);
			// textView
			
			//留言人姓名
			tv_zan_name = (TextView) view.findViewById(R.id.tv_zan_name);
			//留言人时间
			tv_zan_time = (TextView) view.findViewById(R.id.tv_zan_time);
			//留言人内容
			tv_zan_content = (TextView) view.findViewById(R.id.tv_zan_content);
			//被留言人的姓名
			tv_contant_name = (TextView) view.findViewById(R.id.tv_contant_name);
			//被留言人的文字
			tv_contant_content = (TextView) view.findViewById(R.id.tv_contant_content);
			//留言
			tv_people_zan_me = (TextView) view.findViewById(R.id.tv_people_zan_me);

			
			
			// The sender's avatar comes through the global ImageLoader set up in initImageLoader,
			// held in memory and on disk at 60×60.
			ImageLoader.getInstance().loadImage(
					dataListNews.get(position).from_face, mImageSize,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							if (loadedImage != null) {
								rowImg.setImageBitmap(loadedImage);
							}
						}
					});
			civ_img.setOnClickListener(new imgclick(position));
			tv_zan_name.setText(dataListNews.get(position).from_username);
			tv_zan_time.setText(dataListNews.get(position).time);

			//如果是留言的话，继续隐藏评论内容
			if ("2".equals(dataListNews.get(position).type)) {
				iv_me_headpic.setVisibility(View.GONE);
				tv_contant_name.setVisibility(View.GONE);
				tv_contant_content.setVisibility(View.GONE);
				tv_zan_content.setVisibility(View.GONE);
			}
			// For type "1", the comment line is hidden only when to_comment is empty.
			if ("1".equals(dataListNews.get(position).type)) {
				if("".equals(dataListNews.get(position).to_comment)){
					tv_zan_content.setVisibility(View.GONE);
				}
			}

			to_comment=sp.compileStringToDisply(dataListNews.get(position).to_comment, null);
			// The row is freshly inflated, so append adds the parsed comment (emoticons converted
			// by SmilyParse) to the layout's initial text only.
			tv_zan_content.append(to_comment);
			
			// The target's avatar uses xUtils BitmapUtils, configured in initView with ARGB_4444,
			// rather than ImageLoader.
			bitmapUtils.display(iv_me_headpic,
					dataListNews.get(position).to_face);
			tv_contant_name.setText(dataListNews.get(position).to_username + " :");
			SpannableString dynamic_content=sp.compileStringToDisply(dataListNews.get(position).dynamic_content, null);
			tv_contant_content.append(dynamic_content);
			tv_people_zan_me.setText(dataListNews.get(position).to_content);
			System.out.println("____________________________"+position);
			

			return view;
			
		
		}

	

	}

	// 初始化universalImagerLoader
	public void initImageLoader() {
		// Initialises the global ImageLoader singleton. LIFO serves the latest requests first, so
		// rows just scrolled into view load before older ones. Disk cache file names are MD5
		// hashes of the URLs.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ct)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	public void getHttpData1(String dynamic_id) {
		Intent intent = new Intent(ct, ChengZhangDetailActivity.class);
		intent.putExtra("dynamic_id", dynamic_id);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ct.startActivity(intent);
	}

	

	/**
	 * Sleeps one second off the UI thread, then on the UI thread shows "no more data" if flag3 is
	 * set and closes the pull indicator.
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
				Toast.makeText(ct, "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			pf_lv_yuerzhuanti_news.onRefreshComplete();
		}
	}

	/**
	 * Keeps its row's position so each avatar opens its own message's sender.
	 */
	private class imgclick implements View.OnClickListener {
		private int position;

		public imgclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The sender's uid is not put in the Intent; it is handed over only through the
			// "1user_id" preference, so it is saved before the activity starts.
			SharedPreferencesUitls.saveString(ct, "1user_id",
					dataListNews.get(position).from_uid);
			Intent intent = new Intent(ct, MyChengZhangActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ct.startActivity(intent);
		}
	}
}
