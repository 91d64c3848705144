/*
 * Shows three tabs, for topics, encyclopedia and events, in a ViewPager. The tabs list liked items
 * when the intent's "love" extra is "1" and collected items otherwise. Each tab is a
 * GuanLiBasePager built with that choice. Tapping a header and swiping both go through
 * setCurrentItem and onPageSelected, which updates the title, the underline, the header colours
 * and the selected pager's data. The first page is loaded directly in initView, because selecting
 * page 0 while already on page 0 fires no page change.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.GuanLiBasePager;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的喜欢（收藏）
 * FanctionChoise=1  我的喜欢  包含专题 百科 活动
 * FanctionChoise=2  我的收藏  包含专题收藏 百科收藏 活动收藏
 */
public class MyLove extends Activity {
	/*** 收藏 */
	private TextView zhuanti_shoucang,baike_shoucang,huodong_shoucang;
	/**
	 * Underlines under the three headers. In list1, list2 and list, index i always refers to the
	 * same tab.
	 */
	private TextView huodong_img_bottom_line1, huodong_img_bottom_line2, huodong_img_bottom_line3;
	private ViewPager love_viewpage;
	private List<TextView> list1;
	private ArrayList<TextView> list2;
	private ArrayList<GuanLiBasePager> list;
	private Object muser_id;
	private String FanctionChoise;
	private TextView love_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylove_activity);
		Intent data = getIntent();
		//获取登录后存储的值
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		// Any value other than "1", including a missing extra, selects the collected mode "2".
		String stringExtra = data.getStringExtra("love");
		if("1".equals(stringExtra)){
			//1代表我喜欢的
			FanctionChoise = "1";
		}else{
			//2代表我收藏的
			FanctionChoise = "2";
		}
		// initView must run first, because initData attaches listeners to the header views that
		// initView looks up.
		initView();
		initData();
	}

	private void initData() {
		/***专题****/
		zhuanti_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Header taps change the page through the ViewPager, so onPageSelected updates the
				// title and lines exactly as a swipe does.
				love_viewpage.setCurrentItem(0);
			}
		});
		/***百科****/
		baike_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				love_viewpage.setCurrentItem(1);
			}
		});
		/***活动****/
		huodong_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				love_viewpage.setCurrentItem(2);
			}
		});
	}

	private void initView() {
		/****返回键****/
		LinearLayout huodong_back_btn = (LinearLayout) findViewById(R.id.huodong_back_btn);
		huodong_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//标题
		love_title_tv = (TextView) findViewById(R.id.love_title_tv);
		/***专题 百科 活动 底部线条****/
		huodong_img_bottom_line1 = (TextView) findViewById(R.id.huodong_img_bottom_line1);
		huodong_img_bottom_line2 = (TextView) findViewById(R.id.huodong_img_bottom_line2);
		huodong_img_bottom_line3 = (TextView) findViewById(R.id.huodong_img_bottom_line3);
		/***专题 百科 活动****/
		zhuanti_shoucang = (TextView) findViewById(R.id.zhuanti_shoucang);
		baike_shoucang = (TextView) findViewById(R.id.baike_shoucang);
		huodong_shoucang = (TextView) findViewById(R.id.huodong_shoucang);
		/***放线条的集合****/
		list1 = new ArrayList<>();
		/***放三个标题的集合***/
		list2 = new ArrayList<>();
		list1.add(huodong_img_bottom_line1);
		list1.add(huodong_img_bottom_line2);
		list1.add(huodong_img_bottom_line3);
		list2.add(zhuanti_shoucang);
		list2.add(baike_shoucang);
		list2.add(huodong_shoucang);
		list = new ArrayList<>();

		/***如果是我喜欢的***/
		if("1".equals(FanctionChoise)){
			love_title_tv.setText("我喜欢的专题");
			zhuanti_shoucang.setText("专题");
			baike_shoucang.setText("百科");
			huodong_shoucang.setText("活动");
			// The order of additions fixes page indices: 0 for topics, 1 for encyclopedia, 2 for
			// events. These match the header and underline indices.
			list.add(new MyLoveZT(MyLove.this, "1"));
			list.add(new MyLoveBK(MyLove.this, "1"));
			list.add(new MyLoveHD(MyLove.this, "1"));
		}else{
			love_title_tv.setText("我收藏的专题");
			zhuanti_shoucang.setText("专题收藏");
			baike_shoucang.setText("百科收藏");
			huodong_shoucang.setText("活动收藏");
			/***如果是我收藏的***/
			list.add(new MyLoveZT(MyLove.this, "2"));
			list.add(new MyLoveBK(MyLove.this, "2"));
			list.add(new MyLoveHD(MyLove.this, "2"));
		}

		love_viewpage = (ViewPager) findViewById(R.id.love_viewpage);
		love_viewpage.setAdapter(new MyLovePageAdapter());
		love_viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// On every selection, including a return to an earlier page, the pager's initData
				// runs first and then its clearData.
				GuanLiBasePager mRowPager = list.get(position);
				mRowPager.initData();
				mRowPager.clearData();
				// For example, with FanctionChoise "2" and position 1, the first three tests fail
				// and position==1 selects the collected-encyclopedia title. Any position above 1
				// falls through to the events title.
				if("1".equals(FanctionChoise)&&position==0){
					love_title_tv.setText("我喜欢的专题");
				}else if("1".equals(FanctionChoise)&&position==1){
					love_title_tv.setText("我喜欢的百科");
				}else if("1".equals(FanctionChoise)){
					love_title_tv.setText("我喜欢的活动");
				}else if(position==0){
					love_title_tv.setText("我收藏的专题");
				}else if(position==1){
					love_title_tv.setText("我收藏的百科");
				}else{
					love_title_tv.setText("我收藏的活动");
				}
				// For position 2, the third underline becomes visible and the third header turns
				// red. The other two underlines are hidden and their headers turn grey.
				for (int i = 0; i < list1.size(); i++) {
					if (i == position) {
						list1.get(i).setVisibility(View.VISIBLE);
						list2.get(i).setTextColor(Color.parseColor("#e60200"));
					} else {
						list1.get(i).setVisibility(View.INVISIBLE);
						list2.get(i).setTextColor(Color.parseColor("#787878"));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		love_viewpage.setCurrentItem(0);
		// The pager starts on page 0, so setCurrentItem(0) does not trigger onPageSelected. Page 0
		// is initialised here instead, and clearData is not called for it.
		GuanLiBasePager gbp = list.get(0);
		gbp.initData();
	}

	public class MyLovePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the root view itself as the page key, so a reference
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GuanLiBasePager base = list.get(position);
			// Pagers are created once and kept in list. After destroyItem removes a root view, the
			// same view is added again when the page returns.
			container.addView(base.getRootView());
			return base.getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	// 统计onResume
	@Override
	public void onResume() {
		super.onResume();
		// The page name matches onPageEnd in onPause, so each visit is recorded as one start and
		// one end.
		MobclickAgent.onPageStart("我的喜欢&我的收藏");
		MobclickAgent.onResume(this);
	}
	// 统计onPause
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的喜欢&我的收藏");
		MobclickAgent.onPause(this);
	}
}
