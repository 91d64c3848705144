/*
 * Hosts a two-page ViewPager whose pages are BasePager objects, each supplying its own root view
 * and loading its own data through initData. Tapping either title moves the pager to that page.
 * Every page selection highlights that page's cursor and title and calls initData on the selected
 * pager. The views are wired first, then the click handlers, then the pages. Because the pager
 * starts on page 0, that page's data is loaded directly at the end of setup.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBabyExpertActivity extends Activity {

	private Button bt_back;
	private TextView tv_myask_expert_line;
	private TextView tv_myshoucang_expert_line;
	private TextView tv_myask_expert;
	private TextView tv_myshoucang_expert;
	/**
	 * Cursor views, indexed like the pages: entry i is visible only while page i is selected.
	 */
	private ArrayList<TextView> list1;
	/**
	 * Tab titles, indexed like the pages: entry i gets the selected colour while page i is current
	 * and the grey colour otherwise.
	 */
	private ArrayList<TextView> list2;
	private ViewPager vp_mybaby_expert;
	/**
	 * Pager objects in page order; index 0 and 1 must match the cursor list, the title list and
	 * the two click handlers.
	 */
	private ArrayList<BasePager> tvLists2;
	//定义当前的Position
	private int mCurrentPosition=0;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zwh_babyexpert_mybabyexpert_activity);
		
		// Order matters: the click handlers and initData use views found in initView, and initData
		// needs the pager to exist before setting its adapter.
		initView();
		initClick();
		initData();
		
	}
	
	private void initView() {
		bt_back = (Button) findViewById(R.id.bt_back);
		tv_myask_expert_line = (TextView) findViewById(R.id.tv_myask_expert_line);
		tv_myshoucang_expert_line = (TextView) findViewById(R.id.tv_myshoucang_expert_line);
		tv_myask_expert = (TextView) findViewById(R.id.tv_myask_expert);
		tv_myshoucang_expert = (TextView) findViewById(R.id.tv_myshoucang_expert);
		list1 = new ArrayList<TextView>();
		list2 = new ArrayList<TextView>();
		tvLists2 = new ArrayList<BasePager>();
		//list1装cursor
		list1.add(tv_myask_expert_line);
		list1.add(tv_myshoucang_expert_line);
		//list2装标题
		list2.add(tv_myask_expert);
		list2.add(tv_myshoucang_expert);
		vp_mybaby_expert = (ViewPager) findViewById(R.id.vp_mybaby_expert);
		
	}

	private void initClick() {
		bt_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_myask_expert.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moving to another page triggers onPageSelected, which restyles the tabs and
				// loads that page's data.
				vp_mybaby_expert.setCurrentItem(0);
				

			}
		});
		
		tv_myshoucang_expert.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					vp_mybaby_expert.setCurrentItem(1);

			}
		});
		
	}

	private void initData() {
		// Insertion order fixes page order: the ask-expert page is index 0 and the
		// collected-expert page is index 1.
		tvLists2.add(new MyAskExpert(getApplicationContext(), ""));
		tvLists2.add(new MyShoucangExpert(getApplicationContext(), ""));
		//设置viewpager的adapter,可容纳的对象是一个ArrayList<BasePager>的数据
		vp_mybaby_expert.setAdapter(new ViewPagerAdapter(tvLists2));
		//viewpager页面切换的监听回调函数
		vp_mybaby_expert.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				//遍历list1和list2数据
				for(int i=0;i<list1.size();i++){
					// For example, with position 1, cursor 0 is hidden and title 0 turns grey,
					// while cursor 1 is shown and title 1 takes the highlight colour.
					if(i==position){
						list1.get(i).setVisibility(View.VISIBLE);
						list2.get(i).setTextColor(Color.parseColor("#e94a55"));
					}else{
						list1.get(i).setVisibility(View.INVISIBLE);
						list2.get(i).setTextColor(Color.parseColor("#878787"));
					}	
				}
			
				//当滑动时，手动刷新当前listView
				//记录当前的position
				mCurrentPosition=position;
				System.out.println("__________________"+mCurrentPosition);
				// Data is reloaded on every selection, so returning to a tab fetches it again.
				tvLists2.get(mCurrentPosition).initData();
				
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		//一进来就要默认是哪一个的,根据需求加载不同的类型,
		//进来就默认显示一个背景
		vp_mybaby_expert.setCurrentItem(mCurrentPosition);
		System.out.println("*****************************"+mCurrentPosition);
		// onPageSelected fires only when the page changes, and the pager is already on 0, so page
		// 0 would get no data without this call.
		if (mCurrentPosition==0) {
			tvLists2.get(mCurrentPosition).initData();
		}
		
	}
	
	//viewpager适配器
	private class ViewPagerAdapter extends PagerAdapter {
		private List<BasePager> tvLists2;

		public ViewPagerAdapter(List<BasePager> tvLists2) {
			super();
			this.tvLists2 = tvLists2;
		}

		@Override
		public int getCount() {
			return tvLists2.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the root view itself as the page key, so identity comparison
			// is enough.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is detached; the pager object stays in the list and hands back the
			// same root view when the page is instantiated again.
			container.removeView(tvLists2.get(position).getRootView());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(tvLists2.get(position).getRootView());
			LogUtils.i("初始化");
			return tvLists2.get(position).getRootView();
		}
		
	}

}
