/*
 * Lists the experts the current user has consulted in a pull-to-refresh list that loads one page
 * per request and appends pages as the user pulls up. initView builds the page-1 URL from the
 * stored user and device ids and registers the refresh listener; initData resets to page 1,
 * installs the adapter and starts the first fetch. Each response passes through getHttpData, which
 * clears the rows for a page-1 answer, and then ProcessData, which appends the parsed rows to
 * dataListNews and toggles the empty panel. pageNum is static, so all instances share it, and each
 * refresh path resets or advances it before building a URL.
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
 * 育儿专家--我咨询过的专家页面
 * */
public class MyAskExpert extends BasePager {
	private PullToRefreshListView pf_lv_yuerzhuanti_news;// 上下拉刷新ListView
	/**
	 * pageSize fixes ten rows per request; pageNum is the page most recently requested.
	 */
	public static int pageNum = 1;
	public static int pageSize = 10;

	private ExpertAdapter adapter;
	private TextView tv_nodata;
	/**
	 * Set true only when a pull-up finds no further page; FinishRefresh reads it to show the
	 * no-more-data toast.
	 */
	private boolean flag3;
	private RelativeLayout rl_nodata;
	private RelativeLayout rl_load_fail;
	private String deviceId;
	private RelativeLayout rl_rota;
	private View view;
	private BitmapUtils bitmapUtils;
	/**
	 * URL for page 1, reused by initData and the retry panel.
	 */
	private String path;
	private String muser_id;

	/**
	 * dataList1 holds the latest parsed page; dataListNews accumulates every page and backs the
	 * adapter.
	 */
	private List<YuErZhuanJiaPrivateExpertInfo.PrivateExpert> dataList1;
	private List<YuErZhuanJiaPrivateExpertInfo.PrivateExpert> dataListNews;
	private ImageLoader imageLoader;
	private YuErZhuanJiaPrivateExpertInfo yuErZhuanJiaPrivateExpertInfo;

	public MyAskExpert(Context ct, String titleId) {
		super(ct, titleId);

	}

	@Override
	public View initView() {

		dataList1 = new ArrayList<YuErZhuanJiaPrivateExpertInfo.PrivateExpert>();
		dataListNews = new ArrayList<YuErZhuanJiaPrivateExpertInfo.PrivateExpert>();
		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);

		pf_lv_yuerzhuanti_news = (PullToRefreshListView) view
				.findViewById(R.id.pf_lv_yuerzhuanti_news);
		// BOTH enables pull-down to reload and pull-up to load the next page.
		pf_lv_yuerzhuanti_news.setMode(PullToRefreshBase.Mode.BOTH);
		rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);

		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
		// Tapping the failure panel swaps it for the spinner and refetches from page 1.
		rl_load_fail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				pageNum = 1;
				getHttpData(path);
			}
		});
		muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");
		deviceId = SharedPreferencesUitls.getString(ct, "deviceId", "");
		// The path is built for page 1. The retry tap reuses it from page 1 again; pull-down
		// rebuilds it, and pull-up leaves it unchanged.
		pageNum = 1;
		path = ZwhHttpUtils.getDataByUrlBabyExpert(pageNum, pageSize, deviceId, muser_id,
				"xty.iconsultdoctor.get");
		System.out.println("我的咨询专家path____________________________" + path);
		initImageLoader();
		refreshView();
		return view;
	}

	@Override
	public void initData() {
		pageNum = 1;
		refreshView();
		// The adapter must exist before the fetch returns, since ProcessData notifies it.
		adapter = new ExpertAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(adapter);
		getHttpData(path);

	}

	/**
	 * Configures the shared ImageLoader singleton used by the adapter: lowered thread priority,
	 * one cached size per image in memory, MD5-named disc files, and newest requests served first.
	 */
	public void initImageLoader() {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ct)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	public void getHttpData(final String path) {
		// The page is captured when the request is made, so a later change to pageNum cannot make
		// a page-1 answer append or a later page's answer clear the list.
		final int requestPage = pageNum;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 8000 is the connection timeout in milliseconds.
				HttpUtils httpUtils = new HttpUtils(8000);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A failed request swaps the spinner for the retry panel.
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								String result = responseInfo.result;
								if (requestPage == 1) {
									// A page-1 answer replaces the rows instead of adding to them,
									// as after a pull-down.
									dataListNews.clear();
								}
								System.out.println(result);
								// The loading spinner is hidden on every answer. An empty body shows
								// the retry panel, as a failed request does.
								rl_rota.setVisibility(View.GONE);
								if ("".equals(result)) {
									rl_load_fail.setVisibility(View.VISIBLE);
								}
								ProcessData(result);
							}

						});
			}
		}).start();

	}

	/***
	 * 解析网络数据并刷新列表
	 */
	private void ProcessData(String result) {
		// Null or empty bodies skip parsing and leave the rows unchanged, but the empty panel and
		// the click listener below are still updated.
		if (result != null && !"".equals(result)) {
			// json解析---->Gson

			yuErZhuanJiaPrivateExpertInfo = GsonUtils.json2Bean(result,
					YuErZhuanJiaPrivateExpertInfo.class);
			dataList1 = yuErZhuanJiaPrivateExpertInfo.dataList;
			// 循环遍历添加数据
			for (int i = 0; i < dataList1.size(); i++) {
				dataListNews.add(dataList1.get(i));
				System.out.println("啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊"
						+ String.valueOf(dataListNews.get(i)));
			}
			// 更新数据
			adapter.notifyDataSetChanged();
		}
		// The empty message appears only when no page so far has produced any row.
		if (dataListNews.size() == 0) {
			rl_nodata.setVisibility(View.VISIBLE);
			tv_nodata.setText("您还没有咨询过的专家");
		} else {
			rl_nodata.setVisibility(View.GONE);
		}

		pf_lv_yuerzhuanti_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ct, YuErZhuanjiaDetailActivity.class);
				// position - 1 maps list positions to dataListNews, so the row at position 1 opens
				// the first expert.
				intent.putExtra("doctor_id", dataListNews.get(position - 1).doctor_id);
				intent.putExtra("doctor_name",
						dataListNews.get(position - 1).doctor_name);
				// NEW_TASK is set because the activity is started from ct, a plain Context that
				// need not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ct.startActivity(intent);

			}
		});

	}

	private boolean flag = true;

	private void refreshView() {

		pf_lv_yuerzhuanti_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down discards the adapter, resets to page 1, rebuilds path and refetches;
				// the indicator closes after FinishRefresh's one-second wait whether or not the
				// fetch has answered.
				flag = false;
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
					adapter = new ExpertAdapter();
					pf_lv_yuerzhuanti_news.setAdapter(adapter);
					pageNum = 1;
					path = ZwhHttpUtils.getDataByUrlBabyExpert(pageNum,
							pageSize, deviceId, muser_id, "xty.iconsultdoctor.get");
					System.out.println("--_______________________________" + path);
					getHttpData(path);
					flag3 = false;
					 new FinishRefresh().execute();
				} else {
					Toast.makeText(ct, "网络无连接", 0).show();
					flag3 = false;
					new FinishRefresh().execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
					flag = false;
					// With no rows or no parsed response there is no page count to compare
					// against, so the indicator is just closed.
					if (dataListNews.size() == 0 || yuErZhuanJiaPrivateExpertInfo == null) {
						new FinishRefresh().execute();
					} else {
						// size is compared with pageNum, so it is read as the page count. A
						// non-numeric value throws NumberFormatException.
						if (pageNum < Integer
								.parseInt(yuErZhuanJiaPrivateExpertInfo.size)) {
							System.out
									.println("-------------------yuErZhuanTiNewsInfo.size"
											+ yuErZhuanJiaPrivateExpertInfo.size);
							flag3 = false;
							// pageNum advances before the URL is built, so with size "3" two pulls
							// request pages 2 and 3, and a third pull finds 3 < 3 false and sets
							// flag3.
							pageNum = pageNum + 1;
							System.out.println("___________________pagenum____"
									+ pageNum);
							String path1 = ZwhHttpUtils.getDataByUrlBabyExpert(pageNum,
									pageSize, deviceId, muser_id, "xty.iconsultdoctor.get");
							System.out.println("哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈" + path1);
							// The next page's URL goes into a local, which leaves path pointing at
							// page 1 for retries.
							getHttpData(path1);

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

	/**
	 * Closes the refresh indicator after about one second spent on a background thread; flag3 is
	 * read when the task finishes, not when it starts.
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

	/***
	 * ListView的数据适配器，提供数据
	 */
	public class ExpertAdapter extends BaseAdapter {
		private View view;
		private ImageSize mImageSize;
		private MyHoder myHoder;

		@Override
		public int getCount() {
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

			// Avatars are requested at 60 by 60 with memory and disk caching.
			mImageSize = new ImageSize(60, 60);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();

			// Rows keep their child views in a MyHoder tag, so lookups happen only when a row is
			// first inflated.
			if (convertView != null) {
				view = convertView;
				myHoder = (MyHoder) view.getTag();
			} else {
				view = View.inflate(ct, R.layout.zwh_yuerzhuanjia_item, null);
				myHoder = new MyHoder();
				myHoder.civ_img = (CircleImageView) view
						.findViewById(R.id.civ_img);
				myHoder.tv_doctor_name = (TextView) view
						.findViewById(R.id.tv_doctor_name);
				myHoder.tv_hospital_name = (TextView) view
						.findViewById(R.id.tv_hospital_name);
				myHoder.tv_goodat = (TextView) view.findViewById(R.id.tv_goodat);
				myHoder.tv_satisfaction = (TextView) view
						.findViewById(R.id.tv_satisfaction);
				view.setTag(myHoder);
			}
			// myHoder is a field reassigned for every row, so the callback captures this local
			// copy to set the image on the row it was requested for.
			final MyHoder rowHoder = myHoder;
			ImageLoader.getInstance().loadImage(dataListNews.get(position).face,
					mImageSize, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (loadedImage != null) {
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

		/**
		 * Holds the child views of one row so getView can refill them without searching the
		 * layout.
		 */
		private class MyHoder {

			private TextView tv_doctor_name;
			private TextView tv_hospital_name;
			private TextView tv_goodat;
			private TextView tv_satisfaction;
			private CircleImageView civ_img;
		}

	}
}
