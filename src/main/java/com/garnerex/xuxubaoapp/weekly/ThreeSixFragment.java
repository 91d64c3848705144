/*
 * Shows a four-column grid of weekly items for category "5", with a header text and image above
 * it, and opens a detail screen when an item is tapped. onCreateView binds the views, sets up the
 * shared image loader, and reads the version, device and user values plus any cached JSON reply
 * from SharedPreferences before calling initHttpData. A cached reply is shown first, and a network
 * request always follows. setData parses either source into data, which backs both the grid
 * adapter and the click handler. The reply's result code is sent to handler, which swaps the
 * loading layout for the content or the failure layout.
 */
package com.garnerex.xuxubaoapp.weekly;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.adapter.MyGridViewAdapter;
import com.garnerex.xuxubaoapp.bean.WeeklyListInfo;
import com.garnerex.xuxubaoapp.bean.WeeklyListInfo.WeeklyCate;
import com.garnerex.xuxubaoapp.bean.WeeklyListInfo.WeeklyDataInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ThreeSixFragment extends Fragment {
	private WeeklyListInfo weeklyListInfo;
	private List<WeeklyDataInfo> dataList;
	/**
	 * Items currently shown. The same list instance is given to each new adapter and indexed by
	 * the item click handler, so it must stay in step with the grid.
	 */
	private List<WeeklyDataInfo> data;
	private WeeklyCate weeklyCate;
	private ImageLoader imageLoader;
	/**
	 * Request parameters that are passed, with the version, device and user values, to
	 * WeeklyFragmentByUrl to build the request URL.
	 */
	private String method = "xty.getweekly.get";
	private String versionName;
	private String deviceid;
	private String userid = "";
	private String cateid = "5";
	private String threeSixUrl;
	private LinearLayout content;
	private MyGridViewAdapter adapter;

	/**
	 * Raw JSON last saved under THREE_SIX_SF_RESULT, or empty when nothing has been cached.
	 */
	private String mResult = "";
	private RelativeLayout loadFail;
	private FrameLayout loading;

	private GridView gridView;

	private ImageView img;

	private TextView info;

	/**
	 * Creates the fragment with param1 stored under "key" in its arguments bundle.
	 */
	static ThreeSixFragment newInstance(String param1) {
		ThreeSixFragment myFragment = new ThreeSixFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", param1);
		myFragment.setArguments(bundle);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.three_six_fragment, null);
		loading = (FrameLayout) view.findViewById(R.id.threeSix_Loading);
		content = (LinearLayout) view.findViewById(R.id.threeSix_content);
		loadFail = (RelativeLayout) view.findViewById(R.id.threeSix_load_fail);
		initView(view);
		// Must run before initHttpData, because showing a cached reply calls LoadImg, and LoadImg
		// uses the global ImageLoader configured here.
		initImageLoader();
		// Created before initHttpData so that setData and the failure callback have a list to fill
		// or test.
		data = new ArrayList<WeeklyDataInfo>();
		versionName = SharedPreferencesUitls.getString(getActivity(),
				"versionName", "");
		deviceid = SharedPreferencesUitls.getString(getActivity(),
				"deviceId", "");
		userid = SharedPreferencesUitls.getString(getActivity(),
				"muser_id", "");
		mResult = SharedPreferencesUitls.getString(getActivity(),
				THREE_SIX_SF_RESULT, "");
		initHttpData();
		return view;
	}

	/**
	 * 初始化Http数据，判断是需要从网路获取还是直接从SharedPreferences获取
	 */
	private void initHttpData() {
		// An empty string means nothing is cached. Any non-empty cached value is rendered at once
		// and then refreshed from the network.
		if (!"".equals(mResult)) {
			setData(mResult);
		}
		getHttpData();
	}

	/**
	 * 初始化XML中的控件
	 * 
	 * @param view
	 */
	public void initView(View view) {
		img = (ImageView) view.findViewById(R.id.three_six_img);
		info = (TextView) view.findViewById(R.id.three_six_info);
		gridView = (GridView) view.findViewById(R.id.threeSix_fragment_gridView);

		gridView.setNumColumns(4); // 设置显示的列数
		gridView.setHorizontalSpacing(20); // 设置列项之间的间隔
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						GestationDetailsActivity.class);
				// The position indexes data, which is the list held by the current adapter, so it
				// points to the tapped cell.
				intent.putExtra("url", data.get(position).url);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取网络数据
	 */
	public void getHttpData() {
		// The URL is built on a new thread and the request is handed to HttpUtils from there; the
		// reply comes back through the callbacks below.
		new Thread(new Runnable() {

			@Override
			public void run() {
				threeSixUrl = MyGetDataHttpUtils.WeeklyFragmentByUrl(method,
						versionName, deviceid, userid, cateid);
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET, threeSixUrl, null,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println("gestation result ="
										+ result);
								// Stops if the fragment is no longer attached, since the save and
								// setData below both need the activity.
								if (getActivity() == null) {
									return;
								}
								// Only a successful reply is saved, so later view creations take
								// the cached path in initHttpData.
								WeeklyListInfo parsed = GsonUtils.json2Bean(result,
										WeeklyListInfo.class);
								// A reply whose resule is "1" (STOP_ROTATION_MSG) is stored; a
								// reply with "2", for example, is shown but not saved.
								if (parsed != null && String.valueOf(STOP_ROTATION_MSG)
										.equals(parsed.resule)) {
									SharedPreferencesUitls.saveString(
											getActivity(), THREE_SIX_SF_RESULT,
											result);
								}
								setData(result);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// When items are already on screen from the cache, a failed
								// refresh leaves them in place and shows no failure layout.
								if (!data.isEmpty()) {
									return;
								}
								Message msg1 = handler
										.obtainMessage(WARM_ROTATION_MSG);
								handler.sendMessage(msg1);
								// Tapping the failure layout hides it, shows the loading layout
								// again and repeats the whole request.
								loadFail.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										loadFail.setVisibility(View.GONE);
										loading.setVisibility(View.VISIBLE);
										getHttpData();
									}
								});
							}
						});
			}
		}).start();
	}

	/**
	 * 给内容赋值
	 * 
	 * @param result
	 */
	private void setData(String result) {
		// A null or empty result skips parsing, but the adapter is still rebuilt below from
		// whatever data holds.
		if (result != null && !"".equals(result)) {
			weeklyListInfo = GsonUtils.json2Bean(result, WeeklyListInfo.class);
			dataList = weeklyListInfo.dataList;
			int s = Integer.parseInt(weeklyListInfo.resule);
			// The result code doubles as the message code. resule "1" hides loading and shows the
			// content, "2" shows the failure layout, and other values leave the layouts as they
			// are.
			Message msg = handler.obtainMessage(s);
			handler.sendMessage(msg);
			// Items replace the earlier ones, since the refreshed response follows the cached one.
			data.clear();
			if (dataList != null) {
				for (int i = 0; i < dataList.size(); i++) {
					data.add(dataList.get(i));
				}
			}
			weeklyCate = weeklyListInfo.weekly_cate;
			// The header text and image are updated only when the reply carries a weekly_cate
			// block.
			if (weeklyCate != null) {
				info.setText(weeklyCate.info);
				LoadImg(weeklyCate.img);
			}
		}
		// A new adapter is set on every call so the grid shows the refilled list.
		adapter = new MyGridViewAdapter(getActivity(), data);
		gridView.setAdapter(adapter);
	}

	/**
	 * Fetches the header image through the shared ImageLoader and puts the bitmap into img once
	 * loading completes. No view is bound to the request, so nothing is shown until then.
	 */
	public void LoadImg(String imgUrl){
		ImageLoader.getInstance().loadImage(imgUrl,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						img.setImageBitmap(loadedImage);
					}
				});
	}
	/**
	 * 初始化图片加载器
	 */
	public void initImageLoader() {
		// 创建配置ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 设置缓存文件的名字
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();// 开始构建
		// 开始初始化imageloader
		imageLoader = ImageLoader.getInstance();
		// init sets up the process-wide ImageLoader instance that LoadImg later reaches through
		// getInstance.
		imageLoader.init(config);
	}

	/**
	 * Message codes for handler. They are the same values as the resule codes in a reply: 1
	 * reveals the content and 2 the failure layout.
	 */
	private final int STOP_ROTATION_MSG = 1;
	private final int WARM_ROTATION_MSG = 2;
	private final static String THREE_SIX_SF_RESULT = "ThreeSixFragmentResult";
	/**
	 * A Handler built with no looper binds to the thread that constructs the fragment. Each
	 * message only toggles layout visibility.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == STOP_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
			} else if (msg.what == WARM_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
		}
	};
}
