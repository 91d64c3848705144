/*
 * Shows the signed-in user's saved articles as a paged list with pull-to-refresh in both
 * directions. When titleId is "1" it requests the mysupport list, and otherwise the mycollect
 * list. initView builds the progress dialog, a timeout runnable, the image loader and the list,
 * and initData then calls getHttpData. That method shows the dialog, builds a URL on a worker
 * thread and sends a GET whose JSON reply is parsed and appended to data through prossData.
 * Pull-down resets to page 1, pull-up advances num while pages remain, and FinishRefresh ends the
 * refresh animation a second later.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.GuanLiBasePager;
import com.garnerex.xuxubaoapp.bean.BaiKeShouCangBean;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.yuerzhuanti.NewsContentDetailActivity;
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
 * @描述 我的收藏
 */
public class MyLoveBK extends GuanLiBasePager {

	private PullToRefreshListView mPullView;
	private HttpUtils httpUtils;
	private String path;
	private MyListAdapter myListAdapter;
	private View view;
	private MyHolder myHolder;
	ImageView myImag;
	/**
	 * Rows gathered from every page fetched so far; the adapter, item clicks and clearData all
	 * work on this one list.
	 */
	private List<BaiKeShouCangBean.BaiKe> data;
	/**
	 * Page number sent with each request, starting at 1; pull-up raises it, and a failed request
	 * lowers it again but not below 1.
	 */
	private int num = 1;
	private BaiKeShouCangBean baiKeShouCangBean;
	private List<BaiKeShouCangBean.BaiKe> dataList;
	private String muser_id;
	private Dialog mypDialog;
	/**
	 * Set by pull-up when no further page exists and read by FinishRefresh to show the "no more
	 * data" toast.
	 */
	private boolean flag3 = false;
	/**
	 * Page size sent as the second paging parameter of every request.
	 */
	private int size = 8;
	private RelativeLayout rl_rota;
	private DisplayImageOptions options; // 配置图片加载及显示选项
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	private ImageSize mImageSize;
	/**
	 * hand and runnable form the request timeout: getHttpData posts runnable with a 10 second
	 * delay, and both HTTP callbacks remove it.
	 */
	private Handler hand;
	private Runnable runnable;

	public MyLoveBK(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	public View initView() {
		mypDialog = new Dialog(ct, R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		mypDialog.getWindow().setContentView(R.layout.progress_bg2);

		mypDialog.setCancelable(false);
		runnable = new Runnable() {

			// Runs only if neither callback removed it within 10 seconds; it shows a toast near
			// the top and closes the dialog, but nothing here cancels the request, so a late reply
			// can still append rows.
			@Override
			public void run() {
				/**
				 * Toast消息提示在屏幕顶部 Gravity : CENTER,CENTER_HORIZONTAL,
				 * CENTER_VERTICAL,FILL, FILL_HORIZONTAL,FILL_VERTICAL
				 * ,LEFT,RIGHT,TOP,BOTTOM,NO_GRAVITY
				 */
				Toast tost = Toast.makeText(ct, "网络拥挤", Toast.LENGTH_SHORT);

				tost.setGravity(Gravity.TOP, 0, 200);
				tost.show();

				mypDialog.dismiss();

			}
		};
		hand = new Handler();
		// LIFO ordering makes the most recently requested images, usually the rows now on screen,
		// load first, and the disk cache stores files under MD5-derived names.
		config = new ImageLoaderConfiguration.Builder(ct) // 获取上下文
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config); // 初始化个imageLODEr
		// Target size passed to loadImage so bitmaps are decoded for a 320 by 150 area.
		mImageSize = new ImageSize(320, 150); // 图片大小参数
		options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		data = new ArrayList<BaiKeShouCangBean.BaiKe>();
		data.clear();

		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);
		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
		rl_rota.setVisibility(View.INVISIBLE);
		httpUtils = new HttpUtils();
		muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");
		mPullView = (PullToRefreshListView) view
				.findViewById(R.id.pf_lv_yuerzhuanti_news);
		myListAdapter = new MyListAdapter();

		mPullView.setMode(Mode.BOTH);
		mPullView.setAdapter(myListAdapter);

		mPullView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ct, NewsContentDetailActivity.class);
				// The refreshable list puts a header row at position 0, so tapping the first
				// article gives position 1 and reads data.get(0).
				intent.putExtra("article_id", data.get(position - 1).article_id);
				ct.startActivity(intent);
			}
		});

		mPullView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing rows and going back to page 1 before the request keeps older rows from
				// mixing with the fresh first page.
				num = 1;
				data.clear();
				myListAdapter.notifyDataSetChanged();
				getHttpData();
				Toast.makeText(ct, "获取最新数据", Toast.LENGTH_SHORT).show();
				flag3 = false;
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// size from the last reply is treated as the page count, e.g. with size "3" and
				// num 2, num becomes 3 and page 3 is fetched; a later pull at num 3 sets flag3
				// instead; before any reply has arrived, baiKeShouCangBean is null and flag3 is
				// set too.
				if ((baiKeShouCangBean != null)
						&& (num < Integer.parseInt(baiKeShouCangBean.size))) {
					System.out.println("baiKeShouCangBean.size---"
							+ baiKeShouCangBean.size);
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

	@Override
	public void initData() {
		getHttpData();
	}

	public void getHttpData() {
		// The timeout is scheduled before the dialog is shown, so a request that never calls back
		// still closes the dialog.
		hand.postDelayed(runnable, 10000);
		mypDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Both URLs carry num and size as strings, the stored deviceId with a fallback
				// default, and muser_id; only the list constant differs.
				if ("1".equals(titleId)) {

					path = MyHttpUtils.getDataByUrl(
							MyHttpConfig.HttpGet,
							num+"" ,
							size+"",
							SharedPreferencesUitls.getString(
									ct, "deviceId", "4545"), muser_id,
									MyHttpConfig.mysupport, "", "", "1", "", "",
									"", "", "", "", "", "", "", "", "", "", "",
									"", "", "", "");
				} else {

					path = MyHttpUtils.getDataByUrl(
							MyHttpConfig.HttpGet,
							num+"" ,
							size+"" ,
							SharedPreferencesUitls.getString(
									ct, "deviceId", "4545"), muser_id,
									MyHttpConfig.mycollect, "", "", "1", "", "", "",
									"", "", "", "", "", "", "", "", "", "", "", "",
									"", "");

				}

				System.out.println(path);
				// send returns at once; the dialog stays up until one of the callbacks below or
				// the timeout closes it.
				httpUtils.send(HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println(result);
								// Kept in a field so onPullUpToRefresh can read size from the most
								// recent reply.
								baiKeShouCangBean = GsonUtils.json2Bean(result,
										BaiKeShouCangBean.class);
								dataList = baiKeShouCangBean.dataList;
								prossData(dataList);
								hand.removeCallbacks(runnable);
								mypDialog.dismiss();
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Toast tost = Toast.makeText(ct, "网络连接失败",
										Toast.LENGTH_SHORT);

								tost.setGravity(Gravity.TOP, 0, 200);
								tost.show();
								// Stepping the page back means the next pull-up asks for the same
								// page again instead of skipping it.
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
	 * Appends one page to data and refreshes the list; a null or empty page returns without
	 * touching the adapter.
	 */
	private void prossData(List<BaiKeShouCangBean.BaiKe> dataList) {
		if((dataList == null)||(dataList.size() == 0)){
			return ;
		}
		if("".equals(dataList.get(0))){
			return ;
		}
		for (int i = 0; i < dataList.size(); i++) {
			data.add(dataList.get(i));
		}
		myListAdapter.notifyDataSetChanged();
	}

	/**
	 * Rows are read straight from data by position; getItem and getItemId return fixed
	 * placeholders, so callers must not rely on them.
	 */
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
		public View getView(int position, View convertView, ViewGroup parent) {
			BaiKeShouCangBean.BaiKe entityClass = data
					.get(position);

			// A recycled row already holds its MyHolder in its tag, so the findViewById lookups
			// run only when a new row is inflated.
			if ((convertView != null)
					&& (convertView instanceof RelativeLayout)) {
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			} else {
				myHolder = new MyHolder();
				view = View.inflate(ct, R.layout.zwh_listview_baby_zhuanti,
						null);
				myHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
				myHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				myHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				view.setTag(myHolder);
			}
			myHolder.tv_title.setText(entityClass.title);
			myHolder.tv_time.setText(entityClass.add_time);
			final MyHolder holder = myHolder;
			final String imgUrl = data.get(position).img;
			// The URL is kept as the ImageView's tag and the old picture is cleared, so a recycled
			// row shows no stale image while its own loads.
			holder.iv_img.setTag(imgUrl);
			holder.iv_img.setImageDrawable(null);
			imageLoader.loadImage(imgUrl, mImageSize, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// The tag is compared by reference against the same String object set
							// above; if the row was reused for another URL in the meantime, this
							// finished bitmap is dropped.
							if (imgUrl == holder.iv_img.getTag()) {
								holder.iv_img.setImageBitmap(loadedImage);
							}
						}
					});
			return view;
		}
	}

	public class MyHolder {
		public ImageView iv_img;

		public TextView tv_title;

		public TextView tv_time;
	}

	/**
	 * Empties the list and resets paging to page 1 without starting a new request.
	 */
	@Override
	public void clearData() {
		data.clear();
		myListAdapter.notifyDataSetChanged();
		num = 1;
	}

	@Override
	public void shuaxinData() {

	}

	/**
	 * Waits one second off the main thread, then ends the refresh animation in onPostExecute; it
	 * does not wait for the HTTP request to finish.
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
			if (true == flag3) {
				Toast.makeText(ct, "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			mPullView.onRefreshComplete();
		}
	}

}
