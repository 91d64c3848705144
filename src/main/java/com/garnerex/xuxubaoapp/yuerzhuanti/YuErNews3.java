/*
 * Shows one topic's article list in a pull-to-refresh list with a banner header, loading pages
 * from the "xty.articlelist.get" URL that ZwhHttpUtils builds for this pager's titleId. initView
 * builds the views and the retry panel. initData chooses between a network load, the cached first
 * page in SharedPreferences and the failure panel. The refresh listener reloads on pull-down and
 * pages forward on pull-up. getHttpData fetches on a new thread and passes the body to
 * ProcessData, which parses it, sets the banner and appends articles to dataListNews, the list
 * NewsAdapter draws.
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
import java.util.List;

public class YuErNews3 extends BasePager {
	private View view, view2;
	private PullToRefreshListView pf_lv_yuerzhuanti_news;
	private ImageView iv_zhuanti;
	private NewsAdapter newsAdapter;
	/**
	 * dataList1 holds only the articles of the last parsed response; dataListNews is the
	 * accumulated list that the adapter reads and item clicks index into.
	 */
	private List<YuErZhuanTiNewsInfo.ZhuanTiNews> dataList1;
	private List<YuErZhuanTiNewsInfo.ZhuanTiNews> dataListNews;
	/**
	 * Each YuErNews3 has its own pageNum. Each full reload sets it back to 1 before it builds the
	 * URL.
	 */
	public int pageNum = 1;
	/**
	 * Static, so every instance of this class requests pages of this size.
	 */
	public static int pageSize = 10;
	private PageIndicator indicator;
	private BitmapUtils bitmapUtils;
	/**
	 * Last parsed response; pull-up paging reads its size string as the highest page number.
	 */
	private YuErZhuanTiNewsInfo yuErZhuanTiNewsInfo;
	private RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;
	private String path;
	/**
	 * Raw JSON of the first page, cached under the key zwhresult3 and parsed instead of a request
	 * when there is no network.
	 */
	private String zwhresult3;
	private String deviceId;
	private boolean flag = true;
	/**
	 * Set true only when pull-up finds no further page, so FinishRefresh shows the no-more-data
	 * toast.
	 */
	private boolean flag3;
	private boolean headerAdded;

	public YuErNews3(Context ct, String titleId) {
		super(ct, titleId);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View initView() {
		bitmapUtils = new BitmapUtils(ct);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		dataList1 = new ArrayList<YuErZhuanTiNewsInfo.ZhuanTiNews>();
		dataListNews = new ArrayList<YuErZhuanTiNewsInfo.ZhuanTiNews>();
		view2 = View.inflate(ct, R.layout.zwh_zhuanti_list_news, null);
		iv_zhuanti = (ImageView) view2.findViewById(R.id.iv_zhuanti);
		// deviceId is read with an empty default and goes into every request URL.
		deviceId = SharedPreferencesUitls.getString(ct, "deviceId", "");
		pageNum = 1;
		path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId,
				"", "xty.articlelist.get", "", "");
		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);
		pf_lv_yuerzhuanti_news = (PullToRefreshListView) view.findViewById(R.id.pf_lv_yuerzhuanti_news);
		// Mode.BOTH enables both gestures handled in refreshView: pull-down reloads, pull-up loads
		// the next page.
		pf_lv_yuerzhuanti_news.setMode(PullToRefreshBase.Mode.BOTH);
		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
		rl_rota.setVisibility(View.GONE);
		rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
		rl_load_fail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry swaps the failure panel for the spinner and reloads page 1; getHttpData
				// clears the old rows when that page arrives.
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				pageNum = 1;
				path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId,
						"", "xty.articlelist.get", "", "");
				getHttpData(path);				
			}
		});
		newsAdapter = new NewsAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);
		refreshView();
		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initData() {
		// A fresh adapter is installed on each call; it reads dataListNews directly, so rows
		// already held survive the swap.
		refreshView();
		newsAdapter = new NewsAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);
		zwhresult3 = SharedPreferencesUitls.getString(ct, "zwhresult3", "");
		// Only an empty list triggers a load; otherwise existing rows are just redrawn. Without
		// network the cached first page is parsed, and with neither network nor cache the retry
		// panel appears.
		if (dataListNews.size() == 0) {
			if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
				pageNum = 1;
				path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId,
						titleId, "", "xty.articlelist.get", "", "");
				rl_rota.setVisibility(View.VISIBLE);
				getHttpData(path);
			} else if (zwhresult3.equals("")) {
				rl_load_fail.setVisibility(View.VISIBLE);
			} else {
				// ProcessData appends, and the list is empty at this point, so the cached page
				// becomes the whole list.
				ProcessData(zwhresult3);
			}
		} else {
			newsAdapter.notifyDataSetChanged();
		}
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	private void refreshView() {
		pf_lv_yuerzhuanti_news
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				flag = false;
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
					newsAdapter = new NewsAdapter();
					pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);
					pageNum = 1;
					path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize,
							deviceId, titleId, "",
							"xty.articlelist.get", "", "");
					getHttpData(path);
					flag3 = false;
					// FinishRefresh ends the indicator after one second, whether or not the
					// request has finished.
					new FinishRefresh().execute();
				} else {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(ct, "网络无连接", 0).show();
					flag3 = false;
					new FinishRefresh().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
					flag = false;
					// An empty list means nothing has been parsed yet, so there is no size to
					// compare against.
					if (dataListNews.size() == 0) {
						new FinishRefresh().execute();
					} else {
						if (pageNum < Integer
								.parseInt(yuErZhuanTiNewsInfo.size)) {
							System.out
									.println("-------------------yuErZhuanTiNewsInfo.size"
											+ yuErZhuanTiNewsInfo.size);
							flag3 = false;
							pageNum++;
							System.out.println("___________________pagenum____"+pageNum);
							// This local shadows the field, so the field keeps the first-page URL.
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
					Toast.makeText(ct, "网络无连接", 0).show();
					flag3 = false;
					new FinishRefresh().execute();
				}
				
			}
			
			
			
		});
	}

	public void getHttpData(final String path) {
		// The page is captured now because pageNum can change before the response arrives. Only a
		// page-1 answer refreshes the cache and clears the list.
		final int requestPage = pageNum;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// HttpUtils is built with an 8000 ms timeout.
				HttpUtils httpUtils = new HttpUtils(8000);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								// Clearing just before ProcessData appends makes a page-1 response
								// replace the list, while later pages extend it.
								if (requestPage == 1 && !"".equals(result)) {// 只缓存第一页数据
									SharedPreferencesUitls.saveString(ct,
											"zwhresult3", result);
									dataListNews.clear();
								}
								System.out.println(result);
								
								// The loading spinner is hidden on every answer. An empty body shows
								// the retry panel, as a failed request does; ProcessData then
								// returns without changing anything.
								rl_rota.setVisibility(View.GONE);
								if ("".equals(result)) {
									rl_load_fail.setVisibility(View.VISIBLE);
								}
								ProcessData(result);

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// On failure the rows are left as they are, and the retry panel
								// offers a page-1 reload.
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							}
						});
			}
		}).start();
	}

	private void ProcessData(String result) {
		if (result == null || "".equals(result)) {
			return;
		}
		// GsonUtils maps the JSON onto YuErZhuanTiNewsInfo: dataList holds this page's articles,
		// img the banner URL and size the page bound read by pull-up.
		yuErZhuanTiNewsInfo = GsonUtils.json2Bean(result,
				YuErZhuanTiNewsInfo.class);
		dataList1 = yuErZhuanTiNewsInfo.dataList;
		final String img = yuErZhuanTiNewsInfo.img;
		System.out.println("\u54c8\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a" + img);
 		// The banner gets two requests: bitmapUtils displays it here, and the ImageLoader listener
 		// below sets the bitmap again when it completes.
 		bitmapUtils.display(iv_zhuanti, img);
		// headerAdded makes sure the view2 header is added to the list only once, whether the
		// first data comes from a plain load or from a refresh.
		if (!headerAdded) {
			iv_zhuanti.setBackgroundResource(R.drawable.news_pic_default_big);
			pf_lv_yuerzhuanti_news.getRefreshableView().addHeaderView(view2);
			flag = false;
			headerAdded = true;
		}
		// 告诉imageloader图片的位置，缓存机制等等
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ct).threadPriority(Thread.NORM_PRIORITY - 2)// 线程优先级
				.denyCacheImageMultipleSizesInMemory()// 不在内存
														// 多哦个缓存图片
				.discCacheFileNameGenerator(new Md5FileNameGenerator())// 名字用url
																		// 进行md5加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)// 队列方式
				.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The ImageLoader singleton is configured on each parse, and getView configures it again
		// with the same settings.
		imageLoader.init(config);
		// 参数
		ImageSize mImageSize = new ImageSize(320, 150);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)// 都缓存
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();// 打包
		// 异步加载图片
		if ("".equals(img)) {
			// With no banner URL, only the default drawable is shown.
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
		// Articles are appended, so each page after the first extends the list.
		for (int i = 0; i < dataList1.size(); i++) {
 			dataListNews.add(dataList1.get(i));
			System.out.println("++++++++++" + dataList1.get(i).abst);
		}
		newsAdapter.notifyDataSetChanged();
		//跳转到新闻详情
		pf_lv_yuerzhuanti_news.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					
					private Intent intent;

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// Position 1 is treated as the banner header and ignored. Position p maps
						// to article p-2, so the first article sits at position 2.
						if (position == 1) {
							return;
						}
						System.out.println(dataListNews.get(position - 2).url);
						// The detail screen receives the article id, title, image URL and abstract
						// as extras.
						intent = new Intent(ct, NewsContentDetailActivity.class);
						intent.putExtra("article_id",
								dataListNews.get(position - 2).article_id);
						intent.putExtra("title", dataListNews.get(position - 2).title);
						intent.putExtra("img", dataListNews.get(position - 2).img);
						intent.putExtra("abst", dataListNews.get(position - 2).abst);
						ct.startActivity(intent);
					}
				});
	}

	public class NewsAdapter extends BaseAdapter {
		private BitmapUtils bitmapUtils;
		private BitmapStoreler bitmapStoreler;
		private View view;
		private MyHolder myHolder;

		@Override
		public int getCount() {
			// The count follows dataListNews, so each add or clear shows only after
			// notifyDataSetChanged.
			return dataListNews == null ? 0 : dataListNews.size();
		}

		@Override
		public Object getItem(int position) {
			// Only the position is returned; rows and clicks read their data from dataListNews.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled RelativeLayout already carries its MyHolder tag; any other view is
			// inflated and tagged anew.
			if (convertView != null && convertView instanceof RelativeLayout) {
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			} else {
				view = View
						.inflate(ct, R.layout.listview_baby_zhuanti, null);
				myHolder = new MyHolder();
				myHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
				myHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				myHolder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				myHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				view.setTag(myHolder);
			}

			// 告诉imageloader图片的位置，缓存机制等等
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					ct).threadPriority(Thread.NORM_PRIORITY - 2)// 线程优先级
					.denyCacheImageMultipleSizesInMemory()// 不在内存
															// 多哦个缓存图片
					.discCacheFileNameGenerator(new Md5FileNameGenerator())// 名字用url
																			// 进行md5加密
					.tasksProcessingOrder(QueueProcessingType.LIFO)// 队列方式
					.build();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			// 参数
			ImageSize mImageSize = new ImageSize(90, 65);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)// 都缓存
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();// 打包
			// 异步加载图片
			if ("".equals(dataListNews.get(position).img)) {
				// The old bitmap is cleared so that a recycled row does not keep another article's
				// picture behind the default drawable.
				myHolder.iv_img.setImageBitmap(null);
				myHolder.iv_img
						.setBackgroundResource(R.drawable.news_pic_default);
			} else {
				// The holder is copied to a final local, so the listener writes to this row's
				// ImageView rather than the myHolder field, which later getView calls overwrite.
				final MyHolder holder = myHolder;
				imageLoader.loadImage(dataListNews.get(position).img,
						mImageSize, options, new SimpleImageLoadingListener() {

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

		private class MyHolder {
			public ImageView iv_img;
			public TextView tv_title;
			public TextView tv_content;
			public TextView tv_time;
		}
	}

	/**
	 * Sleeps one second off the UI thread; onPostExecute then runs on the UI thread, shows the
	 * no-more-data toast when flag3 is set, and ends the refresh animation.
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
				Toast.makeText(ct, "没有更多数据", 0).show();
			}
			pf_lv_yuerzhuanti_news.onRefreshComplete();
		}

	}
}
