/*
 * Shows a pull-to-refresh list of group entries fetched as JSON from the server. Each row has an
 * avatar, a name, two styled counters and a description. initView must run before initData,
 * because initData fills the list that initView builds. initData first renders the JSON cached in
 * SharedPreferences under "MyGroupResult" and then starts a fetch. Each reply, cached or fresh,
 * goes through setData, which parses it into the shared data list that QuanziAdapter reads;
 * tapping a row opens BabyShowShow with that entry's cate_id.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.GuanLiBasePager;
import com.garnerex.xuxubaoapp.bean.QuanziItemInfo;
import com.garnerex.xuxubaoapp.bean.QuanziItemInfo.ItemInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class MyGroup extends GuanLiBasePager {
	
	private PullToRefreshListView quanziList;
	
	/**
	 * Page index and size sent with each request; setData treats page 1 as a full reload, clearing
	 * data and caching the raw reply.
	 */
	private int pageNum=1;
	private int pageSize=20;
	
	private QuanziAdapter myRefreshAdapter;
	private boolean flag3 = false;
	private boolean ISPUSH=true;

	/**
	 * Rows shown by QuanziAdapter; setData fills it and the item click reads it, so initView must
	 * create it before any cached or fetched reply is applied.
	 */
	private List<ItemInfo> data;
	private ImageSize mImageSize;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Last parsed page, used only as the source for the addAll into data.
	 */
	private List<ItemInfo> dataList;
	/**
	 * Bound to the looper of the thread that constructs this pager; failed requests schedule their
	 * retry on it.
	 */
	private Handler mhandler=new Handler();
	
	public MyGroup(Context ct,String titleId) {
		super(ct,titleId);
	}

	@Override
	public View initView() {
		
		View view=View.inflate(ct, R.layout.my_group, null);
		
		
		data=new ArrayList<ItemInfo>();
		
		// Configures the shared ImageLoader and image options before the adapter can ask for any
		// avatar.
		initImageLoader();
		quanziList = (PullToRefreshListView) view.findViewById(R.id.pf_lv_baobaochengzhang);
		
		
		myRefreshAdapter = new QuanziAdapter();
		quanziList.setAdapter(myRefreshAdapter);
		
		
		
		quanziList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The refreshable ListView counts its pull header as row 0, so a tap on the first
				// entry arrives as position 1 and reads data.get(0).
				ItemInfo itemInfo=data.get(position-1);
				Intent intent=new Intent(ct, BabyShowShow.class);
				intent.putExtra("cateid", itemInfo.cate_id);
				ct.startActivity(intent);
			}
		});
		
		
		return view;
	}
	
	@Override
	public void initData() {

		
		// Renders the last saved first page at once (an empty string when nothing is saved, which
		// setData ignores), then asks the server for fresh data.
		String saveString = SharedPreferencesUitls.getString(ct,"MyGroupResult", "");
		setData(saveString);
		getHttpData();

		quanziList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					if(checkNetworkState()){
						getHttpData();
						// Both branches close the refresh indicator about one second later through
						// FinishRefresh, whenever the fetch itself returns; without a network only
						// a toast is shown.
						new FinishRefresh().execute();
					}else{
						Toast.makeText(ct, "没有网络连接", Toast.LENGTH_SHORT).show();
						new FinishRefresh().execute();
					}
				
			}
		});
	}


	private void getHttpData(){
		

		// Does nothing without an active network; a failed request calls this method again after 2
		// seconds, so retries stop once this check fails.
		if(checkNetworkState()){
			new Thread(new Runnable() {

				@Override
				public void run() {


					// Uses the saved deviceId, or "4545" when none is stored, plus the current
					// page and page size.
					String updata = MyHttpUtils.updateUrl2(MyHttpConfig.HttpGet, SharedPreferencesUitls.getString(ct,"deviceId", "4545"), MyHttpConfig.dynamiccatelist,pageNum+"",pageSize+"");
					// Requests time out after 2000 ms and then end up in onFailure.
					HttpUtils httpUtils = new HttpUtils(2000);
					System.out.println("updata         "+updata);
					httpUtils.send(HttpRequest.HttpMethod.GET, updata, null, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							String result=responseInfo.result;
							System.out.println("updata  result "+result);

							setData(result);


						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mhandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									getHttpData();
								}
							}, 2000);
						}
					});


				}
			}).start();
		}

	}
	private void setData(String result){
		// Null or empty input leaves data untouched but still refreshes the adapter.
		if(result!=null&&!"".equals(result)){
			// On page 1 the raw reply is cached for the next start and the old rows are dropped
			// before parsing, so a reply whose result field is not "1" leaves the list empty.
			if(pageNum==1){
				SharedPreferencesUitls.saveString(ct,"MyGroupResult", result);
				data.clear();
			}
			
			QuanziItemInfo QuanziItemInfoBean=GsonUtils.json2Bean(result, QuanziItemInfo.class);
			// Rows are appended only when the JSON parses and its result field equals "1".
			if(QuanziItemInfoBean!=null&&"1".equals(QuanziItemInfoBean.result)){
				dataList=QuanziItemInfoBean.dataList;
				
				data.addAll(dataList);
			}
		}
		myRefreshAdapter.notifyDataSetChanged();
		
	}
	@Override
	public void clearData() {
		
	}

	@Override
	public void shuaxinData() {
		
	}
	
	/**
	 * Sets up the process-wide ImageLoader singleton with lowered thread priority, one cached size
	 * per image, MD5-named disk files and LIFO order, so the newest requests load first.
	 */
	public void initImageLoader(){
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ct)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
        
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .build();
		// Avatars are decoded for a 100 by 100 target, kept only in the memory cache and stored as
		// ARGB_4444, two bytes per pixel.
		mImageSize=new ImageSize(100, 100);
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
        .cacheOnDisk(false) 
         .bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
	
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(config);
		
	}
	
	
	
	
	
	

	private class QuanziAdapter extends BaseAdapter{

		/**
		 * Shared across getView calls and reassigned on each one; they hold only the row being
		 * bound.
		 */
		private MyListHold myListHold;
		private View itemView;
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Position stays within data because getCount returns data.size().
			final ItemInfo itemInfo=data.get(position);
			
			// A new row is inflated and its child views are cached in a MyListHold tag; a recycled
			// row reuses its tag.
			if (convertView == null) {

				itemView = View.inflate(ct,R.layout.quanzi_item, null);

				myListHold = new MyListHold();


				myListHold.count_quanzi = (TextView) itemView.findViewById(R.id.count_quanzi);
				myListHold.name_quanzi = (TextView) itemView.findViewById(R.id.name_quanzi);
				myListHold.time_quanzi=(TextView) itemView.findViewById(R.id.time_quanzi);
				myListHold.content_quanzi=(TextView) itemView.findViewById(R.id.content_quanzi);
				myListHold.touxiang_icon=(ImageView) itemView.findViewById(R.id.touxiang_icon);

				itemView.setTag(myListHold);
			} else {
				itemView = convertView;
				myListHold = (MyListHold) itemView.getTag();
			}
			
			// Resets the avatar background on every bind; the bitmap is drawn over it only when
			// loading succeeds.
			myListHold.touxiang_icon.setBackgroundColor(Color.parseColor("#10878787"));
			final ImageView touxiangIcon = myListHold.touxiang_icon;
		
				// loadImage hands the decoded bitmap to the callback rather than to a view, so the
				// row's ImageView is captured in touxiangIcon and set by hand.
				imageLoader.loadImage(itemInfo.face, mImageSize,options, new SimpleImageLoadingListener(){
					   @Override
			            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			                
			                super.onLoadingComplete(imageUri, view, loadedImage);  
			                if(loadedImage !=null)
			                {
			                	 touxiangIcon.setImageBitmap(loadedImage);
			                }
			            }
					
				});
			
			// Cleared first because a recycled row still holds the previous entry's styled text,
			// and append alone would add to it.
			myListHold.count_quanzi.setText("");
			// Html.fromHtml turns the two font tags into coloured spans: a grey label followed by
			// the count in a second colour.
			myListHold.count_quanzi.append(Html.fromHtml("<font color=\"#787878\">人气："+"</font>"+"<font color=\"#fa6470\">"+itemInfo.popularity_count+"</font>"));
			myListHold.name_quanzi.setText(itemInfo.name); 
			myListHold.time_quanzi.setText("");
			myListHold.time_quanzi.append(Html.fromHtml("<font color=\"#787878\">今日:"+"</font>"+"<font color=\"#fa6470\">"+itemInfo.dynamic_cate_count+"</font>"));
			myListHold.content_quanzi.setText(itemInfo.cate_info);
			
			return itemView;
		
	}
	}
	/**
	 * Holds a row's child views so getView skips findViewById for recycled rows.
	 */
	private class MyListHold {
		public TextView name_quanzi;
		public TextView count_quanzi;
		public TextView time_quanzi;
		public TextView content_quanzi;
		public ImageView touxiang_icon;
	}

	/**
	 * Waits one second off the UI thread; onPostExecute then runs on the UI thread and ends the
	 * pull-to-refresh animation.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			quanziList.onRefreshComplete();

		}

	}
	
	
	/**
	 * Returns true only when the system reports an active network and that network is available;
	 * returns false when the service or the active network is missing.
	 */
	public boolean checkNetworkState()
	{
	    boolean flag = false;
	    ConnectivityManager manager = (ConnectivityManager)ct.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    if (manager != null && manager.getActiveNetworkInfo() != null) 
	    {
	        flag = manager.getActiveNetworkInfo().isAvailable();
	    }
	    return flag;
	}
}
