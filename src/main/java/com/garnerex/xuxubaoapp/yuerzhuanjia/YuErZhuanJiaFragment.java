/*
 * Builds an expert-help screen with a rotating banner, a one-row grid of good-at areas and five
 * entry rows that open other activities. onCreateView runs initView (inflate, listeners, request
 * URLs), then initImageLoader, then initData. For the banner and for the area list, initData
 * either parses JSON cached in shared preferences or fetches it over HTTP from a new thread, saves
 * it and then parses it. Parsed areas are appended to dataListNews, which backs GridViewAdapter;
 * ProcessData then sizes the grid from that list so every item sits in one row. Banner taps reach
 * setItemClick, which picks an activity by the entry's type.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobaohuodong.HuoDongDetailActivity;
import com.garnerex.xuxubaoapp.bean.XuxubaoLunBoTuInfo;
import com.garnerex.xuxubaoapp.bean.YuErZhuanJiaGoodAtAreaInfo;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.yuerzhuanjia.gallery.AdGallery;
import com.garnerex.xuxubaoapp.yuerzhuanjia.gallery.AdGalleryHelper;
import com.garnerex.xuxubaoapp.yuerzhuanjia.gallery.Advertisement;
import com.garnerex.xuxubaoapp.yuerzhuanti.NewsContentDetailActivity;
import com.garnerex.xuxubaoapp.yuerzhuanti.YuErNewsZhuanTiListActivity;
import com.garnerex.xuxubaoapp.yuerzixun.HistoryAskActivity;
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

public class YuErZhuanJiaFragment extends Fragment implements AdGallery.OnAdItemClickListener{

	/**
	 * Root view inflated in initView; ProcessData also takes its context to clear the cache.
	 */
	private View view;
	private RelativeLayout rl_free_ask;
	private RelativeLayout rl_phone_ask;
	private RelativeLayout rl_my_yuer_expert;
	private RelativeLayout rl_history_ask;
	private RelativeLayout rl_common_ask;
	private GridView gridView;
	private GridViewAdapter adapter;
	/**
	 * Replaced by the list parsed in ProcessData; its items are then copied into dataListNews.
	 */
	private List<YuErZhuanJiaGoodAtAreaInfo.GoodAtArea> dataList1;
	private YuErZhuanJiaGoodAtAreaInfo yuErZhuanJiaGoodAtAreaInfo;
	/**
	 * Backing list for GridViewAdapter and the grid click handler; the shown code only appends to
	 * it.
	 */
	private List<YuErZhuanJiaGoodAtAreaInfo.GoodAtArea> dataListNews;
	private DisplayMetrics dm;
	/**
	 * An empty value is treated as not logged in: the login-only rows then open XuxubaoLogin
	 * instead.
	 */
	private String muser_id;
	private String deviceId;
	private String path1;
	private String path;
	/**
	 * Cached banner JSON; empty means it must be fetched from path1.
	 */
	private String yuerExpertLunboResult;
	private String zwhresultgoodatarea;
    private RelativeLayout adContainer;
    private AdGallery adGallery;
    private ImageLoader imageLoader;
    private List<XuxubaoLunBoTuInfo.LunBoTu> dataList;
    /**
     * One Advertisement per banner entry, in the same order as dataList, so a gallery position
     * also indexes dataList in setItemClick.
     */
    private Advertisement[] lunboUrls;

    @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initView must run first: it sets dm, path, path1 and gridView, which initData and
		// ProcessData read.
		initView();
		initImageLoader();
		initData();
		return view;
	}
	private void initView() {
		dm = new DisplayMetrics();
		// Screen density from these metrics converts the dp sizes in ProcessData to pixels.
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		dataList1 = new ArrayList<YuErZhuanJiaGoodAtAreaInfo.GoodAtArea>();
		dataListNews = new ArrayList<YuErZhuanJiaGoodAtAreaInfo.GoodAtArea>();

		view = View.inflate(getActivity(), R.layout.zwh_yuerzhuanjia_fragment, null);
		gridView = (GridView) view.findViewById(R.id.gv_expert_pic);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//把默认selector置为透明色，解决item背景变色现象；
		rl_free_ask = (RelativeLayout) view.findViewById(R.id.rl_free_ask);
		rl_phone_ask = (RelativeLayout) view.findViewById(R.id.rl_phone_ask);
		rl_my_yuer_expert = (RelativeLayout) view.findViewById(R.id.rl_my_yuer_expert);
		rl_history_ask = (RelativeLayout) view.findViewById(R.id.rl_history_ask);
		rl_common_ask = (RelativeLayout) view.findViewById(R.id.rl_common_ask);
		rl_free_ask.setOnClickListener(clickListener);
		rl_phone_ask.setOnClickListener(clickListener);
		rl_my_yuer_expert.setOnClickListener(clickListener);
		rl_history_ask.setOnClickListener(clickListener);
		rl_common_ask.setOnClickListener(clickListener);
		adContainer = (RelativeLayout)view.findViewById(R.id.ad_container);

		muser_id = SharedPreferencesUitls.getString(getActivity(), "muser_id", "");
		deviceId = SharedPreferencesUitls.getString(getActivity(), "deviceId", "");
		String goodat_id = "";
		String goodat_name = "";
		String api = "xty.goodatdoctor.get";
		// URL for the good-at area list, built with empty goodat id and name.
		path = ZwhHttpUtils.getDataByUrl(0, 0, deviceId, goodat_id, goodat_name, api, "", "");

		path1 = ZwhHttpUtils.getDataByUrlHelpCenter(0, 0, deviceId, "2", "xty.getfocus.get");

		//列表点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes dataListNews, the same list the adapter draws, so the
				// tapped tile and the extras match.
				Intent intent = new Intent(getActivity(),BabyExpertActivity2.class);
				intent.putExtra("goodat_id",dataListNews.get(position).goodat_id);
				intent.putExtra("goodat_name",dataListNews.get(position).goodat_name);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}
	//点击事件
	View.OnClickListener clickListener = new View.OnClickListener(){

		// Shared by the branches below; the login branches declare a local intent that shadows it.
		private Intent intent;
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.rl_free_ask:
					// Free asking needs a logged-in user; the login screen gets empty goodat
					// extras.
					if("".equals(muser_id)){
						Intent intent = new Intent(getActivity(), XuxubaoLogin.class);
						intent.putExtra("goodat_id","");
						intent.putExtra("goodat_name","");
						startActivity(intent);
					}else{
						intent = new Intent(getActivity(),FreeAskActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.rl_phone_ask:
					// 直接跳转到专家大厅，和点击热点专家的item结果一样
					intent = new Intent(getActivity(),BabyExpertActivity2.class);
					startActivity(intent);
					break;
				case R.id.rl_my_yuer_expert:
					if("".equals(muser_id)){
						Intent intent = new Intent(getActivity(), XuxubaoLogin.class);
						startActivity(intent);
					}else{
						intent = new Intent(getActivity(),MyBabyExpertActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.rl_history_ask:
					if("".equals(muser_id)){
						Intent intent = new Intent(getActivity(), XuxubaoLogin.class);
						startActivity(intent);
					}else{
						intent = new Intent(getActivity(),HistoryAskActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.rl_common_ask:
					intent = new Intent(getActivity(),CommonQuestionActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	//获取网络数据
	private void initData() {
		// Both caches are read here; a non-empty cache is parsed directly, so the network is only
		// used while the cached value is empty.
		yuerExpertLunboResult = SharedPreferencesUitls.getString(getActivity(), "YuerExpertLunboResult", "");
		zwhresultgoodatarea = SharedPreferencesUitls.getString(getActivity(), "zwhresultgoodatarea", "");

		if("".equals(yuerExpertLunboResult)){
			getHttpData1(path1);
		}else{
			ProcessData1(yuerExpertLunboResult);
		}

		// The adapter is set before the area branch because ProcessData calls notifyDataSetChanged
		// on it.
		adapter = new GridViewAdapter();
		gridView.setAdapter(adapter);
		if("".equals(zwhresultgoodatarea)){
			getHttpData(path);
		}else{
			ProcessData(zwhresultgoodatarea);
		}


	}
	private void getHttpData(final String path) {
		// The application context is captured on the calling thread so the success callback can
		// save the cache without calling getActivity later.
		final Context appContext = getActivity().getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {

				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET,path,new RequestCallBack<String>(){
					@Override
					public void onFailure(HttpException e, String s) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// Saved before parsing; if parsing fails, ProcessData resets this key to
						// empty.
						SharedPreferencesUitls.saveString(appContext, "zwhresultgoodatarea", result);
						System.out.println(result);
						ProcessData(result);
					}
				});
			}
		}).start();
	}

	private void ProcessData(String result) {
		// A null or empty result skips parsing but still applies the grid layout below with the
		// current list size.
		if (result != null&&!"".equals(result)){
			yuErZhuanJiaGoodAtAreaInfo = GsonUtils.json2Bean(result, YuErZhuanJiaGoodAtAreaInfo.class);
			// Unparseable JSON or a missing list clears the cache so the next initData refetches,
			// and returns before any layout change.
			if (yuErZhuanJiaGoodAtAreaInfo == null || yuErZhuanJiaGoodAtAreaInfo.dataList == null) {
				SharedPreferencesUitls.saveString(view.getContext(), "zwhresultgoodatarea", "");
				return;
			}
			dataList1 = yuErZhuanJiaGoodAtAreaInfo.dataList;

			for(int i=0;i<dataList1.size();i++){
				dataListNews.add(dataList1.get(i));
			}
			adapter.notifyDataSetChanged();
		}
		// Each column takes 87 dp of total width and 80 dp of item width; with 4 items at density
		// 2.0, allWidth = 87*4*2 = 696 px and itemWidth = 160 px.
		float density = dm.density;
		int allWidth = (int) (87*dataListNews.size() * density);
		int itemWidth = (int) (80 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,
				LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		gridView.setColumnWidth(itemWidth); // 设置列表项宽
		gridView.setHorizontalSpacing(15); // 设置列表项水平间距
		gridView.setStretchMode(GridView.NO_STRETCH);
		// One column per item puts all items in a single row.
		gridView.setNumColumns(dataListNews.size()); // 设置列数量=列表集合数
		adapter.notifyDataSetChanged();
	}

	private void getHttpData1(final String path1) {
		final Context appContext = getActivity().getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {

				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET,path1,new RequestCallBack<String>(){
					@Override
					public void onFailure(HttpException e, String s) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// Saved before parsing, like the area cache.
						SharedPreferencesUitls.saveString(appContext, "YuerExpertLunboResult", result);
						System.out.println(result);
						ProcessData1(result);
					}
				});
			}
		}).start();
	}

	private void ProcessData1(String result) {
		// An empty or null result adds no banner.
		if (result != null&&!"".equals(result)){
			//轮播图
			XuxubaoLunBoTuInfo xuxubaoLunBoTuInfo = GsonUtils.json2Bean(result, XuxubaoLunBoTuInfo.class);
			// Kept in the field so setItemClick can read each entry's type and article_id.
			dataList = xuxubaoLunBoTuInfo.dataList;
			lunboUrls = new Advertisement[dataList.size()];
			for (int i = 0; i < dataList.size(); i++) {
				// Only the image URL is used; the other two values are empty.
				Advertisement advertisement = new Advertisement(dataList.get(i).img, "", "");
				lunboUrls[i] = advertisement;
			}
			realizeFunc2();
		}
	}
	/**
	 * 轮播图
	 */
	public void realizeFunc2() {
		FragmentActivity context = getActivity();
		// getActivity returns null when the fragment is not attached, so no banner is built then.
		if (context != null) {
			AdGalleryHelper helper = new AdGalleryHelper(context, lunboUrls,  3000, true);
			// Each call adds a new gallery layout to the container.
			adContainer.addView(helper.getLayout());
			adGallery = helper.getAdGallery();
			adGallery.setAdOnItemClickListener(this);
		}
	}

	/**
	 * 点击图片后跳转的页面
	 * @param position 轮播图数字ID
	 */
	@Override
	public void setItemClick(int position) {
		System.out.println("you had clicked position=" + position);
		// The type string picks the target, and article_id is passed under a different extra key
		// each time; for example, type "3" opens the topic list with topic_id set to article_id.
		// Any other type does nothing.
		switch (dataList.get(position).type) {
			case "2":
				Intent intent_zixun = new Intent(getActivity(), NewsContentDetailActivity.class);
				intent_zixun.putExtra("article_id", dataList.get(position).article_id);
				startActivity(intent_zixun);
				break;
			case "3":
				Intent intent_zhuanti = new Intent(getActivity(), YuErNewsZhuanTiListActivity.class);
				intent_zhuanti.putExtra("topic_id", dataList.get(position).article_id);
				startActivity(intent_zhuanti);
				break;
			case "7":
				Intent intent_activity = new Intent(getActivity(), HuoDongDetailActivity.class);
				intent_activity.putExtra("activityid", dataList.get(position).article_id);
				startActivity(intent_activity);
				break;
			default:
				break;
		}
	}
	/**
	 * 初始化ImageLoader
	 */
	public void initImageLoader() {
		// LIFO serves the newest requests first; disc cache file names are MD5 hashes of the URLs.
		ImageLoaderConfiguration	config = new ImageLoaderConfiguration.Builder(getActivity())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Reads dataListNews directly, so each change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	final class GridViewAdapter extends BaseAdapter {
		private CircleImageView civ_doctor_headpic;
		private TextView tv_item_doctor_name;
		private ImageSize mImageSize;
		private View view;
		@Override
		public int getCount() {
			return dataListNews.size();
		}

		@Override
		public Object getItem(int position) {
			return dataListNews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new item view and fills it from dataListNews at the given
			// position.
			view = View.inflate(getActivity(), R.layout.zwh_gridview_item, null);
			tv_item_doctor_name = (TextView) view.findViewById(R.id.tv_item_doctor_name);
			civ_doctor_headpic = (CircleImageView) view.findViewById(R.id.civ_doctor_headpic);

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			// Images are requested at 60x60 and cached in memory and on disk.
			ImageSize mImageSize = new ImageSize(60, 60);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();

			// An empty image URL shows the default picture as the background instead of loading
			// anything.
			if ("".equals(dataListNews.get(position).goodat_img)) {
				civ_doctor_headpic.setBackgroundResource(R.drawable.news_pic_default);
			} else {
				// A final local copy is captured so the callback sets the bitmap on this row's
				// image view, because the field is overwritten by the next getView call.
				final CircleImageView headpic = civ_doctor_headpic;
				imageLoader.loadImage(dataListNews.get(position).goodat_img, mImageSize, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						headpic.setImageBitmap(loadedImage);
					}
				});
			}
			String doctorName = dataListNews.get(position).goodat_name;

			tv_item_doctor_name.setText(doctorName);
			return view;
		}
	}
}
