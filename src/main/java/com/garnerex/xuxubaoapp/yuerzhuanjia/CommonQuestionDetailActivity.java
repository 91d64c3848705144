/*
 * Shows one consultation's message thread as a pull-to-refresh list of patient and doctor bubbles.
 * onCreate builds the first-page URL from the "question_id" extra and the stored device id,
 * fetches it, and ProcessData appends each parsed page to the list the adapter reads. Pulling down
 * swaps in a fresh list and adapter and refetches page one, while pulling up fetches the next page
 * until pageNum reaches the response's size value. FinishRefresh ends the refresh indicator after
 * a one-second pause and shows a no-more-data toast when flag3 is set.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.TuwenZixunDetailInfo;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字咨询详情界面
 */

public class CommonQuestionDetailActivity extends Activity {

    private RelativeLayout rl_myask;
    private LinearLayout ll_back;
    private String muser_id;
    private CommonQuestionAdapter adapter;
    private PullToRefreshListView pf_lv_yuerzhuanti_news;
    /**
     * Static, so every instance of this activity shares it; initView resets it to 1 and pull-up
     * increments it once per next-page request.
     */
    public static int pageNum = 1;
    public static int pageSize = 3;
    /**
     * Hidden as soon as any request succeeds or fails.
     */
    private RelativeLayout rl_rota;
    /**
     * Last parsed response; getView reads doctor_info.face from it and pull-up reads size from it,
     * so both rely on at least one successful load.
     */
    private TuwenZixunDetailInfo tuwenZixunDetailInfo;
    private boolean flag = true;
    /**
     * Set true only when pull-up finds no further page; FinishRefresh reads it to decide on the
     * no-more-data toast.
     */
    private boolean flag3;
    private List<TuwenZixunDetailInfo.TuwenZixunDetail> dataList1;
    /**
     * Accumulated rows, shared by reference with the current adapter, so ProcessData's appends
     * appear after notifyDataSetChanged; pull-down replaces this list and the adapter together.
     */
    private List<TuwenZixunDetailInfo.TuwenZixunDetail> dataListNews;

    private ImageLoader imageLoader;
    private BitmapUtils bitmapUtils;
    private String deviceId;
    private String cateid;
    /**
     * First-page URL built once in initView; pull-down reuses it, which matches because pageNum is
     * reset to 1 there.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zwh_commonquestion_detail);
        initView();
        initData();
        initClick();
        refreshView();
    }

    private void initClick() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        pageNum = 1;

        dataList1 = new ArrayList<>();
        dataListNews = new ArrayList<>();

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
        pf_lv_yuerzhuanti_news = (PullToRefreshListView) findViewById(R.id.pf_lv_yuerzhuanti_news);
        // BOTH enables pulling in either direction, so both callbacks in refreshView can fire.
        pf_lv_yuerzhuanti_news.setMode(PullToRefreshBase.Mode.BOTH);
        // The "question_id" extra becomes the cateid parameter of every page request.
        cateid = getIntent().getStringExtra("question_id");
        /*----sp----*/
        muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
        deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");

        /*--url--*/
        path = ZwhHttpUtils.getDataByUrl1(pageNum, pageSize, deviceId, cateid, "", "xty.consultationdetails.get", "", "", "");

        // Must run before any getView, which calls ImageLoader.getInstance().loadImage.
        initImageLoader();
    }

    /**
     * 适配器
     */
    private void initData() {
        adapter = new CommonQuestionAdapter(getApplicationContext(), dataListNews);
        pf_lv_yuerzhuanti_news.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        getHttpData(path);
    }

    /**
     * 拿到从后台得到的数据
     *
     * @param path
     */
    public void getHttpData(final String path) {
        // Sends a GET for the given URL; success hides rl_rota and passes the body to ProcessData,
        // failure hides it and shows a load-failed toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.GET, path, null,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                System.out.println(result);
                                rl_rota.setVisibility(View.GONE);
                                ProcessData(result);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                rl_rota.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }).start();
    }

    /**
     * 解析数据
     *
     * @param result
     */
    private void ProcessData(String result) {
        // A null or empty body skips parsing, leaving the list and adapter unchanged.
        if (result != null && !"".equals(result)) {
            tuwenZixunDetailInfo = GsonUtils.json2Bean(result,
                    TuwenZixunDetailInfo.class);

            // Appends each item of the page to the running list, e.g. a second page of 3 after a
            // first page of 3 gives 6 rows.
            dataList1 = tuwenZixunDetailInfo.dataList;
            for (int i = 0; i < dataList1.size(); i++) {
                dataListNews.add(dataList1.get(i));
                System.out.println("啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊" + dataListNews.get(i));
            }

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 内容页-ListView的适配器
     */

    public class CommonQuestionAdapter extends BaseAdapter {

        private MyHoder myHoder;
        private Context contex;
        /**
         * The adapter keeps its own reference to the list it was given; replacing the activity's
         * field does not change it, which is why pull-down builds a new adapter.
         */
        private List<TuwenZixunDetailInfo.TuwenZixunDetail> dataListNews;
        private View view;
        private ImageSize mImageSize;

        public CommonQuestionAdapter(Context context, List<TuwenZixunDetailInfo.TuwenZixunDetail> dataListNews) {
            contex = context;
            this.dataListNews = dataListNews;
        }


        @Override
        public int getCount() {
            return dataListNews.size();
        }

        @Override
        public Object getItem(int position) {
            return dataListNews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and requests the doctor avatar at 60x60 with memory
            // and disk caching.
            mImageSize = new ImageSize(60, 60);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) //设置下载的图片是否缓存在sd卡中
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
            view = View.inflate(getApplicationContext(), R.layout.zwh_zixun_detail_item, null);
            TextView tv_patient_talk = (TextView) view.findViewById(R.id.tv_patient_talk);
            TextView tv_doctor_talk = (TextView) view.findViewById(R.id.tv_doctor_talk);

            final CircleImageView civ_img_doctor = (CircleImageView) view.findViewById(R.id.civ_img_doctor);
            RelativeLayout rl_patient = (RelativeLayout) view.findViewById(R.id.rl_patient);
            RelativeLayout rl_doctor = (RelativeLayout) view.findViewById(R.id.rl_doctor);

            // 加载医生头像
            ImageLoader.getInstance().loadImage(tuwenZixunDetailInfo.doctor_info.face, mImageSize, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // A failed or empty load leaves the avatar view at its inflated default.
                    if (loadedImage != null) {
                        civ_img_doctor.setImageBitmap(loadedImage);
                    }
                }


            });

            // is_doctor "0" shows only the patient bubble with the content and "1" only the doctor
            // bubble; any other value leaves both layouts as inflated with no text set.
            switch (dataListNews.get(position).is_doctor) {
                case "0":
                    rl_patient.setVisibility(View.VISIBLE);
                    rl_doctor.setVisibility(View.GONE);

                    tv_patient_talk.setText(dataListNews.get(position).content);

                    break;
                case "1":
                    rl_patient.setVisibility(View.GONE);
                    rl_doctor.setVisibility(View.VISIBLE);
                    tv_doctor_talk.setText(dataListNews.get(position).content);
                    break;
            }

            return view;
        }

        private class MyHoder {
            private TextView tv_zixun_question;
            private TextView tv_zixun_time;
            private CircleImageView civ_img;
        }
    }

    /**
     * 初始化图片加载器
     */
    public void initImageLoader() {

        // Lowers loader thread priority, keeps one size per image in the memory cache, names disk
        // files by MD5 and serves the newest queued request first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader = ImageLoader.getInstance();
        // Runs on the shared singleton each time the activity's views are set up.
        imageLoader.init(config);
    }

    /**
     * 下拉刷新，上拉加载
     */
    private void refreshView() {

        pf_lv_yuerzhuanti_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            private CommonQuestionAdapter commonQuestionAdapter;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                flag = false;

                // When offline only a toast is shown and the refresh indicator is closed.
                if (ZwhCheckNetworkStateUtils.getCheckNetworkState(getApplicationContext())) {
                    // New list and new adapter, because the old adapter still holds the old list;
                    // assigning adapter keeps ProcessData notifying the adapter now on screen.
                    dataList1 = new ArrayList<>();
                    dataListNews = new ArrayList<>();

                    commonQuestionAdapter = new CommonQuestionAdapter(getApplicationContext(), dataListNews);
                    adapter = commonQuestionAdapter;
                    pf_lv_yuerzhuanti_news.setAdapter(commonQuestionAdapter);
                    pageNum = 1;
                    dataListNews.clear();
                    System.out.println("--_______________________________" + path);
                    // path was built with page 1, matching the pageNum reset above.
                    getHttpData(path);
                    Toast.makeText(getApplicationContext(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
                    // FinishRefresh closes the indicator after one second whether or not the
                    // response has arrived; flag3 false suppresses the no-more-data toast.
                    flag3 = false;
                    new FinishRefresh().execute();

                } else {
                    Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
                    flag3 = false;
                    new FinishRefresh().execute();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (ZwhCheckNetworkStateUtils.getCheckNetworkState(getApplicationContext())) {
                    flag = false;
                    // Nothing loaded yet, so there is no page count to compare; just close the
                    // indicator.
                    if (dataListNews.size() == 0) {
                        new FinishRefresh().execute();
                    } else {
                        // size from the last response bounds the page number: with size "3", pulls
                        // fetch pages 2 and 3, then the next pull sets flag3. A non-numeric size
                        // throws NumberFormatException here.
                        if (pageNum < Integer
                                .parseInt(tuwenZixunDetailInfo.size)) {
                            System.out
                                    .println("-------------------yuErZhuanTiNewsInfo.size"
                                            + tuwenZixunDetailInfo.size);

                            flag3 = false;
                            pageNum++;
                            System.out.println("___________________pagenum____"
                                    + pageNum);
                            // Same request as the first page except for the incremented pageNum.
                            String path1 = ZwhHttpUtils.getDataByUrl1(pageNum, pageSize, deviceId, cateid, "", "xty.consultationdetails.get", "", "", "");

                            System.out
                                    .println("哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈" + path1);
                            getHttpData(path1);

                        } else {

                            flag3 = true;

                        }
                        // Runs whether or not another page was requested, so the indicator always
                        // closes.
                        new FinishRefresh().execute();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
                    flag3 = false;
                    new FinishRefresh().execute();
                }


            }
        });

    }


    /**
     * Sleeps one second off the main thread, then onPostExecute on the UI thread closes the
     * refresh indicator.
     */
    class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interruption only prints the trace; the task still completes and
                // onPostExecute still runs.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only the pull-up path that ran out of pages sets this true.
            if (flag3) {
                Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
            }
            pf_lv_yuerzhuanti_news.onRefreshComplete();
        }
    }
}
