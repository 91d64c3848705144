/*
 * Shows a pull-to-refresh list of parenting topics for one pager tab, fetched page by page from
 * the "xty.topic.get" endpoint; tapping a row opens YuErNewsZhuanTiListActivity. initView builds
 * the layout and must run before initData, which sets the adapter and loads page 1, from the
 * network or, when offline, from the cached page-1 JSON. getHttpData sends each page request on a
 * new thread, and successful responses go through ProcessData, which appends entries to
 * dataListNews, the list the inner adapter reads directly. pageNum, flag3 and yuErZhuanTiListInfo
 * are shared by the refresh listener, the request callback and FinishRefresh, which ends each pull
 * after a fixed delay.
 */
package com.garnerex.xuxubaoapp.yuerzhuanti;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.garnerex.xuxubaoapp.bean.YuErZhuanTiListInfo;
import com.garnerex.xuxubaoapp.pagerindicator.PageIndicator;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 育儿专题-新闻
 *
 */
public class YuErNewsZhuanTi extends BasePager {
    /**
     * One-based index of the last page requested; reset to 1 on every reload and raised by one on
     * each pull-up that still has pages left.
     */
    public int pageNum = 1;
    /**
     * Entries per request; static, so every instance shares it.
     */
    public static int pageSize = 10;
    private View view;
    private List<YuErZhuanTiListInfo.ZhuanTi> dataListNews;
    private NewsAdapterZhuanTi newsAdapterZhuanTi;
    /**
     * Last parsed response; its size string is read as the total page count when a pull-up decides
     * whether to fetch more.
     */
    private YuErZhuanTiListInfo yuErZhuanTiListInfo;
    private List<YuErZhuanTiListInfo.ZhuanTi> dataList1;
    private PullToRefreshListView pf_lv_yuerzhuanti_news;
    private RelativeLayout rl_rota, rl_load_fail;//大转圈,加载失败
    private String muser_id, deviceId;
    //定义获取数据的接口
    private String path;
    private String cateName;//栏目名称
    private String zwhresult6;
    /**
     * Each pull sets or clears it before starting FinishRefresh, which reads it to decide on the
     * toast.
     */
    private boolean flag3;// flag3为true表示没有更多数据
    private PageIndicator indicator;

    public YuErNewsZhuanTi(Context ct, String titleId) {
        super(ct, titleId);
    }

    @Override
    public View initView() {
        // Start each new view from page 1.
        pageNum = 1;
        muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");
        deviceId = SharedPreferencesUitls.getString(ct, "deviceId", "");
        // Page-1 request URL for this tab's titleId, built with the stored device and user ids, or
        // empty strings when none are stored.
        path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId, muser_id, "xty.topic.get", "", "");
        System.out.println("hh哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈" + path);
        dataListNews = new ArrayList<>();
        dataList1 = new ArrayList<>();
        view = View.inflate(ct, R.layout.yuerzhuanti_news_zhuanti_list, null);
        pf_lv_yuerzhuanti_news = (PullToRefreshListView) view.findViewById(R.id.pf_lv_yuerzhuanti_news);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        pf_lv_yuerzhuanti_news.setMode(PullToRefreshBase.Mode.BOTH);
        rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
        rl_rota.setVisibility(View.GONE);
        rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
        // Tapping the failure panel retries from page 1 with the spinner showing; a page-1
        // response clears the list before refilling it.
        rl_load_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_load_fail.setVisibility(View.GONE);
                rl_rota.setVisibility(View.VISIBLE);
                pageNum = 1;
                path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId, muser_id, "xty.topic.get", "", "");
                getHttpData(path);
            }
        });
        // initData calls this again, and the second listener replaces this one.
        refreshView();
        return view;
    }

    /**
     * Called when the page becomes current; on repeat calls with data already loaded it only
     * redraws.
     */
    @Override
    public void initData() {
        refreshView();
        // A new adapter on each call still shows existing items, because the adapter reads
        // dataListNews from this pager rather than holding its own copy.
        newsAdapterZhuanTi = new NewsAdapterZhuanTi();
        pf_lv_yuerzhuanti_news.setAdapter(newsAdapterZhuanTi);
        zwhresult6 = SharedPreferencesUitls.getString(ct, "zwhresult6", "");
        // Loads only while the list is empty. Online, it fetches page 1; offline with no cached
        // page-1 JSON, it shows the failure panel; offline with a cache, it parses that, so
        // reopening the tab without network shows the last page-1 result.
        if (dataListNews.size() == 0) {
            if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
                pageNum = 1;
                path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId, muser_id, "xty.topic.get", "", "");
                rl_rota.setVisibility(View.VISIBLE);
                getHttpData(path);
            } else if (zwhresult6.equals("")) {
                rl_load_fail.setVisibility(View.VISIBLE);
            } else {
                ProcessData(zwhresult6);
            }
        } else {
            newsAdapterZhuanTi.notifyDataSetChanged();
        }
    }

    private void refreshView() {
        pf_lv_yuerzhuanti_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
                    // Pull-down swaps in a fresh adapter and reloads from page 1; clearing flag3
                    // keeps FinishRefresh from showing the no-more-data toast.
                    newsAdapterZhuanTi = new NewsAdapterZhuanTi();
                    pf_lv_yuerzhuanti_news.setAdapter(newsAdapterZhuanTi);
                    pageNum = 1;
                    path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId, muser_id, "xty.topic.get", "", "");
                    getHttpData(path);
                    flag3 = false;
                    new FinishRefresh().execute();
                } else {
                    Toast.makeText(ct, "网络无连接", Toast.LENGTH_SHORT).show();
                    flag3 = false;
                    new FinishRefresh().execute();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (ZwhCheckNetworkStateUtils.getCheckNetworkState(ct)) {
                    // With nothing loaded, yuErZhuanTiListInfo may still be unset, so the pull
                    // just ends.
                    if (dataListNews.size() == 0) {
                        new FinishRefresh().execute();
                        return;
                    }
                    // size is read as the page count: with size "3", pulls at pageNum 1 and 2
                    // fetch pages 2 and 3, and the pull at pageNum 3 sets flag3 instead.
                    if (pageNum < Integer.parseInt(yuErZhuanTiListInfo.size)) {
                        System.out.println("-------------------yuErZhuanTiNewsInfo.size" + yuErZhuanTiListInfo.size);
                        flag3 = false;
                        pageNum++;
                        System.out.println("___________________pagenum____" + pageNum);
                        // This local shadows the field, so the stored path is left unchanged.
                        String path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, titleId, muser_id, "xty.topic.get", "", "");
                        getHttpData(path);
                    } else {
                        flag3 = true;
                    }
                    // The pull ends after FinishRefresh's one-second delay, whether or not the
                    // request has returned.
                    new FinishRefresh().execute();
                } else {
                    Toast.makeText(ct, "网络无连接", Toast.LENGTH_SHORT).show();
                    flag3 = false;
                    new FinishRefresh().execute();
                }
            }
        });
    }

    //从服务器获取json数据
    public void getHttpData(final String path) {
        // Captured at call time because pageNum can change before the response arrives; only a
        // response for page 1 is cached and clears the list.
        final int requestPage = pageNum;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 8000 is the xUtils connection timeout in milliseconds.
                HttpUtils httpUtils = new HttpUtils(8000);
                httpUtils.send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            // A body that is not JSON, such as an empty one, drops the response and
                            // shows the retry panel, as a failed request does. A missing "message"
                            // or "result" key throws JSONException, which is swallowed so
                            // processing continues. A "result" other than "1" drops the response.
                            jsonObject.getString("message");
                            String msg2 = jsonObject.getString("result");
                            if (!"1".equals(msg2)) {
                                return;
                            }
                        } catch (JSONException e) {
                            if (jsonObject == null) {
                                rl_rota.setVisibility(View.GONE);
                                rl_load_fail.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        // Page 1 replaces the list and is stored as zwhresult6, the fallback
                        // initData parses when offline; later pages are appended after the
                        // existing entries.
                        if (requestPage == 1) {
                            SharedPreferencesUitls.saveString(ct, "zwhresult6", result);
                            dataListNews.clear();
                        }
                        System.out.println("111111111111111111111  result=" + result);
                        // The spinner is hidden and the list shown only when the body is
                        // non-empty.
                        if (!"".equals(result)) {//result不为空
                            rl_rota.setVisibility(View.GONE);
                            pf_lv_yuerzhuanti_news.setVisibility(View.VISIBLE);
                        }

                        ProcessData(result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        rl_rota.setVisibility(View.GONE);
                        rl_load_fail.setVisibility(View.VISIBLE);//显示加载失败
                    }
                });
            }
        }).start();
    }

    /**
     * Parses the JSON with Gson and appends its dataList entries to dataListNews in order; null or
     * empty input does nothing. Parsing the same page twice without clearing the list first adds
     * its entries twice.
     */
    private void ProcessData(String result) {
        if (result == null || "".equals(result)) {
            return;
        }
        yuErZhuanTiListInfo = GsonUtils.json2Bean(result, YuErZhuanTiListInfo.class);
        dataList1 = yuErZhuanTiListInfo.dataList;
        for (int i = 0; i < dataList1.size(); i++) {
            dataListNews.add(dataList1.get(i));
            System.out.println("++++++++++" + dataList1.get(i).topic_id);
            System.out.println("啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊" + dataList1.get(i).is_collect);
            System.out.println("啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊" + dataList1.get(i).is_support);
        }
        newsAdapterZhuanTi.notifyDataSetChanged();

        //点击某个列表条目进入相应的专题页面
        pf_lv_yuerzhuanti_news.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is shifted by one to index dataListNews, so position 1 opens the first
                // topic; its id and its collect and support flags travel as intent extras.
                System.out.println(dataListNews.get(position - 1).topic_id);
                Intent intent = new Intent(ct, YuErNewsZhuanTiListActivity.class);
                intent.putExtra("topic_id", dataListNews.get(position - 1).topic_id);
                intent.putExtra("is_collect", dataListNews.get(position - 1).is_collect);
                intent.putExtra("is_support", dataListNews.get(position - 1).is_support);
                ct.startActivity(intent);
            }
        });
    }


    /**
     * Builds one row per dataListNews entry, each showing the image at the entry's img URL.
     */
    public class NewsAdapterZhuanTi extends BaseAdapter {

        private BitmapUtils bitmapUtils;
        private View view;
        private ImageView iv_zhuanti;

        public int getCount() {
            return dataListNews == null ? 0 : dataListNews.size();
        }

        public Object getItem(int position) {
            // Returns the position, not the entry; callers read dataListNews directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            view = convertView;
            view = View.inflate(ct, R.layout.zwh_zhuanti_list, null);
            iv_zhuanti = (ImageView) view.findViewById(R.id.iv_zhuanti);
            //加载图片
            // 创建一个默认的ImageLoader配置参数
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ct)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5 加密
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader imageLoader = ImageLoader.getInstance();
            //Initialize ImageLoader with configuration.
            imageLoader.init(config);
            // 设置显示图片的尺寸
            ImageSize mImageSize = new ImageSize(320, 150);

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.ARGB_8888)//设置图片格式
                    .build(); // 创建配置过得DisplayImageOption对象

            // An empty img shows the default picture as the background; otherwise the image is
            // loaded at a 320x150 target size and set on this row when loading completes.
            if ("".equals(dataListNews.get(position).img)) {
                iv_zhuanti.setBackgroundResource(R.drawable.news_pic_default_big);
            } else {
                // Held in a final local because iv_zhuanti is a field that the next getView call
                // overwrites before the load completes.
                final ImageView rowImage = iv_zhuanti;
                imageLoader.loadImage(dataListNews.get(position).img, mImageSize, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        rowImage.setImageBitmap(loadedImage);
                    }
                });
            }

            System.out.println("____________________________" + position);
            return view;
        }
    }

    /**
     * Waits one second off the UI thread, then on the UI thread ends the pull animation, first
     * showing the no-more-data toast when flag3 is set.
     */
    class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            //子线程做耗时操作，睡一下
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (flag3) {
                Toast.makeText(ct, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
            pf_lv_yuerzhuanti_news.onRefreshComplete();
        }
    }
}
