/*
 * Shows a paged, pull-to-refresh list of common questions for the department id passed in the
 * launching intent, fetched from a remote endpoint and appended to one shared list. onCreate runs
 * initView (resets paging, binds views, builds the page-1 URL), then initData (binds the adapter
 * and requests page 1), then wires clicks and refresh listeners; initData relies on the list and
 * path that initView creates. Every successful response goes through ProcessData, which appends
 * into dataListNews and notifies adapter, so those two fields must refer to the list and adapter
 * currently on screen. Pulling down rebuilds both and reloads page 1; pulling up requests pageNum
 * + 1 while pageNum is below the page count the server reported.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.CommonQuestionListInfo;
import com.garnerex.xuxubaoapp.bean.CommonQuestionListInfo.DepartmentList;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommonQuestionListActivity extends Activity {

	private LinearLayout ll_back;
	/**
	 * Static, so it is shared by every instance of this activity; initView resets it to 1 and
	 * pull-up advances it one page at a time.
	 */
	public static int pageNum = 1;
	private RelativeLayout rl_rota;
	/**
	 * Holds only the most recently parsed page; dataListNews is the accumulated list the adapter
	 * shows.
	 */
	private List<DepartmentList> dataList1;
	private List<DepartmentList> dataListNews;
	/**
	 * URL for page 1 only, built once in initView; pull-down reuses it, and onFailure compares
	 * against it to tell a page-1 request from a later page.
	 */
	private String path;
	private PullToRefreshListView pf_lv_yuerzhuanti_news;
	private boolean flag = true;
	/**
	 * Rows requested per page, passed to the URL builder for every page.
	 */
	public static int pageSize = 3;
	private CommonQuestionAdapter adapter;
	private CommonQuestionListInfo commonQuestionListInfo;
	/**
	 * Set true only when pull-up finds no further page, so FinishRefresh shows the "no more data"
	 * toast; the other refresh paths reset it to false before starting FinishRefresh.
	 */
	private boolean flag3;
	private String deviceId;
	private String deptid;
	private RelativeLayout rl_myask;
	private String muser_id;
	private ImageLoader imageLoader;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_commonquestion_detail_list);
		initView();
		initData();
		initClick();
		refreshView();
	}

	private void initClick() {
		pf_lv_yuerzhuanti_news.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Example: the first data row arrives as position 1 and maps to index 0 of
				// dataListNews.
				Intent intent = new Intent(getApplicationContext(),
						CommonQuestionDetailActivity.class);
				// 减去下拉刷新头部占用的位置
				intent.putExtra("question_id",
						dataListNews.get(position - 1).question_id);
				startActivity(intent);
			}
		});

		rl_myask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read again on each click rather than reusing the value from initView, so a login
				// made after this screen opened is seen here.
				muser_id = SharedPreferencesUitls.getString(getApplicationContext(),
						"muser_id", "");
				// An empty id means no stored login, so the user goes to the login screen instead
				// of the ask screen.
				if ("".equals(muser_id)) {
					Intent intent = new Intent(getApplicationContext(),
							XuxubaoLogin.class);
					startActivity(intent);
				} else {
				Intent intent = new Intent(getApplicationContext(),
						FreeAskActivity.class);
				startActivity(intent);
				}
			}
		});

		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		// Reset here because the static value may still hold a page number from an earlier visit
		// to this screen.
		pageNum = 1;
		dataList1 = new ArrayList<DepartmentList>();
		dataListNews = new ArrayList<DepartmentList>();
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		rl_myask = (RelativeLayout) findViewById(R.id.rl_myask);
		pf_lv_yuerzhuanti_news = (PullToRefreshListView) findViewById(R.id.pf_lv_yuerzhuanti_news);
		// BOTH enables pull-down (reload page 1) and pull-up (next page); both are handled in
		// refreshView.
		pf_lv_yuerzhuanti_news.setMode(Mode.BOTH);

		deptid = getIntent().getStringExtra("department_id");

		muser_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");
		// The page-1 request URL; onPullUpToRefresh calls the same builder with the same arguments
		// except pageNum to get each later page.
		path = ZwhHttpUtils.getDataByUrl1(pageNum, pageSize, deviceId, "", "",
				"xty.graphicconsulting.get", "", "", deptid);
		initImageLoader();
	}

	private void initData() {
		// The adapter keeps a reference to dataListNews itself, so rows that ProcessData appends
		// appear after notifyDataSetChanged without rebinding.
		adapter = new CommonQuestionAdapter(getApplicationContext(),
				dataListNews);
		pf_lv_yuerzhuanti_news.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Starts the page-1 load; rl_rota stays visible until the request succeeds or fails.
		getHttpData(path);
	}

	/**
	 * Sends a GET for the given URL from a new thread; on success the body goes to ProcessData,
	 * and on failure the page counter is rolled back when needed and a toast reports the failure.
	 */
	public void getHttpData(final String path) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpMethod.GET, path, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println(result);
								rl_rota.setVisibility(View.GONE);
								ProcessData(result);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								rl_rota.setVisibility(View.GONE);
								// Only a later-page request raised pageNum before sending, so only
								// that case is undone. Example: pull-up moves pageNum from 2 to 3,
								// the page-3 request fails, pageNum returns to 2, and the next
								// pull-up asks for page 3 again. A request for the stored page-1
								// path leaves pageNum alone.
								if (!path.equals(CommonQuestionListActivity.this.path)
										&& pageNum > 1) {
									pageNum--;
								}
								Toast.makeText(getApplicationContext(), "数据加载失败",
										Toast.LENGTH_SHORT).show();

							}
						});
			}
		}).start();

	}

	/**
	 * Parses the JSON into CommonQuestionListInfo, keeps it in commonQuestionListInfo for the page
	 * count that pull-up reads, and appends that page's rows to dataListNews in order; a null or
	 * empty body changes nothing.
	 */
	private void ProcessData(String result) {
		if (result != null && !"".equals(result)) {
			commonQuestionListInfo = GsonUtils.json2Bean(result,
					CommonQuestionListInfo.class);
			dataList1 = commonQuestionListInfo.dataList;
			for (int i = 0; i < dataList1.size(); i++) {
				dataListNews.add(dataList1.get(i));
			}

			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Configures the app-wide ImageLoader singleton that the adapter later reaches through
	 * ImageLoader.getInstance(): one cached size per image in memory, MD5-named disk cache files,
	 * and LIFO order so the most recently requested images load first.
	 */
	public void initImageLoader() {
		// ImageLoader 单例
		// 配置ImageLoaer参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	private void refreshView() {
		pf_lv_yuerzhuanti_news
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					private CommonQuestionAdapter commonQuestionAdapter;

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						flag = false;
						// 先判断网络状态，如果有网络
						if (ZwhCheckNetworkStateUtils
								.getCheckNetworkState(getApplicationContext())) {
							// 如果有网络
							dataList1 = new ArrayList<DepartmentList>();
							// New list and adapter objects replace the old ones rather than
							// clearing them, and the fields are pointed at the new ones so
							// ProcessData appends to and notifies the pair now bound to the view.
							dataListNews = new ArrayList<DepartmentList>();
							commonQuestionAdapter = new CommonQuestionAdapter(
									getApplicationContext(), dataListNews);
							adapter = commonQuestionAdapter;
							pf_lv_yuerzhuanti_news
									.setAdapter(commonQuestionAdapter);

							// Pull-down always restarts at page 1 and fetches the stored page-1
							// path.
							pageNum = 1;
							dataListNews.clear();
							System.out.println("--_______________________________"
									+ path);
							getHttpData(path);
							Toast.makeText(getApplicationContext(), "下拉刷新数据",
									Toast.LENGTH_SHORT).show();
							flag3 = false;
							// FinishRefresh closes the refresh indicator after a fixed delay, not
							// when the request completes.
							new FinishRefresh().execute();
						} else {
							// 如果没有网络
							Toast.makeText(getApplicationContext(), "网络无连接",
									Toast.LENGTH_SHORT).show();
							flag3 = false;
							new FinishRefresh().execute();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 先判断网络状态，如果有网络
						if (ZwhCheckNetworkStateUtils
								.getCheckNetworkState(getApplicationContext())) {
							flag = false;
							// 如果有网络
							if (dataListNews.size() == 0) {
								new FinishRefresh().execute();
							} else {
								// Reached only with a non-empty list, and ProcessData fills the
								// list only after setting commonQuestionListInfo, so it is
								// non-null here. Its size string is read as the total page count.
								// Example: with size "3", pageNum 2 loads page 3; at pageNum 3 the
								// else branch sets flag3 and no request is sent.
								if (pageNum < Integer
										.parseInt(commonQuestionListInfo.size)) {
									System.out
											.println("-------------------yuErZhuanTiNewsInfo.size"
													+ commonQuestionListInfo.size);
									flag3 = false;
									pageNum++;
									System.out
											.println("___________________pagenum____"
													+ pageNum);
									// Same builder and arguments as the page-1 path except for the
									// advanced pageNum.
									String path1 = ZwhHttpUtils
											.getDataByUrl1(pageNum, pageSize,
													deviceId, "", "",
													"xty.graphicconsulting.get",
													"", "", deptid);
									System.out.println("哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈" + path1);
									getHttpData(path1);
								} else {
									flag3 = true;
								}
								new FinishRefresh().execute();
							}
						} else {
							// 如果没有网络
							Toast.makeText(getApplicationContext(), "网络无连接",
									Toast.LENGTH_SHORT).show();
							flag3 = false;
							new FinishRefresh().execute();
						}
					}

				});
	}

	/**
	 * Waits one second off the main thread, then on the main thread shows the "no more data" toast
	 * when flag3 is set and closes the pull-to-refresh indicator.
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
				Toast.makeText(getApplicationContext(), "没有更多数据",
						Toast.LENGTH_SHORT).show();
			}
			pf_lv_yuerzhuanti_news.onRefreshComplete();
		}
	}

	/**
	 * Binds each DepartmentList in the given list to a row showing the asker's avatar, the
	 * question title and its time.
	 */
	public class CommonQuestionAdapter extends BaseAdapter {
		private Context contex;
		/**
		 * The same list object the activity passes in, not a copy, so the activity's appends show
		 * up after notifyDataSetChanged.
		 */
		private List<DepartmentList> dataListNews;
		private ImageSize mImageSize;
		private View view;
		private MyHoder myHoder;

		public CommonQuestionAdapter(Context context, List<DepartmentList> list) {
			this.contex = context;
			this.dataListNews = list;
		}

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
			// Ids are row positions, not question ids; the click handler reads question_id from
			// the list instead.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			mImageSize = new ImageSize(60, 60);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
			// Recycled rows carry their MyHoder as the tag, so the child views are looked up only
			// when a row is first inflated.
			if (convertView != null) {
				view = convertView;
				myHoder = (MyHoder) view.getTag();
			} else {
				view = View.inflate(getApplicationContext(),
						R.layout.zwh_commonquestionlist_item, null);
				myHoder = new MyHoder();
				myHoder.civ_img = (CircleImageView) view
						.findViewById(R.id.civ_img);
				myHoder.tv_zixun_question = (TextView) view
						.findViewById(R.id.tv_zixun_question);
				myHoder.tv_zixun_time = (TextView) view
						.findViewById(R.id.tv_zixun_time);
				view.setTag(myHoder);
			}
			// The final local lets the async listener reach this row's views even after the
			// myHoder field is reassigned for another row.
			final MyHoder holder = myHoder;
			// Loads user_face at 60x60 with memory and disk caching, and sets the bitmap only if
			// one was decoded, otherwise leaving the current image.
			ImageLoader.getInstance().loadImage(
					dataListNews.get(position).user_face, mImageSize, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (loadedImage != null) {
								holder.civ_img.setImageBitmap(loadedImage);
							}
						}
					});
			myHoder.tv_zixun_question.setText(dataListNews.get(position).title);
			myHoder.tv_zixun_time.setText(dataListNews.get(position).add_time);

			return view;
		}

		/**
		 * Caches the three child views of an item row; stored as that row's tag.
		 */
		private class MyHoder {
			private CircleImageView civ_img;
			private TextView tv_zixun_question;
			private TextView tv_zixun_time;
		}
	}

}
