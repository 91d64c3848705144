/*
 * Shows a two-tab cloud photo screen where a header of two tabs sits above a ViewPager holding two
 * pages: the user's own photos and the collected photos. Tapping a tab or swiping the pager
 * restyles the header the same way. Only swiping or tab changes that actually switch the page run
 * the selected page's initData. The list tvLists2 is shared by the adapter and the page listener,
 * so list index, pager position and tab index always match. onCreate must call initView before
 * initClick and initData, because both dereference the views and the list that initView creates.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CloudPhotosActivity extends Activity {
	private ViewPager vp_mymessage;
	private RelativeLayout ll_mymessage;
	private RelativeLayout ll_myhistory_message;
	private MessageViewpagerAdapter adapter;
	private ImageView iv_mymessage_icon;
	private ImageView iv_myhistory_message_icon;
	private TextView tv_mymessge;
	private TextView tv_myhistory_message;
	private TextView tv_mymessage_line;
	private TextView tv_myhistory_message_line;
	/**
	 * Index 0 holds the own-photos page and index 1 the collected page, matching the two tabs and
	 * the pager positions.
	 */
	private List<BasePager> tvLists2;//辅助切换显示切换
	private LinearLayout ll_back;
	/**
	 * Last selected pager position; it starts at 0, which is why initData loads page 0 by hand.
	 */
	private int mCurrentPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cloudphoto_activity);
		initView();
		initClick();
		initData();
	}
	private void initClick() {
		ll_back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		// Selecting tab 0 repeats the styling from case 0 of onPageSelected, so any change to the
		// tab look must be made in both places.
		ll_mymessage.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_mymessge.setTextColor(Color.parseColor("#e94a55"));
				iv_mymessage_icon.setBackgroundResource(R.drawable.zwh_myphoto_true);
				tv_myhistory_message.setTextColor(Color.parseColor("#787878"));
				iv_myhistory_message_icon.setBackgroundResource(R.drawable.zwh_photo_shoucang_false);
				tv_mymessage_line.setVisibility(View.VISIBLE);
				tv_myhistory_message_line.setVisibility(View.INVISIBLE);
				vp_mymessage.setCurrentItem(0);//展示第一个页面
			}
		});
		// Mirror of the tab 0 handler for tab 1, paired with case 1 of onPageSelected.
		ll_myhistory_message.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_mymessge.setTextColor(Color.parseColor("#787878"));
				iv_mymessage_icon.setBackgroundResource(R.drawable.zwh_myphoto_false);
				tv_myhistory_message.setTextColor(Color.parseColor("#e94a55"));
				iv_myhistory_message_icon.setBackgroundResource(R.drawable.zwh_photo_shoucang_true);
				tv_mymessage_line.setVisibility(View.INVISIBLE);
				tv_myhistory_message_line.setVisibility(View.VISIBLE);
				vp_mymessage.setCurrentItem(1);//展示第二个页面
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
		
		tvLists2 = new ArrayList<BasePager>();
		vp_mymessage = (ViewPager) findViewById(R.id.vp_mymessage);	
	}
	
	private void initData() {
		// Both pages receive the application context and an empty string; the order of these adds
		// fixes which page sits at which tab.
		tvLists2.add(new CloudPhotoMyFragment(getApplicationContext(), ""));
		tvLists2.add(new CloudPhotoShouCangFragment(getApplicationContext(),""));
		adapter = new MessageViewpagerAdapter(tvLists2);
		vp_mymessage.setAdapter(adapter);
		// onPageSelected restyles the header and re-runs initData on every newly selected page.
		// For example, swiping 0→1→0 runs initData once on page 1 and again on page 0.
		vp_mymessage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					tv_mymessge.setTextColor(Color.parseColor("#e94a55"));
					iv_mymessage_icon.setBackgroundResource(R.drawable.zwh_myphoto_true);
					tv_myhistory_message.setTextColor(Color.parseColor("#787878"));
					iv_myhistory_message_icon.setBackgroundResource(R.drawable.zwh_photo_shoucang_false);
					tv_mymessage_line.setVisibility(View.VISIBLE);
					tv_myhistory_message_line.setVisibility(View.INVISIBLE);
					break;

				case 1:
					tv_mymessge.setTextColor(Color.parseColor("#787878"));
					iv_mymessage_icon.setBackgroundResource(R.drawable.zwh_myphoto_false);
					tv_myhistory_message.setTextColor(Color.parseColor("#e94a55"));
					iv_myhistory_message_icon.setBackgroundResource(R.drawable.zwh_photo_shoucang_true);
					tv_mymessage_line.setVisibility(View.INVISIBLE);
					tv_myhistory_message_line.setVisibility(View.VISIBLE);
					break;

				}
				mCurrentPosition = position;//当前选中的位置
				tvLists2.get(mCurrentPosition).initData();//对当前页面进行初始化
			}
		});
		vp_mymessage.setCurrentItem(mCurrentPosition);//默认设置位首页
		System.out.println("*****************************"+mCurrentPosition);
		//当前位置为0时setCurrentItem不会回调onPageSelected方法，也就是说不会触发监听，
		//因此在这里手动初始化首页的数据
		if(mCurrentPosition==0){
			tvLists2.get(mCurrentPosition).initData();
		}
		
	}
	@Override
	 public void onResume() {
	  super.onResume();
	  // The page name given here must equal the one in onPause, so the analytics can pair start
	  // and end of the visit.
	  MobclickAgent.onPageStart("云相册"); //统计页面
	  MobclickAgent.onResume(this);
	 }
	 @Override
	 public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd("云相册"); 
	  MobclickAgent.onPause(this);
	 }
	
	/**
	 * Pages are BasePager objects rather than fragments; each page's root view is added and
	 * removed directly, and that view also serves as the page's key object.
	 */
	private class MessageViewpagerAdapter extends PagerAdapter{

		private List<BasePager> tvLists2;
		
		public MessageViewpagerAdapter(List<BasePager> tvLists2) {
			this.tvLists2 = tvLists2;
		}
		@Override
		public int getCount() {
			return tvLists2.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// This identity test works only because instantiateItem returns the root view itself
			// as the key.
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is detached; the BasePager stays in the list, so a later
			// instantiateItem re-adds the same root view.
			container.removeView(tvLists2.get(position).getRootView());
		}


		@Override
		public  Object instantiateItem(ViewGroup container,int position) {
			System.out.println(
					"____________"+tvLists2);
				container.addView(tvLists2.get(position).getRootView());
			return tvLists2.get(position).getRootView();
		}
		
		
	}
}
