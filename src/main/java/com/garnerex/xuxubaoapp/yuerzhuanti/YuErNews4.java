/*
 * Shows a paged list of articles for one topic (titleId) under a header image, with pull-down to
 * reload and pull-up to load the next page. Every request goes through getHttpData, and each reply
 * is parsed by ProcessData, which appends its rows to dataListNews, the single list that every
 * NewsAdapter reads. The first page is also cached in shared preferences under "zwhresult4", and
 * that cache is shown when there is no network. initView must run before initData, because
 * initData uses the list, panels and adapter that initView creates. The flags flag and flag3 and
 * the counter pageNum carry state between the refresh listener, the HTTP callbacks and
 * FinishRefresh.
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

public class YuErNews4 extends BasePager{
	/**
	 * The URL most recently built for page 1. Pull-up builds its own local URL and does not update
	 * this field.
	 */
	private String path;
	private String deviceId;
	private String zwhresult4;
	private PageIndicator indicator;
	private ImageView  iv_zhuanti;
	/**
	 * Starts true and is cleared once ProcessData adds the header and by any refresh gesture. The
	 * header is therefore added only if the first parsed reply comes before any pull.
	 */
	private boolean flag=true;
	/**
	 * Set true by a pull-up that finds no further page. FinishRefresh reads it to decide whether
	 * to show the "no more data" toast.
	 */
	private boolean flag3;
	private View view;
    private View view2;
	private YuErZhuanTiNewsInfo yuErZhuanTiNewsInfo;
	private NewsAdapter newsAdapter;
	/**
	 * All rows loaded so far, in page order. dataList1 holds only the rows of the latest reply.
	 */
	private List<YuErZhuanTiNewsInfo.ZhuanTiNews> dataListNews;
	private PullToRefreshListView pf_lv_yuerzhuanti_news;
	private List<YuErZhuanTiNewsInfo.ZhuanTiNews> dataList1;
	private BitmapUtils bitmapUtils;
	private RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;
	/**
	 * This pager's own page counter; a reset to 1 here affects no other pager.
	 */
	public int pageNum=1;
	/**
	 * Static, so every instance of this pager requests the same number of rows per page.
	 */
	public static int pageSize=10;
	public YuErNews4(Context ct, String titleId) {
		super(ct, titleId);
	}
	
	@Override
	public View initView() {	
		
		bitmapUtils = new BitmapUtils(ct);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		dataList1=new ArrayList<YuErZhuanTiNewsInfo.ZhuanTiNews>();		
		dataListNews =new ArrayList<YuErZhuanTiNewsInfo.ZhuanTiNews>();
		
		//列表头部，用于显示专题大图
		view2=View.inflate(ct, R.layout.zwh_zhuanti_list_news, null);
		iv_zhuanti=(ImageView) view2.findViewById(R.id.iv_zhuanti);

		//所有界面请求网络数据的时候传页码，页面的size的一个请求方式

		deviceId = SharedPreferencesUitls.getString(ct, "deviceId","");
		pageNum=1;
		path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId, "", "xty.articlelist.get", "","");
		view=View.inflate(ct, R.layout.yuerzhuanti_news, null);		
		pf_lv_yuerzhuanti_news = (PullToRefreshListView) view.findViewById(R.id.pf_lv_yuerzhuanti_news);
		pf_lv_yuerzhuanti_news.setMode(PullToRefreshBase.Mode.BOTH);
		rl_rota=(RelativeLayout) view.findViewById(R.id.rl_rota);
		// The loading spinner stays hidden until a request actually starts.
		rl_rota.setVisibility(View.GONE);
		rl_load_fail=(RelativeLayout) view.findViewById(R.id.rl_load_fail);
		
		// The retry panel restarts from page 1, swapping the failure panel for the spinner.
		rl_load_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				
				
				pageNum=1;
				path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId, "", "xty.articlelist.get", "","");
				getHttpData(path);
			}
		});
		
		newsAdapter = new NewsAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);	
		
		// initData calls this again, and each call replaces the previously registered refresh
		// listener.
		refreshView();			

		return view;
	}
	@Override
	public void initData() {	
		
		//将下拉刷新融入到界面中		
		refreshView();
		
		// Each new adapter reads the same shared dataListNews, so replacing it loses no rows.
		newsAdapter = new NewsAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);
		
		zwhresult4=SharedPreferencesUitls.getString(ct, "zwhresult4", "");
		//新闻界面从头加载数据	
		if(dataListNews.size()==0)
		{
			if(ZwhCheckNetworkStateUtils.getCheckNetworkState(ct))
			{
				pageNum=1;
				path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId, "", "xty.articlelist.get", "","");
				rl_rota.setVisibility(View.VISIBLE);				
				getHttpData(path);
			}
			else
			{				
				//判断佛如果从未加载过，就显示加载失败界面，如果加载过，那么就加载原来数据
				if(zwhresult4.equals(""))
				{
					rl_load_fail.setVisibility(View.VISIBLE);
				}
				else
				{
					ProcessData(zwhresult4);
				}				
			}			
		 }
		else
		{			
			newsAdapter.notifyDataSetChanged();
		}
	
	}
	private void refreshView()
	{
		pf_lv_yuerzhuanti_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {		
				flag=false;
				//下拉刷新操作，业务逻辑---->再次请求服务器
				if(ZwhCheckNetworkStateUtils.getCheckNetworkState(ct))
				{
					newsAdapter = new NewsAdapter();
					pf_lv_yuerzhuanti_news.setAdapter(newsAdapter);
					
					// The list is not cleared here. onSuccess clears it when the page-1 reply is
					// non-empty, so offline or failed reloads keep the old rows.
					pageNum=1;
					path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId, "", "xty.articlelist.get", "","");
					getHttpData(path);
					flag3=false;
					// Closes the refresh indicator after a fixed one-second delay, whether or not
					// the request has answered.
					new FinishRefresh().execute();
				}
				else
				{
					Toast.makeText(ct, "网络无连接", 0).show();
					flag3=false;
					new FinishRefresh().execute();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(ZwhCheckNetworkStateUtils.getCheckNetworkState(ct))
				{
					flag=false;
					//上拉刷新数据如何处理？---->加载更多数据的
					
					if(dataListNews.size()==0){
						
						//获取不到外部加载数据呢？控件还是要手动去调
						
						new FinishRefresh().execute();
					}
					else{
						// The reply's size field is parsed as the page count and must be a decimal
						// string. With size "3", pageNum 2 requests page 3, while pageNum 3 sets
						// flag3 and fetches nothing.
						if (pageNum < Integer.parseInt(yuErZhuanTiNewsInfo.size))
						{
							System.out.println("-------------------yuErZhuanTiNewsInfo.size"+yuErZhuanTiNewsInfo.size);
							flag3=false;
							pageNum++;
							System.out.println("___________________pagenum____"+pageNum);
							String path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId, "", "xty.articlelist.get", "","");
							getHttpData(path);
							
						}
						else {
							flag3=true;
						}				
						new FinishRefresh().execute();
					}
				}
				else
				{
					Toast.makeText(ct, "网络无连接", 0).show();
					flag3=false;
					new FinishRefresh().execute();
				}	
			}
		});
	}
	public void getHttpData(final String path) {
		// The page number is captured when the request starts, so later pulls cannot change
		// whether this reply counts as page 1.
		final int requestPage = pageNum;
		new Thread(new Runnable(){
			@Override
			public void run() {
				// 8000 is the connection timeout in milliseconds.
				HttpUtils httpUtils = new HttpUtils(8000);
				httpUtils.send(HttpRequest.HttpMethod.GET, path,null, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						 // Only a non-empty page-1 reply is cached and clears the accumulated
						 // rows. That makes a reload replace the list, while later pages append to
						 // it.
						 if (requestPage == 1 && !"".equals(result)) {
							 SharedPreferencesUitls.saveString(ct, "zwhresult4", result);
							 dataListNews.clear();
						 }
						System.out.println(result);	
						// The spinner is hidden on every reply. An empty reply, which ProcessData
						// ignores, shows the retry panel, as a failed request does.
						rl_rota.setVisibility(View.GONE);
						if("".equals(result))
						{
							rl_load_fail.setVisibility(View.VISIBLE);
						}
						ProcessData(result);
					}
					@Override
					public void onFailure(HttpException error, String msg){
						// Undoes the increment made by pull-up, so the next pull asks for the same
						// page again. Page 1 never drops below 1.
						if (pageNum > 1) {
							pageNum--;
						}
						rl_rota.setVisibility(View.GONE);
						rl_load_fail.setVisibility(View.VISIBLE);
					}
				});
			}
		}).start();
	}
	private void ProcessData(String result) {
		// An empty or missing reply leaves the list, header and cache untouched.
		if(result==null || "".equals(result))
		{
			return;
		}	
		
		yuErZhuanTiNewsInfo = GsonUtils.json2Bean(result, YuErZhuanTiNewsInfo.class);
		dataList1=yuErZhuanTiNewsInfo.dataList;	
		final String img = yuErZhuanTiNewsInfo.img;	
		System.out.println("\u54c8\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a"+img);
		// The header image is requested through BitmapUtils here and again through ImageLoader
		// below, both targeting iv_zhuanti.
		bitmapUtils.display(iv_zhuanti, img);	
		
		// Adding the header only once keeps repeated replies from stacking extra header rows.
		if(flag)
		{
			iv_zhuanti.setBackgroundResource(R.drawable.news_pic_default_big);
			pf_lv_yuerzhuanti_news.getRefreshableView().addHeaderView(view2);
			flag=false;
		}		
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ct)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();			
		final ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// Decode target for the header image, 320 by 150 pixels.
		final ImageSize mImageSize = new ImageSize(320, 150); 
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.build();	
		// A reply without an image keeps the default artwork as the header background.
		if("".equals(img))
		{
			iv_zhuanti.setBackgroundResource(R.drawable.news_pic_default_big);
		}
		else
		{
			imageLoader.loadImage(img, mImageSize, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {					
					super.onLoadingComplete(imageUri, view, loadedImage);
					iv_zhuanti.setImageBitmap(loadedImage);
				}			
			});
		}
		// Appends this reply's rows after those already loaded. For example, two pages of 10 rows
		// give 20 list rows.
		for(int i=0;i<dataList1.size();i++)
		{
			dataListNews.add(dataList1.get(i));
			System.out.println("++++++++++"+dataList1.get(i).abst);
		}
		newsAdapter.notifyDataSetChanged();
		// A new listener is set on every reply, replacing the previous one. All of them read the
		// shared dataListNews.
		pf_lv_yuerzhuanti_news.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Header rows come before the data, so the data index is position minus the
				// header count; header and footer rows open nothing.
				int index = position - pf_lv_yuerzhuanti_news.getRefreshableView().getHeaderViewsCount();
				// For example, if getHeaderViewsCount returns 2, position 2 maps to index 0, the
				// first article, and position 1 gives -1, which is ignored.
				if(index>=0 && index<dataListNews.size()){
					System.out.println(dataListNews.get(index).url);
					Intent intent = new Intent(ct, NewsContentDetailActivity.class);
					intent.putExtra("article_id", dataListNews.get(index).article_id);
					intent.putExtra("title", dataListNews.get(index).title);
					intent.putExtra("img", dataListNews.get(index).img);
					intent.putExtra("abst", dataListNews.get(index).abst);
					ct.startActivity(intent);
				}
			}
		});
	}
	/**
	 * Waits one second off the UI thread, then, in onPostExecute on the UI thread, shows the
	 * optional toast and ends the refresh animation.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void>
	{		
		@Override
		protected Void doInBackground(Void... params) {
					
			try {
				//设置休眠时间
				Thread.sleep(1000);
			} catch (InterruptedException e) {		
				e.printStackTrace();
			}			
			return null;
		}	
		@Override
		protected void onPostExecute(Void result) {
			
			if(flag3)
			{
				Toast.makeText(ct, "没有更多数据", 0).show();
			}
			//下拉刷新完成以后调用的方法
			pf_lv_yuerzhuanti_news.onRefreshComplete();
		}
	}
	public class NewsAdapter extends BaseAdapter{
		private MyHolder myHolder;
		private BitmapUtils bitmapUtils;
		private View view;
		private BitmapStoreler bitmapStoreler;
		@Override
		public int getCount() {
			// The row count comes straight from the shared list, so notifyDataSetChanged after an
			// append shows the new rows.
			return dataListNews==null?0:dataListNews.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the article. Callers read rows from dataListNews
			// directly.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only if it is a RelativeLayout, and its tag is then
			// expected to be a MyHolder.
			if(null==convertView || !(convertView instanceof RelativeLayout))
			{
				view = View.inflate(ct, R.layout.listview_baby_zhuanti, null);
				
				myHolder=new MyHolder();
				myHolder.iv_img=(ImageView) view.findViewById(R.id.iv_img);
				myHolder.tv_title=(TextView) view.findViewById(R.id.tv_title);
				myHolder.tv_content=(TextView) view.findViewById(R.id.tv_content);
				myHolder.tv_time=(TextView) view.findViewById(R.id.tv_time);
				view.setTag(myHolder);
			}
			else
			{
				view=convertView;
				myHolder=(MyHolder)view.getTag();
			}		

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ct)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();			
			final ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			final ImageSize mImageSize = new ImageSize(90, 65); 
			final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();			
			// Cancelling the pending load stops a recycled view from receiving a late image from
			// the row it showed before. The bitmap is then cleared so the default background shows
			// through.
			if("".equals(dataListNews.get(position).img))
			{
				imageLoader.cancelDisplayTask(myHolder.iv_img);
				myHolder.iv_img.setImageBitmap(null);
				myHolder.iv_img.setBackgroundResource(R.drawable.news_pic_default);
			}
			else
			{
				imageLoader.displayImage(dataListNews.get(position).img, myHolder.iv_img, options);
			}	
			myHolder.tv_title.setText(dataListNews.get(position).title);	
			myHolder.tv_content.setText(dataListNews.get(position).abst);	
			myHolder.tv_time.setText(dataListNews.get(position).add_time);	
			System.out.println("____________________________"+position);
			return view;
		}
		/**
		 * Caches the row's child views so a recycled row is rebound without calling findViewById
		 * again.
		 */
		private class MyHolder
		{
			public ImageView iv_img;
			public TextView tv_title;
			public TextView tv_content;
			public TextView tv_time;			
		}	
	}
}
