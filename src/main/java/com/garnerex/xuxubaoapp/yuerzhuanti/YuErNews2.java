/*
 * Shows one topic's article list in a pull-to-refresh list with a header image, loaded page by
 * page from the article-list service for the topic id passed to the constructor. initView must run
 * before initData, since initData uses the lists, views and adapter it creates. Each fetch goes
 * through getHttpData, whose success callback hands the JSON to ProcessData, which parses it, sets
 * the header image and appends the page's rows to dataListNews, the list NewsAdapter reads.
 * pageNum, flag3 and the header flag are shared by the refresh listener, the HTTP callback and
 * FinishRefresh, and page 1 is cached in shared preferences so initData can show it offline.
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

/**
 * 文件描述：育儿
 * 
 */
public class YuErNews2 extends BasePager {
	private PullToRefreshListView pf_lv_yuerzhuanti_news;
	private  RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;
	private NewsAdapter newsAdapter;
	/**
	 * Rows of the most recently parsed page only; ProcessData copies them into dataListNews.
	 */
	private List<YuErZhuanTiNewsInfo.ZhuanTiNews> dataList1;
	/* 设备号 */
	private String deviceId;
	private String mResult;
	private String path;
	/**
	 * All rows shown so far, in page order; it is the adapter's only data source and is cleared
	 * only when a non-empty page-1 response arrives.
	 */
	List<YuErZhuanTiNewsInfo.ZhuanTiNews> dataListNews;
	/**
	 * Set true when a pull-up finds no further page, so FinishRefresh shows the no-more-data
	 * toast; every other refresh path resets it to false.
	 */
	protected boolean flag3;
	private View view;
	/**
	 * Last parsed response; its size field bounds pull-up paging, and it stays null until a
	 * response or the cached page has been parsed.
	 */
	private YuErZhuanTiNewsInfo yuErZhuanTiNewsInfo;

	/**
	 * Page requested most recently; getHttpData snapshots it so the callback knows whether the
	 * answer was page 1.
	 */
	public int pageNum = 1;
	public static int pageSize = 10;
	private PageIndicator indicator;
	private BitmapUtils bitmapUtils;
	private View view2;
	private ImageView iv_zhuanti;
	/**
	 * True until view2 has been added as a list header.
	 */
	private boolean flag = true;
	public YuErNews2(Context ct,String titleId) {
		super(ct,titleId);
	}

	public View initView() {
		
		// 网络图片
		bitmapUtils = new BitmapUtils(ct);
		// 图片
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);

		
		dataList1 = new ArrayList<YuErZhuanTiNewsInfo.ZhuanTiNews>();
		dataListNews = new ArrayList<YuErZhuanTiNewsInfo.ZhuanTiNews>();
		
		view2 = View.inflate(ct, R.layout.zwh_zhuanti_list_news, null);
		iv_zhuanti = (ImageView) view2.findViewById(R.id.iv_zhuanti);
		
		deviceId = SharedPreferencesUitls.getString(ct, "deviceId","");
		
		pageNum = 1;
		// Only the page-1 URL is built here; the fetch itself starts later from initData or the
		// retry panel.
		path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId, "", "xty.articlelist.get", "", "");
	
		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);
		pf_lv_yuerzhuanti_news = (PullToRefreshListView) view.findViewById(R.id.pf_lv_yuerzhuanti_news);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page,
		// both handled in refreshView.
		pf_lv_yuerzhuanti_news.setMode(PullToRefreshBase.Mode.BOTH);
		
		//获取加载控件
		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
		rl_rota.setVisibility(View.GONE);
		//加载失败后显示
		rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
		// Tapping the failure panel retries from page 1 with the spinner showing, so a successful
		// answer replaces any rows through the page-1 clear in the callback.
		rl_load_fail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				pageNum = 1;
				path = ZwhHttpUtils.getDataByUrl( pageNum, pageSize, deviceId, titleId, "", "xty.articlelist.get", "", "");
				getHttpData(path);
			}
		});
		
		
		newsAdapter = new NewsAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);
		
		refreshView();

		return view;
	}
	/**
	 * If rows are already held, only redraws them; otherwise fetches page 1 when the network is
	 * up, or falls back to the cached page-1 JSON, showing the retry panel when nothing was
	 * cached.
	 */
	public void initData() {
		refreshView();
		
		// The new adapter still reads dataListNews, so rows already held are kept.
		newsAdapter = new NewsAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);
		
		String zwhresult2 = SharedPreferencesUitls.getString(ct, "zwhresult2","");
		if (dataListNews.size() == 0) {
			if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
				pageNum = 1;
				path = ZwhHttpUtils.getDataByUrl( pageNum, pageSize, deviceId, titleId, "", "xty.articlelist.get", "", "");
				rl_rota.setVisibility(View.VISIBLE);
				getHttpData(path);
			} else {
				if (zwhresult2.equals("")) {
					rl_load_fail.setVisibility(View.VISIBLE);
				} else {
					ProcessData(zwhresult2);
				}
			}
		} else {
			newsAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * FinishRefresh ends each gesture one second later whether or not a fetch was started, so the
	 * indicator does not wait for the response.
	 */
	private void refreshView() {
		
		// 刷新操作
		pf_lv_yuerzhuanti_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
					newsAdapter = new NewsAdapter();
					pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);
					// Resetting to page 1 makes the success callback clear the list before the
					// fresh first page is appended.
					pageNum = 1;
					path = ZwhHttpUtils.getDataByUrl( pageNum, pageSize, deviceId, titleId, "", "xty.articlelist.get", "", "");
					getHttpData(path);
					flag3 = false;
					new FinishRefresh().execute();
				} else {
					Toast.makeText(ct, "网络无连接", 0).show();
					flag3 = false;
					new FinishRefresh().execute();// 完成刷新

				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
					// With no rows there may be no parsed response yet to read the size field
					// from, so the gesture is simply ended.
					if (dataListNews.size() == 0) {
						new FinishRefresh().execute();// 完成刷新
					} else {
						// Example: with size "3" and pageNum 1, two pull-ups fetch pages 2 and 3,
						// and the third sets flag3 instead of fetching.
						if (pageNum < Integer.parseInt(yuErZhuanTiNewsInfo.size)) {
							System.out.println("-------------------yuErZhuanTiNewsInfo.size"+yuErZhuanTiNewsInfo.size);
							flag3 = false;
							pageNum += 1;
							System.out.println("___________________pagenum____"+pageNum);
							String path1 = ZwhHttpUtils.getDataByUrl( pageNum, pageSize, deviceId, titleId, "", "xty.articlelist.get", "", "");
							getHttpData(path1);
						} else {
							flag3 = true;
						}
						new FinishRefresh().execute();// 完成刷新
					}
				} else {
					Toast.makeText(ct, "网络无连接", 0).show();
					flag3 = false;
					new FinishRefresh().execute();// 完成刷新
				}

			}

		});
	}

	/**
	 * Sends a GET to path with an xUtils HttpUtils built with 8000; on failure the spinner is
	 * hidden and the retry panel shown. requestPage is read when the call is made, so a later
	 * change to pageNum does not alter how this answer is handled.
	 */
	public void getHttpData(final String path) {

		final int requestPage = pageNum;
		new Thread(new Runnable() {

			public void run() {
				HttpUtils httpUtils = new HttpUtils(8000);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {

							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								// A page-1 response is cached under "zwhresult2" for offline use by
								// initData, and it clears the list so the page replaces rows
								// instead of appending.
								if (requestPage == 1 && !"".equals(result)) {
									SharedPreferencesUitls.saveString(ct, "zwhresult2", result);
									dataListNews.clear();
								}
								System.out.println(result);
									// The spinner is hidden on every answer. An empty body shows
									// the retry panel, as a failed request does, and adds no rows.
									rl_rota.setVisibility(View.GONE);
									if ("".equals(result)) {
										rl_load_fail.setVisibility(View.VISIBLE);
									}
									ProcessData(result);
								

							}

							public void onFailure(HttpException error, String msg) {
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							}

						});
			}
		}).start();

	}

	/**
	 * Null or empty input is ignored, so a failed or empty response leaves the list unchanged.
	 */
	private void ProcessData(String result) {
		if (result == null||"".equals(result)) {
			return;
		}
			// Gson解析
			yuErZhuanTiNewsInfo = GsonUtils.json2Bean(result, YuErZhuanTiNewsInfo.class);
			
			dataList1 = yuErZhuanTiNewsInfo.dataList;
			String img = yuErZhuanTiNewsInfo.img;
			System.out.println("\u54c8\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a"+img);
			
			// The header image URL from the response is shown both through BitmapUtils here and
			// through ImageLoader below.
			bitmapUtils.display(iv_zhuanti, img);
			// Gates addHeaderView so view2 is attached at most once. Pull gestures leave flag
			// alone, so the first parse adds the header.
			if(flag){
				iv_zhuanti.setBackgroundResource(R.drawable.news_pic_default_big);
				pf_lv_yuerzhuanti_news.getRefreshableView().addHeaderView(view2);
				flag = false;
			} 
			
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ct)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			
			// Target decode size for the header picture.
			ImageSize mImageSize = new ImageSize(320, 150);  
			DisplayImageOptions options = new DisplayImageOptions.Builder()   	
			.cacheInMemory(true)  
			.cacheOnDisk(true)  
			.bitmapConfig(Bitmap.Config.ARGB_8888)   
			.build();
			// An empty img field keeps the default picture instead of starting a load.
			if("".equals(img)){
				iv_zhuanti.setBackgroundResource(R.drawable.news_pic_default_big);
			}else{
			imageLoader.loadImage(img, mImageSize, options, new SimpleImageLoadingListener(){
			    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){  
				           super.onLoadingComplete(imageUri, view, loadedImage);
				           iv_zhuanti.setImageBitmap(loadedImage);
				           
				        }  
				    }
			        );
			}
			// Appending rather than replacing is how pull-up paging grows the list; page 1
			// replaces rows only because the callback cleared dataListNews first.
			for(int i = 0;i<dataList1.size();i++){
				dataListNews.add(dataList1.get(i));
				System.out.println("++++++++++"+ dataList1.get(i).abst);
			}
			newsAdapter.notifyDataSetChanged();
			
			// Registered again on each parse; the listener reads dataListNews at click time, so it
			// sees the current rows.
			pf_lv_yuerzhuanti_news.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Position 1 is treated as the view2 header and ignored; any other position p
					// opens row p-2, so position 2 opens dataListNews index 0 with its id, title,
					// image and abstract.
					if (position != 1) {
						// 默认多了一个头条栏目
						System.out.println(dataListNews.get(position-2).url);
						
						Intent intent = new Intent(ct, NewsContentDetailActivity.class);
						intent.putExtra("article_id", dataListNews.get(position-2).article_id);
						intent.putExtra("title", dataListNews.get(position-2).title);
						intent.putExtra("img", dataListNews.get(position-2).img);
						intent.putExtra("abst", dataListNews.get(position-2).abst);
						ct.startActivity(intent);
					}
				}
			});
		
		
	}

	/**
	 * 完成刷新
	 *
	 */
 	class FinishRefresh extends AsyncTask<Void, Void, Void> {

		/**
		 * The one-second sleep runs off the UI thread, so the refresh indicator stays visible
		 * briefly before onPostExecute ends it.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);// 模拟耗时
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// flag3 is read when the task finishes, not when it started.
			if (flag3) {
				Toast.makeText(ct, "没有更多数据", 0).show();
			}
			pf_lv_yuerzhuanti_news.onRefreshComplete();
		}

	}

	// --------------------------新闻适配器--------------------
	public class NewsAdapter extends BaseAdapter {

		private BitmapUtils bitmapUtils;
		private View view;
		private MyHolder myHolder;
		private BitmapStoreler bitmapStoreler;

	

		@Override
		public int getCount() {
			// A null list counts as empty.
			return dataListNews == null ? 0 : dataListNews.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, ViewGroup parent) {
			
			// Only a RelativeLayout is taken as a recycled row, whose tag holds its MyHolder;
			// anything else gets a freshly inflated row.
			if (convertView != null && convertView instanceof RelativeLayout) {
				view = convertView;
				myHolder = (MyHolder) view.getTag();
				
			} else {//创建自定义的条目，并且填充
				
				view = View.inflate(ct, R.layout.listview_baby_zhuanti, null);
				myHolder = new MyHolder();
				myHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
				myHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				myHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
				myHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				view.setTag(myHolder);

			}

			
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ct)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
	        ImageLoader imageLoader = ImageLoader.getInstance();
	        imageLoader.init(config);
	        
	        // Thumbnails are decoded for a 90 by 65 target.
	        ImageSize mImageSize = new ImageSize(90, 65);  
			DisplayImageOptions options = new DisplayImageOptions.Builder()   
			.cacheInMemory(true)  
			.cacheOnDisk(true)  
			.bitmapConfig(Bitmap.Config.ARGB_8888)   
			.build();
			
			// Captured in a final local because myHolder is a field that the next getView call
			// overwrites before the load finishes.
			final ImageView rowImage = myHolder.iv_img;
			if("".equals(dataListNews.get(position).img)){
				// Clearing the bitmap stops a recycled row from keeping the previous row's picture
				// over the default background.
				myHolder.iv_img.setImageBitmap(null);
				myHolder.iv_img.setBackgroundResource(R.drawable.news_pic_default);
			}else{
			imageLoader.loadImage(dataListNews.get(position).img, mImageSize, options, new SimpleImageLoadingListener(){
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){  
	                       super.onLoadingComplete(imageUri, view, loadedImage);
	                       rowImage.setImageBitmap(loadedImage);
	                    }  
	                }
		        );
		     }   
		
			
			myHolder.tv_title.setText(dataListNews.get(position).title);
			myHolder.tv_content.setText(dataListNews.get(position).abst);
			System.out.println("____________________________"+position);
			myHolder.tv_time.setText(dataListNews.get(position).add_time);
			return view;
		}

		/**
		 * Holds the four child views of a row so a recycled row skips findViewById.
		 */
		private class MyHolder {
			public ImageView iv_img;
			public TextView tv_title;
			public TextView tv_content;
			public TextView tv_time;
		}

		
		

	}

}
