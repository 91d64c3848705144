/*
 * Shows the signed-in user's fans when the intent's "type" is "1", and otherwise the users they
 * follow, in a pull-to-refresh list. getHttpData builds a GET URL on a background thread and sends
 * it with xUtils. A 10-second Handler timeout is armed before each request and cancelled by either
 * callback. progressData appends each returned user to the shared data list, which MyListAdapter
 * draws. Tapping a row copies that user's fields into shared preferences and opens the growth
 * screen, or the login screen if no user id is stored. When type is "2", each row also has a
 * button that sends a cancel request.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.MyChengZhangActivity;
import com.garnerex.xuxubaoapp.bean.GuanZhuBean;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGuanZhu extends Activity {
	private HttpUtils httpUtils;
	/**
	 * Sent as the page number of each list request.
	 */
	private int num = 1;
	/**
	 * Holds the last URL built. Both the list request thread and the per-row cancel clicks
	 * overwrite it just before sending.
	 */
	private String path;
	private String type;
	/**
	 * Timeout action posted by getHttpData. If neither callback arrives within 10 seconds, it
	 * shows a toast and closes the dialog.
	 */
	private Runnable runnable;
	private Handler hand;
	private Dialog mypDialog;
	private RelativeLayout my_progressbar;
	/**
	 * Backing list for MyListAdapter. progressData appends to it, a refresh clears it, and a
	 * successful cancel removes one entry from it.
	 */
	private List<GuanZhuBean.User> data;
	private PullToRefreshListView myguanzhu_listview;
	private MyListAdapter myListAdapter;
	private ImageSize mImageSize;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String muser_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//获取登录后存储的值
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");

		// The dialog is not cancelable, so it closes only when a request callback fires or the
		// timeout runnable runs.
		mypDialog = new Dialog(this,R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog.getWindow().setContentView(R.layout.progress_bg2);
		mypDialog.setCancelable(false);
		runnable = new Runnable() {
			@Override
			public void run() {
				Toast tost=Toast.makeText(getApplicationContext(), "网络拥挤", Toast.LENGTH_SHORT);
				tost.setGravity(Gravity.TOP, 0, 200);
				tost.show();
				mypDialog.dismiss();
			}
		};

		hand = new Handler();
		data = new ArrayList<>();
		// "1" selects the fans title, and "2" shows each row's cancel button. The value is also
		// passed in the list request.
		type = getIntent().getStringExtra("type");
		httpUtils = new HttpUtils();
		setContentView(R.layout.my_guanzhu);
		// Runs before the adapter is attached, so imageLoader, mImageSize and options are set
		// before getView binds any row.
		initImageLoader();

		TextView guanzhu_title_tv = (TextView) findViewById(R.id.guanzhu_title_tv);
		if ("1".equals(type)) {
			guanzhu_title_tv.setText("我的粉丝列表");
		} else {
			guanzhu_title_tv.setText("我的关注列表");
		}
		myListAdapter = new MyListAdapter();
		myguanzhu_listview = (PullToRefreshListView) findViewById(R.id.myguanzhu_listview);
		myguanzhu_listview.setAdapter(myListAdapter);
		myguanzhu_listview.setMode(PullToRefreshBase.Mode.BOTH);
		// Pulling either way loads page num again, the only page this list asks for.
		myguanzhu_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing first matters because progressData only appends. Without it, a reload
				// would duplicate the rows already shown.
				data.clear();
				myListAdapter.notifyDataSetChanged();
				getHttpData();
			}
		});
		//加载loading in布局
		my_progressbar = (RelativeLayout) findViewById(R.id.my_progressbar);
		//标题栏左上角返回键
		LinearLayout guanzhu_back_btn = (LinearLayout) findViewById(R.id.guanzhu_back_btn);
		guanzhu_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getHttpData();
	}

	//获取数据
	public void getHttpData() {
		// The timeout is armed before the request starts. A response that arrives after it fires
		// is still applied to the list.
		hand.postDelayed(runnable, 10000);
		mypDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Arguments are positional. They are num as text, a fixed "5", the stored device
				// id with a fixed default, the user id, the list action and type, with every other
				// slot left empty.
				path = MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet, num + "", "5", SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "4545"), muser_id, MyHttpConfig.userattention,
						"","",type,"","",
						"","","","",
						"","","","",
						"","","","","","","");
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hand.removeCallbacks(runnable);
						mypDialog.dismiss();
						String result = responseInfo.result;
						System.out.println(result);
						// A parsed reply is handed to progressData, which appends rows and
						// refreshes the adapter.
						GuanZhuBean gbn = GsonUtils.json2Bean(result, GuanZhuBean.class);
						progressData(gbn);
						// Both callbacks hide the inline loading layout and end the
						// pull-to-refresh animation, so the list is not left stuck refreshing.
						my_progressbar.setVisibility(View.INVISIBLE);
						myguanzhu_listview.onRefreshComplete();
						hand.removeCallbacks(runnable);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						hand.removeCallbacks(runnable);
						mypDialog.dismiss();
						Toast tost=Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT);
						tost.setGravity(Gravity.TOP, 0, 200);
						tost.show();
						hand.removeCallbacks(runnable);
						my_progressbar.setVisibility(View.INVISIBLE);
						myguanzhu_listview.onRefreshComplete();
					}
				});
			}
		}).start();
	}

	//处理json数据
	private void progressData(GuanZhuBean gbn) {
		List<GuanZhuBean.User> dataList = gbn.dataList;
		// A null or empty list returns early. Data is left as it was, which is empty after a
		// refresh, and no click listener is installed.
		if(dataList == null || dataList.size()==0||"".equals(dataList.get(0))){
			return;
		}
		for (int i = 0; i < dataList.size(); i++) {
			data.add(dataList.get(i));
		}
		// A fresh listener replaces the previous one on every non-empty page. Rows only respond to
		// taps after the first such load.
		myguanzhu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println(position);
				// Nothing is saved or opened while there is no usable network connection.
				if(!checkNetworkState()){
					Toast tost=Toast.makeText(getApplicationContext(), "请连网后重试！", Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
					return;
				}
				// An empty stored user id means not signed in, so the login screen is opened with
				// request code 127.
				if("".equals(muser_id)){
					Intent intent = new Intent(getApplicationContext(), XuxubaoLogin.class);
					startActivityForResult(intent, 127);
				}else{
					Intent intent = new Intent(getApplicationContext(), MyChengZhangActivity.class);
					// The clicked user's nickname, face, user_id and birthday are saved under
					// these keys before the next screen starts. The list position is shifted down
					// by one: tapping position 1 reads data.get(0).
					SharedPreferencesUitls.saveString(getApplicationContext(),"nickname2", data.get(position-1).nickname);
					SharedPreferencesUitls.saveString(getApplicationContext(),"1user_img", data.get(position-1).face);
					SharedPreferencesUitls.saveString(getApplicationContext(),"1user_id", data.get(position-1).user_id);
					SharedPreferencesUitls.saveString(getApplicationContext(),"1birthday", data.get(position-1).brithday);
					startActivity(intent);
				}
			}

		});
		// Without this notify, the appended users would not appear until the list next redraws.
		myListAdapter.notifyDataSetChanged();
	}

	//设置listview布局
	public class MyListAdapter extends BaseAdapter {

		/**
		 * These fields are reassigned on every getView call, so callbacks that outlive the call
		 * must not read them directly.
		 */
		private View view;
		private MyHolder myHolder;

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GuanZhuBean.User user = data.get(position);
			// A recycled row keeps its holder in the view tag, so the child views are looked up
			// only when a row is first inflated.
			if(convertView == null){
				view = View.inflate(getApplicationContext(), R.layout.guanzhu_item, null);
				myHolder = new MyHolder();
				myHolder.guanzhu_user_name = (TextView) view.findViewById(R.id.guanzhu_user_name);//昵称
				myHolder.guanli_birthday = (TextView) view.findViewById(R.id.guanli_birthday);//生日
				myHolder.guanzhu_funs = (TextView) view.findViewById(R.id.guanzhu_funs);//粉丝数
				myHolder.guanzhu_bt = (TextView) view.findViewById(R.id.guanzhu_bt);//取消关注
				myHolder.guanzhu_touxiang_circle_iv = (CircleImageView) view.findViewById(R.id.guanzhu_touxiang_circle_iv);//头像圆角
				view.setTag(myHolder);
			}else{
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			}
			// INVISIBLE hides the cancel button but keeps its space, so row layout is the same in
			// both modes.
			if("2".equals(type)){
				myHolder.guanzhu_bt.setVisibility(View.VISIBLE);
			}else{
				myHolder.guanzhu_bt.setVisibility(View.INVISIBLE);
			}
			//设置listview的数据；
			myHolder.guanzhu_user_name.setText(user.nickname);//昵称
			myHolder.guanli_birthday.setText(user.brithday);//生日
			myHolder.guanzhu_funs.setText(user.attention_count);//粉丝数
			// The avatar view is tagged with the URL of the user it currently shows. The load
			// callback compares against this tag.
			myHolder.guanzhu_touxiang_circle_iv.setTag(user.face);
			if (user!= null&&!"".equals(user)&&!"".equals(user.face)) {
				// The final local copy pins this row's holder. The myHolder field may point at
				// another row by the time the image arrives.
				final MyHolder holder = myHolder;
				imageLoader.loadImage(user.face, mImageSize, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// If row A was recycled to show user B before A's image finished, the tag
						// now holds B's URL. A's late bitmap is then ignored instead of
						// overwriting B's avatar.
						if (imageUri != null && imageUri.equals(holder.guanzhu_touxiang_circle_iv.getTag())) {
							holder.guanzhu_touxiang_circle_iv.setImageBitmap(loadedImage);
						}
					}
				});
			}
			//取消关注
			myHolder.guanzhu_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page arguments are blank here. The only target is user.user_id, placed
					// in its own positional slot.
					path = MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet, "",
							"", SharedPreferencesUitls.getString(getApplicationContext(),
									"deviceId", "4545"), muser_id, MyHttpConfig.cancelattention,
							"","","","","",
							"","","",user.user_id,
							"","","","",
							"","","","","","","");
					httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									try {
										// If "message" or "result" is missing, getString throws.
										// The exception is printed, and no toast or row removal
										// happens.
										JSONObject jsonObject = new JSONObject(result);
										String msg1 = jsonObject.getString("message");
										String msg2 = jsonObject.getString("result");
										Toast tost = Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT);
										tost.setGravity(Gravity.TOP, 0, 200);
										tost.show();
										// Only a result of "1" removes the row. It removes the
										// user captured when the row was bound.
										if("1".equals(msg2)){
											data.remove(user);
											myListAdapter.notifyDataSetChanged();
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(HttpException e,
													  String s) {
									// The row stays in the list when the request itself fails.
									Toast tost = Toast.makeText(getApplicationContext(), "取消关注失败", Toast.LENGTH_SHORT);
									tost.setGravity(Gravity.TOP, 0, 200);
									tost.show();
								}
							});
				}
			});
			return view;
		}
	}

	/**
	 * Per-row view references, stored in the row's tag so recycled rows skip findViewById.
	 */
	public class MyHolder {

		public TextView guanzhu_user_name;
		public TextView guanli_birthday;//生日
		public TextView guanzhu_funs;
		public TextView guanzhu_bt;
		public CircleImageView guanzhu_touxiang_circle_iv;//头像ImageView(展示用户头像的地方)
	}

	public void initImageLoader() {
		// Lowers loader thread priority, keeps one size per image in memory, names disk files by
		// MD5 of the URL, and runs tasks LIFO so the most recently requested avatars load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// Avatars are decoded for a 100 by 100 target.
		mImageSize = new ImageSize(100, 100);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}
	//判断网络连接
	public boolean checkNetworkState() {
		// Returns false when there is no ConnectivityManager, no active network, or the active
		// network is not available.
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		flag = manager.getActiveNetworkInfo().isAvailable();
		return flag;
	}

	// 统计onResume
	@Override
	public void onResume() {
		super.onResume();
		// The page name matches the one passed to onPageEnd in onPause, so the analytics start and
		// end pair up.
		MobclickAgent.onPageStart("我的关注&我的粉丝");
		MobclickAgent.onResume(this);
	}

	// 统计onPause
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的关注&我的粉丝");
		MobclickAgent.onPause(this);
	}

}
