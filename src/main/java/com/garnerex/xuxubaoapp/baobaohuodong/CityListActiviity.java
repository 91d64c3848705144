/*
 * Lets the user choose a city and returns it to the caller with result code 9999. On create it
 * reads the stored deviceId and versionName, builds a city-list URL and fetches it on a background
 * thread. The parsed cities fill a three-column grid through MyAdapter. Tapping a grid item
 * returns that city's name and id, and tapping the located-city label returns the
 * cityName2/cityId2 values that the location lookup saved. Either back control closes without
 * setting a result.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

/**
 * 城市列表的Activty
 * 
 */
public class CityListActiviity extends Activity
{
	private GridView gridView;
	private LinearLayout back;
	private ImageButton back_btn;
	private TextView dingWeiTv;
	/**
	 * Cities shown by the grid, in response order. setData appends to this list and MyAdapter
	 * reads the same instance, so grid positions index it directly.
	 */
	public List<CityListInfo.CityDataInfo> data;// 数据
	private MyAdapter adapter;
	/**
	 * List from the last parsed response, before its items are copied into data.
	 */
	public List<CityListInfo.CityDataInfo> dataList;
	private CityListInfo cityListInfo;
	private String cityName;
	private String cityId;
	private String versionName;
	private String device_id;
	private PackageManager pmanager;
	private PackageInfo info;
	/**
	 * API method name used to request the city list.
	 */
	private String method = "xty.getactivitycity.get";
	private String chengshiListUrl;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_list_activity);
		dataList = new ArrayList<CityListInfo.CityDataInfo>();
		data = new ArrayList<CityListInfo.CityDataInfo>();
		initView();
		// Must run before the URL is built, because it fills device_id and versionName.
		getVersionName();
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setNumColumns(3);
		gridView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(30);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		chengshiListUrl = MyGetDataHttpUtils.getDataByUrl(method, versionName, device_id, "");
		getHttpData(chengshiListUrl);
		ininListenner();
	}

	public void ininListenner()
	{
		dingWeiTv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent it = new Intent();
				it.putExtra(
						"cityName",
						SharedPreferencesUitls.getString(getApplicationContext(), "cityName2",
								""));
				it.putExtra("cityId", SharedPreferencesUitls.getString(
						getApplicationContext(), "cityId2", ""));
				// 9999 is the only result code BaoBaoHuoDongActivity acts on.
				setResult(9999, it);
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				// position indexes data directly because the adapter was built over the same list.
				intent.putExtra("cityName", data.get(position).city_name);
				intent.putExtra("cityId", data.get(position).city_id);
				setResult(9999, intent);
				finish();
			}
		});
	}

	public void initView()
	{
		dingWeiTv = (TextView) findViewById(R.id.city_dingwei_address);
		Intent intent = getIntent();
		cityName = intent.getStringExtra("city_name");
		cityId = intent.getStringExtra("city_id");
		dingWeiTv.setText(SharedPreferencesUitls.getString(getApplicationContext(), "cityName2",
				""));// 初始化的时候定位地点
		back_btn = (ImageButton) findViewById(R.id.city_list_back_btn);
		back = (LinearLayout) findViewById(R.id.city_list_back_ll);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Reads the values needed to build the request URL; versionName falls back to 1.0 when none is
	 * stored.
	 */
	public void getVersionName()
	{
		device_id = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
	}

	/**
	 * A failed request shows a short toast and sets no adapter on the grid.
	 */
	public void getHttpData(final String url)
	{

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>()
				{

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						String result = responseInfo.result;
						System.out.println("cityListActivity result =" + result);
						setData(result);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						Toast.makeText(CityListActiviity.this, "获取数据失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}

		}).start();
	}

	/**
	 * Parses the response into CityListInfo and copies each city into data. The adapter is rebuilt
	 * and set even when the response is empty or yields no list, which gives an empty grid.
	 */
	private void setData(String result)
	{
		if (result != null && !"".equals(result))
		{
			cityListInfo = GsonUtils.json2Bean(result, CityListInfo.class);
			if (cityListInfo != null && !"".equals(cityListInfo))
			{
				if (cityListInfo.dataList != null && !"".equals(cityListInfo.dataList))
				{
					dataList = cityListInfo.dataList;
					for (int i = 0; i < dataList.size(); i++)
					{
						data.add(dataList.get(i));
					}
				}
			}
		}
		adapter = new MyAdapter(getApplication(), data);
		gridView.setAdapter(adapter);
	}

	/**
	 * Maps each CityDataInfo to a grid cell showing its city_name and reuses recycled cells when
	 * given one. The item id is just the position.
	 */
	public class MyAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private Context context;
		private List<CityListInfo.CityDataInfo> data;

		public MyAdapter(Context context, List<CityListInfo.CityDataInfo> data2)
		{
			this.context = context;
			this.data = data2;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.city_list_item, null);
			}
			TextView address = (TextView) convertView.findViewById(R.id.gridview_address_name);
			address.setText(data.get(position).city_name);
			return convertView;
		}
	}
}
