/*
 * Shows a paged, pull-to-refresh list of experts fetched over HTTP. The list can be narrowed by a
 * specialty picked in a two-level dialog, by a sort option picked in a second dialog, or by a city
 * returned from another activity. Every filter change clears the shared `data` list, resets the
 * static page counter to 1 and calls getHttpData. That request's response is parsed by
 * setExpertData, appended to `data` and shown through ExpertAdapter. The Handler swaps the loading
 * and failure views, and FinishRefresh ends each pull gesture after a one-second pause.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.ExpertListDate;
import com.garnerex.xuxubaoapp.bean.GoodAtInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyExpertActivity extends Activity {

	/**
	 * `method_goodat` and `method` are the API method names passed to MyGetDataHttpUtils.
	 * `city_id` and `type` stay empty until a city or sort option is chosen, and an empty value is
	 * sent as is in the request.
	 */
	private String city_id = "", method_goodat = "xty.getgoodat.get", method = "xty.doctor.get", type = "";
	/**
	 * `mResult` holds a cached expert response stored under the key "BabyExpertActivity". When it
	 * is non-empty, initView renders it and initExpertData skips the first request.
	 */
	private String goodAtId = "", mResult, deviceId, versionName;
	private String expertUrl, gooatUrl;
	private LinearLayout back, city_ll;
	private ImageButton back_btn;
	private ExpertAdapter adapter;
	private PullToRefreshListView listView;
	private Button goodAtTv, zhineng_tv;
	private TextView title_location, line1, tv1, tv2, tv11, tv22;
	private GoodAtInfo goodAtInfo;
	private ExpertListDate expertListDate;
	private Dialog dialog, dialog2;
	private ImageLoader imageLoader;
	private List<GoodAtInfo.ParentDataList> parentList, parentList2;
	private List<GoodAtInfo.ParentDataList.GoodAtList> goodatList;
	private List<ExpertListDate.ExpertInfo> data, dataList;
	private List<Map<String, String>> znList;
	private ParentAdapter parentAdapter;
	private ChildAdapter childAdapter;
	private Window window, window2;
	private RelativeLayout loading, warn;

	/**
	 * Message codes posted from the HTTP callbacks and read by `handler`: the first hides the
	 * loading view, the second also shows the failure view.
	 */
	private final int STOP_ROTATION_MSG = 0x01;
	private final int WARM_ROTATION_MSG = 0x02;

    private boolean flag;// 为true时提示没有更多数据

	/**
	 * Static, so the page counter is shared by every instance of this activity. Each filter
	 * change, each pull-down and onDestroy set it back to 1; each request asks for `pagesize` (8)
	 * rows.
	 */
	private static int pageno = 1, pagesize = 8;
	private String goodAtName;
	private ListView parentListView, childListView, childListView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the platform rejects
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baby_expert_activity);

		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, so goodAtId and goodAtName can be
		// null here; initView falls back to the default label in that case.
		goodAtId = intent.getStringExtra("goodat_id");
		goodAtName = intent.getStringExtra("goodat_name");

		initImageLoader();// ImageLoader初始化

		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
		mResult = SharedPreferencesUitls.getString(getApplicationContext(), "BabyExpertActivity", "");

		// Must run before initDialog, because CreateDialog2 builds its adapter from znList.
		// initExpertData must precede initView, which hands `data` to the adapter, and initView
		// must precede initDialog and initListener, which use the views it finds.
		ZN_list();// 获取智能排序内容
		initGoodAtData();
		initExpertData();
		initView();
		initDialog();
		initListener();

	}

	/**
	 * The list position of each option is the index the sort dialog's click listener reads, and
	 * its "id" becomes `type` in the request. For example, tapping position 1 sends type "2".
	 */
	private List<Map<String, String>> ZN_list() {
		znList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "1");
		map.put("name", "智能排序");
		znList.add(map);
		map = new HashMap<String, String>();
		map.put("id", "2");
		map.put("name", "三甲医院");
		znList.add(map);
		map = new HashMap<String, String>();
		map.put("id", "3");
		map.put("name", "签约人数");
		znList.add(map);
		map = new HashMap<String, String>();
		map.put("id", "4");
		map.put("name", "推荐医生");
		znList.add(map);

		return znList;
	}

	private void initDialog() {
		// parentAdapter has to exist before CreateDialog1 attaches it to parentListView.
		parentAdapter = new ParentAdapter();
		CreateDialog1();// 点击"擅长领域"弹出Dialog
		CreateDialog2();// 点击"智能排序"弹出Dialog
		// 擅长领域按钮
		goodAtTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				parentListView.setVisibility(View.VISIBLE);
				dialog.show();

			}
		});
		// 智能排序按钮的监听
		zhineng_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				childListView2.setVisibility(View.VISIBLE);
				dialog2.show();
			}
		});
		// Picking a sort option clears goodAtId and resets the specialty label, and picking a
		// specialty clears `type`, so only one of the two filters is sent at a time. Example:
		// tapping "三甲医院" (position 1) sets type "2", goodAtId "" and pageno 1, then requests page
		// 1.
		childListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				goodAtId = "";
				// `data` is emptied and the adapter notified before the request, so rows from the
				// previous filter are not mixed with the new first page.
				data.clear();
				adapter.notifyDataSetChanged();
				goodAtTv.setText("擅长领域");
				zhineng_tv.setText(znList.get(i).get("name"));
				type = znList.get(i).get("id");
				pageno = 1;
				getHttpData();
				dialog2.dismiss();
				childListView.setVisibility(View.INVISIBLE);

			}
		});
		// Each tap on a parent fills the child list with that parent's specialties and installs a
		// fresh child listener that captures parentPosition. Example: tapping parent 2 and then
		// child 0 sends parentList.get(2).goodatList.get(0).goodat_id.
		parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int parentPosition, long id) {
				childListView.setVisibility(View.VISIBLE);

				childAdapter = new ChildAdapter(parentList.get(parentPosition).goodatList);
				// Resets the sort label because choosing a specialty clears `type`.
				zhineng_tv.setText("智能排序");
				childListView.setAdapter(childAdapter);
				childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int childPosition, long id) {
						goodAtId = parentList.get(parentPosition).goodatList.get(childPosition).goodat_id;
						type = "";
						data.clear();
						adapter.notifyDataSetChanged();
						goodAtTv.setText(parentList.get(parentPosition).goodatList.get(childPosition).goodat_name);
						pageno = 1;
						getHttpData();
						dialog.dismiss();
					}
				});
			}
		});
		// Hiding both lists on dismiss makes the next opening start at the parent level only; the
		// goodAtTv click shows parentListView again while the child list stays hidden until a
		// parent is tapped.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				childListView.setVisibility(View.INVISIBLE);
				parentListView.setVisibility(View.INVISIBLE);

			}
		});
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				childListView2.setVisibility(View.INVISIBLE);
			}
		});
		tv11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		tv22.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
	}

	/**
	 * Sizes the specialty dialog to the full screen width and three fifths of the screen height;
	 * for example, a 1920-pixel-high display gives 1920 * 3 / 5 = 1152. The position of line1 is
	 * only printed, not used for layout, but line1 must already be set by initView.
	 */
	private void CreateDialog1() {
		dialog = new Dialog(BabyExpertActivity.this, R.style.MyDialogItem);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.baby_expert_godat_dialog);
		dialog.setCanceledOnTouchOutside(true);

		window = dialog.getWindow();
		WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		int distance_img = windowManager.getDefaultDisplay().getHeight() * 3 / 5;
		int distance_img_w = windowManager.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams l1 = window.getAttributes();
		window.setGravity(Gravity.DISPLAY_CLIP_VERTICAL);
		l1.width = distance_img_w;
		l1.height = distance_img;
		int[] position = new int[2];
		line1.getLocationOnScreen(position);
		int x = position[0];
		int y = position[1];
		System.out.println("隔离线坐标 " + " X = " + x + " Y = " + y);
		System.out.println("隔离线的各个角" + "Left: =" + line1.getLeft() + " Right: =" + line1.getRight() + " Top : ="
				+ line1.getTop() + " Bottom: =" + line1.getBottom());
		window.setAttributes(l1);
		tv1 = (TextView) window.findViewById(R.id.goodat_parent_tv);
		tv2 = (TextView) window.findViewById(R.id.goodat_child_tv);
		parentListView = (ListView) window.findViewById(R.id.goodat_parent_listview);
		parentListView.setAdapter(parentAdapter);
		childListView = (ListView) window.findViewById(R.id.goodat_child_listview);

	}

	/**
	 * Reuses the specialty dialog layout but uses only its child list, which shows the four sort
	 * options from znList. The parent list inside this dialog gets no adapter.
	 */
	private void CreateDialog2() {
		dialog2 = new Dialog(BabyExpertActivity.this, R.style.MyDialogItem);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.baby_expert_godat_dialog);
		dialog2.setCanceledOnTouchOutside(true);

		window2 = dialog2.getWindow();
		WindowManager windowManager2 = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		int distance_img2 = windowManager2.getDefaultDisplay().getHeight() * 3 / 5;
		int distance_img_w2 = windowManager2.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams l2 = window2.getAttributes();
		window2.setGravity(Gravity.DISPLAY_CLIP_VERTICAL);
		l2.width = distance_img_w2;
		l2.height = distance_img2;
		window2.setAttributes(l2);
		tv11 = (TextView) window2.findViewById(R.id.goodat_parent_tv);
		tv22 = (TextView) window2.findViewById(R.id.goodat_child_tv);
		childListView2 = (ListView) window2.findViewById(R.id.goodat_child_listview);
		ZhiNengAdapter adapter = new ZhiNengAdapter(znList);
		childListView2.setAdapter(adapter);
	}

	private void initView() {
		loading = (RelativeLayout) findViewById(R.id.babyExpert_Loading);
		warn = (RelativeLayout) findViewById(R.id.rl_load_fail);
		goodAtTv = (Button) findViewById(R.id.goodAt_tv);
		// "".equals(null) is false, so a null name reaches the null check and falls through to the
		// default "擅长领域" label, just like an empty name.
		if (!"".equals(goodAtName) && (goodAtName != null)) {
			goodAtTv.setText(goodAtName);
		} else {
			goodAtTv.setText("擅长领域");
		}
		line1 = (TextView) findViewById(R.id.line1);
		zhineng_tv = (Button) findViewById(R.id.zhineng_tv);
		back_btn = (ImageButton) findViewById(R.id.baby_expert_back_btn);
		back = (LinearLayout) findViewById(R.id.baby_expert_back_ll);
		city_ll = (LinearLayout) findViewById(R.id.baby_expert_title_ll);
		title_location = (TextView) findViewById(R.id.baby_expert_tv_location);
		// goodatList gathers the children of every parent in setGoodAtData. parentList starts
		// empty so ParentAdapter has something to count until the response replaces it.
		goodatList = new ArrayList<GoodAtInfo.ParentDataList.GoodAtList>();
		parentList = new ArrayList<GoodAtInfo.ParentDataList>();
		// The adapter keeps a reference to the same `data` list, so later add and clear calls show
		// up after notifyDataSetChanged; assigning a new list to `data` would detach it from the
		// adapter.
		adapter = new ExpertAdapter(getApplicationContext(), data);
		data.clear();
		// Renders the cached response if there is one; with an empty mResult setExpertData only
		// notifies the adapter.
		setExpertData(mResult);
		listView = (PullToRefreshListView) findViewById(R.id.baby_expert_listview);
		// 设置PullToRefresh为上下都可刷新
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
	}

	public void initGoodAtData() {
		gooatUrl = MyGetDataHttpUtils.getDataByUrl(method_goodat, versionName, deviceId, "");
		getGoodAtData(gooatUrl);
	}

	public void initExpertData() {
		// A network request is made only when there is no cached result; the pull-down refresh
		// clears mResult first so that this branch runs.
		if ("".equals(mResult)) {
			getHttpData();
		}
		// dataList is created anew on every call; data is created once and cleared on later calls,
		// such as the pull-down refresh, so the adapter keeps the same list.
		dataList = new ArrayList<ExpertListDate.ExpertInfo>();
		if (data == null) {
			data = new ArrayList<ExpertListDate.ExpertInfo>();
		} else {
			data.clear();
			adapter.notifyDataSetChanged();
		}
	}

	// 适配器
	public class ParentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return parentList.size();
		}

		@Override
		public Object getItem(int i) {
			return parentList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			View view = View.inflate(getApplicationContext(), R.layout.expert_dialog_item, null);
			TextView textView = (TextView) view.findViewById(R.id.dialog_item_tv);
			textView.setText(parentList.get(i).parent_name);
			return view;
		}
	}

	/**
	 * Shows the specialties of one parent, namely the list handed to the constructor from the
	 * tapped parent entry.
	 */
	public class ChildAdapter extends BaseAdapter {
		public List<GoodAtInfo.ParentDataList.GoodAtList> goodatList = new ArrayList<GoodAtInfo.ParentDataList.GoodAtList>();

		public ChildAdapter(List<GoodAtInfo.ParentDataList.GoodAtList> goodatList) {
			this.goodatList = goodatList;
		}

		@Override
		public int getCount() {
			return goodatList.size();
		}

		@Override
		public Object getItem(int i) {
			return goodatList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			View view = View.inflate(getApplicationContext(), R.layout.expert_dialog_item, null);
			TextView textView = (TextView) view.findViewById(R.id.dialog_item_tv);
			textView.setText(goodatList.get(i).goodat_name);
			return view;
		}
	}

	/**
	 * Shows the "name" value of each map built by ZN_list.
	 */
	public class ZhiNengAdapter extends BaseAdapter {
		private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		public ZhiNengAdapter(List<Map<String, String>> lsit) {
			this.list = lsit;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View view1 = View.inflate(getApplicationContext(), R.layout.expert_dialog_item, null);
			TextView textView = (TextView) view1.findViewById(R.id.dialog_item_tv);
			textView.setText(list.get(i).get("name"));
			return view1;
		}
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		city_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BabyExpertActivity.this, ExpertCityListActivity.class);
				// onActivityResult does not check this request code; it acts on any result that
				// carries a non-null intent.
				startActivityForResult(intent, 1212);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BabyExpertActivity.this, YuErZhuanjiaDetailActivity.class);
				// One is subtracted from position to index `data`, treating position 0 as the
				// refresh header the pull-to-refresh list places above the rows, so the first
				// expert row maps to data.get(0).
				intent.putExtra("doctor_id", data.get(position-1).doctor_id);
				intent.putExtra("doctor_name",data.get(position-1).doctor_name);
				intent.putExtras(intent);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// With a connection, mResult is emptied and the page reset, so initExpertData
				// fetches page 1 and clears the old rows; without one, the current rows stay.
				if (checkNetworkState()) {
					mResult = "";
					pageno=1;
					initExpertData();
					Toast.makeText(getApplicationContext(), "获取最新数据", Toast.LENGTH_SHORT).show();
					 flag = false;
				} else {
					Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
					flag = false;
				}

				// Runs on both branches so the refresh indicator is always ended after the pause.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// An empty list means nothing has been parsed yet, so there is no page count to
				// compare against and the gesture is simply ended.
				if(data.size()==0){
					new FinishRefresh().execute();
					return;
				}
				// Uses expertListDate.size as the upper bound for the page number. `data` is
				// non-empty only after setExpertData has parsed a response, so expertListDate is
				// set here. Example: with size "3" and pageno 2, pageno becomes 3 and page 3 is
				// requested; on the next pull 3 < 3 fails, flag becomes true and FinishRefresh
				// shows "没有更多数据".
				if (pageno<Integer.parseInt(expertListDate.size)) {
					System.out.println("huoDongNowInfo.size---"+expertListDate.size);
					System.out.println("!!!!!!!!!!!!!!!!!  加载更多数据    !!!!!!!!!!!!!!!!!!!! ");
					 flag = false;
					// 数据加载
					pageno++;
					getHttpData();

				}else {

					// 没有数据?
					 flag = true;
				}
				new FinishRefresh().execute();
			}
		});
	}

	/**
	 * Builds the URL from the current filter fields and pageno when the thread runs, and sends a
	 * GET request with a 10000 ms timeout. On success the loading view is hidden and the result is
	 * appended to `data`. On failure the warning view is shown, and tapping it hides the warning,
	 * shows loading and retries with the same fields.
	 */
	public void getHttpData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				expertUrl = MyGetDataHttpUtils.getExpertDataByUrl(method, versionName, deviceId, type, goodAtId,
						pageno + "", pagesize + "", city_id);

				System.out.println("BabyExpertList   当前页数 size =" + pageno);
				HttpUtils httpUtils = new HttpUtils(10000);
				httpUtils.send(HttpRequest.HttpMethod.GET, expertUrl, null, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("setExpertData result =" + result);
						Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
						handler.sendMessage(msg);

						setExpertData(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message failMessage = handler.obtainMessage(WARM_ROTATION_MSG);
						handler.sendMessage(failMessage);
						warn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(getApplicationContext(), "点击了", Toast.LENGTH_SHORT).show();
								warn.setVisibility(View.GONE);
								loading.setVisibility(View.VISIBLE);
								getHttpData();
							}
						});
					}
				});
			}
		}).start();
	}

	/**
	 * Fetches the two-level specialty tree with the default HttpUtils settings. A failure shows a
	 * toast and leaves parentList as it was.
	 */
	public void getGoodAtData(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("setGoodAtData  result =" + result);
						setGoodAtData(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "获取擅长领域失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	/**
	 * Appends the parsed rows to `data` instead of replacing them, so paging accumulates results
	 * and every caller that wants a fresh list clears `data` first. A null or empty result only
	 * notifies the adapter. An empty dataList shows a top toast and adds nothing.
	 */
	private void setExpertData(String result) {
		if (result != null && (!("".equals(result)))) {
			expertListDate = GsonUtils.json2Bean(result, ExpertListDate.class);
			 dataList = expertListDate.dataList;
			if(dataList != null && dataList.size()==0){
				ToastUtils.makeTextTop(getApplicationContext(), "加载的数据为空！");
			}
			if (dataList != null && !("".equals(dataList))) {
				for (int i = 0; i < dataList.size(); i++) {
					data.add(dataList.get(i));
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Replaces parentList with the parsed tree and appends every parent's children to goodatList.
	 * A null or empty result leaves the lists unchanged but still notifies parentAdapter.
	 */
	private void setGoodAtData(String result) {
		if (result != null && !("".equals(result))) {
			goodAtInfo = GsonUtils.json2Bean(result, GoodAtInfo.class);
			parentList = goodAtInfo.dataList;
			for (int i = 0; i < parentList.size(); i++) {
				goodatList.addAll(parentList.get(i).goodatList);
			}
		}
		parentAdapter.notifyDataSetChanged();
	}

	/**
	 * Switches only the loading and failure views; the list rows themselves are updated by
	 * setExpertData.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == STOP_ROTATION_MSG) {
				loading.setVisibility(View.GONE);

			} else if (msg.what == WARM_ROTATION_MSG) {
				loading.setVisibility(View.GONE);
				warn.setVisibility(View.VISIBLE);

			}
		}
	};

	// 适配器
	public class ExpertAdapter extends BaseAdapter {
		private List<ExpertListDate.ExpertInfo> data;
		private Context context;

		public ExpertAdapter(Context context, List<ExpertListDate.ExpertInfo> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = View.inflate(context, R.layout.baby_expert_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
				holder.shangchang_lingyu = (TextView) convertView.findViewById(R.id.shangchang_lingyu);
				holder.expert_ManYiDu = (TextView) convertView.findViewById(R.id.expert_ManYiDu);
				holder.is_certification = (ImageView) convertView.findViewById(R.id.is_certification);
				holder.doctor_img = (ImageView) convertView.findViewById(R.id.doctor_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(data.get(i).doctor_name);
			holder.hospital.setText(data.get(i).hospital_name);
			holder.shangchang_lingyu.setText(data.get(i).good_at);
			holder.expert_ManYiDu.setText(data.get(i).satisfaction);
			// doctor_id is parsed as an integer, and an id of 0 hides the certification badge
			// while any other value shows it.
			if (Integer.parseInt(data.get(i).doctor_id) == 0) {
				holder.is_certification.setVisibility(View.GONE);
			} else {
				holder.is_certification.setVisibility(View.VISIBLE);
			}
			final String doctor_url = data.get(i).face;
			final ViewHolder finalHolder = holder;
			// The URL string becomes the image view's tag, and the load callback compares the tag
			// to that same string object before setting the bitmap.
			finalHolder.doctor_img.setTag(doctor_url);
			// The image arrives asynchronously and is set on the holder captured for this call,
			// only while that row still shows the same request.
			ImageLoader.getInstance().loadImage(doctor_url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (finalHolder.doctor_img.getTag() == doctor_url) {
						finalHolder.doctor_img.setImageBitmap(loadedImage);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the child views of one expert row; `count` and `expert_price` are declared but not
	 * assigned in getView.
	 */
	public class ViewHolder {
		private TextView name, hospital, shangchang_lingyu, expert_ManYiDu, count, expert_price;
		private ImageView is_certification, doctor_img;
	}

	/**
	 * Configures the shared ImageLoader singleton with an MD5 disk file naming scheme, one cached
	 * size per image in memory and last-in-first-out task order, which favours the rows most
	 * recently bound. It runs in onCreate before any row asks the singleton for an image.
	 */
	public void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	// 检查网络连接状态
	public boolean checkNetworkState() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null && manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

    /**
     * Waits one second off the main thread, then on the main thread reads `flag` as it stands at
     * that point, shows the no-more-data toast if it is set, and ends the refresh gesture.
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
            if(flag){
                Toast.makeText(getApplicationContext(),"没有更多数据",Toast.LENGTH_SHORT).show();
            }
            listView.onRefreshComplete();

        }

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, for example when the city list closes without a result, leaves the city
		// and the list unchanged.
		if (data != null) {
			title_location.setText(data.getStringExtra("cityName"));
			city_id = data.getStringExtra("cityId");
			// `this.data` names the expert list, because the parameter `data` here is the returned
			// Intent.
			this.data.clear();
			adapter.notifyDataSetChanged();
			pageno = 1;
			getHttpData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// pageno is static, so it is reset here so that the next instance of the activity starts
		// from page 1.
		pageno = 1;
		super.onDestroy();
	}
}
