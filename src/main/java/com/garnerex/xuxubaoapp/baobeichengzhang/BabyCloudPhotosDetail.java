/*
 * Shows a paged list of cloud photo groups for one device and either a user or a baby, fetched as
 * JSON over HTTP GET and parsed into BabyCloudPhotoListDetailInfo. Each response is appended to
 * dataList1, the list shared with the outer adapter Myadapter, and each row nests a Myadapter1
 * grid of thumbnails. Pull-down restarts at page 1, pull-up asks for the next page while pageNum
 * is below the server's size field, and both end through FinishRefresh. Tapping a thumbnail opens
 * ImageDetailActivity with that group's image URLs, ids and the tapped view's screen position.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.BabyCloudPhotoListDetailInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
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
import com.roamer.ui.view.SquareCenterImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝成长云相册的详情页
 */
public class BabyCloudPhotosDetail extends Activity {

	private PullToRefreshListView lv_photo_detail;
	private LinearLayout cloudPhoto_back;
	/**
	 * pageNum counts from 1; only pull-up raises it and only pull-down resets it to 1. Each
	 * request asks for pageSize, 10, groups.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private String devi1ceId;
	private String babyid;
	private String time;
	private String path;
	private BabyCloudPhotoListDetailInfo babyCloudPhotoListDetailInfo;
	/**
	 * dataList1 accumulates every loaded page and is the same list object the adapter holds, so it
	 * must be changed in place with clear and add, never reassigned; dataList only holds the
	 * latest parsed page.
	 */
	private List<BabyCloudPhotoListDetailInfo.CloudPhotoDetailYear> dataList1;
	private List<BabyCloudPhotoListDetailInfo.CloudPhotoDetailYear> dataList;
	private Myadapter adapter;
	/**
	 * flag3 is true only when a pull-up found no further page; FinishRefresh reads it to decide on
	 * the no-more-data toast.
	 */
	private boolean flag3;
	private boolean tag;
	/**
	 * datas and imgId are reused buffers, rebuilt on every thumbnail tap and sent as intent
	 * extras.
	 */
	private List<String> datas;
	private List<String>imgId;
	private String muser_id;
	private String type;
	private RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;
	private ImageSize mImageSize;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baobeicloudphotos_detail_activity);
		// initView must run first because it sets path and the list view that initClick and
		// initData use, and initImageLoader must run before the grids ask imageLoader for
		// thumbnails.
		initView();
		initImageLoader();
		initClick();
		initData();
	}

	private void initView() {
		tag = true;
		dataList = new ArrayList<>();
		dataList1= new ArrayList<>();
		datas = new ArrayList<>();
		imgId = new ArrayList<>();
		Intent intent = getIntent();
		devi1ceId = intent.getStringExtra("deviceId");
		babyid = intent.getStringExtra("babyid");
		time = intent.getStringExtra("time");
		muser_id = intent.getStringExtra("muser_id");
		type = intent.getStringExtra("type");
			// type "1" queries by user, sending muser_id with an empty baby id; any other value,
			// including a missing extra, sends babyid with an empty user id.
			if ("1".equals(type)) {
				path = ZwhHttpUtils.getDataCloudPhotoDetail(pageNum, pageSize, devi1ceId, "", muser_id, time, "xty.getphotodetail.get");
			}else{
				path = ZwhHttpUtils.getDataCloudPhotoDetail(pageNum, pageSize, devi1ceId, babyid, "", time, "xty.getphotodetail.get");
			}
		lv_photo_detail = (PullToRefreshListView) findViewById(R.id.lv_photo_detail);
		// Mode.BOTH enables both the pull-down and pull-up callbacks below.
		lv_photo_detail.setMode(PullToRefreshBase.Mode.BOTH);
		cloudPhoto_back = (LinearLayout) findViewById(R.id.cloudPhoto_back);
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);
	}

	private void initClick() {
		lv_photo_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(getApplicationContext())){
					// Page 1 is requested and dataList1 emptied before the request, so the new
					// first page replaces the old content instead of being appended to it.
					pageNum = 1;
					dataList1.clear();
					adapter.notifyDataSetChanged();
					if ("1".equals(type)) {
						path = ZwhHttpUtils.getDataCloudPhotoDetail(pageNum, pageSize, devi1ceId, "", muser_id, time, "xty.getphotodetail.get");
					}else{
						path = ZwhHttpUtils.getDataCloudPhotoDetail(pageNum, pageSize, devi1ceId, babyid, "", time, "xty.getphotodetail.get");
					}
					getHttpData(path);
					Toast.makeText(getApplicationContext(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
					flag3 = false;
					// FinishRefresh does not wait for the HTTP request; the indicator closes about
					// a second after the pull whether or not data has arrived.
					new FinishRefresh().execute();
				}else{
					Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (ZwhCheckNetworkStateUtils.getCheckNetworkState(getApplicationContext())){
					// Example: with size "3", pulls load pages 2 and 3, and at pageNum 3 the next
					// pull sets flag3 instead. size must be a decimal integer string, since
					// Integer.parseInt throws otherwise, and nothing is requested until a first
					// response has been parsed.
					if (babyCloudPhotoListDetailInfo != null && (pageNum < Integer.parseInt(babyCloudPhotoListDetailInfo.size))) {
						flag3 = false;
						// pageNum is raised before the URL is built, and it stays raised if this
						// request fails.
						pageNum++;
						String path1;
						if ("1".equals(type)) {
							path1 = ZwhHttpUtils.getDataCloudPhotoDetail(pageNum, pageSize, devi1ceId, "", muser_id, time, "xty.getphotodetail.get");
						}else{
							path1 = ZwhHttpUtils.getDataCloudPhotoDetail(pageNum, pageSize, devi1ceId, babyid, "", time, "xty.getphotodetail.get");
						}
						System.out.println("\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8"+path1);
						// Storing the URL in path makes the retry button re-request this page.
						path = path1;
						getHttpData(path1);
					} else {
						flag3 = true;
					}
					new FinishRefresh().execute();
				}else{
					Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				}

			}
		});
		cloudPhoto_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_load_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry shows the loading layout and hides the failure layout until the request
				// reports back.
				rl_rota.setVisibility(View.VISIBLE);
				rl_load_fail.setVisibility(View.GONE);
				// Retry resends path, which is the URL of the last request built at startup, on
				// pull-down or on pull-up.
				getHttpData(path);
			}
		});
	}

	private void initData() {
		// The adapter gets dataList1 itself, so rows appended by ProcessData appear once
		// notifyDataSetChanged is called.
		adapter = new Myadapter(dataList1);
		lv_photo_detail.setAdapter(adapter);
		getHttpData(path);
	}

	/**
	 * Each call starts a new thread that sends one GET with a fresh HttpUtils built from
	 * ZwhHttpValueUtils.HTTP_VALUES; the callbacks change views and the list data directly.
	 */
	private void getHttpData(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException e, String s) {
								Toast.makeText(getApplicationContext(),"数据加载失败",Toast.LENGTH_SHORT).show();
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								final String result = responseInfo.result;
								rl_rota.setVisibility(View.GONE);
								System.out.println(result);
								// The body is parsed here only to check that it is a JSON object;
								// the parsed object is discarded, and a non-object body shows the
								// failure layout without touching the list.
								try {
									new JSONObject(result);
								} catch (JSONException e) {
									rl_load_fail.setVisibility(View.VISIBLE);
									return;
								}
								ProcessData(result);
							}
						}
				);
			}
		}).start();
	}

	private void ProcessData(String result) {
		// tag stays true until the first non-empty response. Every non-empty response calls
		// notifyDataSetChanged after appending to dataList1.
		if (tag){
			if (result!=null && !"".equals(result)){
				// GsonUtils.json2Bean builds the bean, and its dataList is copied item by item
				// onto the end of dataList1.
				babyCloudPhotoListDetailInfo = GsonUtils.json2Bean(result, BabyCloudPhotoListDetailInfo.class);
				dataList=babyCloudPhotoListDetailInfo.dataList;
				for (int i=0;i<dataList.size();i++){
					dataList1.add(dataList.get(i));
				}
				adapter.notifyDataSetChanged();
				tag=false;
			}
		}else{
			if (result!=null && !"".equals(result)){
				babyCloudPhotoListDetailInfo = GsonUtils.json2Bean(result, BabyCloudPhotoListDetailInfo.class);
				dataList=babyCloudPhotoListDetailInfo.dataList;
				for (int i=0;i<dataList.size();i++){
					dataList1.add(dataList.get(i));
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		// Thumbnails are decoded toward a 100 by 100 target size.
		mImageSize = new ImageSize(100, 100);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.ARGB_4444);

		options = builder.build();
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader singleton is set up with LIFO processing, so the most recently
		// requested thumbnails are loaded first.
		imageLoader.init(config);

	}
	/**
	 * Sleeps one second on a background thread, then in onPostExecute, on the main thread,
	 * optionally shows the no-more-data toast and calls onRefreshComplete.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// 暂停1秒
				Thread.sleep(1000);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (flag3) {
				Toast.makeText(getApplicationContext(), "没有更多数据",
						Toast.LENGTH_SHORT).show();
			}
			lv_photo_detail.onRefreshComplete();
		}
	}

/**
 * One row per photo group: the group's content text above a grid of its thumbnails.
 */
class Myadapter extends BaseAdapter{

	private MyGridView mgv_photo;
	private List<BabyCloudPhotoListDetailInfo.CloudPhotoDetailYear> dataList;
	private TextView tv_photo_time;
	private View view;

	public Myadapter(List<BabyCloudPhotoListDetailInfo.CloudPhotoDetailYear> dataList1) {
		this.dataList = dataList1;
	}

	@Override
	public int getCount() {
		return dataList.size();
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
		// position1 keeps the group index for the click listener, whose own position parameter is
		// the thumbnail index inside the grid.
		final int position1=position;
		// A new row is inflated on every call and convertView is not reused; the view,
		// tv_photo_time and mgv_photo fields are overwritten each time, so they only ever refer to
		// the last row built.
		view= View.inflate(getApplicationContext(), R.layout.baobeicloudphotos_detail_item, null);
		tv_photo_time=(TextView) view.findViewById(R.id.tv_photo_time);
		mgv_photo=(MyGridView)view. findViewById(R.id.mgv_photo);
		tv_photo_time.setText(dataList.get(position).content);
		Myadapter1 adapter1=new Myadapter1(dataList.get(position).imgList.size(),dataList.get(position).imgList);
		mgv_photo.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();
		mgv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final SquareCenterImageView imageView = new SquareCenterImageView(getApplicationContext());
				imageView.setBackgroundResource(R.drawable.news_pic_default);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				System.out.println(position1);
				datas.clear();
				imgId.clear();
				// datas and imgId are filled in the same order from the tapped group's imgList, so
				// index i in both names the same photo, and extra_image is that index.
				for (int i=0;i<dataList.get(position1).imgList.size();i++){
					datas.add(dataList.get(position1).imgList.get(i).img);
					imgId.add(dataList.get(position1).imgList.get(i).imgid);
					System.out.println(dataList.get(position1).imgList.get(i).img);
				}
				Intent intent = new Intent(getApplicationContext(), ImageDetailActivity.class);
				intent.putExtra("images", (ArrayList<String>) datas);
				intent.putExtra("imgId", (ArrayList<String>) imgId);
				intent.putExtra("extra_image", position);
				int[] location = new int[2];
				// The tapped thumbnail's screen position and size are passed along, and
				// overridePendingTransition(0, 0) turns off the default window animation.
				view.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);

				intent.putExtra("width", view.getWidth());
				intent.putExtra("height", view.getHeight());
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		return view;
	}
	}

	/**
	 * Grid adapter for one group's photos; getCount returns the size given at construction, which
	 * the caller takes from imgList.size(), and getView indexes imgList, so size must not exceed
	 * that list's length.
	 */
	class Myadapter1 extends BaseAdapter{

		private int size;
		private View view;
		private ImageView iv_photo;
		private List<BabyCloudPhotoListDetailInfo.CloudPhotoDetailYear.CloudPhotoDetail> imgList;
		public Myadapter1(int size, List<BabyCloudPhotoListDetailInfo.CloudPhotoDetailYear.CloudPhotoDetail> imgList){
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
			view= View.inflate(getApplicationContext(), R.layout.baobeicloudphotos_detail_item_item, null);
			iv_photo=(ImageView)view.findViewById(R.id.iv_photo);
			// photo is a final copy because the iv_photo field is overwritten by later getView
			// calls before this image finishes loading.
			final ImageView photo = iv_photo;
			// loadImage decodes img1 at mImageSize with the shared options, and the listener sets
			// the bitmap on the captured photo view rather than on the callback's view argument.
			imageLoader.loadImage(imgList.get(position).img1, mImageSize, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (photo != null && loadedImage != null) {
						photo.setImageBitmap(loadedImage);
					}
				}
			});
			return view;
		}
	}
}
