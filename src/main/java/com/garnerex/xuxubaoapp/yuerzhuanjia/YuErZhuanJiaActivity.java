/*
 * Shows an expert-help screen: a rotating banner, a one-row horizontal grid of expertise areas,
 * and buttons that open other screens, some only for users with a stored user id. initView reads
 * deviceId from SharedPreferences and builds both request URLs. initData then parses a cached JSON
 * string for each section if one exists, or otherwise downloads it, caches the raw text and parses
 * it. The grid adapter, the grid click handler and ProcessData all share dataListNews, so a
 * position always means the same entry in all three. setItemClick reads entries from dataList by
 * the same position the banner reports.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobaohuodong.HuoDongDetailActivity;
import com.garnerex.xuxubaoapp.bean.XuxubaoLunBoTuInfo;
import com.garnerex.xuxubaoapp.bean.YuErZhuanJiaGoodAtAreaInfo;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.garnerex.xuxubaoapp.yuerzhuanjia.gallery.AdGallery;
import com.garnerex.xuxubaoapp.yuerzhuanjia.gallery.AdGalleryHelper;
import com.garnerex.xuxubaoapp.yuerzhuanjia.gallery.Advertisement;
import com.garnerex.xuxubaoapp.yuerzhuanti.NewsContentDetailActivity;
import com.garnerex.xuxubaoapp.yuerzhuanti.YuErNewsZhuanTiListActivity;
import com.garnerex.xuxubaoapp.yuerzixun.HistoryAskActivity;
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
 * Implements AdGallery.OnAdItemClickListener so the banner built in realizeFunc2 reports taps to
 * setItemClick.
 */
public class YuErZhuanJiaActivity extends Activity implements AdGallery.OnAdItemClickListener{

    private RelativeLayout adContainer;
    private RelativeLayout rl_free_ask;
    private RelativeLayout rl_phone_ask;
    private RelativeLayout rl_my_yuer_expert;
    private RelativeLayout rl_history_ask;
    private RelativeLayout rl_common_ask;
    private LinearLayout baby_expert_back_ll;
    /**
     * Filled in initView; ProcessData uses its density to turn dp sizes into the pixel sizes of
     * the grid.
     */
    private DisplayMetrics dm;
    private LayoutInflater inflater;
    private View view;
    private AdGallery adGallery;
    private RelativeLayout rl_yuer_expert;
    private GridView gridView;
    private GridViewAdapter adapter;
    /**
     * Holds the list from the most recent parse; ProcessData copies it into dataListNews.
     */
    private List<YuErZhuanJiaGoodAtAreaInfo.GoodAtArea> dataList1;
    /**
     * Backs the adapter and the grid click lookups. Entries are appended and nothing in this class
     * removes them.
     */
    private List<YuErZhuanJiaGoodAtAreaInfo.GoodAtArea> dataListNews;
    private YuErZhuanJiaGoodAtAreaInfo yuErZhuanJiaGoodAtAreaInfo;
    /**
     * Raw banner JSON read from the cache key "YuerExpertLunboResult"; empty means nothing is
     * cached yet.
     */
    private String yuerExpertLunboResult;
    /**
     * Raw expertise-area JSON read from the cache key "zwhresultgoodatarea"; empty means nothing
     * is cached yet.
     */
    private String zwhresultgoodatarea;
    /**
     * Banner entries in display order; index i matches lunboUrls[i] and the position passed to
     * setItemClick.
     */
    private List<XuxubaoLunBoTuInfo.LunBoTu> dataList;
    private ImageLoader imageLoader;
    private Advertisement[] lunboUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.zwh_yuerzhuanjia_fragment);

        // initView must come before initData, because initData uses the path, path1 and gridView
        // fields that initView sets.
        initView();
        initImageLoader();
        initData();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dataList1 = new ArrayList<YuErZhuanJiaGoodAtAreaInfo.GoodAtArea>();
        dataListNews = new ArrayList<YuErZhuanJiaGoodAtAreaInfo.GoodAtArea>();
        gridView = (GridView) findViewById(R.id.gv_expert_pic);
        // A ColorDrawable with color 0 is fully transparent, so pressed grid cells show no
        // highlight.
        gridView.setSelector(new ColorDrawable(0));
        rl_free_ask = (RelativeLayout) findViewById(R.id.rl_free_ask);
        rl_phone_ask = (RelativeLayout) findViewById(R.id.rl_phone_ask);
        rl_my_yuer_expert = (RelativeLayout) findViewById(R.id.rl_my_yuer_expert);
        rl_history_ask = (RelativeLayout) findViewById(R.id.rl_history_ask);
        rl_common_ask = (RelativeLayout) findViewById(R.id.rl_common_ask);
        baby_expert_back_ll = (LinearLayout) findViewById(R.id.baby_expert_back_ll);
        baby_expert_back_ll.setOnClickListener(clickListener);
        rl_free_ask.setOnClickListener(clickListener);
        rl_phone_ask.setOnClickListener(clickListener);
        rl_my_yuer_expert.setOnClickListener(clickListener);
        rl_history_ask.setOnClickListener(clickListener);
        rl_common_ask.setOnClickListener(clickListener);
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        // Login state is read here and again on every click. An empty muser_id counts as logged
        // out.
        muser_id = SharedPreferencesUitls.getString(this, "muser_id", "");
        // deviceId is built into both request URLs below.
        deviceId = SharedPreferencesUitls.getString(this, "deviceId", "");
        // path fetches the expertise areas for the grid; path1 fetches the banner entries.
        path = ZwhHttpUtils.getDataByUrl(0,0,deviceId,"","","xty.goodatdoctor.get","","");
        path1 = ZwhHttpUtils.getDataByUrlHelpCenter(0,0,deviceId,"2","xty.getfocus.get");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataListNews, the same list the adapter draws, so the id and
                // name match the tapped cell.
                Intent intent= new Intent(YuErZhuanJiaActivity.this,BabyExpertActivity2.class);
                intent.putExtra("goodat_id",dataListNews.get(position).goodat_id);
                intent.putExtra("goodat_name",dataListNews.get(position).goodat_name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取网络数据
     */
    private void initData(){
        // A non-empty cached string is parsed directly and no request is made, so while a cache
        // entry exists this screen does not refresh from the network.
        yuerExpertLunboResult=SharedPreferencesUitls.getString(YuErZhuanJiaActivity.this, "YuerExpertLunboResult", "");
        zwhresultgoodatarea=SharedPreferencesUitls.getString(YuErZhuanJiaActivity.this,"zwhresultgoodatarea","");
        if("".equals(yuerExpertLunboResult)){
            getHttpData1(path1);
        }else{
            ProcessData1(yuerExpertLunboResult);
        }
        // The adapter must be attached before ProcessData runs, because ProcessData calls
        // notifyDataSetChanged on it.
        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
        if("".equals(zwhresultgoodatarea)){
            getHttpData(path);
        }else{
            ProcessData(zwhresultgoodatarea);
        }
    }


    /**
     * Re-read in the click listener each time, so a login that happens after onCreate takes effect
     * on the next tap.
     */
    private String muser_id;
    private String deviceId;
    private String path;
    private String path1;
    /**请求指定网址，获取json数据
     * @param getPath
     */
    private void getHttpData(final String getPath) {

        // The request is started from a new thread. onFailure is empty, so a failed request leaves
        // the grid empty and writes nothing to the cache.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils httpUtils=new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.GET, getPath, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {}
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result=responseInfo.result;
                        // The raw response is cached before it is parsed. If parsing yields no
                        // list, ProcessData clears this key, so the next launch fetches again.
                        SharedPreferencesUitls.saveString(YuErZhuanJiaActivity.this, "zwhresultgoodatarea", result);
                        System.out.println(result);
                        ProcessData(result);
                    }
                });
            }
        }).start();
    }
    /**解析json数据并刷新GridView
     * @param result
     */
    private void ProcessData(String result) {
        // With an empty or null result, parsing is skipped but the grid is still laid out for the
        // entries it already holds.
        if(result!=null&&!"".equals(result)) {
            yuErZhuanJiaGoodAtAreaInfo= GsonUtils.json2Bean(result,YuErZhuanJiaGoodAtAreaInfo.class);
            // A response with no dataList resets the cache to "", so the next initData downloads
            // it again and does not keep reusing it.
            if(yuErZhuanJiaGoodAtAreaInfo==null||yuErZhuanJiaGoodAtAreaInfo.dataList==null){
                SharedPreferencesUitls.saveString(YuErZhuanJiaActivity.this, "zwhresultgoodatarea", "");
                return;
            }
            dataList1=yuErZhuanJiaGoodAtAreaInfo.dataList;
            for (int i = 0; i < dataList1.size(); i++) {
                    dataListNews.add(dataList1.get(i));
            }
            adapter.notifyDataSetChanged();
        }
        float density=dm.density;
        // Each item is given 87 dp of row width. For 5 items at density 2.0 that is 5*87*2 = 870
        // px, and each column is 80*2 = 160 px.
        int allWidth =(int) (dataListNews.size()*87*density);
        int itemWidth =(int) (80*density);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        // This spacing is 15 raw pixels and is not scaled by density, unlike the widths above.
        gridView.setHorizontalSpacing(15);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per item keeps every entry in a single row; the grid is as wide as allWidth,
        // not the screen.
        gridView.setNumColumns(dataListNews.size());
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取网络数据
     */
    private void getHttpData1(final String getPath) {
        // Same flow as getHttpData, for the banner: fetch on a new thread, cache under
        // "YuerExpertLunboResult", then parse.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.GET, getPath, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // Cached before parsing; on the next launch initData passes this string
                        // straight to ProcessData1.
                        SharedPreferencesUitls.saveString(YuErZhuanJiaActivity.this, "YuerExpertLunboResult", result);
                        System.out.println(result);
                        ProcessData1(result);
                    }
                });
            }
        }).start();

    }

    /**
     * 处理json数据
     * @param result
     */
    private void ProcessData1(String result) {
        // Builds one Advertisement per banner entry from its img URL, with empty second and third
        // arguments, keeping the order of dataList.
        if(result!=null&&!"".equals(result)){
            XuxubaoLunBoTuInfo xuxubaoLunBoTuInfo= GsonUtils.json2Bean(result, XuxubaoLunBoTuInfo.class);
            dataList=xuxubaoLunBoTuInfo.dataList;
            lunboUrls=new Advertisement[dataList.size()];
            for(int i=0;i<dataList.size();i++){
                Advertisement img=new Advertisement(dataList.get(i).img,"","");
                lunboUrls[i]=img;
            }
            realizeFunc2();
        }

    }

    /**填充轮播图
     *
     */
    public void realizeFunc2(){
        // The banner is built only when at least one entry exists. Each call adds another gallery
        // view to adContainer.
        if(this != null && lunboUrls.length!=0){
            AdGalleryHelper adGalleryHelper = new AdGalleryHelper(this, lunboUrls, 3000, true);
            adContainer.addView(adGalleryHelper.getLayout());
            adGallery = adGalleryHelper.getAdGallery();
            adGallery.setAdOnItemClickListener(this);
        }
    }


    /**轮播图跳转
     * @param position
     */
    @Override
    public void setItemClick(int position) {
        System.out.println("you had clicked position="+position);
        // Chooses the target by the entry's type string: "2" opens an article with article_id, "7"
        // opens an activity page with article_id sent as activityid, and "3" opens a topic list
        // with article_id sent as topic_id. Any other type does nothing.
        switch (dataList.get(position).type) {
            case "2":
                Intent intent = new Intent(this, NewsContentDetailActivity.class);
                intent.putExtra("article_id", dataList.get(position).article_id);
                startActivity(intent);
                break;
            case "7":
                //html5活动
                Intent intent1 = new Intent(this, HuoDongDetailActivity.class);
                intent1.putExtra("activityid", dataList.get(position).article_id);
                startActivity(intent1);
                break;
            case "3":
                Intent intent2=new Intent(this, YuErNewsZhuanTiListActivity.class);
                intent2.putExtra("topic_id",dataList.get(position).article_id);
                startActivity(intent2);
                break;
        }
    }


    /**图片加载器配置
     */
    public  void initImageLoader() {
        // Sets up the shared ImageLoader singleton: a lowered thread priority, one cached size per
        // image in memory, MD5-named disk cache files, and LIFO order so the newest requests load
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader= ImageLoader.getInstance();
        imageLoader.init(config);

    }


    /**GridView的适配器
     */
    final class GridViewAdapter extends BaseAdapter{
        private ImageSize mImageSize;
        private View view;
        private TextView tv_item_doctor_name;
        private CircleImageView civ_doctor_headpic;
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
            // A new cell view is inflated on every call; convertView is not reused.
            view = View.inflate(getApplicationContext(),R.layout.zwh_gridview_item,null);
            tv_item_doctor_name = (TextView) view.findViewById(R.id.tv_item_doctor_name);
            final CircleImageView civ_doctor_headpic = (CircleImageView) view.findViewById(R.id.civ_doctor_headpic);
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            // getView runs the same singleton setup as initImageLoader before each load.
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
            // Images are decoded to about 60x60 before they are handed to the listener.
            ImageSize mImageSize = new ImageSize(60, 60);

            // Loaded images are kept in both the memory cache and the disk cache, using the
            // ARGB_8888 bitmap format.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
            // An empty URL shows the default picture as the view's background. Any other value,
            // including null, goes to loadImage.
            if("".equals(dataListNews.get(position).goodat_img)){
                civ_doctor_headpic.setBackgroundResource(R.drawable.news_pic_default);
            }else{
                //将onlineURL,对应定好规格的ImageView,以及显示设置(默认,圆角等),做一个回调处理
                imageLoader.loadImage(dataListNews.get(position).goodat_img,mImageSize,options,new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        civ_doctor_headpic.setImageBitmap(loadedImage);
                    }
                });
            }
            String doctorName=dataListNews.get(position).goodat_name;
            tv_item_doctor_name.setText(doctorName);
            return view;
        }

    }

    /**控件的点击事件
     */
    View.OnClickListener clickListener=new View.OnClickListener(){
        // One Intent field is reused across clicks; each case assigns a new Intent before starting
        // it.
        private Intent intent;
        @Override
        public void onClick(View v) {
            // An empty muser_id counts as logged out in every login-gated case below.
            muser_id = SharedPreferencesUitls.getString(YuErZhuanJiaActivity.this, "muser_id", "");
            switch (v.getId()) {
                case R.id.baby_expert_back_ll:
                    finish();
                    break;
                case R.id.rl_free_ask:
                    // Logged-out users get the login screen, sent with empty goodat_id and
                    // goodat_name extras.
                    if("".equals(muser_id)){
                        intent = new Intent(YuErZhuanJiaActivity.this, XuxubaoLogin.class);
                        intent.putExtra("goodat_id","");
                        intent.putExtra("goodat_name","");
                        startActivity(intent);
                    }else{
                        intent = new Intent(YuErZhuanJiaActivity.this, FreeAskActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Opens the same screen as a grid tap, but without login and without goodat
                // extras.
                case R.id.rl_phone_ask:
                    intent = new Intent(YuErZhuanJiaActivity.this, BabyExpertActivity2.class);
                    startActivity(intent);
                    break;
                case R.id.rl_my_yuer_expert:
                    // Like the history case below, this opens the login screen when no user id is
                    // stored.
                    if("".equals(muser_id)){
                        intent = new Intent(YuErZhuanJiaActivity.this, XuxubaoLogin.class);
                        startActivity(intent);
                    }else{
                        intent = new Intent(YuErZhuanJiaActivity.this, MyBabyExpertActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_history_ask:
                    if("".equals(muser_id)){
                        intent = new Intent(YuErZhuanJiaActivity.this, XuxubaoLogin.class);
                        startActivity(intent);
                    }else{
                        // This screen is started from the application context, not the activity.
                        intent = new Intent(YuErZhuanJiaActivity.this.getApplicationContext(), HistoryAskActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Opens without any login check, as the phone-ask case does.
                case R.id.rl_common_ask:
                    intent=new Intent(YuErZhuanJiaActivity.this.getApplicationContext(), CommonQuestionActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}
