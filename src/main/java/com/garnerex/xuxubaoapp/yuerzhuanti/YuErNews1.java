/*
 * Shows a pull-to-refresh list of articles for one titleId, paged from a remote article-list
 * endpoint with pageSize items per request. initView builds the views and the retry panel.
 * initData fills the list from the network or, when offline, from the cached first-page JSON.
 * refreshView wires pull-down to reload page 1 and pull-up to fetch the next page. getHttpData
 * fetches a URL, caches page 1 and hands the body to ProcessData, which parses it, attaches the
 * header image view at most once, appends the items to dataListNews and installs the click handler
 * that opens an article; NewsAdapter renders dataListNews and FinishRefresh ends the refresh
 * animation one second later.
 */
package com.garnerex.xuxubaoapp.yuerzhuanti;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.garnerex.xuxubaoapp.bean.YuErZhuanTiNewsInfo;
import com.garnerex.xuxubaoapp.bean.YuErZhuanTiNewsInfo.ZhuanTiNews;
import com.garnerex.xuxubaoapp.pagerindicator.PageIndicator;
import com.garnerex.xuxubaoapp.utils.BitmapStoreler;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 育儿新闻
 *
 */

public class YuErNews1 extends BasePager {
	private View view;
	private PullToRefreshListView pf_lv_yuerzhuanti_news;
	private ImageView iv_zhuanti;
	private View view2;
	/**
	 * Items of the most recently parsed reply only; ProcessData copies them into dataListNews.
	 */
	private List<ZhuanTiNews> dataList1;
	private YuErZhuanTiNewsInfo yuErZhuanTiNewsInfo;
	/**
	 * Every item shown so far, in page order; NewsAdapter and the click handler both index into
	 * it.
	 */
	private List<ZhuanTiNews> dataListNews;
	private String img;
	private NewsAdapter newsAdapter;
	/**
	 * Read from shared preferences, empty when none was saved, and sent in every request URL.
	 */
	private String deviceId;
	private PageIndicator indicator;
	private BitmapUtils bitmapUtils;
	/**
	 * This pager's own page counter. Each page request asks for pageSize items.
	 */
	public int pageNum = 1;
	public static int pageSize = 10;
	private String path;
	private RelativeLayout rl_load_fail;
	private RelativeLayout rl_rota;
	/**
	 * Cached raw JSON of the last page-1 reply, used when there is no network.
	 */
	private String zwhresult1;
	private BitmapStoreler bitmapStoreler;
	private HashMap<String, Bitmap> bitMaps;
	/**
	 * While true, ProcessData attaches the header view; the pull handlers set it to !headerAdded,
	 * so once the header is in it stays false.
	 */
	private boolean flag = true;
	private boolean headerAdded;
	/**
	 * Set by the pull handlers before each FinishRefresh; true only when pull-up finds no further
	 * page, so the no-more-data toast shows.
	 */
	private boolean flag3;

	public YuErNews1(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	public View initView() {
		pageNum = 1;// 为了每次在进入界面时都重置为第一页
		bitmapUtils = new BitmapUtils(ct);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		// view2 is the list header holding the topic image; it is attached to the list only by
		// ProcessData.
		view2 = View.inflate(ct, R.layout.zwh_zhuanti_list_news, null);
		iv_zhuanti = (ImageView) view2.findViewById(R.id.iv_zhuanti);
		dataList1 = new ArrayList<ZhuanTiNews>();
		dataListNews = new ArrayList<ZhuanTiNews>();
		deviceId = SharedPreferencesUitls.getString(ct, "deviceId", "");
		path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId,
				"", "xty.articlelist.get", "", "");
		System.out.println("\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a" + path);
		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);
		pf_lv_yuerzhuanti_news = (PullToRefreshListView) view
				.findViewById(R.id.pf_lv_yuerzhuanti_news);
		pf_lv_yuerzhuanti_news.setMode(PullToRefreshBase.Mode.BOTH);// 上下拉都可以刷新
		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
		// The spinner starts hidden; it is shown before each first-page request from initData or
		// the retry panel, and the request callbacks hide it.
		rl_rota.setVisibility(View.GONE);
		rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
		// Retrying restarts from page 1, so the success callback refreshes the cache and replaces
		// the list instead of appending.
		rl_load_fail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				pageNum = 1;// 重新从第一页加载
				path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId,
						titleId, "", "xty.articlelist.get", "", "");
				getHttpData(path);
			}
		});
		// initData installs an equivalent listener again, so both entry points end up with the
		// same pull behaviour.
		refreshView();
		return view;
	}

	@Override
	public void initData() {
		refreshView();
		// A fresh adapter still reads the shared dataListNews, so items already loaded show again
		// without a refetch.
		newsAdapter = new NewsAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);
		zwhresult1 = SharedPreferencesUitls.getString(ct, "zwhresult1", "");
		// Only an empty list triggers loading; otherwise the existing items are just redrawn.
		if (dataListNews.size() == 0) {
			boolean checkNetworkState = ZwhCheckNetworkStateUtils
					.getCheckNetworkState(ct);
			if (checkNetworkState) {
				pageNum = 1;
				path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId,
						titleId, "", "xty.articlelist.get", "", "");
				rl_rota.setVisibility(View.VISIBLE);
				getHttpData(path);
			} else {
				// Offline with nothing cached shows the retry panel; otherwise the cached page-1
				// body is parsed as if it had just arrived.
				if (zwhresult1.equals("")) {
					rl_load_fail.setVisibility(View.VISIBLE);
				} else {
					ProcessData(zwhresult1);
				}
			}
		} else {
			newsAdapter.notifyDataSetChanged();
		}
	}

	private void refreshView() {
		pf_lv_yuerzhuanti_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			private String path1;

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// flag decides whether ProcessData attaches the header; because headerAdded is
				// never cleared, this keeps a second header from being added on later refreshes.
				flag = !headerAdded;// 只有刷新时flag才为false刷新过后第二次就只能导致出现图片区域直接肆无忌惮的下来
				boolean checkNetworkState = ZwhCheckNetworkStateUtils
						.getCheckNetworkState(ct);
				if (checkNetworkState) {// 判断是否有网络
					// Resetting pageNum to 1 makes getHttpData treat the reply as page 1, which
					// clears dataListNews before the new items are appended.
					newsAdapter = new NewsAdapter();
					pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);
					pageNum = 1;
					path1 = ZwhHttpUtils.getDataByUrl(pageNum, pageSize,
							deviceId, titleId, "", "xty.articlelist.get", "",
							"");
					System.out.println("--_______________________________"
							+ path);
					getHttpData(path1);
					flag3 = false;// 初始化时不提示
					// The animation ends after one second whether or not the request has finished.
					new FinishRefresh().execute();
				} else {
					Toast.makeText(ct, "网络无连接", 0).show();
					flag3 = false;// 没网不提示
					new FinishRefresh().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				boolean checkNetworkState = ZwhCheckNetworkStateUtils
						.getCheckNetworkState(ct);
				if (checkNetworkState) {// 判断是否有网络
					flag = !headerAdded;// 只有刷新时flag才为false刷新过后第二次就只能导致出现图片区域直接肆无忌惮的下来
					// With nothing loaded there is no parsed reply to read the page count from, so
					// the pull just ends.
					if (dataListNews.size() == 0) {
						new FinishRefresh().execute();
					} else {
						// The reply's size is parsed as an int and used as the last page number:
						// with size "3", pulls at pageNum 1 and 2 fetch pages 2 and 3, and at
						// pageNum 3 flag3 is set so the toast shows; a non-numeric size throws
						// NumberFormatException.
						if (pageNum < (Integer
								.parseInt(yuErZhuanTiNewsInfo.size))) {
							System.out
									.println("-------------------yuErZhuanTiNewsInfo.size"
											+ yuErZhuanTiNewsInfo.size);
							flag3 = false;// 初始化时不提示
							++pageNum;
							System.out.println("___________________pagenum____"
									+ pageNum);
							String path1 = ZwhHttpUtils.getDataByUrl(pageNum,
									pageSize, deviceId, titleId, "",
									"xty.articlelist.get", "", "");
							System.out
									.println("\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8"
											+ path1);
							getHttpData(path1);
						} else {
							flag3 = true;// 超过才提示
						}
						new FinishRefresh().execute();
					}
				} else {
					Toast.makeText(ct, "网络无连接", 0).show();
					flag3 = false;
					new FinishRefresh().execute();
				}
			}
		});
	}

	/*
	 * 发送请求得到数据,第一页时保存起来,备下次使用,然后解析
	 */
	public void getHttpData(final String path) {
		// pageNum is read now, on the calling thread, so the callback still knows whether this was
		// a page-1 request even if another pull changes pageNum before the reply arrives.
		final int requestPage = pageNum;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 8000 is the connection timeout in milliseconds.
				HttpUtils httpUtils = new HttpUtils(8000);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								// Only a page-1 reply is cached under zwhresult1, the key initData
								// reads offline, and only it replaces the list; later pages are
								// appended to what is already shown.
								if (requestPage == 1) {
									SharedPreferencesUitls.saveString(ct,
											"zwhresult1", result);
									dataListNews.clear();
									newsAdapter.notifyDataSetChanged();
								}
								System.out.println(result);
								// An empty body shows the retry panel, as a failed request does.
								rl_rota.setVisibility(View.GONE);
								if ("".equals(result)) {
									rl_load_fail.setVisibility(View.VISIBLE);
								}
								ProcessData(result);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// On failure the list keeps whatever it already showed; the retry
								// panel restarts from page 1.
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							}
						});
			}
		}).start();
	}

	// 解析数据
	private void ProcessData(String result) {
		// An empty or missing body leaves the list and header unchanged.
		if (result == null || "".equals(result)) {
			return;
		}
		yuErZhuanTiNewsInfo = GsonUtils.json2Bean(result,
				YuErZhuanTiNewsInfo.class);
		dataList1 = yuErZhuanTiNewsInfo.dataList;
		img = yuErZhuanTiNewsInfo.img;
		System.out.println("\u54c8\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a" + img);
		// The header image is requested here through xUtils and again below through ImageLoader,
		// whose callback sets the bitmap.
		bitmapUtils.display(iv_zhuanti, img);// 异步加载图片
		if (flag) {
			// 防止顶部viewpaper随下拉刷新下来后再次刷新时候默认显示图片
			iv_zhuanti.setBackgroundResource(R.drawable.news_pic_default_big);
			pf_lv_yuerzhuanti_news.getRefreshableView()
					.addHeaderView(view2);
			flag = false;
			headerAdded = true;
		}
		// 建立ImageLoder的配置，主要实现缓存的管理
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ct)
				// 设置线程的优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.denyCacheImageMultipleSizesInMemory()
				// 设置保存到本地的文件名
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 获取线程的顺序：后进先出
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		ImageSize mImageSize = new ImageSize(320, 150);// 实现设置图片大小的设置
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 这个是设置图片缓存到内存
				.cacheInMemory(true)
				// 这个是设置图片缓存到本地(硬盘)
				.cacheOnDisk(true)
				// 设置这个图片的颜色显示质量：ARGB_8888指的就是32位
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		// An empty img field keeps the default header picture and skips the download.
		if ("".equals(img)) {
			iv_zhuanti.setBackgroundResource(R.drawable.news_pic_default_big);
		} else {
			imageLoader.loadImage(img, mImageSize, options,
					new SimpleImageLoadingListener() {
						/**
						 * 把下载的图片实现给imageview
						 */
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							iv_zhuanti.setImageBitmap(loadedImage);
						}
					});
		}
		// Items are appended, so pages accumulate in the order their replies are parsed.
		for (int i = 0; i < dataList1.size(); i++) {
			dataListNews.add(dataList1.get(i));
			System.out.println("\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a"
					+ String.valueOf(dataList1.get(i)));
		}
		newsAdapter.notifyDataSetChanged();
		// 实现点击事件
		pf_lv_yuerzhuanti_news.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions count the list's header rows as well: position 1 does nothing,
						// and position p opens dataListNews item p - 2, so position 2 opens the
						// first article.
						if (position == 1) {

						} else {
							System.out.println("______________________________"
									+ dataListNews.get(position - 2).url);
							// The detail screen receives the article's id, title, image URL and
							// abstract as extras.
							Intent intent = new Intent(ct,
									NewsContentDetailActivity.class);
							intent.putExtra("article_id",
									dataListNews.get(position - 2).article_id);
							intent.putExtra("title",
									dataListNews.get(position - 2).title);
							intent.putExtra("img",
									dataListNews.get(position - 2).img);
							intent.putExtra("abst",
									dataListNews.get(position - 2).abst);
							ct.startActivity(intent);
						}
					}
				});

	}

	/**
	 * Holds the refresh indicator for one second in the background, then shows the toast if flag3
	 * is set and ends the refresh.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000); // 让刷新的头部多显示一秒， 提高用户体验
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (flag3) {
				Toast.makeText(ct, "没有更多数据", 0).show();
			}
			// 通知listview刷新数据完毕；
			pf_lv_yuerzhuanti_news.onRefreshComplete();
		}
	}

	/**
	 * Renders dataListNews rows with a thumbnail, title, abstract and time, reusing recycled rows
	 * through MyHolder.
	 */
	public class NewsAdapter extends BaseAdapter {
		private View view;
		private BitmapUtils bitmapUtils;
		private MyHolder myHolder;
		private BitmapStoreler bitmapStoreler;

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return dataListNews == null ? 0 : dataListNews.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the article; callers read dataListNews directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Only a recycled RelativeLayout is reused, and its tag is read as the MyHolder set
			// when it was inflated below.
			if (convertView != null && convertView instanceof RelativeLayout) {
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			} else {
				view = View.inflate(ct, R.layout.listview_baby_zhuanti, null);
				myHolder = new MyHolder();

				myHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
				myHolder.tv_title = (TextView) view
						.findViewById(R.id.tv_title);
				myHolder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				myHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				view.setTag(myHolder);
			}
			// 建立ImageLoder的配置，主要实现缓存的管理
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					ct)
					// 设置线程的优先级
					.threadPriority(Thread.NORM_PRIORITY - 2)
					// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
					.denyCacheImageMultipleSizesInMemory()
					// 设置保存到本地的文件名
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					// 获取线程的顺序：后进先出
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			// Thumbnails are fetched at 90x65 with the same caching options as the header image.
			ImageSize mImageSize = new ImageSize(90, 65);// 实现设置图片大小的设置
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					// 这个是设置图片缓存到内存
					.cacheInMemory(true)
					// 这个是设置图片缓存到本地(硬盘)
					.cacheOnDisk(true)
					// 设置这个图片的颜色显示质量：ARGB_8888指的就是32位
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();
			// Clearing the bitmap first stops a recycled row from keeping the previous article's
			// thumbnail when this article has none.
			if ("".equals(dataListNews.get(position).img)) {
				myHolder.iv_img.setImageBitmap(null);
				myHolder.iv_img.setBackgroundResource(R.drawable.news_pic_default);
			} else {
				// The holder is copied to a local because the myHolder field is overwritten by
				// every later getView call, and the callback must write into this row's views.
				final MyHolder holder = myHolder;
				imageLoader.loadImage(dataListNews.get(position).img,
						mImageSize, options, new SimpleImageLoadingListener() {
							/**
							 * 把下载的图片实现给imageview
							 */
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								holder.iv_img.setImageBitmap(loadedImage);
							}
						});
			}
			myHolder.tv_title.setText(dataListNews.get(position).title);
			myHolder.tv_content.setText(dataListNews.get(position).abst);
			myHolder.tv_time.setText(dataListNews.get(position).add_time);
			System.out.println("____________________________" + position);
			return view;
		}

		/**
		 * Caches the row's four views so a recycled row skips findViewById.
		 */
		private class MyHolder {
			public ImageView iv_img;
			public TextView tv_title;
			public TextView tv_content;
			public TextView tv_time;
		}
	}

}
