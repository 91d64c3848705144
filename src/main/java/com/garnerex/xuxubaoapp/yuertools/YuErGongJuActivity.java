/*
 * Shows a grid of tool entries fetched from the server and opens the tapped entry's URL in
 * YuErToolsContentDetailActivity. onCreate finds the views, wires the click handlers, then builds
 * the request URL and fetches it on a background thread. On success the JSON is parsed, its
 * entries are appended to dataListNews and a new MyGridViewAdapter is bound to the grid. On
 * failure the loading view gives way to a retry panel that resends the same path. The adapter and
 * the item-click handler both read dataListNews, so a grid position always indexes the list that
 * supplies the URL.
 */
package com.garnerex.xuxubaoapp.yuertools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.YuErToolsInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YuErGongJuActivity extends Activity {
	
	private LinearLayout ll_back;
	private YuErToolsInfo yuErToolsInfo;
	/**
	 * dataList1 takes the parsed list as delivered, while dataListNews is the activity-owned list
	 * that the grid and click handler read.
	 */
	private List<YuErToolsInfo.YuErTools> dataList1;
	private List<YuErToolsInfo.YuErTools> dataListNews;
	private GridView gv_yuertools;
	private MyGridViewAdapter myGridViewAdapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Built once in initData and reused unchanged by the retry panel.
	 */
	private String path;
	private String deviceId;
	private RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_yuer_tools_activity);
		
		// initView must run first, because initClick registers listeners on the views it finds and
		// initData reads the deviceId it loads.
		initView();
		initClick();
		initData();
		    
	}
	private void initView() {
		rl_rota = (RelativeLayout) findViewById (R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById (R.id.rl_load_fail);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		ll_back = (LinearLayout) findViewById (R.id.ll_back);
		gv_yuertools = (GridView) findViewById (R.id.gv_yuertools);
		
		dataList1 = new ArrayList<YuErToolsInfo.YuErTools>();
		dataListNews= new ArrayList<YuErToolsInfo.YuErTools>();
		// Falls back to an empty string when no device id was stored, and that value is passed
		// into the request URL.
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
	}
	private void initClick() {
		
		rl_load_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the failure panel back to the spinner before resending the same request,
				// so only one of the two panels is visible.
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				getHttpData(path);
			}
		});
		
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		gv_yuertools.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				Intent intent = new Intent(getApplicationContext(),YuErToolsContentDetailActivity.class);
				// position indexes dataListNews, the same list MyGridViewAdapter renders, so the
				// tapped cell and the URL sent to the detail screen belong to the same entry.
				intent.putExtra("ToolsUrl", dataListNews.get(position).url);	
				startActivity(intent);
			}
		});
	}
	private void initData() {
		// The request URL is assembled by ZwhHttpUtils with the method name "xty.getapptools.get"
		// and the stored device id.
		path = ZwhHttpUtils.getDataByUrl(0, 0, deviceId, "", "", "xty.getapptools.get", "", "");
		getHttpData(path);
		
	}
	public void getHttpData(final String path){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
				httpUtils.send(HttpRequest.HttpMethod.GET,path, null,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println(result);
								// The spinner is hidden before parsing, so it disappears even when
								// the body turns out to be empty.
								rl_rota.setVisibility(View.GONE);					
								ProcessData(result);		
								
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								rl_rota.setVisibility(View.GONE);
								rl_load_fail.setVisibility(View.VISIBLE);
							
							}
						});
			}
		}).start();
		
	}
	private void ProcessData(String result) {
		// A null or empty body skips parsing, but the adapter below is still bound, so the grid
		// shows whatever dataListNews already holds, which is nothing on the first load.
		if(result != null && !"".equals(result)){
			yuErToolsInfo = GsonUtils.json2Bean(result, YuErToolsInfo.class);
			//解析JSON数据，确定dataList1的个数
			dataList1 = yuErToolsInfo.dataList;
	
			// Entries are appended rather than replacing the list; for example, a response with 6
			// tools adds 6 cells after any already present.
			for (int i = 0; i < dataList1.size(); i++) {
				dataListNews.add(dataList1.get(i));
				System.out.println("________________________"+dataListNews.get(i).name);
				System.out.println("________________________"+dataListNews.get(i).url);
				System.out.println("________________________"+dataListNews.get(i).img);
			}
		}
		// A fresh adapter is created and bound on every successful response instead of notifying
		// the old one.
		myGridViewAdapter = new MyGridViewAdapter(getApplicationContext(), dataListNews);
		gv_yuertools.setAdapter(myGridViewAdapter);
	}
	public class MyGridViewAdapter extends BaseAdapter{
		
		private Context contex;
		private List<YuErToolsInfo.YuErTools> dataListNews;
		private ImageView iv_tools_img;
		private TextView tv_tools_name;
		public MyGridViewAdapter(Context context,List<YuErToolsInfo.YuErTools> data){			
			this.contex = context;
			this.dataListNews = data;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new cell is inflated on every call rather than reusing convertView, and
			// BitmapUtils loads the image from the entry's img URL into it asynchronously.
			View view = View.inflate(getApplicationContext(), R.layout.zwh_yuer_tools_item, null);	
			iv_tools_img = (ImageView) view.findViewById(R.id.iv_tools_img);
			tv_tools_name = (TextView) view.findViewById(R.id.tv_tools_name);	
			bitmapUtils.display(iv_tools_img, dataListNews.get(position).img);			
			tv_tools_name.setText(dataListNews.get(position).name);
			return view;
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		//umeng页面统计
		MobclickAgent.onPageStart("育儿工具");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("育儿工具");
		MobclickAgent.onPause(this);
	}
}
