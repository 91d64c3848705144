/*
 * Shows a two-tab message screen: a ViewPager holds two BasePager pages, MyMessage and
 * MyHistoryMessage, and a tab header above it is restyled to match the current page. Tab clicks
 * move the pager to page 0 or 1, and onPageSelected restyles the header and calls initData on the
 * page now shown. Each page's root view is added to and removed from the pager by the inner
 * adapter. Page 0 is loaded directly after setup, because selecting the page that is already
 * current does not fire onPageSelected. onResume and onPause report the page to Umeng analytics
 * under one page name.
 */
package com.garnerex.xuxubaoapp.mymessage;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.garnerex.xuxubaoapp.view.MyMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 我的消息
 */
public class MessageActivity extends Activity {

	private ImageView iv_mymessage_icon;
	private ImageView iv_myhistory_message_icon;
	private TextView tv_mymessage_line;
	private TextView tv_myhistory_message_line;
	private LinearLayout ll_back;
	private RelativeLayout ll_myhistory_message;
	private RelativeLayout ll_mymessage;
	private ViewPager vp_mymessage;
	private List<BasePager> tvLists2;
	private TextView tv_mymessge;
	private TextView tv_myhistory_message;
	/** 当前页 */
	private int mCurrentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_activity);
		// The order matters: initClick and initData use the fields that initView assigns, and
		// initData also needs the empty list created there.
		initView();
		initClick();
		initData();
	}

	private void initClick() {
		ll_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Restyles the header directly and switches the pager. If the page actually changes,
		// onPageSelected applies the same style again and also loads the page.
		ll_mymessage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_mymessge.setTextColor(Color.parseColor("#e94a55"));
				iv_mymessage_icon
						.setBackgroundResource(R.drawable.zwh_mymessage_true);
				tv_myhistory_message.setTextColor(Color.parseColor("#787878"));
				iv_myhistory_message_icon
						.setBackgroundResource(R.drawable.zwh_myhistory_message);
				tv_mymessage_line.setVisibility(View.VISIBLE);
				tv_myhistory_message_line.setVisibility(View.INVISIBLE);
				vp_mymessage.setCurrentItem(0);
			}
		});
		ll_myhistory_message.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_mymessge.setTextColor(Color.parseColor("#787878"));
				iv_mymessage_icon
						.setBackgroundResource(R.drawable.zwh_mymessage);
				tv_myhistory_message.setTextColor(Color.parseColor("#e94a55"));
				iv_myhistory_message_icon
						.setBackgroundResource(R.drawable.zwh_myhistory_message_true);
				tv_mymessage_line.setVisibility(View.INVISIBLE);
				tv_myhistory_message_line.setVisibility(View.VISIBLE);
				vp_mymessage.setCurrentItem(1);
			}
		});
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_mymessage = (RelativeLayout) findViewById(R.id.rl_mymessage);
		ll_myhistory_message = (RelativeLayout) findViewById(R.id.rl_myhistory_message);
		tv_mymessge = (TextView) findViewById(R.id.tv_mymessge);
		tv_myhistory_message = (TextView) findViewById(R.id.tv_myhistory_message);
		tv_mymessage_line = (TextView) findViewById(R.id.tv_mymessage_line);
		tv_myhistory_message_line = (TextView) findViewById(R.id.tv_myhistory_message_line);
		iv_mymessage_icon = (ImageView) findViewById(R.id.iv_mymessage_icon);
		iv_myhistory_message_icon = (ImageView) findViewById(R.id.iv_myhistory_message_icon);
		// Created empty here and filled in initData; the adapter keeps this same list object.
		tvLists2 = new ArrayList<BasePager>();
		vp_mymessage = (ViewPager) findViewById(R.id.vp_mymessage);

	}

	private MessageViewpagerAdapter adapter;

	private void initData() {
		// The order in the list sets the page index: 0 is MyMessage and 1 is MyHistoryMessage,
		// which matches the switch cases and the tab clicks.
		tvLists2.add(new MyMessage(getApplicationContext(), ""));
		tvLists2.add(new MyHistoryMessage(getApplicationContext(), ""));
		adapter = new MessageViewpagerAdapter(tvLists2);
		vp_mymessage.setAdapter(adapter);
		// 监听页面滑动
		vp_mymessage.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// "#e94a55" marks the selected tab's text and "#787878" the other; only the
				// selected tab's underline is visible.
				switch (position) {
				case 0:
					tv_mymessge.setTextColor(Color.parseColor("#e94a55"));
					iv_mymessage_icon.setBackgroundResource(R.drawable.zwh_mymessage_true);
					tv_myhistory_message.setTextColor(Color.parseColor("#787878"));
					iv_myhistory_message_icon.setBackgroundResource(R.drawable.zwh_myhistory_message);
					tv_mymessage_line.setVisibility(View.VISIBLE);
					tv_myhistory_message_line.setVisibility(View.INVISIBLE);
					break;
				case 1:
					tv_mymessge.setTextColor(Color.parseColor("#787878"));
					iv_mymessage_icon.setBackgroundResource(R.drawable.zwh_mymessage);
					tv_myhistory_message.setTextColor(Color.parseColor("#e94a55"));
					iv_myhistory_message_icon.setBackgroundResource(R.drawable.zwh_myhistory_message_true);
					tv_mymessage_line.setVisibility(View.INVISIBLE);
					tv_myhistory_message_line.setVisibility(View.VISIBLE);
					break;
				}
				mCurrentPosition = position;
				// 得到当前页
				BasePager basePager = tvLists2.get(mCurrentPosition);
				// 初始化当前页
				basePager.initData();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// On a new pager, page 0 is already current, so this call fires no onPageSelected; the
		// check below loads page 0 by hand instead.
		vp_mymessage.setCurrentItem(mCurrentPosition);
		System.out.println("*****************************" + mCurrentPosition);
		// 初始化当前页的
		if (mCurrentPosition == 0) {
			BasePager basePager = tvLists2.get(mCurrentPosition);
			// 初始化当前页
			basePager.initData();
		}
	}

	private class MessageViewpagerAdapter extends PagerAdapter {
		/**
		 * Shares the list reference from MessageActivity, so the page count follows whatever that
		 * list holds.
		 */
		private List<BasePager> tvLists2;

		public MessageViewpagerAdapter(List<BasePager> tvLists2) {
			this.tvLists2 = tvLists2;
		}

		@Override
		public int getCount() {

			return tvLists2.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Pages are matched by identity, because instantiateItem returns the page's root view
			// as its key.
			return view == obj;
		}

		/**
		 * 销毁一个页面 position：销毁的页面位置
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(tvLists2.get(position).getRootView());

		}

		/**
		 * 初始化一个页面 position：初始化的页面位置
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			System.out.println("____________" + tvLists2);
			((ViewPager) container).addView(tvLists2.get(position).getRootView());

			// The root view returned here is the key object that isViewFromObject compares against
			// the view.
			return tvLists2.get(position).getRootView();
		}

	}

	/**
	 * 友盟计数
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The page name must be the same as the one passed to onPageEnd in onPause for Umeng to
		// pair the two calls.
		MobclickAgent.onPageStart("我的信息"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的信息"); 
		MobclickAgent.onPause(this);
	}

}
