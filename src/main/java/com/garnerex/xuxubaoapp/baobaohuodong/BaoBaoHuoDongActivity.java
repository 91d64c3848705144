/*
 * Hosts three BaseFragment tabs (HuoDongNow, HuoDongOver, MineHuoDong) in a LazyViewPager and
 * keeps a current city for them. On create it starts a Baidu location client. Each fix becomes a
 * city-lookup URL, which is fetched on a background thread. The parsed city is shown and saved to
 * shared preferences, and the first two tabs reload when its id differs from the stored one.
 * Tapping the title opens CityListActiviity for a result, and a returned code of 9999 replaces the
 * city and reloads the same two tabs. Tab taps and swipes both go through the pager's current
 * item, so highlighting has one path.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.LazyViewPager;
import com.garnerex.xuxubaoapp.bean.CityJWDInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BaoBaoHuoDongActivity extends FragmentActivity
{

	private TextView locationTv;
	/**
	 * Pages in fixed tab order. The reload paths reach the second tab by position with
	 * list.get(1), so the order must not change.
	 */
	private ArrayList<Fragment> list = null;
	private Fragment huoDongNowFragment;
	private TextView huodongNow;
	private TextView huodongOver;
	private TextView huodongMine;
	private TextView huodongNowLine1;
	private TextView huodongOverLine2;
	private TextView huodongMineLine3;
	private LazyViewPager mViewPager;
	private FragmentAdapter adapter;
	private LinearLayout title_ll;
	/**
	 * tv holds the three tab labels and tv2 their underline views at matching indices, so
	 * onPageSelected can style both by page index.
	 */
	private TextView[] tv;
	private TextView[] tv2;
	private LocationClient mLocationClient;
	private String lngx;
	private String device_id;
	private String versionName;
	private String lngy;
	private String jingweiduUrl;
	/**
	 * Zero until a location callback arrives; getDeviceLocation formats these zeros into lngx and
	 * lngy before any fix exists.
	 */
	private double longitude = 0;
	private double latitude = 0;
	/**
	 * Starts empty and is passed to CityListActiviity as an extra; it is filled by a location
	 * lookup or by a picked city.
	 */
	public String city_name = "";
	public String city_id;
	private Button location;
	private MyLocationListenner listenner = new MyLocationListenner();
	private Intent intent;
	private CityJWDInfo jwdInfo;
	/**
	 * Last selected page, read by onPageSelected to choose the animation start before it is
	 * overwritten.
	 */
	private int currPosition = 0;
	/**
	 * Horizontal offsets used by onPageSelected; nothing shown assigns them, so they keep their
	 * initial 0.
	 */
	private int first = 0;
	private int second = 0;
	private int third = 0;
	/**
	 * API method name that getDataByUrl combines with the coordinates to build the city lookup
	 * request.
	 */
	private String method = "xty.getcitylal.get";
	private ImageButton back_btn;
	private LinearLayout back;
	/**
	 * Kept apart from list so the reload paths can call getData on the first tab without a cast.
	 */
	private BaseFragment now;

	/**
	 * Acts only on result code 9999 with data, which CityListActiviity sets both for the located
	 * city and for a picked grid city; requestCode is not checked. Every result still reaches the
	 * superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == 9999 && data != null)
		{
			city_name = data.getStringExtra("cityName");
			city_id = data.getStringExtra("cityId");
			System.out.println(" city_id= " + city_id);
			locationTv.setText(city_name);
			SharedPreferencesUitls.saveString(getApplicationContext(), "cityName", city_name);
			SharedPreferencesUitls.saveString(getApplicationContext(), "cityId", city_id);
			// The cached first pages are emptied before the tabs reload for the newly chosen city.
			SharedPreferencesUitls.saveString(getApplicationContext(), "HDNowresult", "");
			SharedPreferencesUitls.saveString(getApplicationContext(), "HDOverResult", "");
			// Only the first two tabs fetch again; the third tab is left as it is.
			now.getData();
			((BaseFragment) list.get(1)).getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns result code 777 to the caller and closes this screen.
	 */
	public void MySetResult(int resultCode)
	{
		setResult(777);
		finish();
	}

	public void SetMyAddress(String cityName)
	{
		locationTv.setText(cityName);
	}

	/**
	 * locationTv is looked up before location starts because the lookup result is written to it;
	 * initListenter relies on views that initView finds, so that order must hold.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baobao_huodong_activity_2);
		locationTv = (TextView) findViewById(R.id.huodong_title_tv_location);
		getDeviceLocation();
		initView();
		initViewPager();
		initListenter();
		location = (Button) findViewById(R.id.huodong_title_btn);

	}

	/**
	 * Wires the city title to open CityListActiviity with the current city as extras, and both
	 * back controls to close with a slide-out transition.
	 */
	private void initListenter()
	{
		title_ll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				intent = new Intent(BaoBaoHuoDongActivity.this, CityListActiviity.class);
				intent.putExtra("city_name", city_name);
				intent.putExtra("city_id", city_id);
				// The reply arrives in onActivityResult, which matches it only by result code
				// 9999.
				startActivityForResult(intent, 2498);
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.push_activity_right_in, R.anim.push_activity_right_out);
			}
		});
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.push_activity_right_in, R.anim.push_activity_right_out);
			}
		});
	}

	private void initView()
	{
		mViewPager = (LazyViewPager) findViewById(R.id.huodong_viewpage);
		huodongNow = (TextView) findViewById(R.id.huodong_now);
		huodongOver = (TextView) findViewById(R.id.huodong_over);
		huodongMine = (TextView) findViewById(R.id.huodong_mine);
		huodongNowLine1 = (TextView) findViewById(R.id.huodong_now_line1);
		huodongOverLine2 = (TextView) findViewById(R.id.huodong_over_line2);
		huodongMineLine3 = (TextView) findViewById(R.id.huodong_mine_line3);
		title_ll = (LinearLayout) findViewById(R.id.title_ll);
		back_btn = (ImageButton) findViewById(R.id.huodong_back_btn);
		back = (LinearLayout) findViewById(R.id.huodong_back_ll);
		tv = new TextView[]
		{ huodongNow, huodongOver, huodongMine };
		tv2 = new TextView[]
		{ huodongNowLine1, huodongOverLine2, huodongMineLine3 };
		huodongNow.setOnClickListener(new MyClickListener(0));
		huodongOver.setOnClickListener(new MyClickListener(1));
		huodongMine.setOnClickListener(new MyClickListener(2));
	}

	/**
	 * Each tab label carries its page index and only moves the pager, leaving highlighting to
	 * onPageSelected.
	 */
	class MyClickListener implements View.OnClickListener
	{
		private int index = 0;

		public MyClickListener(int i)
		{
			index = i;
		}

		@Override
		public void onClick(View v)
		{
			mViewPager.setCurrentItem(index);
		}
	};

	/**
	 * Builds the three pages in a fixed order that the tv and tv2 arrays and the list.get(1) calls
	 * depend on.
	 */
	private void initViewPager()
	{
		now = HuoDongNow.newInstance(Contents.Now);
		BaseFragment over = HuoDongOver.newInstance(Contents.Over);
		BaseFragment mine = MineHuoDong.newInstance(Contents.Mine);
		list = new ArrayList<Fragment>();
		list.add(now);
		list.add(over);
		list.add(mine);
		adapter = new FragmentAdapter(getSupportFragmentManager(), list);
		if (adapter == null)
		{
			adapter = new FragmentAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(adapter);
		}
		else
		{
			mViewPager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyViewPagerChangedListener());
	}

	class MyViewPagerChangedListener implements LazyViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		/**
		 * Gives the selected label the accent colour and shows its underline, and greys the other
		 * two labels and hides their lines. It then builds a 300 ms horizontal translation from
		 * the old page's offset to the new one; for example, moving from page 2 to page 1 goes
		 * from second to first.
		 */
		@Override
		public void onPageSelected(int arg0)
		{
			for (int i = 0; i < tv.length; i++)
			{
				if (arg0 == i)
				{
					tv[i].setTextColor(Color.parseColor("#e94a55"));
					tv2[i].setVisibility(View.VISIBLE);
				}
				else
				{
					tv[i].setTextColor(Color.parseColor("#787878"));
					tv2[i].setVisibility(View.INVISIBLE);
				}
			}
			TranslateAnimation ta = null;
			switch (arg0)
			{
			case 0:
				if (currPosition == 1)
				{
					ta = new TranslateAnimation(first, 0f, 0f, 0f);
				}
				if (currPosition == 2)
				{
					ta = new TranslateAnimation(second, 0f, 0f, 0f);
				}
				break;
			case 1:
				if (currPosition == 0)
				{
					ta = new TranslateAnimation(0f, first, 0f, 0f);
				}
				if (currPosition == 2)
				{
					ta = new TranslateAnimation(second, first, 0f, 0f);
				}
				break;
			case 2:
				if (currPosition == 0)
				{
					ta = new TranslateAnimation(0f, second, 0f, 0f);
				}
				if (currPosition == 1)
				{
					ta = new TranslateAnimation(first, second, 0f, 0f);
				}
				break;
			}
			// Updated only after the switch, because the switch must read the page being left.
			currPosition = arg0;
			ta.setDuration(300);
			ta.setFillAfter(true);
		}

	}

	/**
	 * Stops location updates whenever the activity is no longer visible.
	 */
	@Override
	protected void onStop()
	{
		mLocationClient.stop();
		super.onStop();
	}

	/**
	 * Handles the city lookup response by parsing it into CityJWDInfo, showing the city and
	 * revealing the title bar. It stores the city under the current keys and under the
	 * cityName2/cityId2 keys, which CityListActiviity offers as the located city. A null or empty
	 * response changes nothing.
	 */
	private void setData(String result)
	{
		if (result != null && !"".equals(result))
		{
			jwdInfo = GsonUtils.json2Bean(result, CityJWDInfo.class);
			city_name = jwdInfo.city_name;
			city_id = jwdInfo.city_id;
			locationTv.setText(city_name);
			title_ll.setVisibility(View.VISIBLE);
			// The lists were fetched for the stored city; a different located city reloads them.
			boolean moved = !SharedPreferencesUitls.getString(getApplicationContext(), "cityId", "").equals(city_id);
			SharedPreferencesUitls.saveString(getApplicationContext(), "cityName", city_name);
			SharedPreferencesUitls.saveString(getApplicationContext(), "cityId", city_id);
			// The '2' keys keep the located city after the user picks another one, because a pick
			// overwrites only cityName and cityId.
			SharedPreferencesUitls.saveString(getApplicationContext(), "cityName2", city_name);
			SharedPreferencesUitls.saveString(getApplicationContext(), "cityId2", city_id);
			// When the stored cityId already matches the located one, the tabs keep their cached
			// data.
			if (moved)
			{
				SharedPreferencesUitls.saveString(getApplicationContext(), "HDNowresult", "");
				SharedPreferencesUitls.saveString(getApplicationContext(), "HDOverResult", "");
				now.getData();
				((BaseFragment) list.get(1)).getData();
			}
		}

	}

	/**
	 * Sends the lookup as a GET through xUtils HttpUtils from a new thread. Success hands the body
	 * to setData, and failure leaves the title and city unchanged.
	 */
	public void getCityData(final String url)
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
						setData(result);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1)
					{

					}
				});
			}
		}).start();
	}

	/**
	 * On each non-null fix it formats longitude as lngx and latitude as lngy. It then builds the
	 * lookup URL with the stored deviceId and fetches it.
	 */
	public class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			if (location != null)
			{
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				System.out.println(" latitude(经度) =" + latitude + " longitude（纬度） =" + longitude);
				lngx = Double.toString(longitude);
				lngy = Double.toString(latitude);
				device_id = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
				// The literal 1.0 is sent here, in place of the stored versionName that
				// getDeviceLocation reads.
				versionName = "1.0";
				jingweiduUrl = MyGetDataHttpUtils.getDataByUrl(method, versionName, device_id, lngx, lngy);
				getCityData(jingweiduUrl);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

	/**
	 * Creates the LocationClient, then registers the listener and applies the options before
	 * start. The lngx, lngy and versionName set here are overwritten by the listener before any
	 * request uses them.
	 */
	public void getDeviceLocation()
	{
		mLocationClient = new LocationClient(getApplicationContext());
		lngx = Double.toString(longitude);
		lngy = Double.toString(latitude);
		device_id = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "");
		mLocationClient.registerLocationListener(listenner);
		setLocationOption();
		mLocationClient.start();
	}

	/**
	 * Asks for GPS, bd09ll coordinates, no cached location and up to 5 points of interest within a
	 * distance of 1000.
	 */
	private void setLocationOption()
	{
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(-1);
		option.disableCache(true);
		option.setPoiNumber(5);
		option.setPoiDistance(1000);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Scans every network the ConnectivityManager reports and returns true at the first one whose
	 * type name is WIFI and that is connected. It returns false when the service or the list is
	 * missing, or when no network matches.
	 */
	public static boolean isWiFiActive(Context inContext)
	{
		Context context = inContext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getTypeName().equals("WIFI") && info[i].isConnected())
					{
						System.out.println("wiFIk 已连接");
						return true;
					}
					info[i].getTypeName().equals("");
				}
		}
		return false;
	}

	/**
	 * Static copy of the last isNetworkAvailable answer, shared by all callers.
	 */
	private static boolean flag = false;

	/**
	 * True only when an active network exists and reports itself available.
	 */
	public static boolean isNetworkAvailable(Context ctx)
	{
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		flag = activeInfo != null && activeInfo.isAvailable();
		return flag;
	}

	/**
	 * Opens the analytics page and session; onPause closes the same page name, so the two strings
	 * must match.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("育儿活动");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("育儿活动");
		MobclickAgent.onPause(this);
	}
}
