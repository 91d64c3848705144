/*
 * Shows a paged, pull-to-refresh list of topics the signed-in user has liked (titleId "1") or
 * collected (any other titleId), and opens a topic's detail screen when a row is tapped. initView
 * must run first because it creates the loading dialog, the timeout handler, the image loader and
 * the adapter. getHttpData then fetches page num of size rows on a new thread, parses the reply
 * into zhuanTiShouCangBean, and appends its rows to data, which MyListAdapter reads. Pull-down
 * resets to page 1 and pull-up advances a page. FinishRefresh closes the refresh spinner after one
 * second, without waiting for the request.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.GuanLiBasePager;
import com.garnerex.xuxubaoapp.bean.ZhuanTiShouCangBean;
import com.garnerex.xuxubaoapp.bean.ZhuanTiShouCangBean.ZhuanTi;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.yuerzhuanti.YuErNewsZhuanTiListActivity;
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

/**
 * 赞过/收藏的专题列表
 */
public class MyLoveZT extends GuanLiBasePager {

	/**
	 * Set to the inflated page in initView, and reassigned to each row view inside getView.
	 */
	private View view;
	private HttpUtils httpUtils;
	private ImageLoaderConfiguration config;
	private String muser_id;
	private PullToRefreshListView mPullView;
	/**
	 * 1-based page number sent to the server; pull-down resets it and a failed request steps it
	 * back.
	 */
	private int num = 1;
	private MyListAdapter myListAdapter;
	private ZhuanTiShouCangBean zhuanTiShouCangBean;
	private List<ZhuanTi> dataList;
	/**
	 * Set by pull-up when no further page exists; FinishRefresh reads it to decide on the "no more
	 * data" toast.
	 */
	private boolean flag3 = false;
	/**
	 * Rows accumulated across pages; list positions are one higher than indexes here, because the
	 * pull-to-refresh list puts its header at position 0.
	 */
	public List<ZhuanTi> data;
	private Handler hand;
	private Runnable runnable;
	private ImageSize mImageSize;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Rows requested per page.
	 */
	private int size = 8;
	private String path;
	private Dialog mypDialog;
	private RelativeLayout rl_rota;
	ImageView myImag;

	public MyLoveZT(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	public View initView() {
		// 加载等待
		mypDialog = new Dialog(ct, R.style.add_dialog);
		// The no-title feature has to be requested before the content view is set on the window.
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.getWindow().setContentView(R.layout.progress_bg2);
		mypDialog.setCancelable(false);

		// 请求超时时弹窗提示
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

		// 初始化imageloader前的准备工作
		config = new ImageLoaderConfiguration.Builder(ct)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// ImageLoader is a process-wide singleton; it is configured here before getView asks it
		// for images.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// - 设置图片大小（控制按比例缩放图片）
		mImageSize = new ImageSize(320, 150);
		// - 图片显示配置
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		
		data = new ArrayList<ZhuanTi>();
		data.clear();

		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);
		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
		rl_rota.setVisibility(View.INVISIBLE);

		httpUtils = new HttpUtils();
		// Falls back to an empty user id when none is stored.
		muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");

		mPullView = (PullToRefreshListView) view
				.findViewById(R.id.pf_lv_yuerzhuanti_news);

		myListAdapter = new MyListAdapter();

		// 配置下拉、上拉
		mPullView.setMode(Mode.BOTH);
		mPullView.setAdapter(myListAdapter);

		mPullView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Page 1 and an emptied list are needed before the request so the reply replaces,
				// rather than extends, the old rows.
				num = 1;
				data.clear();
				myListAdapter.notifyDataSetChanged();
				getHttpData();
				// 刷新最新的数据
				Toast.makeText(ct, "获取最新数据", Toast.LENGTH_SHORT).show();
				flag3 = false;
				// Started right away, so the spinner closes after one second whether or not the
				// request has finished.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The bean's size field is treated as the page count: with size "3", num 2 becomes
				// 3 and loads, and a later pull at num 3 sets flag3; before any successful load
				// the bean is null, which also counts as no more data.
				if (zhuanTiShouCangBean != null
						&& num < Integer.parseInt(zhuanTiShouCangBean.size)) {
					System.out.println("zhuanTiShouCangBean.size---"
							+ zhuanTiShouCangBean.size);
					flag3 = false;
					num = num + 1;
					getHttpData();
				} else {
					flag3 = true;
				}
				new FinishRefresh().execute();
			}
		});

		mPullView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(ct,
						YuErNewsZhuanTiListActivity.class);
				// Subtracts one for the list header row: tapping position 1 opens data index 0.
				intent.putExtra("topic_id", data.get(position-1).topic_id);
				ct.startActivity(intent);

			}
		});

		return view;
	}

	/**
	 * 获取数据
	 */
	public void getHttpData() {
		// The timeout and the dialog are armed before the worker thread starts, so a fast reply
		// can cancel both.
		hand.postDelayed(runnable, 10000);
		mypDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// titleId comes from the base pager and selects the liked or the collected
				// endpoint; all other arguments are the same.
				if ("1".equals(titleId)) {
					// 我赞过的
					path = MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet,
							num + "", size + "",
							SharedPreferencesUitls.getString(ct, "deviceId",
									"4545"), muser_id, MyHttpConfig.mysupport,
							"", "", "2", "", "", "", "", "", "", "", "", "",
							"", "", "", "", "", "", "", "");
				} else {
					// 我的收藏
					path = MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet,
							num + "", size + "",
							SharedPreferencesUitls.getString(ct, "deviceId",
									"4545"), muser_id, MyHttpConfig.mycollect,
							"", "", "2", "", "", "", "", "", "", "", "", "",
							"", "", "", "", "", "", "", "");
				}
				System.out.println(path);
				httpUtils.send(HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println(result);
								// Replaced on each reply; its size field is what the next pull-up
								// compares num against.
								zhuanTiShouCangBean = GsonUtils.json2Bean(
										result, ZhuanTiShouCangBean.class);

								dataList = zhuanTiShouCangBean.dataList;
								prossData(dataList);// 解析数据

								hand.removeCallbacks(runnable);
								mypDialog.dismiss();

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Toast tost = Toast.makeText(ct, "网络连接失败",
										Toast.LENGTH_SHORT);
								tost.setGravity(Gravity.TOP, 0, 200);
								tost.show();
								// Undoes the pull-up increment so the next pull retries the same
								// page: a failed page 3 leaves num at 2, while page 1 stays at 1.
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

	/**
	 * Appends one page of rows to data and refreshes the list; a null or empty page changes
	 * nothing.
	 */
	private void prossData(List<ZhuanTi> dataList) {
		if (dataList != null && dataList.size() != 0 && !"".equals(dataList.get(0))) {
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
		// This resets paging and tells the adapter, so the list never shows rows it no longer has.
		data.clear();
		myListAdapter.notifyDataSetChanged();
		num = 1;
	}

	@Override
	public void shuaxinData() {

	}

	/**
	 * Sleeps one second off the main thread, then on the main thread shows the no-more toast if
	 * flag3 is set and closes the pull-to-refresh spinner.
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

	public class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No header is counted here; the pull-to-refresh list adds its own.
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

			// A recycled view is reused only when it is a RelativeLayout; otherwise a fresh row is
			// inflated.
			if (convertView != null && convertView instanceof RelativeLayout) {
				view = convertView;
			} else {
				view = View.inflate(ct, R.layout.zwh_zhuanti_list, null);
			}

			myImag = (ImageView) view.findViewById(R.id.iv_zhuanti);
			// 图片异步加载完成时，需显示在本行的控件上
			final ImageView rowImag = myImag;
			// Tagging the image view with its URL lets the load callback tell whether this row has
			// since been recycled for another item.
			rowImag.setTag(data.get(position).img);
			imageLoader.loadImage(data.get(position).img, mImageSize, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Sets the bitmap only when the view's tag still equals the loaded
							// URL, so a late image cannot land on a row now showing a different
							// topic.
							if (imageUri == null ? rowImag.getTag() == null
									: imageUri.equals(rowImag.getTag())) {
								rowImag.setImageBitmap(loadedImage);
							}
						}
					});
			return view;
		}

	}
}
