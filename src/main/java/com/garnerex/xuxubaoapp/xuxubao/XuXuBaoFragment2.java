/*
 * Builds the home screen of the app: a picture carousel, a grid of promotion tiles, a list of
 * recommendations and a row of entry buttons that each open another screen. onCreateView builds
 * the views, wires clicks, shows any cached server replies and then asks the server again on
 * background threads, so content can change twice. Successful carousel and recommendation replies
 * are cached in SharedPreferences for the next start. A receiver shows an offline banner when no
 * network is active and reruns initData when one returns. A loading label animates until the first
 * carousel data arrives, driven by the shared volatile flag tag.
 */
package com.garnerex.xuxubaoapp.xuxubao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobaohuodong.BaoBaoHuoDongActivity;
import com.garnerex.xuxubaoapp.baobaohuodong.HuoDongDetailActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.BabyShowShow;
import com.garnerex.xuxubaoapp.baobeichengzhang.CloudPhotosActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyListView;
import com.garnerex.xuxubaoapp.baobeichengzhang.QuanZiItemInfo;
import com.garnerex.xuxubaoapp.bean.MessageTiXingInfo;
import com.garnerex.xuxubaoapp.bean.XuxubaoLunBoTuInfo;
import com.garnerex.xuxubaoapp.bean.XuxubaoTodayTuijianInfo;
import com.garnerex.xuxubaoapp.ble.BleScanActivity;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.mymessage.MessageActivity;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGridView;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.vaccination.VaccinationListActivity1;
import com.garnerex.xuxubaoapp.weekly.YuErZhouKanActivity;
import com.garnerex.xuxubaoapp.yuertools.YuErGongJuActivity;
import com.garnerex.xuxubaoapp.yuerzhuanjia.gallery.AdGallery;
import com.garnerex.xuxubaoapp.yuerzhuanjia.gallery.AdGalleryHelper;
import com.garnerex.xuxubaoapp.yuerzhuanjia.gallery.Advertisement;
import com.garnerex.xuxubaoapp.yuerzhuanti.NewsContentDetailActivity;
import com.garnerex.xuxubaoapp.yuerzhuanti.YuErNewsZhuanTiListActivity;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts its own carousel and receives carousel taps through setItemClick, so the gallery's
 * positions must index dataList.
 */
public class XuXuBaoFragment2 extends Fragment implements AdGallery.OnAdItemClickListener{
	
	/**
	 * Holds the carousel layout; realizeFunc2 swaps its child view each time new carousel data
	 * arrives.
	 */
	private RelativeLayout adContainer;
	private int imge[]={R.drawable.zwh_lunbo1,R.drawable.zwh_lunbo2,R.drawable.zwh_lunbo3};
	private MyListView xuxubaofragment_listview;
	/**
	 * Carousel entries. The list object is created once and later cleared and refilled, so the
	 * adapters and the click handlers keep reading the same instance.
	 */
	private List<XuxubaoLunBoTuInfo.LunBoTu> dataList = null;
	/**
	 * Recommendation rows shown by TodayTuijianAdapter and read by the list's click handler by
	 * position.
	 */
	private List<XuxubaoTodayTuijianInfo.TodayTuijian> dataList1 = null;

	/**
	 * Promotion tiles shown by MyGridViewAdapter; content_2 is shown only while this list has
	 * entries.
	 */
	private List<XuxubaoLunBoTuInfo.GuangGao> guangGao_dataList=null;
	private TodayTuijianAdapter adapter;
	private View view;
	private LinearLayout ll_myxuxubao,ll_introduce,ll_mymessage,ll_ppxia_connect,ll_babyexpert,ll_babyweekbook,ll_babytools,ll_freeask;
	private AdGallery adGallery;
	private ScrollView scrollview;
	/**
	 * Set just before the recommendation adapter is notified, so the next row drawn resets the
	 * scroll position once.
	 */
	private boolean scrollToTop;
	private TextView tv_loading;
	private RelativeLayout rl_internet_state;
	private LinearLayout content_2;
	private  ImageView iv_linshi_guanggao,iv_message_tixing_icon;
	private MyGridView guang_gao_gridview;
	/**保宝页面的请求网址*/
	private String path1,path2,path;
	/**
	 * Cached carousel reply read in initData; an empty string means nothing is cached yet.
	 */
	private String xuxubaoLunboResult;
	private String todayTuijianResult;
	private MyGridViewAdapter gridViewAdapter;
	private String deviceId;
	private String muser_id;
	private BitmapUtils bitmapUtils;
	private Thread thread;
	private Timer timer;
	private TimerTask task;
	/**
	 * Step counter for ThreadLoading; it moves 0, 1, 2 and back to 0, one step every 500 ms.
	 */
	public int flag = 0;
	/**
	 * Loop condition for ThreadLoading. It is volatile because the UI thread clears it while the
	 * loading thread reads it.
	 */
	private volatile boolean tag = true;
	private ConnectStateBroadcastReceiver connectStateBroadcastReceiver;
	private View adGalleryLayout;
	/**
	 * Body of the most recent successful carousel reply from the network. ProcessData compares
	 * against it so that a reply which fails to parse does not trigger another request for itself.
	 */
	private String lastLunboResponse;
	
	

	/**
	 * Order matters: tag is set true before initData so a newly started loading thread keeps
	 * running, and initView must run first because it fills the paths, views and adapters that the
	 * later steps use. addJiFen runs after initView because it reads muser_id.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	    tag = true;
	    initView();
	    initClick();
	    initData();
	    addJiFen();
		return view;
	}
	
	
	

	/**
	 * Must run after initView, since both listeners are attached to views found there.
	 */
	private void initClick() {
		rl_internet_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the offline banner opens the system wireless settings.
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }

        });
		// Each recommendation row opens a screen chosen by its type, and article_id is passed
		// under a different key per screen. Types other than "2", "3" and "7" do nothing.
		xuxubaofragment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent intent;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (dataList1.get(position).type) {
				case "2":
					intent = new Intent(getActivity(), NewsContentDetailActivity.class);
					intent.putExtra("article_id", dataList1.get(position).article_id);
					startActivity(intent);
					break;
				case "3":
					intent = new Intent(getActivity(), YuErNewsZhuanTiListActivity.class);
				    intent.putExtra("topic_id", dataList1.get(position).article_id);
				    startActivity(intent);
					break;
				case "7":
					intent = new Intent(getActivity(),
							HuoDongDetailActivity.class);
					intent.putExtra("activityid", dataList1.get(position).article_id);
					startActivity(intent);
					break;

				}
			}
		});
		
	}

	/**
	 * Finds the views, builds the request URLs from stored preferences, registers the connectivity
	 * receiver and attaches both adapters. It runs on each onCreateView, so a new receiver is
	 * registered each time the view is rebuilt, and onDestroyView removes it.
	 */
	private void initView() {
		bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		// A folder under external storage is created if it is missing; mkdirs failure is not
		// checked.
		String savePath = Environment.getExternalStorageDirectory()
				.getPath() + "/xuxubao";
		System.out.println("file.mkdirs()走了吧" + savePath);
		File file = new File(savePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		dm = new DisplayMetrics();


		// The lists are created only on the first call, so the data survives when the fragment's
		// view is destroyed and rebuilt.
		if (dataList == null) {
			dataList = new ArrayList<XuxubaoLunBoTuInfo.LunBoTu>();
		}
		if (dataList1 == null) {
			dataList1 = new ArrayList<XuxubaoTodayTuijianInfo.TodayTuijian>();
		}
		if (guangGao_dataList == null) {
			guangGao_dataList = new ArrayList<XuxubaoLunBoTuInfo.GuangGao>();
		}
		
		// Fills dm with the screen size; it is only stored here.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// An empty muser_id marks a logged-out user. It is read once here, so a later login is not
		// seen until the view is rebuilt.
		muser_id = SharedPreferencesUitls.getString(getActivity(),
				"muser_id", "");
		deviceId = SharedPreferencesUitls.getString(getActivity(),
				"deviceId", "4545");
		
		/**请求网址*/
		path = ZwhHttpUtils.getDataByUrlHelpCenter(
				0,
				0,
				deviceId,"1",
				"xty.getfocus.get");
		// All three URLs are built once here; the later request methods only take the finished
		// string.
		path1 = ZwhHttpUtils.getDataByUrlHelpCenter(
				0,
				0,
				deviceId,"",
				"xty.getapprecommend.get");
		// Unlike the other two requests, this one carries muser_id, so initData sends it only when
		// a user id is stored.
		path2 = ZwhHttpUtils.getDataByUrl(
				0,
				0,
				deviceId,"", muser_id,
				"xty.messagereminder.get","","");

		// Inflated without a parent; onCreateView returns this view and the container attaches it.
		view = View.inflate(getActivity(), R.layout.xuxubao_fragment_2, null);
		adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
		rl_internet_state=(RelativeLayout) view.findViewById(R.id.rl_internet_state);
		content_2=(LinearLayout) view.findViewById(R.id.content_2);
		tv_loading=(TextView) view.findViewById(R.id.tv_loading);
		scrollview=(ScrollView) view.findViewById(R.id.sv_scrollview);
		// scrollTo(0, 0) is repeated after each data update below, because new content can change
		// the page height and move the scroll position.
		scrollview.scrollTo(0, 0);
		xuxubaofragment_listview = (MyListView) view
				.findViewById(R.id.xuxubaofragment_listview);
		iv_message_tixing_icon = (ImageView) view
				.findViewById(R.id.iv_message_tixing_icon);
		ll_ppxia_connect = (LinearLayout) view
				.findViewById(R.id.ll_ppxia_connect);
		ll_ppxia_connect.setOnClickListener(onClickListener);
		ll_myxuxubao = (LinearLayout) view.findViewById(R.id.ll_myxuxubao);
		ll_myxuxubao.setOnClickListener(onClickListener);
		ll_introduce = (LinearLayout) view.findViewById(R.id.ll_introduce);
		ll_introduce.setOnClickListener(onClickListener);
		ll_mymessage = (LinearLayout) view.findViewById(R.id.ll_mymessage);
		ll_mymessage.setOnClickListener(onClickListener);
		ll_babyexpert = (LinearLayout) view.findViewById(R.id.ll_babyexpert);
		ll_babyexpert.setOnClickListener(onClickListener);
		ll_babyweekbook = (LinearLayout) view
				.findViewById(R.id.ll_babyweekbook);
		ll_babyweekbook.setOnClickListener(onClickListener);
		ll_babytools = (LinearLayout) view.findViewById(R.id.ll_babytools);
		ll_babytools.setOnClickListener(onClickListener);
		ll_freeask = (LinearLayout) view.findViewById(R.id.ll_freeask);
		ll_freeask.setOnClickListener(onClickListener);
		iv_linshi_guanggao = (ImageView) view
				.findViewById(R.id.iv_linshi_guanggao);
		iv_linshi_guanggao.setOnClickListener(onClickListener);
		
		//监听网络变化
		connectStateBroadcastReceiver=new ConnectStateBroadcastReceiver();
		// The receiver is registered on the activity, so it must be unregistered in onDestroyView
		// before the view goes away.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(connectStateBroadcastReceiver, intentFilter);
		guang_gao_gridview=(MyGridView) view.findViewById(R.id.guang_gao_gridview);
		// A transparent selector, so a tapped tile shows no highlight.
		guang_gao_gridview.setSelector(new ColorDrawable(0));
		guang_gao_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent intent;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// The size check keeps a tap from indexing past the list if the tiles were
					// cleared by a refresh after the grid was drawn.
					if (guangGao_dataList!=null&&!"".equals(guangGao_dataList)&&guangGao_dataList.size()>position) {
						// The tile type chooses the destination, and advert_id is passed as the id
						// under a key that depends on the screen. Case "3" switches tabs in the
						// host instead of starting a screen.
						switch (guangGao_dataList.get(position).type) {
						case "1":
							intent = new Intent(getActivity(),
									BaoBaoHuoDongActivity.class);
							startActivity(intent);
							break;
						case "2":
							intent = new Intent(getActivity(),
									HuoDongDetailActivity.class);
							// A Bundle with one string gives the same extras as
							// putExtra("activityid", ...).
							Bundle bundle2 =new Bundle();
							bundle2.putString("activityid", guangGao_dataList.get(position).advert_id);
							intent.putExtras(bundle2);
							startActivity(intent);
							break;
						// Casting getActivity() to HomeActivity requires this fragment to be
						// hosted there, or a ClassCastException is thrown.
						case "3":
							((HomeActivity) getActivity()).tagFra = "1";
							((HomeActivity) getActivity()).selectFragment(2);
							break;
						case "4":
							intent = new Intent(getActivity(), BabyShowShow.class);
							intent.putExtra("cateid",guangGao_dataList.get(position).advert_id);
							startActivity(intent);
							break;	
						case "5":

							intent = new Intent(getActivity(), QuanZiItemInfo.class);
							intent.putExtra("dynamic_id", guangGao_dataList.get(position).advert_id);
							startActivity(intent);

							
						break;	
						case "6":

							intent = new Intent(getActivity(),
									YuErNewsZhuanTiListActivity.class);
						    intent.putExtra("topic_id", guangGao_dataList.get(position).advert_id);
						    startActivity(intent);
						break;	
						case "7":

						intent = new Intent(getActivity(), NewsContentDetailActivity.class);
						intent.putExtra("article_id", guangGao_dataList.get(position).advert_id);
						startActivity(intent);
						
						break;	
						
						}
					  
					  }
			}
		});
		//适配器
		adapter = new TodayTuijianAdapter(getActivity());
		// Both adapters read the fragment's list fields directly, so the lists must exist before
		// the adapters are attached.
		xuxubaofragment_listview.setAdapter(adapter);
		gridViewAdapter =new MyGridViewAdapter();
		guang_gao_gridview.setAdapter(gridViewAdapter);
	}
    //初始化数据
	private void initData() {
		// The network requests start first, then the cached replies are drawn; whichever finishes
		// later decides what stays on screen.
		getHttpData(path);
		getHttpData1(path1);
		/**
		 * 保宝页面
		 */
		xuxubaoLunboResult=SharedPreferencesUitls
				.getString(getActivity(), "XuxubaoLunboResult", "");
		System.out.println("XuxubaoLunboResult——————————————"+xuxubaoLunboResult);
		todayTuijianResult=SharedPreferencesUitls
				.getString(getActivity(), "TodayTuijianResult", "");
		System.out.println("todayTuijianResult——————————————"+todayTuijianResult);
        
		// With a cached carousel reply the loading label is hidden at once. Without one, the tiles
		// are hidden and the dot animation runs until getHttpData succeeds.
		if(xuxubaoLunboResult!=null&&!"".equals(xuxubaoLunboResult)){
			
			ProcessData(xuxubaoLunboResult);
			
			tv_loading.setVisibility(View.GONE);
			
		}else{
			content_2.setVisibility(View.GONE);
			//loading效果
			thread=new Thread(new ThreadLoading());
			thread.start();
		}
		// Recommendations come from the cache only when one is stored; otherwise the list stays as
		// it is until getHttpData1 answers.
		if (todayTuijianResult!=null&&!"".equals(todayTuijianResult)) {
			System.out.println("——————————————"+todayTuijianResult);
				ProcessData1(todayTuijianResult);
		}
		//已登录时才请求消息提醒
		if (muser_id!=null&&!"".equals(muser_id)) {
			// The message-reminder check runs only for a logged-in user, because path2 carries
			// muser_id.
			getHttpData2(path2);
		}
		
	}

	/**
	 * Fetches carousel and tile data. The 2500 passed to HttpUtils is its timeout in milliseconds,
	 * and failures are ignored, leaving the cached view in place.
	 */
	public void getHttpData(final String path) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpUtils httpUtils = new HttpUtils(2500);
				
						httpUtils.send(HttpRequest.HttpMethod.GET, path,null,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException error,
											String msg) {
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										// Returns when the fragment is no longer attached, because
										// getActivity() is needed to write the cache.
										if (getActivity() == null) {
											return;
										}
										String result = responseInfo.result;
										try {
											JSONObject jsonObject = new JSONObject(
													result);
											String msg = jsonObject
													.getString("result");
											System.out.println(result);
											// Only a reply whose "result" field equals "1" is
											// cached and shown; any other reply or unparsable JSON
											// is dropped.
											if ("1".equals(msg)) {
												SharedPreferencesUitls.saveString(getActivity(), "XuxubaoLunboResult", result);
												// Stored before ProcessData runs, so if this same
												// body fails to parse, ProcessData sees it equal to
												// lastLunboResponse and does not request it again.
												lastLunboResponse = result;
												ProcessData(result);
												content_2.setVisibility(View.VISIBLE);
												tv_loading.setVisibility(View.GONE);
												Log.e("轮播", "重新请求数据，且和缓存的数据不同");
											}
											
										} catch (JSONException e) {
										}
											
									}
									
								});
						}
					}).start();
				}
	/**
	 * json数据解析
	 * @param result
	 */
	private void ProcessData(String result) {
		
		// Parses a carousel reply and refills dataList (carousel) and guangGao_dataList (tiles)
		// from its dataList and dataList2 fields. Null or empty input only resets the scroll.
		if (result != null&&!"".equals(result)) {
			XuxubaoLunBoTuInfo jisonLunbotuInfo=null;
			// If parsing a body other than the latest network response throws, a new request is
			// started, and the lists below are still cleared,
			// which leaves the carousel and grid empty.
			try {
				jisonLunbotuInfo=GsonUtils.json2Bean(result, XuxubaoLunBoTuInfo.class);
			} catch (Exception e) {
				if (!result.equals(lastLunboResponse)) {
					getHttpData(path);
				}
			}
			// Both lists are emptied before refilling so a new reply replaces the old entries
			// rather than adding to them.
			guangGao_dataList.clear();
			dataList.clear();
			// A null parse result leaves both lists empty and does not rebuild the carousel or
			// notify the grid.
			if (jisonLunbotuInfo!=null&&!"".equals(jisonLunbotuInfo)) {
				List<XuxubaoLunBoTuInfo.LunBoTu> lista = jisonLunbotuInfo.dataList;
				List<XuxubaoLunBoTuInfo.GuangGao> listb = jisonLunbotuInfo.dataList2;
				if(!"".equals(lista)&&lista!=null){
					dataList.addAll(lista);
				}
				
				// content_2 holds the tiles and is shown only when the reply brings at least one;
				// a missing or empty tile list hides it.
				if (!"".equals(listb)&&listb!=null) {
					guangGao_dataList.addAll(listb);
					if(guangGao_dataList.size()>0){
						content_2.setVisibility(View.VISIBLE);
					}else{
						content_2.setVisibility(View.GONE);
					}
				}else {
					content_2.setVisibility(View.GONE);
					System.out.println("aaaaaaaaaaaaaaaaa 我被执行了");
				}
				// One Advertisement per carousel entry in the same order, carrying only the image
				// URL with two empty strings. For example, three entries give an array of length
				// 3, and a tap on index 1 maps back to dataList.get(1).
				Advertisement[] luboUrls = new Advertisement[dataList.size()];
				for (int i = 0; i < dataList.size(); i++) {
					Advertisement img = new Advertisement(dataList.get(i).img,
							"", "");
					luboUrls[i] = img;

				}
				// 调用第二种广告的方法
				realizeFunc2(luboUrls);
				
				// The grid is notified after the list is refilled so it redraws from the new
				// tiles.
				gridViewAdapter.notifyDataSetChanged();
			}
			
		}
			
		scrollview.scrollTo(0, 0);
	}
	

	
	/**
	 * Fetches recommendations on a background thread. Only a reply whose "result" is "1" is cached
	 * under "TodayTuijianResult" and shown; failures and invalid JSON are ignored.
	 */
	public void getHttpData1(final String path) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpUtils httpUtils = new HttpUtils();
				
						httpUtils.send(HttpRequest.HttpMethod.GET, path,null,
								new RequestCallBack<String>() {

								private String msg;

								@Override
									public void onFailure(HttpException error,
											String msg) {
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										if (getActivity() == null) {
											return;
										}
										String result = responseInfo.result;
										try {
											JSONObject jsonObject = new JSONObject(
													result);
											msg = jsonObject
													.getString("result");
											System.out.println(result);
											if ("1".equals(msg)) {
												SharedPreferencesUitls.saveString(getActivity(), "TodayTuijianResult", result);
												ProcessData1(result);
												Log.e("今日推荐", "重新请求数据，且和缓存的数据不同");
											}else {
												Log.e("今日推荐", "重新请求数据，且和缓存的数据相同");
											}
									
											
										} catch (JSONException e) {
										}
											
									}
									
								});
						}
					}).start();
				}
		
	/**
	 * Replaces dataList1 with the parsed recommendations. A null dataList in the reply leaves the
	 * list empty, and a null parse result keeps the old rows.
	 */
	private void ProcessData1(String result) {
		
		if (result != null&&!"".equals(result)) {
			
			XuxubaoTodayTuijianInfo jisonTodayTuijianInfo = GsonUtils.json2Bean(result, XuxubaoTodayTuijianInfo.class);
			if(jisonTodayTuijianInfo!=null&&!"".equals(jisonTodayTuijianInfo)){
				if (jisonTodayTuijianInfo!=null&&!"".equals(jisonTodayTuijianInfo)) {
					dataList1.clear();
					if (jisonTodayTuijianInfo.dataList != null) {
						dataList1.addAll(jisonTodayTuijianInfo.dataList);
					}
				}
				
				// Set before notifying so the first row drawn from the new data returns the page
				// to the top.
				scrollToTop = true;
				adapter.notifyDataSetChanged();
			}
		}
			
		scrollview.scrollTo(0, 0);
	}
	
	/**
	 * Fetches the message-reminder status. The callback does not check getActivity(), unlike the
	 * other two fetches.
	 */
	public void getHttpData2(final String path) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				HttpUtils httpUtils = new HttpUtils();
				
						httpUtils.send(HttpRequest.HttpMethod.GET, path,null,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException error,
											String msg) {
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String result = responseInfo.result;
										try {
											JSONObject jsonObject = new JSONObject(
													result);
											String msg = jsonObject
													.getString("result");
											// A well-formed reply whose "result" is not "1" stops
											// here. If the body is not valid JSON, the exception
											// is caught and the body is still passed to
											// ProcessData2.
											if (!"1".equals(msg)) {
												return;
											}
										} catch (JSONException e) {
										}
										System.out.println(result);
										ProcessData2(result);
									}
									
								});
						}
					}).start();
				}
	
	/**
	 * Switches the message icon to its reminder version when the parsed result is "1"; "0" and any
	 * other value leave the icon as it is.
	 */
	private void ProcessData2(String result) {
		if (result != null&&!"".equals(result)) {
			MessageTiXingInfo info=GsonUtils.json2Bean(result, MessageTiXingInfo.class);
			if (info!=null&&!"".equals(info)) {
				String message=info.message;
				String result1=info.result;
				if ("1".equals(result1)) {
					iv_message_tixing_icon.setBackgroundResource(R.drawable.zwh_message_tishi_icon);
				}else if ("0".equals(result1)) {
				}
				
			}
			
			
		}
	}
	
	
	// 第二种广告的创建
    public void realizeFunc2(Advertisement[] luboUrls) {
        // Returns without building when the fragment is detached, since the helper needs a
        // context.
        FragmentActivity context = getActivity(); // 取得上下文
        if (context != null) {
            // A new helper and carousel are built on each call; the array length sets how many
            // pictures it shows.
            AdGalleryHelper adGalleryHelper = new AdGalleryHelper(context, luboUrls, 3000L, true);
            // 加上到screen的容器中
            if (adGalleryLayout != null) {
                // The previous carousel is removed first, so a cached render followed by a network
                // render leaves one carousel instead of two.
                adContainer.removeView(adGalleryLayout);
            }
            adGalleryLayout = adGalleryHelper.getLayout();
            adContainer.addView(adGalleryLayout);
            // 加上轮播图的点击事件
            adGallery = adGalleryHelper.getAdGallery();
            // The fragment is the tap listener, so taps arrive in setItemClick with the position
            // in luboUrls.
            adGallery.setAdOnItemClickListener(this);
        }
    }
    /**
     * Position indexes dataList, valid while the list still matches the array the carousel was
     * built from. Type "1" and unknown types do nothing; "2", "3" and "7" pass article_id under
     * the key each target screen reads.
     */
    @Override
	public void setItemClick(int position) {
		System.out.println("you had clicked position=" + position);
		switch (dataList.get(position).type) {
		case "1":
			
			break;
		case "2":

			Intent intent = new Intent(getActivity(),
					NewsContentDetailActivity.class);
			intent.putExtra("article_id", dataList.get(position).article_id);
			startActivity(intent);
			break;
		case "3":
			intent = new Intent(getActivity(),
					YuErNewsZhuanTiListActivity.class);
			intent.putExtra("topic_id", dataList.get(position).article_id);
			startActivity(intent);
			break;
		case "7":
			intent = new Intent(getActivity(),
					HuoDongDetailActivity.class);
			intent.putExtra("activityid", dataList.get(position).article_id);
			startActivity(intent);
			break;

		}
	}


	/**
	 * Filled in initView but not read anywhere else in this class.
	 */
	private DisplayMetrics dm;
	
	/**
	 * 保宝页面各入口的点击事件
	 */
	public View.OnClickListener onClickListener = new View.OnClickListener() {
		// The intent is kept in a field of the listener and replaced on each tap.
		private Intent intent;
		public void onClick(View view) {
			// Dispatches on the id of the tapped entry; each id matches a view registered in
			// initView.
			switch (view.getId()) {
			case R.id.ll_myxuxubao:

				intent = new Intent(getActivity(),
						BleScanActivity.class);
				getActivity().startActivity(intent);
				
				break;
			case R.id.ll_introduce:
				// A logged-out user is sent to the login screen instead of the photo screen.
				if (muser_id.equals("")) {
					intent=new Intent(getActivity(),XuxubaoLogin.class);
					startActivity(intent);
					return;
				}
			intent = new Intent(getActivity(),
					CloudPhotosActivity.class);
			startActivity(intent);
			
				break;
			// Switches the host to another tab rather than starting a screen; the host must be a
			// HomeActivity.
			case R.id.ll_ppxia_connect:
				((HomeActivity) getActivity()).tagFra = "1";
				((HomeActivity) getActivity()).selectFragment(2);
				break;
			case R.id.ll_mymessage:
				if ("".equals(muser_id)) {
					intent=new Intent(getActivity(),
							XuxubaoLogin.class);
					startActivity(intent);
					return;
				}
				// The icon is reset to the plain version before opening messages, clearing the
				// reminder mark set by ProcessData2.
				iv_message_tixing_icon.setBackgroundResource(R.drawable.zwh_xuxubao_mymessage);
				intent = new Intent(getActivity(),
						MessageActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.ll_babyexpert:
				intent = new Intent(getActivity(),
					BaoBaoHuoDongActivity.class);
			// Started through the activity with request code 111, so the result goes to the
			// activity's onActivityResult rather than being routed to this fragment.
			getActivity().startActivityForResult(intent,111);
			break;
			case R.id.ll_babyweekbook:
				intent = new Intent(getActivity(),
						YuErZhouKanActivity.class);
					getActivity().startActivity(intent);
				break;
			case R.id.ll_babytools:
				intent = new Intent(getActivity(),
						YuErGongJuActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.ll_freeask:
				intent = new Intent(getActivity(),
						VaccinationListActivity1.class);
				startActivity(intent);
				break;
				
			case R.id.iv_linshi_guanggao:
				intent=new Intent(getActivity(),
						BaoBaoHuoDongActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Draws the recommendation rows from dataList1 in the outer fragment; it has no data of its
	 * own.
	 */
	class TodayTuijianAdapter extends BaseAdapter{
		private Context context;
		private View view;

		private ImageView iv_today_tuijian;
		private TextView tv_today_tuijian;
		
		public TodayTuijianAdapter(FragmentActivity activity) {
			context = activity;

		}
		@Override
		public int getCount() {
			// Reports zero rows when constructed without a context, so getView is never asked to
			// inflate with a null context.
			return context == null?0:dataList1.size();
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
			// A new row is inflated on every call and convertView is not reused.
			view = View.inflate(context, R.layout.xuxubao_todaytuijian_item, null);
			
			iv_today_tuijian = (ImageView) view.findViewById(R.id.iv_today_tuijian);
			tv_today_tuijian = (TextView) view.findViewById(R.id.tv_today_tuijian);
			
			 // The shared ImageLoader singleton is configured and initialized from inside each
			 // getView call.
			 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(      
			 context)
			 .threadPriority(Thread.NORM_PRIORITY - 2)
			 .denyCacheImageMultipleSizesInMemory().
			 discCacheFileNameGenerator(
			 new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
			 

			// 初始化ImageLoader  
			ImageLoader imageLoader = ImageLoader.getInstance();  
			 imageLoader.init(config);  
			 
			 // Images are decoded toward a 320 by 150 target, and the options cache them both in
			 // memory and on disk.
			 ImageSize mImageSize = new ImageSize(320, 150); 
			 
			 DisplayImageOptions options = new DisplayImageOptions.Builder()    
			 .cacheInMemory(true)    
			 .cacheOnDisk(true)
			 .bitmapConfig(Bitmap.Config.ARGB_8888)  
			 .build();               
			// An empty image URL shows the default picture instead of starting a load.
			if("".equals(dataList1.get(position).img)){
				iv_today_tuijian.setBackgroundResource(R.drawable.news_pic_default);
			}else{
			// The view is captured in a final local because the fields iv_today_tuijian and view
			// are overwritten by later getView calls before the asynchronous load completes.
			final ImageView rowImageView = iv_today_tuijian;
			imageLoader.loadImage(dataList1.get(position).img, mImageSize, options, new SimpleImageLoadingListener(){
	    		
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);

					rowImageView.setImageBitmap(loadedImage);
				}
	    		
	    	});
			}

			 tv_today_tuijian.setText(dataList1.get(position).title); 
			
			
			// Only the first drawing of new recommendations puts the page back at the top; a redraw
			// (a picture arriving) leaves it where the user scrolled.
			if (scrollToTop) {
				// Cleared before scrolling so that only the first row drawn after a data change
				// resets the page.
				scrollToTop = false;
				scrollview.scrollTo(0, 0);
			}
			
			
			return view;
		}
		
	}
	
	/**
	 * A result code of 777 closes the host activity; any other result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==777) {
			System.out.println("xuxubaoFragment onResult");
			getActivity().finish();
		}
	}
	
	/**
	 * Sends one score request on a background thread on each onCreateView. The reply is parsed
	 * only to check its fields; its values are discarded and failures are printed or ignored.
	 */
	private void addJiFen() {
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				// deviceId is read again from preferences here, with the same "4545" default used
				// in initView, while muser_id comes from the field filled in initView.
				String chengzhangpath = MyHttpUtils.getDataByUrl(
						MyHttpConfig.HttpGet,
						"",
						"",
						SharedPreferencesUitls.getString(getActivity(),
								"deviceId", "4545"), muser_id,
						MyHttpConfig.givescore, "", "", "", "", "", "", "", "", "", "",
						"", "", "", "", "", "", "", "", "", "");
				// 第一个参数传入请求的方式。都为GET
				HttpUtils httpUtils = new HttpUtils();
				System.out.println("加积分  (登录)         "+chengzhangpath);
				httpUtils.send(HttpRequest.HttpMethod.GET, chengzhangpath,null,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								String result = responseInfo.result;
								System.out.println("tttttttt" + result);
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									jsonObject.getString("message");
									jsonObject.getString("result");
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});
			}
		}).start();
    }
	
	/**
	 * Page tracking starts here and ends in onPause under the same page name, so the two must stay
	 * paired.
	 */
	@Override
	public void onResume() {    
		super.onResume();
		MobclickAgent.onPageStart("嘘嘘宝");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("嘘嘘宝"); 
	}

	/**
	 * Stops the loading animation and unregisters the receiver registered in initView. The field
	 * is set to null so the receiver is not unregistered twice.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing tag ends the loop of ThreadLoading after its current 500 ms sleep.
		tag = false;
		if (connectStateBroadcastReceiver != null) {
			getActivity().unregisterReceiver(connectStateBroadcastReceiver);
			connectStateBroadcastReceiver = null;
		}
	}
 
	
	/**
	 * Draws promotion tiles from guangGao_dataList using the bitmapUtils instance configured in
	 * initView.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		private View view2;
		private ImageView guang_gao_imageview;

		@Override
		public int getCount() {
			System.out.println("啊啊啊啊啊啊啊啊    啊啊啊");
			// Reports zero tiles when the list is null, so the grid draws nothing before initView
			// creates it.
			return (guangGao_dataList==null||"".equals(guangGao_dataList))?0
					:guangGao_dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the tile entry itself, unlike TodayTuijianAdapter, which returns the
			// position.
			return guangGao_dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			view2 = View.inflate(getActivity(),
					R.layout.xuxubao_fragment_gridview_item, null);
			guang_gao_imageview = (ImageView) view2.findViewById(R.id.guang_gao_imageview);
			// The empty check is on the image URL, and a null URL also falls back to the default
			// picture.
			if("".equals(guangGao_dataList.get(position).img)||guangGao_dataList.get(position).img==null){
				guang_gao_imageview.setImageResource(R.drawable.news_pic_default);
			}else{
				// The image is loaded asynchronously by bitmapUtils with the ARGB_8888 config set
				// in initView.
				bitmapUtils.display(guang_gao_imageview, guangGao_dataList.get(position).img);
			}

			return view2;
		}

	}
	
	
	  
	
   
	/**
	 * 声明handler处理loading的动画
	 */
	Handler handler = new Handler() {
		// Runs on the looper of the thread that created the fragment and turns ThreadLoading's
		// messages 1, 2 and 3 into one, two or three dots after the loading text. Case 3 falls
		// through to default, which does nothing more.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_loading.setText("加载中.");
				break;
			case 2:
				tv_loading.setText("加载中..");
				break;

			case 3:
				tv_loading.setText("加载中...");

			default:
				break;
			}
		};
	};
	
	/**
	 * Reacts to connectivity broadcasts while the fragment is attached. It shows the offline
	 * banner when there is no active network, and when a network is present it hides the banner
	 * and reloads.
	 */
	class ConnectStateBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getActivity()!=null) {
				ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
				
				// A null active network means no connection at all, so only the banner is changed
				// and no request is made.
				if (activeNetworkInfo == null) {
					rl_internet_state.setVisibility(View.VISIBLE);
				} else {
					rl_internet_state.setVisibility(View.GONE);
					//重新请求网络，不展示加载中图片
					if (thread!=null) {
						tag=false;
					}
					// initData re-reads the cache and sends all requests again, so each
					// connectivity change with a network present starts a new set of requests.
					initData();
				}
			}
		}	
	}
	/**
	 * 实现类，实现Runnable接口,加载中效果
	 */
	class ThreadLoading implements Runnable {

		/**
		 * Animates the loading label: each pass sleeps 500 ms and posts the next of 1, 2, 3, so
		 * the text goes through one, two and three dots every 1.5 seconds.
		 */
		@Override
		public void run() {
			// The loop is checked once per step, so it stops at most one sleep after tag is
			// cleared.
			while (tag) {
				try {
					Message msg = new Message();
					// flag is advanced before sleeping. An interrupted sleep still leaves flag
					// advanced but skips that step's message.
					if (flag == 0) {
						flag = 1;
						Thread.sleep(500);

						msg.what = 1;
						handler.sendMessage(msg);
					} else if (flag == 1) {
						flag = 2;
						Thread.sleep(500);

						msg.what = 2;
						handler.sendMessage(msg);
					} else if (flag == 2) {
						flag = 0;
						Thread.sleep(500);

						msg.what = 3;
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
