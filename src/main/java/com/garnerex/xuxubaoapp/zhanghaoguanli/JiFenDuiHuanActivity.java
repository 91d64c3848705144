/*
 * Lists goods that can be exchanged for points and shows the user's point balance. onCreate builds
 * the request address from the stored user and device ids (page 1, up to 100 items), sets up
 * ImageLoader, wires the clicks and then fetches. The response is parsed with Gson into
 * JiFenShangPinListInfo: its score fills the header, and its dataList replaces the list behind the
 * adapter. Tapping a row opens JiFenDuiHuanWapActivity with that item's good_id. A failed or
 * unparsable response shows rl_load_fail, and tapping it retries the same address. onResume and
 * onPause report the page to Umeng analytics.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.JiFenShangPinListInfo;
import com.garnerex.xuxubaoapp.bean.JiFenShangPinListInfo.JiFenShangPin;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的商城页面
 * 
 * 
 */
public class JiFenDuiHuanActivity extends Activity {

	private LinearLayout login_back;// 返回

	private ListView lv_jifenwupin;// 会员积分适配的listview

	/**
	 * page and pagesized are read only once, in initView, so changing them later does not change
	 * path.
	 */
	private int page = 1;// 默认的第一页

	private int pagesized = 100;// 默认的每一页的数量

	private String muser_id;// 用户的id

	private String deviceId;// 用户的设备号id

	/**
	 * Built once in initView and reused unchanged by every retry.
	 */
	private String path;// 接口的路径

	private JiFenShangPinListInfo jiFenShangPinListInfo; // 这是一个javabean

	private LinearLayout ll_myduihuan;// 我的兑换点击跳转到我的兑换记录中

	private ImageLoader imageLoader;// imageLoader声明

	private DisplayImageOptions options;

	private ImageSize mImageSize;// imageloader的设置

	/**
	 * Starts empty so getCount returns 0 before any response arrives. ProcessData replaces this
	 * reference with the parsed bean's list instead of filling it.
	 */
	private List<JiFenShangPin> dataList;// 这是列表数据的集合

	private JiFenShangChengAdapter adapter;// jifenshangcheng的适配器

	private TextView cont_title1;// 我的积分的文字

	private TextView how_much_money;// 数字积分

	private TextView tv_danwei;// 积分单位

	private RelativeLayout rl_rota;// 设置旋转动画以及更多的加载失败按钮

	private String score;// 积分

	private RelativeLayout rl_load_fail;// 更多的加载失败按钮页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.zwh_jifenduihuan_activity);
		initView();// 初始化组件
		initImageLoader();// 创建imageLoader的对象
		initClick();// 点击事件
		// initView must run first, because initData uses path and the views it sets. Rows drawn by
		// the adapter also need the imageLoader that initImageLoader creates.
		initData();// 加载数据
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		if (dataList == null) {
			dataList = new ArrayList<JiFenShangPinListInfo.JiFenShangPin>();// 这是listview的数据的集合
		}
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");// 获取用户id，从SharedPreferences
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");// 获取用户的设备号，从SharedPreferences
		// If either stored value is missing, an empty string is passed in its place.
		path = ZwhHttpUtils.getDataByUrlBabyExpert(page, pagesized, deviceId,
				muser_id, "xty.getexchangegoods.get");// 获取接口地址
		login_back = (LinearLayout) findViewById(R.id.login_back);// 返回
		lv_jifenwupin = (ListView) findViewById(R.id.lv_jifenwupin);
		ll_myduihuan = (LinearLayout) findViewById(R.id.ll_myduihuan);// 我的兑换
		cont_title1 = (TextView) findViewById(R.id.cont_title1);// 我的积分的文字
		how_much_money = (TextView) findViewById(R.id.how_much_money);// 数字积分
		tv_danwei = (TextView) findViewById(R.id.tv_danwei);// 积分单位
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);// 设置旋转动画以及更多的加载失败按钮
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		adapter = new JiFenShangChengAdapter();// 创建适配器
		// The adapter is attached while dataList is empty, so the list shows no rows until
		// ProcessData notifies it.
		lv_jifenwupin.setAdapter(adapter);
		getHttpData(path);// 请求网络，获取数据
	}

	/**
	 * 初始化点击事件
	 */
	private void initClick() {
		// 加载更多的加载失败
		rl_load_fail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the fail panel and shows the spinner again, then resends the same path.
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				getHttpData(path);// 请求网络，获取数据
			}
		});
		// 我的兑换记录
		ll_myduihuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						JiFenDuiHuanRecordActivity.class);
				startActivity(intent);// 跳转到我的兑换记录
			}
		});
		// 返回事件
		login_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 请求网络
	 */
	private void getHttpData(final String path) {
		// Each call starts a new thread that creates its own HttpUtils, with an 8-second timeout.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils(8000);// 超时时间8000毫秒
				httpUtils.send(HttpMethod.GET, path,
						new RequestCallBack<String>() {
							private JSONObject jsonObject;

							@Override
							public void onFailure(HttpException exception,
									String msg) {
								// Only the fail panel is shown here; rl_rota is left in whatever
								// state it was in.
								rl_load_fail.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseinfo) {
								String result = responseinfo.result;
								System.out.println(result);
								// The spinner hides for any non-empty body, even one that then
								// fails to parse or carries result "0".
								if (!"".equals(result)) {
									rl_rota.setVisibility(View.GONE);
								}
								try {
									// A "result" of "0" stops here and leaves the list unchanged.
									// A body that is not JSON throws JSONException, which is
									// caught and shows the retry panel instead of ProcessData.
									jsonObject = new JSONObject(result);
									String msg = jsonObject.optString("result");
									if ("0".equals(msg)) {
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									rl_load_fail.setVisibility(View.VISIBLE);
									return;
								}
								ProcessData(result);// 处理数据
							}
						});
			}
		}).start();
	}

	/**
	 * 处理数据
	 * 
	 * @param result
	 *            json数据
	 */
	private void ProcessData(String result) {
		jiFenShangPinListInfo = GsonUtils.json2Bean(result,
				JiFenShangPinListInfo.class);
		// score is shown as the raw string from the bean, with the label and unit text set beside
		// it.
		score = jiFenShangPinListInfo.score;
		cont_title1.setText("我的积分:");
		how_much_money.setText(score);
		tv_danwei.setText("分");

		// getCount and getView read the dataList field on every call, so swapping the reference
		// and then notifying redraws the list with the new items.
		dataList = jiFenShangPinListInfo.dataList;
		adapter.notifyDataSetChanged();

		// The listener is set again on each successful load and replaces the earlier one. It reads
		// dataList at click time, so position indexes the current list.
		lv_jifenwupin.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						JiFenDuiHuanWapActivity.class);
				intent.putExtra("good_id", dataList.get(position).good_id);
				startActivity(intent);// 跳转到详情页面
			}
		});
	}

	/**
	 * 初始化imageLoader，用于加载商品图片
	 */
	public void initImageLoader() {
		// Thread.NORM_PRIORITY is 5, so loader threads run at priority 3. LIFO serves the newest
		// requests first, so rows drawn most recently load before older ones.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)// 线程优先级
				.denyCacheImageMultipleSizesInMemory()// 不缓存多个缩放的图像
				.discCacheFileNameGenerator(new Md5FileNameGenerator())// 用MD5命名缓存文件
				.tasksProcessingOrder(QueueProcessingType.LIFO)// 后进先出
				.build();

		// With ARGB_8888 at 4 bytes per pixel, a bitmap decoded at 100×100 takes 40,000 bytes.
		mImageSize = new ImageSize(100, 100);// 限定内存的图片，可减少内存所占
		options = new DisplayImageOptions.Builder().cacheInMemory(true)// 缓存在内存
				.cacheOnDisk(false)// 不缓存到磁盘
				.bitmapConfig(Bitmap.Config.ARGB_8888) // 每像素4字节
				.build();
		// ImageLoader is a process-wide singleton, and init is called on it each time this
		// activity is created.
		imageLoader = ImageLoader.getInstance();// 1、获取ImageLoader对象
		imageLoader.init(config);// 2、初始化ImageLoader
	}

	/**
	 * jifenduihuanadapter
	 * 
	 * 
	 */
	class JiFenShangChengAdapter extends BaseAdapter {

		private ImageView touxiang_icon;// 产品图标

		private TextView name_jifen;// 名称

		private TextView content_jifen;// 内容

		private TextView count_jifen;// 积分

		private View view;

		@Override
		public int getCount() {
			// Reads the current dataList on every call, so it follows the reference swap in
			// ProcessData.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call, and the fields above are overwritten each
			// time. They therefore point only at the most recently built row's widgets.
			view = View.inflate(getApplicationContext(),
					R.layout.zwh_duihuan_liebiao_item, null);
			touxiang_icon = (ImageView) view.findViewById(R.id.touxiang_icon);// 产品图标
			name_jifen = (TextView) view.findViewById(R.id.name_jifen);// 名称
			content_jifen = (TextView) view.findViewById(R.id.content_jifen);// 内容
			count_jifen = (TextView) view.findViewById(R.id.count_jifen);// 积分
			name_jifen.setText(dataList.get(position).name);// 名称

			content_jifen.setText(dataList.get(position).content);// 内容

			count_jifen.setText(dataList.get(position).integral);// 积分
			// 图片的加载
			final ImageView icon = touxiang_icon;
			// loadImage only fetches and decodes the bitmap; the listener places it in the row.
			// The image is cached in memory only, not on disk.
			imageLoader.loadImage(dataList.get(position).img, mImageSize,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							icon.setImageBitmap(loadedImage);
						}
					});
			return view;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page label.
		MobclickAgent.onPageStart("积分兑换");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("积分兑换");
		MobclickAgent.onPause(this);
	}
}
