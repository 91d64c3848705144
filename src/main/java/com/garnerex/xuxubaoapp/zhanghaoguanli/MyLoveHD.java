/*
 * Shows a paged, pull-to-refresh list of HuoDong items fetched over HTTP as JSON, using the
 * MyHttpConfig.mysupport endpoint when titleId is "1" and MyHttpConfig.mycollect otherwise.
 * initView builds the loading dialog, a 10-second timeout runnable, the image loader and the list,
 * so it must run before initData or getHttpData use hand, mypDialog and runnable. Each request
 * sends page num with page size 8. On success the response is parsed into huoDongShouCangBean and
 * its page is appended to data by prossData. Pulling down resets to page 1; pulling up advances
 * num while it is below the bean's size.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobaohuodong.HuoDongDetailActivity;
import com.garnerex.xuxubaoapp.base.GuanLiBasePager;
import com.garnerex.xuxubaoapp.bean.HuoDongShouCangBean;
import com.garnerex.xuxubaoapp.bean.HuoDongShouCangBean.HuoDong;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MyLoveHD extends GuanLiBasePager {

	private View view;
	private PullToRefreshListView mPullView;
	private HttpUtils httpUtils;
	private String muser_id;
	/**
	 * Current 1-based page number sent with each request. It is incremented on pull-up,
	 * decremented on failure while above 1, and reset to 1 by pull-down and clearData.
	 */
	private int num = 1;
	private MyHolder myHolder;
	private List<HuoDong> dataList;
	public List<HuoDong> data;
	private HuoDongShouCangBean huoDongShouCangBean;
	private MyListAdapter myListAdapter;
	ImageView myImag;
	private String path;
	/**
	 * Set true when a pull-up finds no further page; FinishRefresh reads it to show the "no more
	 * data" toast.
	 */
	private boolean flag3 = false;
	private Runnable runnable;
	private Handler hand;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	private ImageSize mImageSize;
	private DisplayImageOptions options;
	private Dialog mypDialog;
	private RelativeLayout rl_rota;
	/**
	 * Page size sent as the second paging argument of every request.
	 */
	private int size=8;

	public MyLoveHD(Context ct, String titleId) {
		super(ct, titleId);

	}

	@Override
	public View initView() {

		// The dialog cannot be cancelled by the user, so only the timeout runnable or an HTTP
		// callback dismisses it.
		mypDialog = new Dialog(ct, R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.getWindow().setContentView(R.layout.progress_bg2);
		mypDialog.setCancelable(false);
		// Timeout fallback: getHttpData posts it with a 10-second delay and both callbacks remove
		// it, so it runs only if no response arrives within 10 seconds.
		runnable = new Runnable() {

			@Override
			public void run() {
				Toast tost = Toast.makeText(ct, "网络拥挤", Toast.LENGTH_SHORT);
				tost.setGravity(Gravity.TOP, 0, 200);
				tost.show();
				mypDialog.dismiss();
			}
		};
		hand = new Handler();

		// 初始化图片加载器
		config = new ImageLoaderConfiguration.Builder(ct)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// ImageLoader is a shared singleton, configured here with LIFO task order and MD5-named
		// disk cache files.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		// 设置图片加载出来的大小
		mImageSize = new ImageSize(320, 150);

		// 设置图片加载的配置信息
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		data = new ArrayList<HuoDong>();
		data.clear();
		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);
		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
		rl_rota.setVisibility(View.INVISIBLE);
		httpUtils = new HttpUtils();
		// Read once when the view is built; an empty string is used if no id is stored.
		muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");
		mPullView = (PullToRefreshListView) view
				.findViewById(R.id.pf_lv_yuerzhuanti_news);
		myListAdapter = new MyListAdapter();
		// BOTH enables pull-down and pull-up, which map to the two OnRefreshListener2 callbacks
		// below.
		mPullView.setMode(Mode.BOTH);
		mPullView.setAdapter(myListAdapter);
		
		mPullView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 包含列表头部，需减一
				Intent intent=new Intent(ct,HuoDongDetailActivity.class);
				Bundle bundle=new Bundle();
				// Example: tapping the first data row gives position 1, which reads data index 0.
				bundle.putString("url", data.get(position-1).url);
				bundle.putString("activityid",data.get(position-1).activity_id);
				bundle.putString("is_overdue", data.get(position-1).is_overdue);
				bundle.putString("is_join",data.get(position-1).is_join);
				bundle.putString("is_support",data.get(position-1).is_support);
				bundle.putString("is_collect", data.get(position-1).is_collect);
				bundle.putString("flag", "zhanghaoguanli");
				intent.putExtras(bundle);
				ct.startActivity(intent);
			}
		});
		mPullView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The page is reset and the list cleared before the request, so page 1's results
				// replace the old rows rather than being appended after them.
				num = 1;
				data.clear();
				myListAdapter.notifyDataSetChanged();
				getHttpData();
				Toast.makeText(ct, "获取最新数据", Toast.LENGTH_SHORT).show();
				flag3 = false;
				// Ends the refresh indicator about one second later, whether or not the HTTP
				// response has arrived by then.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Before any successful response the bean is null, which is treated as having no
				// more pages. Example: size "3" with num 2 fetches page 3; with num 3 it sets
				// flag3 instead. parseInt throws if size is not an integer string.
				if (huoDongShouCangBean != null
						&& num < Integer.parseInt(huoDongShouCangBean.size)) {
					System.out.println("huoDongShouCangBean.size---"+huoDongShouCangBean.size);
					flag3 = false;
					num++;
					getHttpData();
				} else {
					flag3 = true;
				}
				new FinishRefresh().execute();
			}
		});
		return view;
	}

	public void getHttpData() {

		// The timeout is armed before the dialog is shown, so every shown dialog has a pending
		// dismissal.
		hand.postDelayed(runnable, 10000);
		mypDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// titleId comes from the base pager and selects the endpoint; the remaining query
				// arguments are fixed.
				if ("1".equals(titleId)) {
					path = MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet,
							num + "", size+"",
							SharedPreferencesUitls.getString(ct, "deviceId",
									"4545"), muser_id,
							MyHttpConfig.mysupport, "", "", "3", "", "", "",
							"", "", "", "", "", "", "", "", "", "", "", "", "",
							"");
				} else {
					path = MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet,
							num + "", size+"",
							SharedPreferencesUitls.getString(ct, "deviceId",
									"4545"), muser_id,
							MyHttpConfig.mycollect, "", "", "3", "", "", "",
							"", "", "", "", "", "", "", "", "", "", "", "", "",
							"");
				}

				System.out.println(path);
				// The callbacks below share num, data and huoDongShouCangBean with the refresh
				// listeners.
				httpUtils.send(HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println(result);
						huoDongShouCangBean = GsonUtils
								.json2Bean(result, HuoDongShouCangBean.class);
						// The bean is kept so that onPullUpToRefresh can compare num with its
						// size.
						dataList = huoDongShouCangBean.dataList;
						prossData(dataList);
						// 去除定时
						hand.removeCallbacks(runnable);
						mypDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast tost = Toast.makeText(ct, "网络拥挤",
								Toast.LENGTH_SHORT);
						tost.setGravity(Gravity.TOP, 0, 200);
						tost.show();
						// Rolls the page back so that the next pull-up requests the failed page
						// again. Example: a failure while fetching page 3 leaves num at 2, while
						// page 1 stays at 1.
						if (num > 1) {
							num--;
						}
						hand.removeCallbacks(runnable);
						mypDialog.dismiss();
					}
				});
			}
		}).start();
	}

	private void prossData(List<HuoDong> dataList) {
		// Only a non-empty page is appended; a null or empty dataList leaves the list and adapter
		// untouched.
		if (dataList != null && dataList.size() != 0
				&& !"".equals(dataList.get(0))) {
			for (int i = 0; i < dataList.size(); i++) {
				data.add(dataList.get(i));
			}
			myListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initData() {

		getHttpData();
	}

	@Override
	public void clearData() {
		// Resets to the same state as a pull-down, but without starting a request.
		data.clear();
		myListAdapter.notifyDataSetChanged();
		num = 1;
	}

	@Override
	public void shuaxinData() {

	}

	/**
	 * doInBackground only sleeps for 1000 ms off the UI thread; onPostExecute then runs on the UI
	 * thread, where it can show the toast and stop the refresh indicator.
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
				Toast.makeText(ct, "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			mPullView.onRefreshComplete();
		}
	}
	/**
	 * Caches a row's three child views and is stored as the row's tag so that recycled rows skip
	 * findViewById.
	 */
	public class MyHolder {

		public ImageView iv_img;
		public TextView tv_title;
		public TextView tv_time;
	}
	public class MyListAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HuoDong huodong = data.get(position);
			// A convertView is reused only if it is a RelativeLayout; otherwise a new row is
			// inflated and its holder attached as the tag.
			if (convertView == null || !(convertView instanceof RelativeLayout)) {
				myHolder = new MyHolder();
				view = View.inflate(ct, R.layout.zwh_listview_baby_zhuanti,
						null);

				myHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
				myHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				myHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);

				view.setTag(myHolder);
			} else {
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			}

			myHolder.tv_title.setText(huodong.activity_title);
			myHolder.tv_time.setText(huodong.activity_time);

			// 图片异步加载完成时，需显示在本行的控件上
			final MyHolder holder = myHolder;
			final String url = data.get(position).img;
			// The URL tag records which image the row currently expects and is checked when a load
			// completes.
			holder.iv_img.setTag(url);
			imageLoader.loadImage(data.get(position).img, mImageSize, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Guards against recycled rows. Example: if a row started loading
							// position 0's image and was then reused for position 5, its tag now
							// holds position 5's URL, so the late bitmap for position 0 is
							// ignored.
							if (url != null && url.equals(holder.iv_img.getTag())) {
								holder.iv_img.setImageBitmap(loadedImage);
							}
						}
					});

			return view;
		}

	}

}
