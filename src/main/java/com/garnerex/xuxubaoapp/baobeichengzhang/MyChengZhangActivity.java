/*
 * Shows a paged feed of growth posts for one user, with a profile header row above them. onCreate
 * reads the stored user ids and the cached first page, builds the views, then calls getHttpData.
 * getHttpData fetches one page on a worker thread, and setData appends the parsed items to the
 * shared data list that MyRefreshAdapter renders. Pull-down resets the static pageNum to 1;
 * pull-up advances it until it reaches the server's size field. Photos taken with the camera are
 * recompressed in onActivityResult and handed to ChengzhangAddEditActivity, and some result codes
 * trigger a reload from page 1.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.ChengZhangShouYeInfo;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyBitmapUtils;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.roamer.ui.view.SquareCenterImageView;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChengZhangActivity extends Activity {
	private ImageLoader imageLoader;
	/**
	 * Static, so it is shared by every instance; onCreate and pull-down reset it to 1, pull-up
	 * increments it, and a failed request steps it back while it is above 1.
	 */
	public static int pageNum = 1;
	/**
	 * Number of items requested per page, sent to the server as a string.
	 */
	public static int pageSize = 5;
	private PullToRefreshListView pf_lv_baobaochengzhang;
	private ImagesInnerGridViewAdapter imagesInnerGridViewAdapter;
	private HashMap<String, Bitmap> bitMaps;
	private View mview = null;
	private MyHolder myHolder = null;
	public View mview2;
	private RelativeLayout chengzhang_out;
	private LinearLayout chengzhang2_back;
	private LinearLayout chengzhang_rl_share;
	private Button chengzhang_id_pen;
	private Button cz_myweibo_guanzhus;
	private Button cz_myweibo_send_msg;
	private Button chengzhang_id_camara;
	private ImageButton chengzhang_ib_tianjia_rizhi;
	private CircleImageView chengzhang_touxiang_circle_iv;
	private TextView chengzhang_ib_1;
	/**
	 * True while the share panel is hidden; both toggle listeners flip it together with the
	 * visibility of the panel and overlay.
	 */
	private boolean flag2 = true;
	private Handler handler = new Handler();
	private MyRefreshAdapter myRefreshAdapter;
	/**
	 * Last parsed response; onPullUpToRefresh reads its size field as the page limit, and it is
	 * non-null whenever data is non-empty because only setData fills data.
	 */
	private ChengZhangShouYeInfo chengZhangShouYeInfo;
	private ChengZhangShouYeInfo.UserInfo user_info;
	/**
	 * Items from all loaded pages, in order; the adapter maps rows to this list, and it is cleared
	 * only when a page-1 response succeeds or in the offline branch of initView.
	 */
	private List<ChengZhangShouYeInfo.ChengZhang> data;
	/**
	 * Items of the most recently parsed page only, copied into data by setData.
	 */
	private List<ChengZhangShouYeInfo.ChengZhang> dataList;
	private String chengzhangpath;
	private String nickname;
	private String user_img1;
	private String muser_id;
	private String birthday;
	private HttpUtils httpUtils;
	/**
	 * Mirrors the follow button: getView sets it from user_info.is_attention, and a successful
	 * follow or unfollow request flips it.
	 */
	private boolean guanzhuFlag = false;
	/**
	 * Compared with muser_id in initView and getView; equal ids select type "1", which hides the
	 * follow and message buttons.
	 */
	private String muser_id2;
	private SmilyParse mmsp;
	/**
	 * Data index of the last tapped row; a result code of 800 removes that index from data.
	 */
	private int mPosition;
	private LinearLayout chengzhang_detail_ll;
	private String iinickname;
	/**
	 * URL built on the click thread and read by the worker thread that sends the follow request.
	 */
	private String path1 = "";
	/**
	 * hand and runnable form a timeout for the progress dialog: runnable is posted with a delay
	 * and is removed as soon as a request returns.
	 */
	private Handler hand;
	private Runnable runnable;
	private Dialog mypDialog;
	/**
	 * "1" means the viewer's own page and "2" someone else's; it controls the header buttons.
	 */
	private String type = "1";
	/**
	 * Cached JSON of the first page, stored under the key xhresult8 by getHttpData and used to
	 * fill the list when there is no network.
	 */
	private String mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the dialog and runnable exist before any request can dismiss them,
		// data is created before initView clears it, and the image loader is configured before the
		// adapter can draw rows.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_chengzhang_activity2);
		Intent intent = getIntent();
		String type2 = intent.getStringExtra("type");
		mmsp = new SmilyParse(MyChengZhangActivity.this);
		mypDialog = new Dialog(this, R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mypDialog
				.getWindow()
				.setContentView(
						R.layout.progress_bg2);
		mypDialog.setCancelable(false);
		mResult = SharedPreferencesUitls.getString(getApplicationContext(), "xhresult8", "");
		// Runs when a follow request has not returned before the posted delay; it shows a toast
		// near the top of the screen and closes the progress dialog.
		runnable = new Runnable() {
			public void run() {
				Toast tost = Toast.makeText(getApplicationContext(), "网络拥挤",
						Toast.LENGTH_SHORT);
				tost.setGravity(Gravity.TOP, 0, 200);
				tost.show();
				mypDialog.dismiss();
			}
		};

		chengzhang_detail_ll = (LinearLayout) findViewById(R.id.chengzhang_detail_ll);
		hand = new Handler();
		httpUtils = new HttpUtils();
		// Folder under external storage where camera photos are written; getImageFromCamera
		// creates it if needed.
		out_file_path = Environment.getExternalStorageDirectory().getPath()
				+ "/xuxubaopicture";
		muser_id2 = SharedPreferencesUitls.getString(getApplicationContext(),
				"muser_id", "");
		user_img1 = SharedPreferencesUitls.getString(getApplicationContext(),
				"1user_img", "");
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"1user_id", "");
		// When the intent extra type is "8", user_img1 takes the value of muser_id2 and the cached
		// page is discarded, so an offline start shows no cached items.
		if ("8".equals(type2)) {
			user_img1 = muser_id2;
			mResult = "";
		}
		nickname = SharedPreferencesUitls.getString(getApplicationContext(),
				"nickname2", "");
		iinickname = SharedPreferencesUitls.getString(getApplicationContext(),
				"iinickname", "");
		birthday = SharedPreferencesUitls.getString(getApplicationContext(),
				"1birthday", "");
		System.out.println("muser_id-------" + muser_id);
		System.out.println("muser_id2-------" + muser_id2);
		initImageLoader();
		bitMaps = new HashMap<String, Bitmap>();
		data = new ArrayList<ChengZhangShouYeInfo.ChengZhang>();
		// pageNum is static and may still hold a value from an earlier instance, so the first
		// request must start from page 1.
		pageNum = 1;
		initView();
		initDates(mResult);
		initListener();
	}

	/**
	 * The argument is ignored; it always fetches the page held in pageNum.
	 */
	public void initDates(String mResult) {
		getHttpData();
	}

	public void initView() {
		chengzhang_out = (RelativeLayout) findViewById(R.id.chengzhang_out);
		// The adapter is built first because its constructor reads the window width and the
		// offline branch below notifies it.
		myRefreshAdapter = new MyRefreshAdapter(getApplicationContext());
		// 判断网络是否连接
		if (checkNetworkState()) {
		} else {
			data.clear();
			// Offline start: the list is filled from the cached page-1 JSON, if there is one. When
			// online, the request from initDates fills it instead.
			if (mResult != null && !"".equals(mResult)) {
				setData(mResult);
			}
		}
		chengzhang_ib_tianjia_rizhi = (ImageButton) findViewById(R.id.chengzhang_ib_tianjia_rizhi);
		
		TextView he_title = (TextView) findViewById(R.id.he_title);
		if (muser_id2.equals(muser_id)) {
			type = "1";
			he_title.setText("宝宝成长");
			chengzhang_ib_tianjia_rizhi.setVisibility(View.INVISIBLE);
		} else {
			type = "2";
			if ("".equals(iinickname)) {
				he_title.setText("个人动态首页");
			}
			chengzhang_ib_tianjia_rizhi.setVisibility(View.INVISIBLE);
		}
		chengzhang2_back = (LinearLayout) findViewById(R.id.chengzhang2_back);
		chengzhang_rl_share = (LinearLayout) findViewById(R.id.chengzhang_rl_share);
		chengzhang_id_pen = (Button) findViewById(R.id.chengzhang_id_pen);
		chengzhang_id_camara = (Button) findViewById(R.id.chengzhang_id_camara);
		pf_lv_baobaochengzhang = (PullToRefreshListView) findViewById(R.id.pf_lv_baobaochengzhang);
		// BOTH turns on the pull-down and pull-up callbacks set in initListener.
		pf_lv_baobaochengzhang.setMode(Mode.BOTH);
		pf_lv_baobaochengzhang.setAdapter(myRefreshAdapter);
	}

	private String out_file_path;
	/**
	 * Set just before the camera starts and read again in onActivityResult for request code 12360.
	 */
	private String capturePath;

	/**
	 * Builds a file name from the current time in milliseconds, such as out_file_path +
	 * "/<millis>.jpg", and passes it as EXTRA_OUTPUT so the camera writes the full-size photo
	 * there. If external storage is not mounted, only a toast is shown.
	 */
	public void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// 使用意图调用摄像头
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 图片路径
			capturePath = out_file_path + "/"
					+ System.currentTimeMillis() + ".jpg";
			// 指定调用相机拍照后照片的储存路径
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(capturePath)));
			getImageByCamera.putExtra(
					"android.media.action.IMAGE_CAPTURE_SECURE", 1);
			startActivityForResult(getImageByCamera, 12360);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void initListener() {
		chengzhang2_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		if (!"".equals(user_img1)) {
			// 头像
			ImageSize mImageSize = new ImageSize(100, 100);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
		// 分享图标点击
		chengzhang_ib_tianjia_rizhi
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (flag2) {
							chengzhang_rl_share.setVisibility(View.VISIBLE);
							chengzhang_out.setVisibility(View.VISIBLE);
							flag2 = false;
						} else {
							chengzhang_rl_share.setVisibility(View.INVISIBLE);
							chengzhang_out.setVisibility(View.INVISIBLE);
							flag2 = true;
						}
					}
				});
		// 对话框点击消失
		chengzhang_out.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (flag2) {
					chengzhang_rl_share.setVisibility(View.VISIBLE);
					chengzhang_out.setVisibility(View.VISIBLE);
					flag2 = false;
				} else {
					chengzhang_rl_share.setVisibility(View.INVISIBLE);
					chengzhang_out.setVisibility(View.INVISIBLE);
					flag2 = true;
				}
			}
		});
		// 上传文字成长图标点击
		chengzhang_id_pen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty muser_id means no user is logged in: the login screen opens with
				// request 128 in place of the editor.
				if ("".equals(muser_id)) {
					Intent intent = new Intent(getApplicationContext(),
							XuxubaoLogin.class);
					startActivityForResult(intent, 128);
				} else {
					chengzhang_rl_share.setVisibility(View.INVISIBLE);
					Intent intent = new Intent(getApplicationContext(),
							ChengzhangAddEditActivity.class);
					startActivityForResult(intent, 258);
				}
			}
		});
		// 上传图片点击
		chengzhang_id_camara.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same login check as the pen button, with request code 129; logged-in users go
				// straight to the camera.
				if ("".equals(muser_id)) {
					Intent intent = new Intent(getApplicationContext(),
							XuxubaoLogin.class);
					startActivityForResult(intent, 129);
				} else {
					getImageFromCamera();
				}
			}
		});
		// 刷新加载点击
		pf_lv_baobaochengzhang.setOnRefreshListener(new OnRefreshListener2() {
			// Resets to page 1 and refetches. flag3 is cleared so no "no more data" toast appears.
			// FinishRefresh ends the indicator after one second, whether or not the request has
			// returned.
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新
				if (checkNetworkState()) {
					pageNum = 1;
					initDates("");
					Toast.makeText(getApplicationContext(), "获取最新数据",
							Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				} else {
					Toast.makeText(getApplicationContext(), "没有网络连接",
							Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				}
			}

			// With an empty list it only ends the indicator. Otherwise size must parse as an
			// integer: with size "3" and pageNum 2 it moves to page 3 and fetches it, while at
			// pageNum 3 it sets flag3 and the toast fires.
			public void onPullUpToRefresh(PullToRefreshBase refreshView) { // 加载更多
				if (data.size() == 0) {
					new FinishRefresh().execute();
				} else {
					if (pageNum < Integer.parseInt((chengZhangShouYeInfo.size))) {
						flag3 = false;
						pageNum++;
						getHttpData();
					} else {
						flag3 = true;
					}
					new FinishRefresh().execute();
				}
			}
		});
		pf_lv_baobaochengzhang
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 宝贝成长详情界面跳转
						System.out.println(position);
						// Position 1 is the profile header row and is ignored. Other positions map
						// to data index position - 2, so position 2 opens data.get(0).
						if (position != 1) {
							System.out.println(position);
							if (!checkNetworkState()) {
								Toast.makeText(getApplicationContext(),
										"未连接网络,请打开网络重试...",
										Toast.LENGTH_SHORT).show();
							} else {
								mPosition = (position - 2);
								Intent intent = new Intent(
										getApplicationContext(),
										ChengZhangDetailActivity.class);
								// The detail screen starts only when the first item has a
								// non-empty dynamic_id; the tapped item's dynamic_id is passed,
								// with request code 900.
								if (data != null && data.size() != 0) {
									if (!""
											.equals(data
													.get(0).dynamic_id)
											&& data
													.get(0).dynamic_id != null) {
										intent.putExtra("dynamic_id",
												data.get(
														mPosition).dynamic_id);
										startActivityForResult(intent, 900);
									}
								}
							}
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data1) {
		// Any request that returns 778899 closes this screen; the checks below still run.
		if (resultCode == 778899) {
			finish();
		}
		// Decodes the captured file with MyBitmapUtils and rewrites the same path as JPEG at
		// quality 80. The editor then opens with that path, even if this step threw.
		if (requestCode == 12360 && resultCode == RESULT_OK) {
			BufferedOutputStream bos = null;
			try {
				File temp = new File(capturePath);
				Bitmap photo = MyBitmapUtils
						.setPicToImageView(temp);
				bos = new BufferedOutputStream(
						new FileOutputStream(capturePath));
				photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				// Closes the stream on the exception path too; the try block has already closed it
				// when no exception occurred.
				if (bos != null) {
					try {
						bos.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
			System.out.println("111111111-------------        " + capturePath);
			chengzhang_rl_share.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(getApplicationContext(),
					ChengzhangAddEditActivity.class);
			intent.putExtra("capturePath", capturePath);
			startActivityForResult(intent, 258);
		}
		// These checks ignore requestCode. For 800 the row at mPosition is removed at once, then
		// page 1 is reloaded; for 900 only the reload happens.
		if (resultCode == 800) {
			data.remove(mPosition);
			myRefreshAdapter.notifyDataSetChanged();
			pageNum = 1;
			initDates("");
		} else if (resultCode == 900) {
			pageNum = 1;
			initDates("");
		}
	}

	@SuppressWarnings("deprecation")
	public void initImageLoader() {
		// 配置文件
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Returns true only when a ConnectivityManager exists, there is an active network, and that
	 * network reports itself available; every other case gives false.
	 */
	public boolean checkNetworkState() {
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager =
		(ConnectivityManager)
		getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager != null && manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	public void getHttpData() {
		// Snapshot of pageNum for this request, so the page-1 check in onSuccess uses the page
		// that was actually requested even if pageNum changes later.
		final int requestPage = pageNum;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The URL is built with the pageNum taken when getHttpData is called.
				chengzhangpath = MyHttpUtils.getDataByUrl(
						MyHttpConfig.HttpGet, requestPage + "", pageSize + "",
						SharedPreferencesUitls.getString(
								getApplicationContext(), "deviceId", "4545"),
						muser_id, MyHttpConfig.userdynamic, "", "", "", "", "",
						"", "", "", muser_id2, "", "", "", "", "", "", "", "",
						"", "", "");
				// The URL arguments are positional: the empty strings hold slots open, and
				// muser_id and muser_id2 sit at fixed positions.
				HttpUtils httpUtils = new HttpUtils();
				System.out.println("chengzhangpath         " + chengzhangpath);
				httpUtils.send(HttpRequest.HttpMethod.GET, chengzhangpath,
						null, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								// Closes the progress dialog and cancels its timeout if a follow
								// request left it open.
								if (mypDialog.isShowing()) {
									hand.removeCallbacks(runnable);
									mypDialog.dismiss();
								}
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									String msg1 = jsonObject
											.getString("message");
									String msg2 = jsonObject
											.getString("result");
									// Any result other than "1" leaves the list untouched. A body
									// that fails JSON parsing is dropped as well.
									if ("1".equals(msg2)) {

									} else {
										return;
									}

								} catch (JSONException e) {
									e.printStackTrace();
									return;
								}
								System.out.println("result  " + result);
								// A page-1 response is cached for offline starts and replaces the
								// list; later pages are appended to what is already there.
								if (requestPage == 1) {
									SharedPreferencesUitls.saveString(
											getApplicationContext(),
											"xhresult8", result);
									data.clear();
								}
								setData(result);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Steps back so the next pull-up asks for the same page again: if
								// pull-up moved 2 to 3 and the request fails, pageNum returns to
								// 2.
								if (pageNum > 1) {
									pageNum--;
								}
								if (mypDialog.isShowing()) {
									hand.removeCallbacks(runnable);
									mypDialog.dismiss();
								}
							}
						});
			}
		}).start();
	}

	/**
	 * Parses the response with GsonUtils, replaces user_info and dataList, and appends the page's
	 * items to data without clearing it; callers clear data first for page 1. A null or empty
	 * result only makes the detail layout visible.
	 */
	private void setData(String result) {
		chengzhang_detail_ll.setVisibility(View.VISIBLE);
		// 解析分割
		if (result != null && !"".equals(result)) {
			chengZhangShouYeInfo = GsonUtils.json2Bean(result,
					ChengZhangShouYeInfo.class);
			user_info = chengZhangShouYeInfo.user_info;
			dataList = chengZhangShouYeInfo.dataList;
			if (dataList != null && !"".equals(dataList) && dataList.size()!=0) {
				for (int i = 0; i < dataList.size(); i++) {
					data.add(dataList.get(i));
				}
			}
			myRefreshAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 友盟页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd use the same page name, so each visible period is counted as
		// one page view.
		MobclickAgent.onPageStart("成长话题");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("成长话题");
		MobclickAgent.onPause(this);
	}

	/**
	 * 延时一秒后结束刷新状态
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		/**
		 * Sleeps one second off the UI thread; onPostExecute then runs on the UI thread to end the
		 * refresh.
		 */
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
			// 刷新完成
			pf_lv_baobaochengzhang.onRefreshComplete();
		}
	}

	/**
	 * Set to true only by pull-up when no further page exists; FinishRefresh then shows the "no
	 * more data" toast.
	 */
	private boolean flag3;

	/**
	 * 动态中图片网格的适配器
	 * 
	 */
	private class ImagesInnerGridViewAdapter extends BaseAdapter {
		/**
		 * Three parallel lists for one post: datas holds img_url1 values used for the grid, datas2
		 * holds img_url values, and imgId holds the ids, all in the same order.
		 */
		private List<String> datas;
		private List<String> datas2;
		private List<String> imgId;
		private ImageView imageView;

		public ImagesInnerGridViewAdapter(List<String> datas,
				List<String> datas2, List<String> imgId) {
			this.datas = datas;
			this.datas2 = datas2;
			this.imgId = imgId;
		}

		@Override
		public int getCount() {
			// An empty first URL means no images and gives 0. The grid shows at most 9 tiles, so
			// 12 URLs give 9 and 4 URLs give 4.
			int i;
			if ("".equals(datas.get(0))) {
				i = 0;
			} else if (datas.size() > 9) {
				i = 9;
			} else {
				i = datas.size();
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new view is built on every call, with no reuse of convertView. A single image uses a
		 * plain ImageView; several use square views. Each image loads at 600x600 and the bitmap is
		 * set in the load callback.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 单张图片
			final ImageView imageView;
			if (datas.size() == 1) {
				imageView = new ImageView(getApplicationContext());
			} else {
				// 多张图片用方形图
				imageView = new SquareCenterImageView(getApplicationContext());
			}
			ImageSize mImageSize = new ImageSize(600, 600);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(Color.parseColor("#11878787"));
			imageLoader.loadImage(datas.get(position), mImageSize, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							imageView.setImageBitmap(loadedImage);
						}
					});
			// 大图单独点击事件
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							ImageDetailActivity.class);
					intent.putExtra("images", (ArrayList<String>) datas2);
					intent.putExtra("imgId", (ArrayList<String>) imgId);
					intent.putExtra("extra_image", position);
					int[] location = new int[2];
					imageView.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", imageView.getWidth());
					intent.putExtra("height", imageView.getHeight());
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			return imageView;
		}
	}

	/**
	 * 成长列表各子项的ViewHolder
	 * 
	 */
	private class MyHolder {
		public TextView tv_item_baobaochengzhang_name;
		public TextView tv_item_baobaochengzhang_content;
		public TextView tv_item_baobaochengzhang_date;
		public ImageView iv_item_time_icon;
		public TextView dianzan_tv;
		public TextView shoucang_tv;
		public int flag1;
		public MyGridView ll;
		public LinearLayout chengzhang_item_bg;
	}

	/**
	 * 成长列表的适配器
	 */
	public class MyRefreshAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ChengZhangShouYeInfo.ChengZhang chengZhang;
		private List<String> imgUrl;
		private List<String> imgUrl2;
		private List<String> imgId;
		private android.view.ViewGroup.LayoutParams params;
		private android.view.ViewGroup.LayoutParams params2;
		private int sw;
		private Context context;

		/**
		 * sw is the display width minus 80: on a 1080-pixel-wide display sw is 1000 and params is
		 * 250x250.
		 */
		public MyRefreshAdapter(Context context) {
			this.context = context;
			// 获取系统服务
			inflater = (LayoutInflater) 
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			sw = getWindowManager().getDefaultDisplay().getWidth() - 80;
			params = new android.view.ViewGroup.LayoutParams(sw / 4, sw / 4);
			params2 = new android.view.ViewGroup.LayoutParams(sw, 0);
		}

		public int getCount() {
			// Row 0 is the profile header. With no items a second placeholder row is shown, so an
			// empty list gives 2 rows and 5 items give 6.
			return data.size() == 0 ? 2 : data.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The header row is inflated fresh on every call and ignores convertView; data rows use
		 * the holder pattern. mview2 is a field, so it always holds the view returned most
		 * recently.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 加载头像
			ImageSize mImageSize = new ImageSize(100, 100);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_4444).build();
			if (position == 0) {
				if (muser_id2.equals(muser_id)) {
					type = "1";
				}
				mview2 = View.inflate(getApplicationContext(),
						R.layout.shequ_title, null);
				chengzhang_touxiang_circle_iv = (CircleImageView) mview2
						.findViewById(R.id.chengzhang_touxiang_circle_iv);
				chengzhang_ib_1 = (TextView) mview2
						.findViewById(R.id.chengzhang_ib_1);
				// The name, post and fan counts, and the avatar come from the latest parsed
				// user_info; the avatar loads at 100x100 with ARGB_4444.
				if (user_info != null && !"".equals(user_info)) {
					chengzhang_ib_1.setText(user_info.user_name);
					Drawable drawable = 
					getResources().getDrawable(R.drawable.birthday);
					drawable.setBounds(
							0,
							0,
							getResources()
							.getDimensionPixelSize(R.dimen.bg_p_sr),
							getResources()
							.getDimensionPixelSize(R.dimen.bg_p_sr));
					TextView huati00 = (TextView) mview2
							.findViewById(R.id.huati00);
					TextView fensi00 = (TextView) mview2
							.findViewById(R.id.fensi00);
					huati00.setText("话题：" + user_info.dynamic_count);
					fensi00.setText("粉丝：" + user_info.fans_count);
					if (!"".equals(user_info.user_img)) {
						imageLoader.loadImage(user_info.user_img, mImageSize,
								options, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										chengzhang_touxiang_circle_iv
												.setImageBitmap(loadedImage);
									}
								});
					}
				}

				cz_myweibo_guanzhus = (Button) mview2
						.findViewById(R.id.cz_myweibo_guanzhus);
				// The button label and guanzhuFlag come from is_attention, where "1" means already
				// followed.
				if (user_info != null && !"".equals(user_info)) {
					if ("1".equals(user_info.is_attention)) {
						cz_myweibo_guanzhus.setText("取消关注");
						guanzhuFlag = true;
					} else {
						cz_myweibo_guanzhus.setText("关注");
						guanzhuFlag = false;
					}
				}
				cz_myweibo_send_msg = (Button) mview2
						.findViewById(R.id.cz_myweibo_send_msg);
				// Both buttons are hidden on the viewer's own page (type "1") and shown otherwise.
				if ("1".equals(type)) {
					cz_myweibo_guanzhus.setVisibility(View.GONE);
					cz_myweibo_send_msg.setVisibility(View.GONE);
				} else {
					cz_myweibo_guanzhus.setVisibility(View.VISIBLE);
					cz_myweibo_send_msg.setVisibility(View.VISIBLE);
				}

				cz_myweibo_send_msg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ChengZhangMsg.class);
						startActivity(intent);
					}
				});

				// 关注
				cz_myweibo_guanzhus.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty muser_id2 sends the user to login. Otherwise guanzhuFlag picks
						// the unfollow URL when already following and the follow URL when not.
						if ("".equals(muser_id2)) {
							Intent intent = new Intent(getApplicationContext(),
									XuxubaoLogin.class);
							startActivityForResult(intent, 129);
						} else {
							if (guanzhuFlag) {
								// 当前已经关注
								path1 = MyHttpUtils
										.getDataByUrl(
												MyHttpConfig.HttpGet,
												"",
												"",
												SharedPreferencesUitls
														.getString(
																getApplicationContext(),
																"deviceId",
																"4545"),
												muser_id2,
												MyHttpConfig.cancelattention,
												"", "", "", "", "", "", "", "",
												muser_id, "", "", "", "", "",
												"", "", "", "", "", "");
							} else {
								// 当前未关注
								path1 = MyHttpUtils
										.getDataByUrl(
												MyHttpConfig.HttpGet,
												"",
												"",
												SharedPreferencesUitls
														.getString(
																getApplicationContext(),
																"deviceId",
																"4545"),
												muser_id2,
												MyHttpConfig.addattention, "",
												"", "", "", "", "", "", "",
												muser_id, "", "", "", "", "",
												"", "", "", "", "", "");
							}
							// The timeout is posted before the dialog is shown, so a request with
							// no reply still closes the dialog after 10000 ms.
							hand.postDelayed(runnable, 10000);
							mypDialog.show();
							new Thread(new Runnable() {
								@Override
								public void run() {
									System.out.println("11-----------"
											+ muser_id);
									httpUtils.send(HttpRequest.HttpMethod.GET, path1,
											null, new RequestCallBack<String>() {
												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													hand.removeCallbacks(runnable);
													mypDialog.dismiss();
													String detailResult = responseInfo.result;
													try {
														JSONObject jsonObject = new JSONObject(
																detailResult);
														String msg1 = jsonObject
																.getString("message");
														String msg2 = jsonObject
																.getString("result");
														// The flag and label flip only when result is "1";
														// the server message is shown as a toast in either
														// case.
														if ("1".equals(msg2)) {
															if (guanzhuFlag) {
																guanzhuFlag = false;// 取消关注
																cz_myweibo_guanzhus.setText("关注");
															} else {
																guanzhuFlag = true;// 关注
																cz_myweibo_guanzhus.setText("取消关注");
															}
														}
														Toast tost = Toast.makeText(
																getApplicationContext(), msg1,
																Toast.LENGTH_SHORT);
														tost.setGravity(Gravity.TOP, 0, 200);
														tost.show();
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onFailure(
														HttpException error, String msg) {
													hand.removeCallbacks(runnable);
													mypDialog.dismiss();
												}
											});
								}
							}).start();
						}
					}
				});
			} else {
				// Data rows map position to data index position - 1, so position 1 binds
				// data.get(0). The three image lists are rebuilt from img_list for this row.
				if (data.size() != 0) {
					if (data.size() != 0) {
						chengZhang = data.get(position - 1);
						if (chengZhang != null && !"".equals(chengZhang)) {
							List<ChengZhangShouYeInfo.ChengZhang.Img> img_list = 
							chengZhang.img_list;
							imgUrl = new ArrayList<String>();
							imgUrl2 = new ArrayList<String>();
							imgId = new ArrayList<String>();
							imgUrl.clear();
							imgUrl2.clear();
							imgId.clear();
							for (int i = 0; i < img_list.size(); i++) {
								imgUrl.add(img_list.get(i).img_url1);
								imgUrl2.add(img_list.get(i).img_url);
								imgId.add(img_list.get(i).imgid);
							}
						}
					}

					if (chengZhang != null && !"".equals(chengZhang)) {
						// A convertView is reused with its tagged holder only when it is a
						// RelativeLayout. Otherwise the item layout is inflated and a new holder
						// is tagged onto it.
						if (convertView instanceof RelativeLayout) {
							mview2 = convertView;
							myHolder = (MyHolder) mview2.getTag();
						} else {
							myHolder = new MyHolder();
							mview2 = inflater.inflate(
									R.layout.lv_item_my_baobaochengzhang,
									null);

							myHolder.ll = (MyGridView) mview2
									.findViewById(R.id.flowlaytou);
							myHolder.chengzhang_item_bg = (LinearLayout) mview2
									.findViewById(R.id.chengzhang_item_bg);
							myHolder.dianzan_tv = (TextView) mview2
									.findViewById(R.id.dianzan_tv);
							myHolder.shoucang_tv = (TextView) mview2
									.findViewById(R.id.shoucang_tv);
							myHolder.iv_item_time_icon = (CircleImageView) mview2
									.findViewById(R.id.iv_item_time_icon);
							myHolder.tv_item_baobaochengzhang_name = (TextView) mview2
									.findViewById(R.id.tv_item_baobaochengzhang_name);
							myHolder.tv_item_baobaochengzhang_content = 
							(TextView) mview2
									.findViewById(R.id.tv_item_baobaochengzhang_content);
							myHolder.tv_item_baobaochengzhang_date = (TextView) mview2
									.findViewById(R.id.tv_item_baobaochengzhang_date);

							mview2.setTag(myHolder);
						}

						myHolder.ll.setClickable(false);
						myHolder.ll.setPressed(false);
						myHolder.ll.setEnabled(false);

						myHolder.shoucang_tv.setText(chengZhang.comment_count);
						myHolder.dianzan_tv.setText(chengZhang.support_count);

						// Empty content hides the text view. Other content goes through
						// mmsp.compileStringToDisply before display, and the view is made visible
						// again because recycled rows may have hidden it.
						if ("".equals(chengZhang.content)) {
							myHolder.tv_item_baobaochengzhang_content.setVisibility(View.GONE);
						} else {
							CharSequence charSequence = 
									mmsp.compileStringToDisply(chengZhang.content, null);
							myHolder.tv_item_baobaochengzhang_content
									.setText(charSequence);

							myHolder.tv_item_baobaochengzhang_content.setVisibility(View.VISIBLE);
						}
						// 图标类型
						if ("1".equals(chengZhang.type)) {
							myHolder.iv_item_time_icon.setImageResource(R.drawable.cz_item_warning);
							myHolder.chengzhang_item_bg.setBackgroundResource(R.drawable.chengzhang_bg_c);
						} else if ("2".equals(chengZhang.type)) {
							myHolder.iv_item_time_icon.setImageResource(R.drawable.cz_lichenbei);
							myHolder.chengzhang_item_bg.setBackgroundResource(R.drawable.chengzhang_bg_d);
						} else if ("3".equals(chengZhang.type)) {
							myHolder.iv_item_time_icon.setImageResource(R.drawable.cz_item_pt);
							myHolder.chengzhang_item_bg.setBackgroundResource(R.drawable.chengzhang_bg_a);
						} else if ("4".equals(chengZhang.type)) {
							myHolder.iv_item_time_icon.setImageResource(R.drawable.cz_item_dz);
							myHolder.chengzhang_item_bg.setBackgroundResource(R.drawable.chengzhang_bg_b);
						} else if ("5".equals(chengZhang.type)) {
							myHolder.iv_item_time_icon.setImageResource(R.drawable.cz_item_dz);
							myHolder.chengzhang_item_bg.setBackgroundResource(R.drawable.chengzhang_bg_b);
						}
						myHolder.tv_item_baobaochengzhang_date
								.setText(chengZhang.time);
					}
					if (imgUrl != null && imgUrl.size() > 0) {
						imagesInnerGridViewAdapter = 
								new ImagesInnerGridViewAdapter(imgUrl, imgUrl2, imgId);
						// Column count follows the image count: 1 gives 1 column, 2 and 4 give 2,
						// and every other count gives 3, so 5 images lay out as 3 then 2.
						if (imgUrl.size() == 1) {
							myHolder.ll.setNumColumns(1);
						} else if (imgUrl.size() == 2) {
							myHolder.ll.setNumColumns(2);
						} else if (imgUrl.size() == 4) {
							myHolder.ll.setNumColumns(2);
						} else {
							myHolder.ll.setNumColumns(3);
						}
						myHolder.ll.setAdapter(imagesInnerGridViewAdapter);
						myHolder.ll.setVisibility(View.VISIBLE);
					} else {
						myHolder.ll.setVisibility(View.GONE);
					}
				} else {
					// 显示没有数据
					System.out.println("aaaaaaaaa");
					mview2 = View.inflate(getApplicationContext(),
							R.layout.chengzhang_defalt_item, null);
					TextView defalt_text = (TextView) mview2
							.findViewById(R.id.defalt_text);
					ImageView defalt_text2 = (ImageView) mview2
							.findViewById(R.id.defalt_text2);
					defalt_text2.setVisibility(View.VISIBLE);
					defalt_text.setVisibility(View.VISIBLE);
				}
			}
			return mview2;
		}
	}
}
