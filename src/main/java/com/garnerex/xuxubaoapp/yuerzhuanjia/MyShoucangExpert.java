/*
 * Shows the signed-in user's collected experts in a pull-to-refresh list that pages through the
 * server's collection endpoint. initView builds the views and reads the stored user and device
 * ids, and initData must follow it to create the adapter and fetch page 1. Each answer goes from
 * getHttpData into ProcessData, which appends the records to dataListNews, the one list that every
 * ExpertAdapter instance reads. The static pageNum holds the last page requested and is shared by
 * all instances. Pull-down resets it to 1, pull-up advances it, and FinishRefresh closes the
 * refresh indicator one second later.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * 我的收藏专家列表
 */
public class MyShoucangExpert extends BasePager {
	private PullToRefreshListView pf_lv_yuerzhuanti_news;
	private View view;
	/**
	 * Records parsed from the most recent answer only; replaced on each parse.
	 */
	private List<YuErZhuanJiaPrivateExpertInfo.PrivateExpert> dataList1;
	/**
	 * All records shown so far, in page order. It is cleared only when a page-1 answer arrives,
	 * and the adapter reads it directly.
	 */
	private List<YuErZhuanJiaPrivateExpertInfo.PrivateExpert> dataListNews;
	private BitmapUtils bitmapUtils;
	/**
	 * Static, so every instance shares it. It holds the page most recently requested, starting at
	 * 1.
	 */
	public static int pageNum = 1;
	public static int pageSize = 10;
	/**
	 * Set by pull-up when no further page exists, which tells FinishRefresh to show the
	 * no-more-data toast; the other refresh paths reset it to false.
	 */
	private boolean flag3;
	private ExpertAdapter adapter;
	/**
	 * Last parsed answer. Pull-up reads its size string as the page limit, which needs at least
	 * one successful parse; a non-empty dataListNews guarantees that.
	 */
	private YuErZhuanJiaPrivateExpertInfo yuErZhuanJiaPrivateExpertInfo;
	private boolean flag = true;
	private ImageLoader imageLoader;
	private RelativeLayout rl_load_fail,rl_nodata,rl_rota;
	private TextView tv_nodata;
	private String path;
	private String muser_id;
	private String deviceId;

	public MyShoucangExpert(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	public View initView() {
		pageNum=1;
		dataList1 = new ArrayList<YuErZhuanJiaPrivateExpertInfo.PrivateExpert>();
		dataListNews = new ArrayList<YuErZhuanJiaPrivateExpertInfo.PrivateExpert>();
		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);
		pf_lv_yuerzhuanti_news = (PullToRefreshListView) view.findViewById(R.id.pf_lv_yuerzhuanti_news);
		// BOTH enables pull-down refresh and pull-up loading on the same list.
		pf_lv_yuerzhuanti_news.setMode(PullToRefreshBase.Mode.BOTH);
		rl_nodata=(RelativeLayout) view.findViewById(R.id.rl_nodata);
		tv_nodata=(TextView) view.findViewById(R.id.tv_nodata);

		rl_rota=(RelativeLayout) view.findViewById(R.id.rl_rota);  

		/**
		 * 加载失败后点击重新请求
		 */
		rl_load_fail=(RelativeLayout) view.findViewById(R.id.rl_load_fail);
		// Retry re-requests the page given by the current pageNum; the stored path field only
		// ever holds a first-page URL, and pull-up pages use a local URL instead.
		rl_load_fail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				getHttpData(ZwhHttpUtils.getDataByUrlBabyExpert(pageNum, pageSize, deviceId,muser_id,"xty.getdoctorcollect.get"));				
			}
		});

		// Both ids default to empty strings and go into every request URL built in this class.
		muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");
		deviceId=SharedPreferencesUitls.getString(ct, "deviceId", "");
		path = ZwhHttpUtils.getDataByUrlBabyExpert(pageNum, pageSize, deviceId,muser_id,"xty.getdoctorcollect.get");//我的收藏专家path

		System.out.println("我的收藏专家path____________________________"+path);
		initImageLoader();
		refreshView();
		System.out.println("initview走了吗？");
		return view;
	}

	@Override
	public void initData() {
		// Resets to page 1, so a reload starts over even if an earlier pull-up advanced the shared
		// counter.
		pageNum=1;
		System.out.println("initdata走了吗？");
		rl_nodata.setVisibility(View.GONE);
		path = ZwhHttpUtils.getDataByUrlBabyExpert(pageNum, pageSize, deviceId,muser_id,"xty.getdoctorcollect.get");//我的收藏专家path
		refreshView();
		// ProcessData calls notifyDataSetChanged on this field, so the adapter must exist before
		// the first request is sent.
		adapter=new ExpertAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(adapter);
		getHttpData(path);

	}

	public void initImageLoader() {

		// Configures the process-wide ImageLoader singleton that getView also reaches through
		// getInstance: lowered thread priority, one cached size per image in memory, MD5-named
		// disk files, and newest requests served first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ct).threadPriority(Thread.NORM_PRIORITY - 2)

				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	public void getHttpData(final String path) {
		// Snapshots the page at send time. Pull-down or pull-up may change the static pageNum
		// before the answer returns, and only an answer to a page-1 request may clear the
		// accumulated list.
		final int requestPage = pageNum;

		new Thread(new Runnable() {

			public void run() {
				// Connection timeout of 8000 ms.
				HttpUtils httpUtils = new HttpUtils(8000);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;

						// The list is cleared here rather than when pull-down starts, so old rows
						// stay visible until fresh data arrives. For example, a pull-down resets
						// pageNum to 1, and its answer empties the list before ProcessData refills
						// it.
						if(requestPage==1){
							dataListNews.clear();
						}
						System.out.println(result);

						// The spinner is hidden on every answer. An empty body shows the retry
						// panel, as a failed request does.
						rl_rota.setVisibility(View.GONE);
						if("".equals(result)){
							rl_load_fail.setVisibility(View.VISIBLE);
						}
					
						// Runs even for an empty body, so the no-data check and the adapter
						// refresh still happen.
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

	private void ProcessData(String result) {
		
		// A null or empty body skips parsing and leaves dataListNews as it is.
		if (result != null&&!"".equals(result)) {
			yuErZhuanJiaPrivateExpertInfo = GsonUtils.json2Bean(result, YuErZhuanJiaPrivateExpertInfo.class);
			dataList1 = yuErZhuanJiaPrivateExpertInfo.dataList; //本次请求到的数据
			// Appends rather than replaces, so later pages land after earlier ones. If page 1
			// returned 10 records, page 2's first record sits at index 10.
			for (int i = 0; i < dataList1.size(); i++) {
				dataListNews.add(dataList1.get(i));
				System.out.println("啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊"+dataListNews.get(i));
			}
			
		}
		

		// The empty panel appears only when nothing has accumulated across all pages, not when a
		// later page returns no records.
		if(dataListNews.size()==0){
			rl_nodata.setVisibility(View.VISIBLE);
			tv_nodata.setText("您还没有收藏专家");
		}

		//ListView显示数据
		adapter.notifyDataSetChanged();//刷新数据		
		// The listener is set again after every answer. It reads dataListNews at click time, so it
		// sees the current rows.
		pf_lv_yuerzhuanti_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(ct,YuErZhuanjiaDetailActivity.class);
				// Positions are shifted by one: the code maps list position 1 to dataListNews
				// index 0.
				intent.putExtra("doctor_id", dataListNews.get(position-1).doctor_id);
				intent.putExtra("doctor_name", dataListNews.get(position-1).doctor_name);
				// NEW_TASK is needed because the start goes through the context ct, which need not
				// be an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ct.startActivity(intent);

			}
		});	

	}


	//设置下拉刷新和上拉加载的监听：
	private void refreshView() {
		pf_lv_yuerzhuanti_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// ProcessData shows this panel again if the page-1 answer comes back empty.
				rl_nodata.setVisibility(View.GONE);
				flag=false;
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
					// A fresh adapter is attached before the request, but it reads the same
					// dataListNews, so old rows stay until the page-1 answer clears the list.
					adapter=new ExpertAdapter();
					pf_lv_yuerzhuanti_news.setAdapter(adapter);
					pageNum=1;
					System.out.println("--_______________________________"+path);
					path=ZwhHttpUtils.getDataByUrlBabyExpert(pageNum, pageSize, deviceId,muser_id,"xty.getdoctorcollect.get");//我的收藏专家path

					getHttpData(path);
					flag3=false;
					// The indicator closes after FinishRefresh's fixed delay, whenever the request
					// itself finishes.
					new FinishRefresh().execute();
				} else {
					Toast.makeText(ct, "网络无连接", Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
					flag=false;
					// With nothing loaded there is no parsed answer to read a page limit from, so
					// this pull only closes the indicator.
					if(dataListNews.size()==0){
						new FinishRefresh().execute();
					}else {
						// size is treated as the page limit. With size "3" and pageNum 2, this
						// requests page 3; the next pull, with pageNum 3, sets flag3 and requests
						// nothing. Non-numeric text throws NumberFormatException.
						if(pageNum<Integer.parseInt(yuErZhuanJiaPrivateExpertInfo.size)){

							System.out.println("-------------------yuErZhuanTiNewsInfo.size"+yuErZhuanJiaPrivateExpertInfo.size);
							flag3=false;
							pageNum++;
							System.out.println("___________________pagenum____"+pageNum);

							String path1 = ZwhHttpUtils.getDataByUrlBabyExpert(pageNum, pageSize, deviceId,muser_id,"xty.getdoctorcollect.get");
							// 请求下一页数据：
							System.out.println("哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈"+path1);
							getHttpData(path1);}
						else{
							flag3=true;
						}
						new FinishRefresh().execute();
					} 
				} else {
					Toast.makeText(ct, "网络无连接", Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				}
			}
		});	
	}

	  /**
	   * Waits one second off the main thread. Then, on the main thread, it shows the no-more-data
	   * toast if flag3 is set and closes the pull indicator.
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
	            if(flag3){
	              Toast.makeText(ct, "没有更多数据", Toast.LENGTH_SHORT).show();
	            }
	            pf_lv_yuerzhuanti_news.onRefreshComplete();
	        }
}

	// 数据适配器：
	public class ExpertAdapter extends BaseAdapter{

		/**
		 * Holder and view fields are overwritten on every getView call; only their values during a
		 * single call matter.
		 */
		private MyHoder myHoder;
		private View view;
		private ImageSize mImageSize;
		@Override
		public int getCount() {
			// Reads the outer list directly, so any adapter instance reflects every appended page
			// once notified.
			return dataListNews.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the record; code that needs the record indexes
			// dataListNews itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each row requests its face image at 60x60, with memory and disk caching, decoded as
			// ARGB_8888.
			mImageSize = new ImageSize(60, 60);

			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true) 
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();

			// A recycled row reuses the holder stored in its tag. A new row inflates the layout
			// and stores a holder, so the view lookups happen once per row view.
			if(convertView!=null){
				view=convertView;
				myHoder=(MyHoder) view.getTag();
			}else{
				view=View.inflate(ct, R.layout.zwh_yuerzhuanjia_item, null);
				myHoder=new MyHoder();
				myHoder.civ_img=(CircleImageView) view.findViewById(R.id.civ_img);
				myHoder.tv_doctor_name=(TextView) view.findViewById(R.id.tv_doctor_name);
				myHoder.tv_hospital_name=(TextView) view.findViewById(R.id.tv_hospital_name);
				myHoder.tv_goodat=(TextView) view.findViewById(R.id.tv_goodat);
				myHoder.tv_satisfaction=(TextView) view.findViewById(R.id.tv_satisfaction);
				view.setTag(myHoder);
			}
			// Captured in a final local so the asynchronous image callback targets this row's
			// holder, not the shared myHoder field that later getView calls overwrite.
			final MyHoder rowHoder = myHoder;
			ImageLoader.getInstance().loadImage(dataListNews.get(position).face, mImageSize,	options, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// A null bitmap leaves whatever image the row already shows.
					if(loadedImage!=null){
						rowHoder.civ_img.setImageBitmap(loadedImage);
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
}
