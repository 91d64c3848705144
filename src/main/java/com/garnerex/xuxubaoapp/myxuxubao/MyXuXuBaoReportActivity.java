/*
 * Shows a device's reports as three swipeable pages with matching tab labels and indicators.
 * initView reads device_id and groups the indicator and label views into lists. initData builds
 * the three pages with that id, attaches them to the ViewPager, and loads a page's data whenever
 * it is selected. click lets each label jump to its page and the back controls close the screen.
 */
package com.garnerex.xuxubaoapp.myxuxubao;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的宝贝查看报告
 */
public class MyXuXuBaoReportActivity extends Activity {

    private LinearLayout ll_back;
    private ImageButton ib_back;

    /**
     * Index of the selected page. It stays 0 until onPageSelected runs, so page 0 is the one
     * loaded at start-up.
     */
    private int mCurrentPosition = 0;
    /**
     * tv_line1 to tv_line3 are the indicators shown only for the selected tab. tv_xuxu, tv_temp
     * and tv_expert_contant are the tab labels, in page order.
     */
    private TextView tv_line1, tv_line2, tv_line3, tv_xuxu, tv_temp, tv_expert_contant;
    private ViewPager vp_xuxubao_report;
    /**
     * list1 holds the indicators and list2 the labels. Both share indices with tvLists2, so entry
     * i of each belongs to page i.
     */
    private ArrayList<TextView> list1;
    private ArrayList<TextView> list2;
    private ArrayList<BasePager> tvLists2;
    /**
     * Null if the intent has no device_id extra. It is handed unchanged to each page's
     * constructor.
     */
    private String device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zwh_myxuxubao_report_activity);
        initView();
        initData();
        click();
    }

    private void click() {
        ll_back.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ib_back.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each label selects the page at its own index; onPageSelected then restyles the tabs and
        // loads that page.
        tv_xuxu.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vp_xuxubao_report.setCurrentItem(0);
            }
        });
        tv_temp.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vp_xuxubao_report.setCurrentItem(1);
            }
        });
        tv_expert_contant.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vp_xuxubao_report.setCurrentItem(2);
            }
        });

    }

    private void initData() {
        // The order here fixes the page indices that the labels and both view lists rely on: 0 is
        // MyXuXuBaoReportXuxu, 1 MyXuXuBaoReportTemp, 2 MyXuXuBaoReportExpertContant.
        tvLists2.add(new MyXuXuBaoReportXuxu(getApplicationContext(), device_id));
        tvLists2.add(new MyXuXuBaoReportTemp(getApplicationContext(), device_id));
        tvLists2.add(new MyXuXuBaoReportExpertContant(getApplicationContext(), device_id));
        vp_xuxubao_report.setAdapter(new ViewPagerAdapter(tvLists2));
        vp_xuxubao_report.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The loop runs over list1's size and indexes list2 in step, so list1, list2 and
                // the pages must keep the same length.
                for (int i = 0; i < list1.size(); i++) {
                    if (i == position) {
                        list1.get(i).setVisibility(View.VISIBLE);
                        // The selected label turns #e60200 and the others #787878. For example,
                        // selecting 1 shows only tv_line2 and colours only tv_temp.
                        list2.get(i).setTextColor(Color.parseColor("#e60200"));
                    } else {
                        list1.get(i).setVisibility(View.INVISIBLE);
                        list2.get(i).setTextColor(Color.parseColor("#787878"));
                    }
                }
                mCurrentPosition = position;

                System.out.println("__________________" + mCurrentPosition);
                // initData runs on every selection, so a page's content loads again each time its
                // tab is revisited.
                tvLists2.get(mCurrentPosition).initData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager already sits at 0, so this call does not raise onPageSelected. The first page
        // is therefore loaded directly below.
        vp_xuxubao_report.setCurrentItem(mCurrentPosition);
        System.out.println("*****************************" + mCurrentPosition);
        if (mCurrentPosition == 0) {
            tvLists2.get(mCurrentPosition).initData();
        }

    }

    private void initView() {
        device_id = getIntent().getStringExtra("device_id");
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_line1 = (TextView) findViewById(R.id.tv_line1);
        tv_line2 = (TextView) findViewById(R.id.tv_line2);
        tv_line3 = (TextView) findViewById(R.id.tv_line3);
        tv_xuxu = (TextView) findViewById(R.id.tv_xuxu);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        tv_expert_contant = (TextView) findViewById(R.id.tv_expert_contant);
        list1 = new ArrayList<TextView>();
        list2 = new ArrayList<TextView>();
        // The lists are created here, so initView must run before initData fills tvLists2.
        tvLists2 = new ArrayList<BasePager>();
        list1.add(tv_line1);
        list1.add(tv_line2);
        list1.add(tv_line3);
        list2.add(tv_xuxu);
        list2.add(tv_temp);
        list2.add(tv_expert_contant);
        vp_xuxubao_report = (ViewPager) findViewById(R.id.vp_xuxubao_report);
    }

    /**
     * Adds and removes each page's root view as the pager asks for it. The root view itself serves
     * as the page's key object.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private List<BasePager> tvLists2;

        public ViewPagerAdapter(List<BasePager> tvLists2) {
            this.tvLists2 = tvLists2;
        }

        @Override
        public int getCount() {
            return tvLists2.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the root view as the
            // key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(tvLists2.get(position).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(tvLists2.get(position).getRootView());
            LogUtils.i("初始化");
            return tvLists2.get(position).getRootView();
        }

    }
}
