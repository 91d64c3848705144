/*
 * Shows the family members linked to one baby, identified by the "babyid" extra, and lets the
 * space's creator invite new members. onCreate sets up the image loader and views, then
 * getHttpData rebuilds the local list of relation names (getFamilyData) and starts a GET request;
 * onSuccess hands the JSON to setData, which fills dataList and userInfo, runs forFamily to drop
 * relation names already taken and attaches MyAdapter. MyAdapter reads the activity's shared
 * fields dataList, userInfo, familyList, is_creator and invite_code, so they must be filled before
 * the adapter is attached. The handler hides the loading overlay or shows the failure panel, and
 * FinishRefresh ends the pull-to-refresh animation.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.BabyFamilyInfo;
import com.garnerex.xuxubaoapp.bean.BaoBeiFamilyInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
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
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 宝贝家族
public class BaoBeiFamily extends Activity {

	private LinearLayout back; // 返回键
	private LinearLayout invite; // 邀请

	private PullToRefreshListView listView; // 刷新
	private MyAdapter adapter; // listView的  adapter
	private BaoBeiFamilyInfo baoBeiFamilyInfo; // 家族gson类
	private BaoBeiFamilyInfo.UserInfo userInfo; // 家族中用户信息
	private List<BaoBeiFamilyInfo.BabyInfo> dataList; // 家族成员列表
	private List<BabyFamilyInfo.FamilyInfo> familys; // 家族gridView内item项的字段  gson类
	private List<Map<String, String>> familyList; // 家族GridView内容
	/**
	 * Scratch reference used by getFamilyData; a fresh HashMap is assigned before each entry is
	 * filled, so the maps in familyList are never shared.
	 */
	private Map<String, String> map;
	private BabyFamilyInfo babyFamilyInfo; // 家族 gson类
	public CircleImageView familyFace; // 家族gridView 宝贝的头像

	private String familyUrl; // 家族列表 URL
	private String method; // 接口    xty.getuserfamily.get
	private String deviceId; // 设备id
	private String versionName; // 版本号
	private String userId; // 用户id
	private String is_creator; // 0非创始人       1创始人
	private String invite_code; // 邀请码
	private String babyid; // 宝贝id

	/**
	 * Read by FinishRefresh.onPostExecute, which shows the "no more data" toast only when this is
	 * true; pull-down sets it false before starting that task.
	 */
	private boolean flag;
	private ImageLoader imageLoader; // 宝贝图像

	private RelativeLayout loading, loadFail; // 加载中 / 数据加载失败

	/**
	 * Handler codes: STOP_ROTATION_MSG only hides the loading overlay, while WARM_ROTATION_MSG
	 * also shows the failure panel.
	 */
	private final int STOP_ROTATION_MSG = 1;
	private final int WARM_ROTATION_MSG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baobei_family_activity);
		loading = (RelativeLayout) findViewById(R.id.family_loading);
		loadFail = (RelativeLayout) findViewById(R.id.family_load_fail);
		// Passed unchanged into the request URL; it is null if the launching intent has no such
		// extra.
		babyid = getIntent().getStringExtra("babyid");

		// Must run before any row is bound, because MyAdapter loads faces through the imageLoader
		// field.
		initImageLoader();
		initView();
		initHttpData();
		initListener();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arrive from screens started with request code 111: 789 reloads the member list,
		// and 999 is passed on to this screen's caller before it closes.
		if (resultCode == 789) {
			getHttpData();
		} else if (resultCode == 999) {
			setResult(999);
			finish();
		}
	}

	// 访问网络数据
	private void initHttpData() {
		// Created before the first request because getCount and the item click handler read
		// dataList; setData later replaces this reference with the parsed list.
		dataList = new ArrayList<BaoBeiFamilyInfo.BabyInfo>(); // 家族成员列表


		getHttpData();

	}

	// 控件初始化
	private void initView() {
		back = (LinearLayout) findViewById(R.id.babyfamily_title_back);
		invite = (LinearLayout) findViewById(R.id.babyfamily_yaoqing);
		adapter = new MyAdapter(BaoBeiFamily.this);
		listView = (PullToRefreshListView) findViewById(R.id.babyfamily_listview);
		// BOTH enables pull-down and pull-up; only pull-down reloads data, pull-up just closes the
		// indicator.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	// 监听初始化
	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaoBeiFamily.this, InvitefamilyActivity.class);
				intent.putExtra("invite_code", invite_code);
				intent.putExtra("family_name", "");
				BaoBeiFamily.this.startActivity(intent);

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Click positions are offset by two from dataList: with 3 members, positions 2, 3
				// and 4 open members 0, 1 and 2, and position 5 (size + 2) falls outside the range
				// and is ignored, as are positions 0 and 1.
				if (position > 1 && position < dataList.size() + 2) {
					Intent intent = new Intent(BaoBeiFamily.this, UpdateFamilyActivity.class);
					intent.putExtra("uid", dataList.get(position - 2).uid);
					intent.putExtra("name", dataList.get(position - 2).name);
					intent.putExtra("user_name", dataList.get(position - 2).user_name);
					intent.putExtra("user_face", dataList.get(position - 2).user_face);
					intent.putExtra("user_phone", dataList.get(position - 2).phone);
					intent.putExtra("baby_id", dataList.get(position - 2).baby_id);
					intent.putExtra("is_creator", is_creator);
					intent.putExtra("famid", dataList.get(position - 2).famid);

					// Request code 111; the result codes are handled in onActivityResult.
					BaoBeiFamily.this.startActivityForResult(intent, 111);
				}

			}
		});

		// 下拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// With a network the list is reloaded; in both branches FinishRefresh closes the
				// indicator about a second later, independent of whether the request has finished.
				if (checkNetworkState()) {
					getHttpData();
					Toast.makeText(getApplicationContext(), "获取最新数据", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();

				} else {
					Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
					flag = false;
					new FinishRefresh().execute();
				}

			}

			// 上拉刷新
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// Pull-up fetches nothing; it only ends the refresh animation after the same
				// one-second delay.
				new FinishRefresh().execute();

			}
		});

	}

	// 访问网络获取家族成员列表
	public void getHttpData() {

		method = "xty.getuserfamily.get"; // 接口
		// Ids are read from SharedPreferences on every load, so changes saved elsewhere are picked
		// up by the next refresh.
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
		userId = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");

		// Runs synchronously before the request so familyList is rebuilt from the full relation
		// set each time; forFamily in setData then filters this fresh copy.
		getFamilyData();

		// The new thread only builds the URL and starts the request; familyUrl is written from
		// this thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The URL combines the method name, app version, device id, user id and baby id.
				familyUrl = MyGetDataHttpUtils.getRelationWithBabyUrl(method, versionName, deviceId, userId, babyid);
				System.out.println("家庭成员 列表 familyUrl =" + familyUrl);

				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET, familyUrl, null, new RequestCallBack<String>() {

					// 联网成功
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("BabyListResult result =" + result);

						setData(result);

					}

					// 联网失败
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the handler swaps the loading overlay for the failure panel;
						// tapping the panel shows loading again and retries the whole getHttpData
						// sequence, and each failure sets a new click listener.
						Message msg1 = handler.obtainMessage(WARM_ROTATION_MSG);
						handler.sendMessage(msg1);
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

	// 解析家族数据
	private void setData(String result) {

		// An empty or null response skips parsing and leaves dataList untouched, but the loading
		// overlay is still hidden below.
		if (result != null && !"".equals(result)) {
			dataList.clear();
			baoBeiFamilyInfo = GsonUtils.json2Bean(result, BaoBeiFamilyInfo.class);
			// Parsed data is applied only when both the bean and its member list are non-null;
			// otherwise dataList stays empty from the clear above and the adapter is not attached
			// here.
			if (baoBeiFamilyInfo != null && !"".equals(baoBeiFamilyInfo) && baoBeiFamilyInfo.dataList != null && !"".equals(baoBeiFamilyInfo.dataList)) {
				dataList = baoBeiFamilyInfo.dataList;
				userInfo = baoBeiFamilyInfo.user_info;
				// Must run after dataList and userInfo are assigned, because forFamily compares
				// relation names against both.
				forFamily(); // 调用本地 亲友团gridView数据
				is_creator = userInfo.ist_creator;
				invite_code = userInfo.invite_code;

				// The invite button is shown only for "1" and hidden only for "0"; any other value
				// leaves its visibility as it was.
				if ("0".equals(is_creator)) {
					invite.setVisibility(View.GONE);
				} else if ("1".equals(is_creator)) {
					invite.setVisibility(View.VISIBLE);
				}
				// The adapter is attached only here, so until one response parses successfully the
				// list shows no rows.
				listView.setAdapter(adapter);

			}

		}
		// 发消息到handler，隐藏加载提示
		Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
		handler.sendMessage(msg);
		adapter.notifyDataSetChanged();

	}

	// 从本地家族成员中移除已加入家族的成员
	public void forFamily() {

		// Removes the entry whose name equals the current user's relation; every map must hold a
		// non-null "name", or equals throws.
		for (int i = 0; i < familyList.size(); i++) {
			if (familyList.get(i).get("name").equals(userInfo.name)) {
				familyList.remove(i);
			}
		}
		// Removes every entry matching a member's relation name; j-- keeps the index on the
		// element shifted into the removed slot. Example: familyList [A, B, C] with member B
		// removes B at j = 1, j becomes 0 then 1, and C is still checked, leaving [A, C].
		if (dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				for (int j = 0; j < familyList.size(); j++) {
					if (familyList.get(j).get("name").equals(dataList.get(i).name)) {
						familyList.remove(j--);
					}
				}
			}
		}
		System.out.println("cccccccccccc  familyList=" + familyList);
	}

	// 初始化ImageLoader 配置项
	public void initImageLoader() {

		// Lower thread priority keeps decoding behind the UI, one size per image is kept in
		// memory, disk files are named by MD5, and LIFO loads the most recently requested images
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	// 添加本地家族成员
	private void getFamilyData() {
		// A stored JSON relation list takes precedence; if it is missing or empty, six default
		// entries with ids 2 to 7 are used. If it is present but does not parse, familyList stays
		// empty and no defaults are added.
		String result = SharedPreferencesUitls.getString(getApplicationContext(), "relationWithBaby", "");
		familys = new ArrayList<BabyFamilyInfo.FamilyInfo>();
		familyList = new ArrayList<Map<String, String>>();
		if (result != null && !"".equals(result)) {
			babyFamilyInfo = GsonUtils.json2Bean(result, BabyFamilyInfo.class);
			if (babyFamilyInfo != null && !"".equals(babyFamilyInfo) && babyFamilyInfo.dataList != null && !"".equals(babyFamilyInfo.dataList)) {
				familys = babyFamilyInfo.dataList;
				// Each FamilyInfo becomes a map with "id" and "name" keys; the grid and forFamily
				// read only "name".
				for (int i = 0; i < familys.size(); i++) {
					map = new HashMap<String, String>();
					map.put("id", familys.get(i).id);
					map.put("name", familys.get(i).name);
					familyList.add(map);
				}
			}

		} else {
			map = new HashMap<String, String>();
			map.put("id", "2");
			map.put("name", "父亲");
			familyList.add(map);
			map = new HashMap<String, String>();
			map.put("id", "3");
			map.put("name", "母亲");
			familyList.add(map);
			map = new HashMap<String, String>();
			map.put("id", "4");
			map.put("name", "爷爷");
			familyList.add(map);
			map = new HashMap<String, String>();
			map.put("id", "5");
			map.put("name", "奶奶");
			familyList.add(map);
			map = new HashMap<String, String>();
			map.put("id", "6");
			map.put("name", "外婆");
			familyList.add(map);
			map = new HashMap<String, String>();
			map.put("id", "7");
			map.put("name", "外公");
			familyList.add(map);
			System.out.println("bbbbbbbbbbbb familyList=" + familyList);
		}

	}

	// 检查网络连接
	public boolean checkNetworkState() {
		// Returns true only when a ConnectivityManager exists, there is an active network and that
		// network reports itself available.
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager == null || manager.getActiveNetworkInfo() == null) {
			flag = false;
		} else
			flag = manager.getActiveNetworkInfo().isAvailable();

		return flag;
	}

	/**
	 * Created while the activity is being constructed on the UI thread, so messages are handled
	 * there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case STOP_ROTATION_MSG:
				loading.setVisibility(View.GONE);
				break;
			case WARM_ROTATION_MSG:
				loading.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	// listView 的adapter
	public class MyAdapter extends BaseAdapter {

		/**
		 * Row layout: position 0 is the current user's header, positions 1 to size are members
		 * (dataList[position - 1]) and position size + 1 is the invite grid. With 2 members
		 * getCount is 4 and the grid is at position 3.
		 */
		private Context context;
		final int TYPE_1 = 0; // 头部家族成员
		final int TYPE_2 = 1; // gridView
		final int TYPE_3 = 2; // 家族成员列表
		/**
		 * Shared across getView calls; each member row sets it, either from a new holder or from
		 * the recycled view's tag, before it is used.
		 */
		ViewHolder holder = null;

		/**
		 * Header views are kept in adapter fields, filled only when the header row is inflated; a
		 * reused header view keeps pointing at these same views.
		 */
		private CircleImageView headFace;
		private TextView headNikeName, head_guanxi, head_count, head_time;
		private LinearLayout head;

		private MyGridView gridView;
		private MyGridViewAdapter myGridViewAdapter;
		private ImageSize mImageSize;
		private DisplayImageOptions options;
		private String faceUrl;

		public MyAdapter(Activity activity) {
			this.context = activity;
		}

		@Override
		public int getCount() {

			return dataList.size() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return TYPE_1;
			} else if (position == dataList.size() + 1) {
				return TYPE_2;
			} else {
				return TYPE_3;
			}
		}

		// 一共三个Item类型
		@Override
		public int getViewTypeCount() {
			return 3;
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

			// The size and display options are rebuilt on every getView call and used only for
			// member faces.
			mImageSize = new ImageSize(60, 60);

			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();

			int type = getItemViewType(position);
			// 这一步，判断这个view是否可以重用
			if (convertView == null) {
				System.out.println("convertView =  NULL");
				switch (type) {
				case TYPE_1:

					convertView = View.inflate(context, R.layout.baobei_family_list_head, null);
					headFace = (CircleImageView) convertView.findViewById(R.id.family_my_face);
					headNikeName = (TextView) convertView.findViewById(R.id.family_nikeName);
					head_guanxi = (TextView) convertView.findViewById(R.id.family_guanxi);
					head_count = (TextView) convertView.findViewById(R.id.family_count);
					head_time = (TextView) convertView.findViewById(R.id.family_time);
					head = (LinearLayout) convertView.findViewById(R.id.head);

					break;

				case TYPE_2:
					convertView = View.inflate(context, R.layout.baobei_family_foot_item, null);

					// The grid adapter is created only when the footer is inflated and is bound to
					// the familyList object current at that moment.
					myGridViewAdapter = new MyGridViewAdapter(familyList);
					gridView = (MyGridView) convertView.findViewById(R.id.babyfamily_gridView);

					// A transparent selector removes the pressed highlight from grid cells.
					gridView.setSelector(new ColorDrawable(0));

					// The grid accepts touches only for the creator; the cell click handler checks
					// is_creator again.
					if ("0".equals(is_creator)) {
						gridView.setEnabled(false);
					} else if ("1".equals(is_creator)) {
						gridView.setEnabled(true);
					}

					break;
				case TYPE_3:
					if (dataList != null && !"".equals(dataList)) {
						if (position < dataList.size() + 1) {
							convertView = View.inflate(context, R.layout.baobei_famliy_activity_content_item, null);
							holder = new ViewHolder();
							holder.familyFace = (CircleImageView) convertView.findViewById(R.id.famliy_list_baby_face);
							holder.family_Name = (TextView) convertView.findViewById(R.id.baby_famliy_name);
							holder.family_NikeName = (TextView) convertView.findViewById(R.id.baby_famliy_nikeName);
							holder.family_count = (TextView) convertView.findViewById(R.id.baby_famliy_message);
							convertView.setTag(holder);
						}
					}

					break;

				default:
					break;
				}

			} else {
				switch (type) {
				case TYPE_1:
					break;

				case TYPE_2:
					break;
				case TYPE_3:
					// A recycled view of this type was inflated by the member branch, so its tag
					// holds a ViewHolder.
					holder = (ViewHolder) convertView.getTag();
					break;

				default:
					break;
				}

			}
			switch (type) {
			case TYPE_1:
				// The header is filled only once userInfo has been parsed; before that it shows
				// its layout defaults.
				if (!"".equals(userInfo) && userInfo != null) {
					String url = userInfo.user_face;
					if (!"".equals(url) && url != null) {
						// The header face loads without a target size or options, and the result
						// is written into the headFace field.
						imageLoader.loadImage(url, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								if (!"".equals(loadedImage) && loadedImage != null) {
									headFace.setImageBitmap(loadedImage);
								}

							}
						});

					}
					headNikeName.setText("昵称：   " + userInfo.user_name);
					head_guanxi.setText("与宝宝的关系：    " + userInfo.name);
					head_count.setText("访问次数：    " + userInfo.hit_count + "次");
					head_time.setText("最近访问时间：    " + userInfo.last_time);

					// Opens the same edit screen as member rows, with the current user's own data
					// and the creator flag from userInfo, under request code 111.
					head.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(BaoBeiFamily.this, UpdateFamilyActivity.class);
							intent.putExtra("uid", userInfo.uid);
							intent.putExtra("name", userInfo.name);
							intent.putExtra("user_name", userInfo.user_name);
							intent.putExtra("user_face", userInfo.user_face);
							intent.putExtra("user_phone", userInfo.phone);
							intent.putExtra("baby_id", userInfo.baby_id);
							intent.putExtra("is_creator", userInfo.ist_creator);
							intent.putExtra("famid", userInfo.famid);

							BaoBeiFamily.this.startActivityForResult(intent, 111);

						}
					});
				}

				break;

			case TYPE_2:

				gridView.setAdapter(myGridViewAdapter);

				break;
			case TYPE_3:

				if (dataList != null && !"".equals(dataList)) {
					if (position < dataList.size() + 1) {

						// Adapter position p maps to dataList[p - 1] because row 0 is the header.
						faceUrl = dataList.get(position - 1).user_face;

						if (!"".equals(faceUrl) && faceUrl != null) {
							// Captured in a final local so the asynchronous callback writes into
							// this row's holder even after later getView calls reassign the holder
							// field.
							final ViewHolder rowHolder = holder;
							imageLoader.loadImage(faceUrl, mImageSize, options, new SimpleImageLoadingListener() {

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);

									if (!"".equals(loadedImage) && loadedImage != null) {
										rowHolder.familyFace.setImageBitmap(loadedImage);
									}
								}
							});
						}

						holder.family_Name.setText(dataList.get(position - 1).name);
						holder.family_NikeName.setText(dataList.get(position - 1).user_name);
						holder.family_count.setText("访问次数：    " + dataList.get(position - 1).hit_count + "次");
					}

				}
				break;

			default:
				break;
			}

			return convertView;
		}

		class ViewHolder {
			public CircleImageView familyFace;
			public TextView family_Name;
			public TextView family_NikeName;
			public TextView family_count;
		}

		// 底部GridView
		public class MyGridViewAdapter extends BaseAdapter {

			/**
			 * Keeps the list reference given at construction, not the activity field of the same
			 * name, so it does not follow later reloads.
			 */
			private List<Map<String, String>> familyList;

			public MyGridViewAdapter(List<Map<String, String>> familyList) {
				this.familyList = familyList;
			}

			@Override
			public int getCount() {

				// A null list yields zero cells instead of an exception.
				return familyList == null ? 0 : (familyList.size());
			}

			@Override
			public Object getItem(int position) {
				return familyList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				GridViewHolder gridViewHolder;

				if (convertView == null) {
					gridViewHolder = new GridViewHolder();
					convertView = View.inflate(getApplicationContext(), R.layout.baobei_family_gridview_item, null);
					gridViewHolder.textView = (TextView) convertView.findViewById(R.id.gridview_text);
					convertView.setTag(gridViewHolder);
				} else {
					gridViewHolder = (GridViewHolder) convertView.getTag();
				}
				gridViewHolder.textView.setText(familyList.get(position).get("name"));
				// A new listener is set on every bind so it captures this cell's position.
				gridViewHolder.textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Only the creator opens the invite screen, with the tapped relation name
						// prefilled; everyone else gets a toast.
						if ("1".equals(is_creator)) {
							Intent intent = new Intent(BaoBeiFamily.this, InvitefamilyActivity.class);
							intent.putExtra("invite_code", invite_code);
							intent.putExtra("family_name", familyList.get(position).get("name"));
							BaoBeiFamily.this.startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), "亲，您暂无权限邀请，因为该宝宝空间不是您创建的哦！", Toast.LENGTH_SHORT).show();
						}

					}
				});

				return convertView;
			}

			class GridViewHolder {
				public TextView textView;
			}

		}

	}

	/**
	 * Sleeps one second off the UI thread, then ends the refresh animation on the UI thread, so
	 * the indicator stays visible briefly even when nothing is fetched.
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
			if (flag) {
				Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			listView.onRefreshComplete();

		}

	}


	@Override
	public void onResume() {
		super.onResume();
		// 友盟起始
		MobclickAgent.onPageStart("亲友团");
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();

		// 友盟结束
		MobclickAgent.onPageEnd("亲友团");
		MobclickAgent.onPause(this);

	}
}
