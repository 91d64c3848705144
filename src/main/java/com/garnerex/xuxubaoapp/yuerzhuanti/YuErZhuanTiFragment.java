/*
 * Hosts the parenting-topics screen: a ViewPager of BasePager pages with a tab indicator, built
 * from the category list JSON cached under "resultTitle". With no cached list it returns a text
 * placeholder and asks HomeActivity to select fragment 5. Otherwise setData parses the categories,
 * and initData creates one topic page followed by five category pages, each given a category id.
 * Pages fetch data only through initData, which runs for page 0 at start and for each page the
 * indicator reports as selected. Page-view statistics start in onResume and end in onPause.
 */
package com.garnerex.xuxubaoapp.yuerzhuanti;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.garnerex.xuxubaoapp.bean.YuErZhuanTiFenLeiInfo;
import com.garnerex.xuxubaoapp.bean.YuErZhuanTiNewsInfo;
import com.garnerex.xuxubaoapp.pagerindicator.PageIndicator;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 育儿专题界面
 */

public class YuErZhuanTiFragment extends Fragment {
    /**
     * Static paging values used only to build yuErZhuanTiLieBiao; the topic page requests its own
     * 10 entries per page.
     */
    public static int pageNum = 1;
    public static int pageSize = 3;
    private View view;
    private ViewPagerAdapter adapter;

    private List<BasePager> tvLists2;
    private List<String> data;
    private List<String> dataTitleName;

    private List<YuErZhuanTiNewsInfo.ZhuanTiNews> dataListNews;
    private List<YuErZhuanTiNewsInfo.ZhuanTiNews> dataList1;
    private List<String> dataTileId;
    private List<YuErZhuanTiFenLeiInfo.ZhuanTiFenLei> dataList;
    private PullToRefreshListView pf_lv_yuerzhuanti_news;
    private String deviceId;
    //定义获取数据的接口
    private String yuErZhuanTiLieBiao;
    private String yuErZhuanTiFenlei, yuErZhuanTiNewsList, yuErZhuanTiDetail;
    private YuErZhuanTiNewsInfo yuErZhuanTiNewsInfo;
    private YuErZhuanTiFenLeiInfo yuErZhuanTiFenLeiInfo;
    private String cateids;
    private PageIndicator indicator;
    /**
     * Not reset when the view is rebuilt, so a rebuilt pager reopens on the last selected page.
     */
    private int mCurrentPosition = 0; //初始化为第一个界面
    private ViewPager viewPager;
    private View yuerzhuanti_news;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The category JSON is read only from preferences; this fragment sends no request for it.
        String titleresult = SharedPreferencesUitls.getString(getActivity(), "resultTitle", "");
        if (titleresult.equals("")) {
            // Without cached categories the pager cannot be built: the user is told, HomeActivity
            // switches to fragment index 5, and a large text view takes the layout's place.
            Toast.makeText(getActivity(), "网络连接失败，请重新加载！", Toast.LENGTH_LONG).show();
            ((HomeActivity) getActivity()).selectFragment(5);
            TextView textView = new TextView(getActivity());
            textView.setText("刷新数据失败！");
            textView.setTextSize(50);
            return textView;
        } else {
            // initView must run first, because setData fills the lists it creates and uses the
            // pager and indicator it finds.
            initView(inflater);
            setData(titleresult);
        }
        return view;
    }

    private void initView(LayoutInflater inflater) {
        dataTitleName = new ArrayList<>();
        dataTileId = new ArrayList<>();
        data = new ArrayList<>();
        dataListNews = new ArrayList<>();
        dataList1 = new ArrayList<>();
        tvLists2 = new ArrayList<>();

        deviceId = SharedPreferencesUitls.getString(getActivity(), "deviceId", "");
        yuErZhuanTiLieBiao = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, "", "", "xty.topic.get", "", "");

        view = inflater.inflate(R.layout.yuerzhuanti_fragment, null);
        indicator = (PageIndicator) view.findViewById(R.id.indicator);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

    }

    /**
     * Needs at least five ids in ncLists3, or ncLists3.get throws IndexOutOfBoundsException. Page
     * i is titled ncLists2.get(i), so the topic page takes the leading title and category page k
     * takes the name of the category whose id it holds.
     */
    private void initData(List<String> ncLists2, List<String> ncLists3) {
        // The topic page gets an empty titleId; the other five get category ids 0 to 4 in order.
        tvLists2.add(new YuErNewsZhuanTi(getActivity(), ""));
        tvLists2.add(new YuErNews1(getActivity(), ncLists3.get(0)));
        tvLists2.add(new YuErNews2(getActivity(), ncLists3.get(1)));
        tvLists2.add(new YuErNews3(getActivity(), ncLists3.get(2)));
        tvLists2.add(new YuErNews4(getActivity(), ncLists3.get(3)));
        tvLists2.add(new YuErNews5(getActivity(), ncLists3.get(4)));

        adapter = new ViewPagerAdapter(tvLists2, ncLists2);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                System.out.println("__________________" + mCurrentPosition);
                // Each selection calls initData on that page; for the topic page, an already
                // filled list only redraws.
                tvLists2.get(mCurrentPosition).initData();
            }
        });
        indicator.setCurrentItem(mCurrentPosition);//设置初始显示位置，因为这里用的是indicator注册监听器，所以不用在viewPager中注册，否则就用ViewPager
        System.out.println("*****************************" + mCurrentPosition);
        // Page 0 is loaded here directly; other pages load only once the indicator reports them
        // selected.
        if (mCurrentPosition == 0) {
            tvLists2.get(mCurrentPosition).initData();//初始化打开时Position=mCurrentPosition=0时执行加载数据方法
        }
        adapter.notifyDataSetChanged();
    }

    private void setData(String result) {
        // The topic page's title goes first, so titles run one ahead of ids: with categories A and
        // B, titles are 专题, A, B, and ids are A's and B's.
        dataTitleName.add("专题");
        if (result == null || "".equals(result)) {
            return;
        }
        yuErZhuanTiFenLeiInfo = GsonUtils.json2Bean(result, YuErZhuanTiFenLeiInfo.class);
        dataList = yuErZhuanTiFenLeiInfo.dataList;
        for (int i = 0; i < dataList.size(); i++) {
            dataTitleName.add(dataList.get(i).name);
            dataTileId.add(dataList.get(i).id);
            System.out.println("dataTitleName =" + dataTitleName.get(i));
            System.out.println("dataTileId =" + dataTileId.get(i));
        }
        initData(dataTitleName, dataTileId);
        adapter.notifyDataSetChanged();
    }


    /**
     * Uses each BasePager's root view as the page object, so isViewFromObject is an identity
     * check, and pages are added to and removed from the container by that view.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private List<BasePager> tvLists2;
        private List<String> ncLists2;

        public ViewPagerAdapter(List<BasePager> tvLists2, List<String> ncLists2) {
            this.tvLists2 = tvLists2;
            this.ncLists2 = ncLists2;
        }

        @Override
        public int getCount() {
            return tvLists2.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ncLists2.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(tvLists2.get(position).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(tvLists2.get(position).getRootView());
            LogUtils.i("初始化");
            return tvLists2.get(position).getRootView();
        }
    }

    /**
     * True only when the connectivity service exists and reports an active network that is
     * available; no active network gives false.
     */
    public boolean checkNetworkState() {
        boolean falg;
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        if (manager == null) {
            falg = false;
        } else if (manager.getActiveNetworkInfo() != null) {
            falg = manager.getActiveNetworkInfo().isAvailable();
        } else {
            falg = false;
        }
        return falg;
    }


    /**
     * The start here and the end in onPause bracket each visible period of the page under the same
     * label.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("育儿专题"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("育儿专题");
    }


}
