/*
 * Shows a three-column grid of cities fetched from the server and returns the chosen one to the
 * calling activity. onCreate reads the device id and version from shared preferences, builds the
 * request URL from them plus the fixed method and type, and starts the fetch. setData parses the
 * response, appends it to data and binds a new MyAdapter over that same list. Tapping a cell
 * returns its name and id with result code 9999, and tapping the nationwide label returns an empty
 * id with 8888; either back control finishes with no result.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.CityListInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ExpertCityListActivity extends Activity {
	private LinearLayout back;
	private GridView gridView;
	private TextView dingWeiTv;
	private TextView allCity;
	private MyAdapter adapter;
	/**
	 * Cities shown in the grid; the adapter and the item click listener read this same list, so a
	 * grid position indexes it directly.
	 */
	public List<CityListInfo.CityDataInfo> data;
	/**
	 * Holds the most recently parsed batch of cities before its entries are copied into data.
	 */
	public List<CityListInfo.CityDataInfo> dataList;
	private CityListInfo cityListInfo;
	private ImageButton back_btn;
	private String device_id;
	private String versionName;
	private String chengshiListUrl;
	/**
	 * type and method are combined with the version and device id to build the city list URL.
	 */
	private String type = "1";
	private String method = "xty.getactivitycity.get";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expert_city_list_activity);
		// An empty device id is used when none has been stored; the version defaults to 1.0.
		device_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", ""); // 获取设备id
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName",
				"1.0");
		
		dataList = new ArrayList<CityListInfo.CityDataInfo>();
		data = new ArrayList<CityListInfo.CityDataInfo>();

		// initView must run before the last listener in onCreate is attached, because it is what
		// looks up allCity.
		initView();
		// The grid is looked up before the request starts, since setData installs the adapter on
		// it.
		gridView = (GridView) findViewById(R.id.expert_gridview);
		gridView.setNumColumns(3);
		gridView.setGravity(Gravity.CENTER);
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(30);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		chengshiListUrl = MyGetDataHttpUtils.getDataByUrl(method, versionName,
				device_id, type);
		getHttpData(chengshiListUrl);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Name and id come from the same data entry, so a tap at position 2 returns the
				// third city received.
				intent.putExtra("cityName", data.get(position).city_name);
				intent.putExtra("cityId", data.get(position).city_id);
				setResult(9999, intent);
				finish();
			}
		});
		// 全国点击事件
		allCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("cityName", "全国");
				// An empty cityId with code 8888 lets the caller tell the nationwide choice apart
				// from a single city.
				intent.putExtra("cityId", "");
				setResult(8888, intent);
				finish();
			}
		});

	}

	public void initView() {

		getIntent();
		
		back_btn = (ImageButton) findViewById(R.id.expert_city_list_back_btn);
		back = (LinearLayout) findViewById(R.id.expert_city_list_back_ll);
		allCity = (TextView) findViewById(R.id.all_address_name);
		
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

	}

	/**
	 * Runs the GET from a new thread; a failure shows a short toast and a success hands the body
	 * to setData.
	 */
	public void getHttpData(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(ExpertCityListActivity.this,
										"网络连接失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println("expertCityListActivity result ="
										+ result);
								setData(result);

							}
						});
			}
		}).start();
	}

	/**
	 * Non-empty bodies are parsed and each city is appended to data, so repeated calls accumulate
	 * entries. The adapter is created and set even for an empty body, leaving the grid showing
	 * whatever data already holds.
	 */
	private void setData(String result) {

		if (result != null && !"".equals(result)) {

			cityListInfo = GsonUtils.json2Bean(result, CityListInfo.class);
			dataList = cityListInfo.dataList;
			for (int i = 0; i < dataList.size(); i++) {
				data.add(dataList.get(i));
			}
		}
		
		adapter = new MyAdapter(getApplicationContext(), data);
		gridView.setAdapter(adapter);
	}

	/**
	 * Binds each grid cell to one city name; it keeps the list it was given, so entries added to
	 * data appear on the next getView.
	 */
	public class MyAdapter extends BaseAdapter {

		private Context context;
		private List<CityListInfo.CityDataInfo> data;
		private LayoutInflater inflater;

		public MyAdapter(Context context, List<CityListInfo.CityDataInfo> data) {

			this.context = context;
			this.data = data;
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled cell is reused as is and only its text is replaced.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_list_item, null);
			}
			TextView address = (TextView) convertView
					.findViewById(R.id.gridview_address_name);
			address.setText(data.get(position).city_name);
			return convertView;
		}

	}
}
