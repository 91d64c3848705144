/*
 * Shows the user's signed private experts as a paged pull-to-refresh list backed by dataListNews.
 * initView inflates the layout, reads the user and device ids and builds the page-1 request URL.
 * It also configures the image loader and registers the pull listeners. initData must run next: it
 * creates the adapter and fetches page 1. Each response is parsed and appended to dataListNews,
 * and a page-1 response clears the list first. Pulling down restarts from page 1, and pulling up
 * requests the next page while pageNum is below the server's size field. Each pull ends through
 * FinishRefresh, which waits one second before stopping the refresh indicator.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.garnerex.xuxubaoapp.bean.YuErZhuanJiaPrivateExpertInfo;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的育儿专家
 * ***/
public class MyPrivateExpert extends BasePager {

	private PullToRefreshListView pf_lv_yuerzhuanti_news;
	private ExpertAdapter adapter;
	private List<YuErZhuanJiaPrivateExpertInfo.PrivateExpert> dataList1;
	private List<YuErZhuanJiaPrivateExpertInfo.PrivateExpert> dataListNews;
	private View view;
	private String path;
	/**
	 * Static, so it is shared by every instance of this class; initView and initData reset it to
	 * 1.
	 */
	public static int pageNum = 1;
	public static int pageSize = 10;
	private String muser_id;
	private String deviceId;
	private boolean flag = true;
	/**
	 * True when a pull-up found no further page; FinishRefresh reads it to show the no-more-data
	 * toast.
	 */
	private boolean flag3;
	private BitmapUtils bitmapUtils;
	private ImageLoader imageLoader;
	private YuErZhuanJiaPrivateExpertInfo yuErZhuanJiaPrivateExpertInfo;
	private RelativeLayout rl_rota;
	

	public MyPrivateExpert(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	public View initView() {
		// Reset because the static counter may still hold a page number left by another instance.
		pageNum = 1;
		dataList1 = new ArrayList<YuErZhuanJiaPrivateExpertInfo.PrivateExpert>();
		dataListNews = new ArrayList<YuErZhuanJiaPrivateExpertInfo.PrivateExpert>();
		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);
		pf_lv_yuerzhuanti_news = (PullToRefreshListView) view
				.findViewById(R.id.pf_lv_yuerzhuanti_news);
		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);

		muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");
		deviceId = SharedPreferencesUitls.getString(ct, "deviceId", "");

		// Built once for page 1; pull-down reuses it, while pull-up builds its own URL for later
		// pages.
		path = ZwhHttpUtils.getDataByUrlBabyExpert(pageNum, pageSize,
				deviceId, muser_id, "xty.mydoctor.get");

		System.out.println("我的育儿专家path____________________________" + path);

		initImageLoader();
		refreshView();

		return view;
	}

	@Override
	public void initData() {
		pageNum = 1;
		refreshView();
		// A new adapter over the same dataListNews list; ProcessData calls notifyDataSetChanged on
		// it, so it has to be set before any response arrives.
		adapter = new ExpertAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(adapter);
		getHttpData(path);
	}

	// 配置ImageLoader
	public void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ct).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * 获取网络数据，解析json
	 * */
	public void getHttpData(final String path) {
		// Captured when the request is made, so the page-1 check in onSuccess refers to the page
		// actually requested even if pageNum changes before the response arrives.
		final int requestPage = pageNum;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 创建HttpUtils对象
				HttpUtils httpUtils = new HttpUtils();
				// 使用他的send方法来发送请求 httpUtils.send(请求方式，路径url，回调函数requestCallBack);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								// 如果是第一页的数据就将之前拿到的数据清空
								if (requestPage == 1) {
									dataListNews.clear();
								}
								System.out.println(result);
								// The loading layout is hidden only when the response has content;
								// on failure it is always hidden.
								if (!"".equals(result)) {
									rl_rota.setVisibility(View.GONE);
								}
								//处理联网获取的数据
								ProcessData(result);

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Rolls back the increment made by pull-up, so the next pull-up
								// asks for the same page again; pageNum never drops below 1 here.
								if (pageNum > 1) {
									pageNum--;
								}
								rl_rota.setVisibility(View.GONE);
								Toast.makeText(ct, "网络连接失败", 0).show();
							}
						});
			}
		}).start();// 这里要记得启动线程

	}
	
	
	public class ExpertAdapter extends BaseAdapter{
		private MyHoder myHoder;
		private View view;
		private ImageSize mImageSize;

		@Override
		public int getCount() {
			// Row count follows the shared list, so rows appear after ProcessData appends items
			// and notifies the adapter.
			return dataListNews.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mImageSize = new ImageSize(60, 60);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
			
			// Recycled rows carry their holder as the tag, which avoids repeating findViewById for
			// them; new rows are inflated and tagged.
			if(convertView != null) {
				view = convertView;
				myHoder = (MyHoder) view.getTag();
			}else{
				view = View.inflate(ct, R.layout.zwh_yuerzhuanjia_item, null);
				myHoder = new MyHoder();
				myHoder.civ_img = (CircleImageView) view.findViewById(R.id.civ_img);
				myHoder.tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
				myHoder.tv_hospital_name = (TextView) view.findViewById(R.id.tv_hospital_name);
				myHoder.tv_goodat = (TextView) view.findViewById(R.id.tv_goodat);
				myHoder.tv_satisfaction = (TextView) view.findViewById(R.id.tv_satisfaction);
				view.setTag(myHoder);
			}
			//设置数据
			final MyHoder holder = myHoder;
			// The avatar loads asynchronously at 60x60; the callback writes into the holder
			// captured for this call, and only when a bitmap was produced.
			ImageLoader.getInstance().loadImage(dataListNews.get(position).face, mImageSize, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (loadedImage != null) {
						holder.civ_img.setImageBitmap(loadedImage);

					}
					
					}
			});
			
			myHoder.tv_doctor_name.setText(dataListNews.get(position).doctor_name);
			myHoder.tv_hospital_name.setText(dataListNews.get(position).hospital_name);
			myHoder.tv_goodat.setText("擅长领域："+dataListNews.get(position).good_at);
			myHoder.tv_satisfaction.setText("满意度："+dataListNews.get(position).satisfaction);
			
			return view;
		}
		
		private class MyHoder{
			private CircleImageView civ_img;
			private TextView tv_doctor_name;
			private TextView tv_hospital_name;
			private TextView tv_goodat;
			private TextView tv_satisfaction;
			
		}
		
	}
	
	
	// 处理网络获取的json解析返回的数据，将拿到的数据装入dataList中，通知刷新adapter
		private void ProcessData(String result) {
			// 对Json数据进行解析
			if (result == null || "".equals(result)) {
				// A null or empty response leaves the list as it is and skips the adapter
				// notification.
				return;
			}
			    //gson解析
				yuErZhuanJiaPrivateExpertInfo = GsonUtils.json2Bean(result, YuErZhuanJiaPrivateExpertInfo.class);
				// Every parsed item is appended, so successive pages accumulate in dataListNews.
				dataList1 = yuErZhuanJiaPrivateExpertInfo.dataList;
				for (int i = 0; i < dataList1.size(); i++) {
					dataListNews.add(dataList1.get(i));
					System.out.println("\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a"+String.valueOf(dataListNews.get(i)));
				}
				
				// Checked after appending, so this toast appears only when the list is still
				// empty, not merely when the page was empty.
				if (dataListNews.size()==0) {
					Toast.makeText(ct, "还没有签约的私人专家", 0).show();
				}
			// 然后调用adapter中的notifyDataSetChanged()方法
			adapter.notifyDataSetChanged();
			
		}
		


	// 刷新上拉下拉刷新
		private void refreshView() {
			// Both pull directions check connectivity first, and every branch starts a
			// FinishRefresh so the refresh indicator always stops.
			pf_lv_yuerzhuanti_news.setOnRefreshListener(new OnRefreshListener2() {
				// 下拉刷新
				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					flag = false;
					boolean flag2 = ZwhCheckNetworkStateUtils.getCheckNetworkState(ct);
					if (flag2) {
						// Pull-down swaps in a fresh adapter and refetches page 1 through the
						// stored URL, and the page-1 response clears the old rows.
						adapter = new ExpertAdapter();// 创建Adapter适配器来适配数据
						pf_lv_yuerzhuanti_news.setAdapter(adapter);// 加载数据
						// 如果刷新数据。将pageNum等于1
						pageNum = 1;
						System.out.println("--_______________________________" + path);
						getHttpData(path);// 直接调用方法从网络获取数据
						// 判断是否有更多数据
						flag3 = false;
						new FinishRefresh().execute();
					} else {
						Toast.makeText(ct, "网络无连接", 0).show();
						flag3 = false;
						new FinishRefresh().execute();
					}
				}

				/**
				 * 任务：上拉加载 条件；必须还有更多数据
				 * */
				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					boolean flag2 = ZwhCheckNetworkStateUtils.getCheckNetworkState(ct);
					if (flag2) {
						flag = false;
						// 如果还没有数据，就不加载更多数据——相当于什么也不做
						if (dataListNews.size() == 0) {
							// Without any loaded rows there is no parsed size to compare against,
							// so the pull only ends the refresh.
							new FinishRefresh().execute();
						}
						// 如果还有数据
						else {
							// 再判断pageNum和yuErZhuanTiNewsInfo.size的大小
							if (pageNum < Integer.parseInt(yuErZhuanJiaPrivateExpertInfo.size)) {
								System.out.println("-------------------yuErZhuanTiNewsInfo.size" + yuErZhuanJiaPrivateExpertInfo.size);
								// Example: with size "3" and pageNum 1, pageNum becomes 2 and page
								// 2 is requested; once pageNum reaches 3, the else branch sets
								// flag3 instead.
								flag3 = false;
								pageNum ++;
								System.out.println("___________________pagenum____"+pageNum);
								// Local URL for the new page; the field path keeps the page-1 URL
								// for pull-down.
								String path = ZwhHttpUtils.getDataByUrlBabyExpert(pageNum, pageSize, deviceId, muser_id, "xty.mydoctor.get");
								System.out.println("\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8"+path);
								//网络请求数据
								getHttpData(path);
							} else {
								//已经超出范围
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

		/**
		 * Delays the end of a pull by one second, then shows the no-more-data toast if needed and
		 * stops the refresh indicator.
		 */
		class FinishRefresh extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The sleep runs in doInBackground, off the UI thread, so the list stays
					// responsive during the delay.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// 判断是否有更多数据
				if (flag3) {
					Toast.makeText(ct, "没有更多数据", 0).show();
				}
				pf_lv_yuerzhuanti_news.onRefreshComplete();
			}

		}
		
		

}
