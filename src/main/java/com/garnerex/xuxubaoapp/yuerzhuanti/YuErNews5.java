/*
 * Shows one topic's article list in a pull-to-refresh list, paged from the server with the
 * "xty.articlelist.get" method and this pager's titleId. initView builds the views and adapter.
 * initData redraws rows already loaded, requests page 1, or, when offline, parses the page-1 body
 * cached under "zwhresult5". getHttpData fetches a page and passes the body to ProcessData, which
 * parses it, adds the topic-image header once, appends rows to dataListNews and wires row clicks
 * to NewsContentDetailActivity. The pull handlers move pageNum and set flag3, and FinishRefresh
 * ends the refresh animation a second later whether or not the response has arrived.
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
import android.widget.ListView;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import java.util.List;

public class YuErNews5 extends BasePager {
	private PullToRefreshListView pf_lv_yuerzhuanti_news;
	/**
	 * view2 is the header layout holding the topic image; ProcessData adds it to the list at most
	 * once.
	 */
	private View view, view2;
	private ImageView iv_zhuanti;
	private String path;
	/**
	 * True until ProcessData adds the header; both pull handlers also clear it, so the header is
	 * added only if data is parsed before any pull.
	 */
	private boolean flag = true;
	/**
	 * Read by FinishRefresh: true only after a pull-up found pageNum already at the last page,
	 * which shows the no-more-data toast.
	 */
	private boolean flag3;
	/**
	 * Each YuErNews5 has its own pageNum; pageSize is static. Each entry point resets pageNum to 1
	 * before a first-page request.
	 */
	public int pageNum = 1;
	public static int pageSize = 10;
	private RelativeLayout rl_rota, rl_load_fail;
	private NewsAdapter newsAdapter;
	/**
	 * Rows of the most recently parsed page only; ProcessData copies them onto dataListNews.
	 */
	private List<ZhuanTiNews> dataList1;
	/**
	 * Every row NewsAdapter shows, in page order; emptied when a non-empty page-1 response arrives
	 * and extended by each later page.
	 */
	private List<ZhuanTiNews> dataListNews;
	/**
	 * Latest parsed response; its size field is the page number at which pull-up paging stops.
	 */
	private YuErZhuanTiNewsInfo yuErZhuanTiNewsInfo;
	private String zwhresult5, deviceId;
	private BitmapUtils bitmapUtils;
	private PageIndicator indicator;

	public YuErNews5(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	public View initView() {
		bitmapUtils = new BitmapUtils(ct);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		dataList1 = new ArrayList<ZhuanTiNews>();
		dataListNews = new ArrayList<ZhuanTiNews>();
		view2 = View.inflate(ct, R.layout.zwh_zhuanti_list_news, null);
		iv_zhuanti = (ImageView) view2.findViewById(R.id.iv_zhuanti);

		// Sent with every request; empty when no deviceId has been stored.
		deviceId = SharedPreferencesUitls.getString(ct, "deviceId", "");

		// A new view starts from page 1.
		pageNum = 1;
		path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId,
				"", "xty.articlelist.get", "", "");
		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);

		pf_lv_yuerzhuanti_news = (PullToRefreshListView) view
				.findViewById(R.id.pf_lv_yuerzhuanti_news);
		// Pull-down reloads page 1 and pull-up asks for the next page.
		pf_lv_yuerzhuanti_news.setMode(PullToRefreshBase.Mode.BOTH);
		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
		rl_rota.setVisibility(View.GONE);
		rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
		// Tapping the failure panel swaps it for the spinner and restarts from page 1.
		rl_load_fail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				pageNum = 1;
				path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId,
						titleId, "", "xty.articlelist.get", "", "");
				getHttpData(path);
			}
		});
		newsAdapter = new NewsAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);

		refreshView();
		return view;
	}

	@Override
	public void initData() {
		// Re-registers the pull listener and replaces the adapter; the adapter reads dataListNews
		// directly, so rows already loaded survive.
		refreshView();
		newsAdapter = new NewsAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);

		zwhresult5 = SharedPreferencesUitls.getString(ct, "zwhresult5", "");
		// Only an empty list triggers loading; a pager that already has rows just redraws.
		if (dataListNews.size() == 0) {
			if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
				pageNum = 1;
				path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId,
						titleId, "", "xty.articlelist.get", "", "");

				rl_rota.setVisibility(View.VISIBLE);
				getHttpData(path);
			} else {
				// Offline with no cached body shows the retry panel; otherwise the cached page 1
				// is parsed as if it had just arrived.
				if (zwhresult5.equals("")) {
					rl_load_fail.setVisibility(View.VISIBLE);
				} else {
					ProcessData(zwhresult5);
				}
			}

		} else {
			newsAdapter.notifyDataSetChanged();
		}

	}

	// 刷新
	private void refreshView() {
		pf_lv_yuerzhuanti_news
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						flag = false;
						if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
							// Old rows stay in dataListNews until the page-1 response arrives and
							// clears them in onSuccess.
							newsAdapter = new NewsAdapter();
							pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);
							pageNum = 1;
							path = ZwhHttpUtils
									.getDataByUrl(pageNum, pageSize, deviceId,
											titleId, "", "xty.articlelist.get",
											"", "");
							getHttpData(path);
							flag3 = false;
							// Started right after the request, so the animation ends after one
							// second regardless of the response.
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

							flag = false;
							// Nothing loaded yet means nothing to page past; only the animation is
							// ended.
							if (dataListNews.size() == 0) {

								new FinishRefresh().execute();
							} else {

								// Example with size "3": pulls take pageNum 1 to 2 and 2 to 3; at
								// 3 no request is made and flag3 becomes true.
								if (pageNum < Integer
										.parseInt(yuErZhuanTiNewsInfo.size)) {
									System.out
											.println("-------------------yuErZhuanTiNewsInfo.size"
													+ yuErZhuanTiNewsInfo.size);
									flag3 = false;
									pageNum++;

									System.out
											.println("___________________pagenum____"
													+ pageNum);

									// This local path leaves the field path holding the page-1
									// URL.
									String path = ZwhHttpUtils.getDataByUrl(
											pageNum, pageSize, deviceId,
											titleId, "", "xty.articlelist.get",
											"", "");
									getHttpData(path);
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

	// 参数1是url
	public void getHttpData(final String path) {
		// Captured when the call is made, so a later pageNum change cannot alter how this response
		// is treated; after a pull-up moves pageNum to 2, the response is appended rather than
		// clearing the list.
		final int requestPage = pageNum;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 创建HttpUitls的对象
				HttpUtils httpUtils = new HttpUtils(8000);
				// The 8000 passed to HttpUtils is the connection timeout in milliseconds.
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// 获取的字符串就是从服务器上获取的内容
								String result = responseInfo.result;
								// A non-empty page 1 becomes the offline cache and replaces the
								// list, so a reload does not duplicate rows.
								if (requestPage == 1 && !"".equals(result)) {
									
									SharedPreferencesUitls.saveString(ct,
											"zwhresult5", result);
									dataListNews.clear();
								}
								System.out.println(result);
								// The spinner is hidden on every answer. An empty body, which
								// ProcessData ignores, shows the retry panel as a failure does.
								rl_rota.setVisibility(View.GONE);
								if ("".equals(result)) {
									rl_load_fail.setVisibility(View.VISIBLE);
								}
								ProcessData(result);

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// On failure the spinner gives way to the retry panel and the list
								// is left as it was.
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							}
						});

			}
		}).start();

	}

	private void ProcessData(String result) {
		// An empty or null body changes nothing; callers show the failure panel themselves where
		// needed.
		if (result == null || ("").equals(result)) {
			return;
		}
		// 使用gson解析
		yuErZhuanTiNewsInfo = GsonUtils.json2Bean(result,
				YuErZhuanTiNewsInfo.class);

		// Reads fields from the parsed object, so the body must parse to a YuErZhuanTiNewsInfo
		// with a dataList.
		dataList1 = yuErZhuanTiNewsInfo.dataList;
		String img = yuErZhuanTiNewsInfo.img;
		System.out.println("哈啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊" + img);
		// Both BitmapUtils and ImageLoader below target iv_zhuanti; the ImageLoader callback sets
		// the bitmap it receives.
		bitmapUtils.display(iv_zhuanti, img);

		if (flag) {
			iv_zhuanti.setBackgroundResource(R.drawable.news_pic_default_big);
			pf_lv_yuerzhuanti_news.getRefreshableView().addHeaderView(view2);
			flag = false;
		}
		// The shared ImageLoader is configured and initialised on each parse, with LIFO task order
		// and MD5 disk-cache file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ct)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		ImageSize mImageSize = new ImageSize(320, 150);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// An empty image URL leaves the default background; otherwise a 320x150 bitmap is
		// requested and shown when loaded.
		if ("".equals(img)) {
			iv_zhuanti.setBackgroundResource(R.drawable.news_pic_default_big);
		} else {
			imageLoader.loadImage(img, mImageSize, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							iv_zhuanti.setImageBitmap(loadedImage);
						}
					});
		}

		// Appends rather than replaces, which is how later pages extend the list.
		for (int i = 0; i < dataList1.size(); i++) {
			dataListNews.add(dataList1.get(i));
			System.out.println("++++++++++" + dataList1.get(i).abst);
		}
		newsAdapter.notifyDataSetChanged();

		// The click listener is replaced on each parse; it reads dataListNews at click time, so it
		// sees every row loaded so far.
		pf_lv_yuerzhuanti_news.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Data rows sit after the list's header views, so the header count is
						// subtracted to get the index in dataListNews; headers open nothing.
						final int index = position - pf_lv_yuerzhuanti_news
								.getRefreshableView().getHeaderViewsCount();
						if (index >= 0) {
							System.out
									.println(dataListNews.get(index).url);
							// The detail screen receives the article id, title, image URL and
							// abstract as extras.
							Intent intent = new Intent(ct,
									NewsContentDetailActivity.class);
							intent.putExtra("article_id",
									dataListNews.get(index).article_id);
							intent.putExtra("title",
									dataListNews.get(index).title);
							intent.putExtra("img",
									dataListNews.get(index).img);
							intent.putExtra("abst",
									dataListNews.get(index).abst);

							ct.startActivity(intent);
						}
					}
				});

	}

	// 异步刷新
	class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A fixed one-second wait that gives the pull animation time to show before it is
				// ended.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Toasts only when a pull-up hit the last page; network failures toast in the handlers
			// instead.
			if (flag3) {
				Toast.makeText(ct, "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			pf_lv_yuerzhuanti_news.onRefreshComplete();
		}

	}

	/**
	 * Draws one row per entry of dataListNews with image, title, abstract and time.
	 */
	public class NewsAdapter extends BaseAdapter {

		private View view;
		private BitmapUtils bitmapUtils;
		private com.garnerex.xuxubaoapp.utils.BitmapStoreler bitmapStoreler;
		private MyHolder myHolder;

		@Override
		public int getCount() {
			return dataListNews == null ? 0 : dataListNews.size();

		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 判断缓存是否为空
			if (convertView != null
					&& convertView instanceof RelativeLayout) {
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			} else {
				view = View.inflate(ct, R.layout.listview_baby_zhuanti, null);
				myHolder = new MyHolder();
				myHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
				myHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				myHolder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				myHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);

				view.setTag(myHolder);
			}
			// 获取图片路径,默认图片也写上
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					ct)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			ImageSize mImageSize = new ImageSize(90, 65);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();

			final MyHolder holder = myHolder;
			final String imgUrl = dataListNews.get(position).img;
			// The row's URL is stored on the ImageView so a late load for a recycled row can be
			// recognised.
			holder.iv_img.setTag(imgUrl);
			if ("".equals(dataListNews.get(position).img)) {

				// Clearing the drawable stops a reused row from keeping the previous row's image
				// behind the default background.
				myHolder.iv_img.setImageDrawable(null);
				myHolder.iv_img.setBackgroundResource(R.drawable.news_pic_default);
			} else {

				imageLoader.loadImage(dataListNews.get(position).img,
						mImageSize, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// Sets the bitmap only if the view still shows the URL that was
								// requested; after the row is recycled to another article, the tag
								// differs and the bitmap is dropped.
								if (imgUrl.equals(holder.iv_img.getTag())) {
									holder.iv_img.setImageBitmap(loadedImage);
								}

							}
						});

			}

			myHolder.tv_title.setText(dataListNews.get(position).title);
			myHolder.tv_content.setText(dataListNews.get(position).abst);

			myHolder.tv_time.setText(dataListNews.get(position).add_time);

			System.out.println("____________________________" + position);

			return view;
		}

		private class MyHolder {
			public ImageView iv_img;
			public TextView tv_title;
			public TextView tv_content;
			public TextView tv_time;
		}

	}

}
