/*
 * Shows a pull-to-refresh list of collected cloud photos, fetched page by page from the
 * photo-collection endpoint. initView reads the user and device ids, requests the first page and
 * wires the pull listeners. Each request goes through getHttpData, whose success callback checks
 * the JSON status and passes the text to ProcessData, which appends rows to dataList and binds a
 * new Myadapter. Each list row holds a grid driven by Myadapter1, whose thumbnails load through
 * the ImageLoader that initImageLoader sets up. The static pageNum tracks the last page requested
 * and decides whether a response replaces or extends the list.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.garnerex.xuxubaoapp.bean.BabyCloudPhotoListInfo;
import com.garnerex.xuxubaoapp.bean.MyCloudPhotoShouCangListInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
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
import com.roamer.ui.view.SquareCenterImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudPhotoShouCangFragment extends BasePager {
	private View view;
	/**
	 * Static, so every instance shares one page counter; it holds the page of the latest request,
	 * and getHttpData snapshots it to choose between replacing (page 1) and appending.
	 */
	private static int pageNum=1;
	private static int pageSize=10;
	private String path;
	private String muser_id;
	private String deviceId;
	private RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;
	private RelativeLayout rl_no_picture;
	/**
	 * Set only when a pull-up finds no further page; FinishRefresh reads it to show the
	 * no-more-data toast.
	 */
	private boolean flag3;
	private boolean flag=true;
	private BitmapUtils bitmapUtils;
	private PullToRefreshListView pf_shoucang;
	/**
	 * Rows shown by the list; a page-1 response clears it and later pages append to it.
	 */
	private List<MyCloudPhotoShouCangListInfo.CloudPhotoShoucang> dataList;
	private List<MyCloudPhotoShouCangListInfo.CloudPhotoShoucang> dataList1;
	/**
	 * Reused buffers of image URLs and ids for the tapped row, cleared and refilled on each tap
	 * before being handed to ImageDetailActivity.
	 */
	private List<String> datas;
	private List<String> imgId;
	private MyCloudPhotoShouCangListInfo myCloudPhotoShouCangListInfo;
	private Myadapter adapter;
	private Myadapter1 adapter1;
	private BabyCloudPhotoListInfo babyCloudPhotoListInfo;
	private String babyid;

	public CloudPhotoShouCangFragment(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	public View initView() {
		bitmapUtils = new BitmapUtils(ct);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		dataList = new ArrayList<MyCloudPhotoShouCangListInfo.CloudPhotoShoucang>();
		dataList1 = new ArrayList<MyCloudPhotoShouCangListInfo.CloudPhotoShoucang>();
		datas = new ArrayList<String>();
		imgId = new ArrayList<String>();
		muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");
		deviceId = SharedPreferencesUitls.getString(ct, "deviceId", "");
		path = ZwhHttpUtils.getDataByUrlBabyExpert(pageNum, pageSize,
				deviceId, muser_id, "xty.getphotocollect.get");
		view = View.inflate(ct, R.layout.cloudphotos_choucang_activity, null);
		pf_shoucang = (PullToRefreshListView) view
				.findViewById(R.id.pf_shoucang);
		pf_shoucang.setMode(PullToRefreshBase.Mode.BOTH);
		rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
		rl_no_picture = (RelativeLayout) view.findViewById(R.id.rl_no_picture);
		// getHttpData snapshots pageNum when called, so resetting it here makes the first response
		// count as page 1 and clear the list.
		pageNum = 1;
		getHttpData(path);
		// Sets imageLoader, mImageSize and options, which Myadapter1 needs whenever a grid cell is
		// drawn.
		initImageLoader();
		refreshView();
		// Tapping the failure panel shows the spinner again and retries the stored path, which
		// after a pull-up is the URL of the page last asked for.
		rl_load_fail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_rota.setVisibility(View.VISIBLE);
				rl_load_fail.setVisibility(View.GONE);
				getHttpData(path);

			}
		});
		return view;
	}

	@Override
	public void initData() {

	}
	private void refreshView() {
		pf_shoucang.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			private String path1;

			// 下拉刷新回调的方法
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				flag = false;
				// 连接网络
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
					// 请求代码
					pageNum = 1;
					// When online, pull-down restarts at page 1, so after paging to page 3 the
					// next response clears dataList and refills it from page 1.
					path = ZwhHttpUtils.getDataByUrlBabyExpert(pageNum, pageSize,
							deviceId, muser_id, "xty.getphotocollect.get");
					getHttpData(path);
				} else {
					Toast.makeText(ct, "网络无连接", 0).show();
				}
				// FinishRefresh closes the pull indicator after about a second, whether or not the
				// request has finished.
				flag3 = false;
				// 该方法收起
				new FinishRefresh().execute();
			}

			// 上拉刷新回调的方法
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
					flag = false;

					// With nothing loaded there is no server size to compare against, so the pull
					// just ends.
					if (dataList.size() == 0) {
						new FinishRefresh().execute();
					} else {
						// The size from the last response is parsed as a page count: with size "3"
						// and pageNum 1, page 2 is fetched and appended; at pageNum 3 the check
						// fails and flag3 triggers the no-more-data toast.
						if (pageNum < Integer
								.parseInt(myCloudPhotoShouCangListInfo.size)) {
							System.out
									.println("-------------------yuErZhuanTiNewsInfo.size"
											+ myCloudPhotoShouCangListInfo.size);
							// 有更多数据
							flag3 = false;
							pageNum = pageNum+1;
							System.out.println("___________________pagenum____"
									+ pageNum);
							path1 = ZwhHttpUtils.getDataByUrlBabyExpert(pageNum, pageSize,
									deviceId, muser_id, "xty.getphotocollect.get");
							// Keeping the new URL in path lets the failure panel retry this page
							// instead of page 1.
							path = path1;
							System.out.println("哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈"
							+path1);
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
	 * Configures the global ImageLoader singleton with lower-priority threads, a LIFO queue so the
	 * newest requested thumbnails load first, one cached size per image in memory and MD5-named
	 * disc files; display options cache in memory only and decode to ARGB_4444 at a 100x100
	 * target.
	 */
	public void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ct).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// Initialize ImageLoader with configuration.
		mImageSize = new ImageSize(100, 100);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();
	imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}
	private ImageSize mImageSize;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private void getHttpData(final String path) {
		// Captured before the thread starts, so later changes to the static pageNum cannot change
		// how this response is treated.
		final int requestPage = pageNum;

		// The request is issued from a new thread; the callbacks below change view visibility
		// directly.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 数据网络访问的代码
				HttpUtils httpUtils = new HttpUtils(
						ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// The spinner is swapped for the failure panel, whose click
								// handler retries the request.
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								rl_rota.setVisibility(View.GONE);
								System.out.println(result);
								try {
									// The list is filled only when "result" equals "1". Any other
									// value returns without touching it. Unparseable text shows
									// the failure panel and returns as well.
									JSONObject jsonObject = new JSONObject(
											result);
									// getString throws when a key is missing, so a response
									// lacking message or result also ends in the catch below.
									jsonObject.getString("message");
									String msg2 = jsonObject.getString("result");
									if ("1".equals(msg2)) {

									} else {
										return;
									}
								} catch (JSONException e) {
									rl_load_fail.setVisibility(View.VISIBLE);
									return;
								}
								// Only a page-1 response replaces the list; any later page is
								// appended by ProcessData.
								if (requestPage == 1) {
									dataList.clear();
									System.out.println("走了吗？");
								}

								ProcessData(result);

							}

						});
			}
		}).start();
	}

	/**
	 * Parses the JSON with Gson, appends every received row to dataList, toggles the empty panel
	 * by the total count, and binds a new Myadapter over the same dataList each time rather than
	 * only refreshing the existing one.
	 */
	private void ProcessData(String result) {
		if (!"".equals(result) && result != null) {

			// 使用Gson解析
			myCloudPhotoShouCangListInfo = GsonUtils.json2Bean(result,
					MyCloudPhotoShouCangListInfo.class);
			dataList1 = myCloudPhotoShouCangListInfo.dataList;
			for (int i = 0; i < dataList1.size(); i++) {
				dataList.add(dataList1.get(i));

			}
			if (dataList.size() == 0) {
				rl_no_picture.setVisibility(View.VISIBLE);
			} else {
				rl_no_picture.setVisibility(View.GONE);
			}
			adapter = new Myadapter(dataList);
			pf_shoucang.setAdapter(adapter);
			adapter.notifyDataSetChanged();  

		}

	}

	/**
	 * Waits about one second off the main thread, then on the main thread shows the no-more-data
	 * toast when flag3 is set and ends the pull indicator.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// 模拟刷新操作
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
			pf_shoucang.onRefreshComplete();
		}
	}

	/**
	 * Outer list adapter; each row shows the row's content text above a grid of its images.
	 */
	class Myadapter extends BaseAdapter {

		private List<MyCloudPhotoShouCangListInfo.CloudPhotoShoucang> dataList;
		private MyGridView mgv_photo;
		private TextView tv_photo_time;
		private View view;

		public Myadapter(
				List<MyCloudPhotoShouCangListInfo.CloudPhotoShoucang> dataList) {
			super();
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself rather than the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int position1=position;
			// A fresh row view is inflated on every call; convertView is not reused.
			view = View.inflate(ct, R.layout.baobeicloudphotos_detail_item,
					null);
			tv_photo_time = (TextView) view.findViewById(R.id.tv_photo_time);
			mgv_photo = (MyGridView) view.findViewById(R.id.mgv_photo);
			tv_photo_time.setText(dataList.get(position).content);

			// The grid's count is fixed to the image list size at construction; adapter1 is a
			// shared field overwritten by each row built.
			adapter1 = new Myadapter1(dataList.get(position).imgList.size(),
					dataList.get(position).imgList);
			mgv_photo.setAdapter(adapter1);
			adapter1.notifyDataSetChanged();
			//图片放大
			mgv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					 SquareCenterImageView imageView = new SquareCenterImageView(ct);
					 imageView.setBackgroundResource(R.drawable.news_pic_default);
					    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					    
					    System.out.println(position1);
					    datas.clear();
					    imgId.clear();
					    for (int i = 0; i < dataList.get(position1).imgList.size(); i++) {
							datas.add(dataList.get(position1).imgList.get(i).img);
							imgId.add(dataList.get(position1).imgList.get(i).imgid);
							System.out.println(dataList.get(position1).imgList.get(i).img);
							
						}

					    Intent intent = new Intent(ct, ImageDetailActivity.class);
					    intent.putExtra("images", (ArrayList<String>) datas);
					    intent.putExtra("imgId", (ArrayList<String>) imgId);
					    // extra_image is the index of the tapped image within its row, for example
					    // 2 for the third thumbnail.
					    intent.putExtra("extra_image", position);
					    
					    // The tapped cell's screen position and size are sent as well, giving the
					    // detail screen the thumbnail's on-screen bounds.
					    int[] location = new int[2];
					    view.getLocationOnScreen(location);

					    intent.putExtra("locationX", location[0]);
					    intent.putExtra("locationY", location[1]);
					    intent.putExtra("width", view.getWidth());
					    intent.putExtra("height", view.getHeight());

					    // ct is a Context that need not be an Activity, and starting an activity
					    // from such a context requires the new-task flag.
					    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    ct.startActivity(intent);
					
				}
			});
			return view;
		}

	}

	/**
	 * Grid adapter for one row's images; its count comes from the size passed in, not from
	 * imgList.
	 */
	class Myadapter1 extends BaseAdapter {

		private List<MyCloudPhotoShouCangListInfo.CloudPhotoShoucang.CloudPhotoShoucangDetail> imgList;
		private int size;
		private ImageView iv_photo;
		private View view;

		public Myadapter1(
				int size,
				List<MyCloudPhotoShouCangListInfo.CloudPhotoShoucang.CloudPhotoShoucangDetail> imgList) {
			super();
			this.size = size;
			this.imgList = imgList;
		}

		@Override
		public int getCount() {
			return size;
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
			view = View.inflate(ct, R.layout.baobeicloudphotos_detail_item_item,
					null);
			final ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);

			// The thumbnail loads img1 at mImageSize, while the tap handler passes img to the
			// detail screen; on completion the bitmap goes into the captured iv_photo rather than
			// the callback's view.
			imageLoader.loadImage(imgList.get(position).img1, mImageSize,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							if (iv_photo != null && loadedImage != null) {
								iv_photo.setImageBitmap(loadedImage);
							}
						}
					});

			return view;
		}

	}
}
