/*
 * Shows the history screen as a ViewPager whose pages are BasePager objects; the list holds a
 * single TuWenZiXun page. initView creates the empty list and initData fills it, attaches the
 * adapter and loads the starting page's data. initClick then lets the back row close the activity.
 * The adapter hands each pager's root view to the ViewPager and removes it when the pager discards
 * that page.
 */
package com.garnerex.xuxubaoapp.yuerzixun;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;

import java.util.ArrayList;
import java.util.List;

public class HistoryAskActivity extends Activity {

	private LinearLayout ll_back;
	private List<BasePager> tvLists2;
	private ViewPager vp_myziuxun;
	/**
	 * Stays at its initial 0, so the first page is the one shown and loaded at start.
	 */
	private int mCurrentPosition = 0;
	private MyZixunViewpagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.counsel_history);
		initView();
		initData();
		initClick();
	}


	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		vp_myziuxun = (ViewPager) findViewById(R.id.vp_myziuxun);
		tvLists2 = new ArrayList<BasePager>();
	}


	private void initData() {
		tvLists2.add(new TuWenZiXun(getApplicationContext(), ""));
		adapter = new MyZixunViewpagerAdapter(tvLists2);
		vp_myziuxun.setAdapter(adapter);
		vp_myziuxun.setCurrentItem(mCurrentPosition);
		System.out.println("*****************************"+mCurrentPosition);
		// Only the starting page gets initData here; with one page in the list, that is the only
		// page loaded.
		if(mCurrentPosition == 0){
			tvLists2.get(mCurrentPosition).initData();
		}
	}

	private void initClick() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}


	private class MyZixunViewpagerAdapter extends PagerAdapter {

		private List<BasePager> tvLists2;

		public MyZixunViewpagerAdapter(List<BasePager> tvLists2) {
			this.tvLists2 = tvLists2;
		}

		@Override
		public int getCount() {
			return tvLists2.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {

			// instantiateItem returns the root view itself as the page key, so an identity check
			// is enough to match a view to its page.
			return view == o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(tvLists2.get(position)
					.getRootView());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(tvLists2.get(position)
					.getRootView());
			return tvLists2.get(position).getRootView();
		}

	}
}
