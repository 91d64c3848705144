/*
 * Shows five swipeable pages of weekly childcare content, one per stage, with a row of five tab
 * labels and matching underline markers. onCreate reads the stored version name and device id,
 * binds the views and tab click handlers, and sends a GET request built from those values, the
 * stored user id and an empty category. It then attaches the fragment adapter and page listener.
 * When the response arrives, its category id picks which page to show. Tapping a tab or swiping
 * also changes the page, and the page listener recolours the tabs. The back controls close the
 * screen with a slide transition, and onResume/onPause report page time to Umeng analytics.
 */
package com.garnerex.xuxubaoapp.weekly;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.LazyViewPager;
import com.garnerex.xuxubaoapp.bean.WeeklyListInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YuErZhouKanActivity extends FragmentActivity {

	private ImageButton back_btn;
	private LinearLayout back;
	private LazyViewPager viewPager;
	private TextView GF, PF, IF, OTF, TSF;
	private TextView  GF_line, PF_line, IF_line, OTF_line, TSF_line;
	/**
	 * tv holds the labels and tv2 the underline markers; both are indexed 0 to 4 in the same order
	 * as the fragments added in initViewPager, so index i in either array belongs to page i.
	 */
	private TextView[] tv;
	private TextView[] tv2;
	private String gestationUrl;// 怀孕周数据请求地址
	public String versionName;
	public String device_id;
	private String userid;
	private WeeklyListInfo weeklyListInfo;
	private WeeklyListInfo.WeeklyCate weeklyCate;
	private List<WeeklyListInfo.WeeklyDataInfo> data;
	private List<WeeklyListInfo.WeeklyDataInfo> dataList;// 完整的数据列表
	/**
	 * Method name passed to MyGetDataHttpUtils.GestationFragmentByUrl when building the weekly
	 * list request URL.
	 */
	private String method = "xty.getweekly.get";
	private String cate_id;// 所属分类id
	/**
	 * Stays empty, so the request names no category, and the page shown afterwards comes from the
	 * cate_id in the response.
	 */
	private String cateid = "";
    private ArrayList<Fragment> list = null;
    
    /**
     * Horizontal offsets used as the start and end x values of the tab indicator animation;
     * position 0 always uses offset 0.
     */
    private int first = 0;
	private int second = 0;
	private int third = 0;
	private int fourth = 0;
	private int fifth = 0;
	/**
	 * Index of the page that was selected before the current change; onPageSelected reads it as
	 * the animation start, then overwrites it with the new index.
	 */
	private int currPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhoukan_activity);
		// Order matters: initData fills versionName and device_id before initHttpData puts them in
		// the URL, and initView finds viewPager before initViewPager sets its adapter.
		initData();
		initView();
		initHttpData();
		initViewPager();
		initListenner();
	}
	
	/**
	 * 
	 * http请求数据的初始化
	 * 
	 */
	private void initHttpData() {
		data = new ArrayList<WeeklyListInfo.WeeklyDataInfo>();
		dataList = new ArrayList<WeeklyListInfo.WeeklyDataInfo>();
		// Falls back to an empty user id when none has been stored.
		userid = SharedPreferencesUitls.getString(
				getApplicationContext(), "muser_id", "");
		gestationUrl = MyGetDataHttpUtils.GestationFragmentByUrl(method, versionName, device_id, userid, cateid);
		getHttpData(gestationUrl);
	}
	
	/**
	 * 
	 * 事件监听
	 * 
	 */
	private void initListenner() {
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calling overridePendingTransition right after finish replaces the default exit
				// animation with the slide-right pair.
				finish();
				YuErZhouKanActivity.this.overridePendingTransition(R.anim.push_activity_right_in, R.anim.push_activity_right_out);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				YuErZhouKanActivity.this.overridePendingTransition(R.anim.push_activity_right_in, R.anim.push_activity_right_out);
			}
		});

	}

	/**
	 * 获取初始化数据
	 */
	public void initData() {
		versionName = SharedPreferencesUitls.getString(getApplicationContext(),
				"versionName", "");
		device_id = SharedPreferencesUitls.getString(getApplicationContext(),
				"deviceId", "");
	}
	
	/**
	 * 
	 * ViewPager的初始化
	 * 
	 */
	private void initViewPager() {
		
		// The list order below fixes the page positions 0 to 4, which the tab arrays, the click
		// listener indexes and the cate_id mapping in setData all rely on.
		Fragment GF = GestationFragment.newInstance("huaiyun");
		Fragment PF = ParturitionFragment.newInstance("fenmian");
		Fragment IF = InfantFragment.newInstance("yuer");
		Fragment OTF = OneThreeYearFragment.newInstance("onethreeyear");
		Fragment TSF = ThreeSixFragment.newInstance("threesixyear");
		
		list = new ArrayList<Fragment>();
        list.add(GF);
        list.add(PF);
        list.add(IF);
        list.add(OTF);
        list.add(TSF);
		
		viewPager.setAdapter(new WeeklyFragmentAdapter(getSupportFragmentManager(), list));
		// The page listener is attached only after this call, so selecting page 0 here does not
		// reach MyViewPagerChangedListener; the starting tab colours are whatever the layout sets.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyViewPagerChangedListener());
		
	}
	
	/**
	 * 
	 * 找ID
	 * 
	 */
	private void initView() {
		
		back_btn = (ImageButton) findViewById(R.id.weekly_back_btn1);
		back = (LinearLayout) findViewById(R.id.weekly_back_ll);
		viewPager = (LazyViewPager) findViewById(R.id.weekly_viewpager);
		
		GF = (TextView) findViewById(R.id.gestation_weekly);
		PF = (TextView) findViewById(R.id.parturition_weekly);
		IF = (TextView) findViewById(R.id.infant_weekly);
		OTF = (TextView) findViewById(R.id.one_three_year);
		TSF = (TextView) findViewById(R.id.three_six_year);
		tv = new TextView[] { GF, PF, IF, OTF, TSF };
		
		GF_line = (TextView) findViewById(R.id.gestation_weekly_line1);
		PF_line = (TextView) findViewById(R.id.parturition_weekly_line2);
		IF_line = (TextView) findViewById(R.id.infant_weekly_line3);
		OTF_line = (TextView) findViewById(R.id.one_three_year_line4);
		TSF_line = (TextView) findViewById(R.id.three_six_year_line5);
		tv2 = new TextView[] { GF_line, PF_line, IF_line, OTF_line, TSF_line };
		
		// Each index is the page position of that label's fragment in list.
		GF.setOnClickListener(new MyYuErClickListener(0));
		PF.setOnClickListener(new MyYuErClickListener(1));
		IF.setOnClickListener(new MyYuErClickListener(2));
		OTF.setOnClickListener(new MyYuErClickListener(3));
		TSF.setOnClickListener(new MyYuErClickListener(4));
		
	}
	
	/**
	 * 获取http返回数据
	 * 
	 * @param url
	 */
	public void getHttpData(final String url) {
		// The request is issued from a new thread, and the response text is passed to setData in
		// onSuccess; a failed request changes nothing on screen.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(final ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println("YuErZhouKanActivity result =" + result);
								setData(result);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {

							}
						});
			}
		}).start();
	}
	
	/**
	 * 
	 * 处理返回数据
	 * 
	 * @param result 返回的json 字符串
	 */
	private void setData(String result) {
		// A null or empty response leaves the current page unchanged.
		if (result != null && !"".equals(result)) {
			weeklyListInfo = GsonUtils.json2Bean(result, WeeklyListInfo.class);
			weeklyCate = weeklyListInfo.weekly_cate;
			// If weekly_cate is missing, cate_id keeps its earlier value, which is null on the
			// first response, so none of the branches below matches.
			if (weeklyCate != null && !"".equals(weeklyCate)) {
				cate_id = weeklyCate.cate_id;
			}
			
			// Maps the category id to a page position one lower; for example, cate_id "3" selects
			// position 2, the infant page. Any other value leaves the page as it is.
			if ("1".equals(cate_id)) {
				viewPager.setCurrentItem(0);
			} else if ("2".equals(cate_id)) {
				viewPager.setCurrentItem(1);
			} else if ("3".equals(cate_id)) {
				viewPager.setCurrentItem(2);
			} else if ("4".equals(cate_id)) {
				viewPager.setCurrentItem(3);
			} else if ("5".equals(cate_id)) {
				viewPager.setCurrentItem(4);
			}
		}
	}
	
	class MyViewPagerChangedListener implements LazyViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// For example, with arg0 = 2, label 2 turns red (#e60200) and its underline shows,
			// while labels 0, 1, 3 and 4 turn grey (#787878) and their underlines are hidden
			// (INVISIBLE keeps their space in the layout).
			for (int i = 0; i < tv.length; i++) {
				if (arg0 == i) {
					tv[arg0].setTextColor(Color.parseColor("#e60200"));
					tv2[arg0].setVisibility(View.VISIBLE);
				} else {
					tv[i].setTextColor(Color.parseColor("#787878"));
					tv2[i].setVisibility(View.INVISIBLE);
				}
			}

			TranslateAnimation ta = null;

			// Each case slides from the old position's offset to the new one. For example, moving
			// from page 1 to page 3 builds an animation from first to third, and returning to page
			// 0 ends at 0.
			switch (arg0) {
			case 0:
				if (currPosition == 1) {
					ta = new TranslateAnimation(first, 0, 0, 0);
				}
				if (currPosition == 2) {
					ta = new TranslateAnimation(second, 0, 0, 0);
				}
				if (currPosition == 3) {
					ta = new TranslateAnimation(third, 0, 0, 0);
				}
				if (currPosition == 4) {
					ta = new TranslateAnimation(fourth, 0, 0, 0);
				}
				break;
			case 1:
				if (currPosition == 0) {
					ta = new TranslateAnimation(0, first, 0, 0);
				}
				if (currPosition == 2) {
					ta = new TranslateAnimation(second, first, 0, 0);
				}
				if (currPosition == 3) {
					ta = new TranslateAnimation(third, first, 0, 0);
				}
				if (currPosition == 4) {
					ta = new TranslateAnimation(fourth, first, 0, 0);
				}
				break;
			case 2:
				if (currPosition == 0) {
					ta = new TranslateAnimation(0, second, 0, 0);
				}
				if (currPosition == 1) {
					ta = new TranslateAnimation(first, second, 0, 0);
				}
				if (currPosition == 3) {
					ta = new TranslateAnimation(third, second, 0, 0);
				}
				if (currPosition == 4) {
					ta = new TranslateAnimation(fourth, second, 0, 0);
				}
				break;
			case 3:
				if (currPosition == 0) {
					ta = new TranslateAnimation(0, third, 0, 0);
				}
				if (currPosition == 1) {
					ta = new TranslateAnimation(first, third, 0, 0);
				}
				if (currPosition == 2) {
					ta = new TranslateAnimation(second, third, 0, 0);
				}
				if (currPosition == 4) {
					ta = new TranslateAnimation(fourth, third, 0, 0);
				}
				break;
			case 4:
				if (currPosition == 0) {
					ta = new TranslateAnimation(0, fourth, 0, 0);
				}
				if (currPosition == 1) {
					ta = new TranslateAnimation(first, fourth, 0, 0);
				}
				if (currPosition == 2) {
					ta = new TranslateAnimation(second, fourth, 0, 0);
				}
				if (currPosition == 3) {
					ta = new TranslateAnimation(third, fourth, 0, 0);
				}
				break;
			default:
				break;
			}
			// Stored before the animation is configured, so the next page change starts from this
			// page.
			currPosition = arg0;
			// Runs for 300 ms, and fillAfter keeps the view at the end position once the animation
			// finishes.
			ta.setDuration(300);
			ta.setFillAfter(true);

		}
	}
	
	/**
	 * 点击事件的监听类
	 */
	public class MyYuErClickListener implements View.OnClickListener {

		/**
		 * Page position fixed when the listener is created; each tab label gets its own instance.
		 */
		private int index = 0;

		public MyYuErClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so that the start and
		// end of each visit are paired.
		MobclickAgent.onPageStart("育儿周刊"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("育儿周刊"); 
		MobclickAgent.onPause(this);
	}
	
}
