/*
 * Shows a paged, pull-to-refresh list of current activities loaded from the server as JSON.
 * onCreateView first reads the cached first-page response from SharedPreferences and requests page
 * 1 only when there is no cache, then builds the views and listeners. getHttpData sends the
 * request, and its success callback hands the JSON to setData, which appends items to the data
 * list that MyAdapter renders and posts to handler to hide the loading view. Pull-down resets to
 * page 1 and refetches; pull-up moves to the next page while pageno is below the server-reported
 * size. pageno is static, so all instances share it.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.HuoDongNowInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class HuoDongNow extends BaseFragment {
    private View view;
    private String method;
    private String deviceid;
    private String device_id;
    private String versionName;
    private String user_id;
    private String city_id;
    private String mResult;
    /**
     * Sent as the type parameter of every activity request.
     */
    private String type = "1";
    private String huoDongNowUrl;
    private PullToRefreshListView listView;
    private MyAdapter adapter;
    private List<HuoDongNowInfo.HuoDongMessageInfo> data;
    private HuoDongNowInfo huoDongNowInfo;
    private List<HuoDongNowInfo.HuoDongMessageInfo> dataList;
    /**
     * Shared by every instance of this class; reset to 1 by pull-down, getData and onDestroyView,
     * and incremented only by pull-up.
     */
    private static int pageno = 1;
    private static int pagesize = 10;
    private RelativeLayout loading;
    private RelativeLayout loadFail;
    private TextView now_huodong_type;//当没有数据时的提示
    private boolean flag;

    /**
     * 实例化Fragment,获得Fragment对象
     */
    static BaseFragment newInstance(String title) {
        BaseFragment myFragment = new HuoDongNow();
        Bundle args = new Bundle();
        args.putString("key",title);
        myFragment.setArguments(args);
        return myFragment;
    }
    private ImageLoader imageLoader;
    public static BitmapUtils bitmapUtils;
    private final int STOP_ROTATION_MSG = 1;
    private final int WARM_ROTATION_MSG = 2;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; STOP_ROTATION_MSG only hides the spinner, while WARM_ROTATION_MSG also reveals
     * the failure panel.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == STOP_ROTATION_MSG) {
                loading.setVisibility(View.GONE);
            }else if (msg.what==WARM_ROTATION_MSG){
                loading.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initImageLoader();

        initDeviceData();
        // An empty string here means no cached first page, which makes initHttpData fetch from the
        // network.
        mResult = SharedPreferencesUitls.getString(getActivity(),"HDNowresult","");

        // Must run before initView, because initHttpData creates the data list that initView hands
        // to the adapter.
        initHttpData();
        initView(inflater);
        initListener();
        return view;

    }

    /**
     *  初始化PullToRefreshListView监听
     */
    public void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * 点击进入详情
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toast only warns; the detail screen still opens whether or not a network is
                // available.
                if (!checkNetworkState()){
                    Toast toast = Toast.makeText(getActivity(), "您还未开启网络哦,亲!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 200);
                    toast.show();
                }
                 Intent i=new Intent(getActivity(), HuoDongDetailActivity.class);
                 // The list's refresh header sits at position 0, so the row at position n shows
                 // data item n-1.
                 i.putExtra("activityid",data.get(position-1).activity_id);
                 // Request code 111 is not checked; onActivityResult reacts only to result code
                 // 777.
                 startActivityForResult(i,111);
                getActivity().overridePendingTransition(R.anim.push_activity_left_in, R.anim.push_activity_left_out);

            }
        });


        //拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                if (checkNetworkState()){
                    // With the cache and mResult emptied and pageno at 1, the success callback
                    // clears data and saves the fresh first page as the new cache.
                    SharedPreferencesUitls.saveString(getActivity(),"HDNowresult","");
                    mResult="";
                    pageno = 1;
                    getHttpData();
                    Toast.makeText(getActivity(), "获取最新数据", Toast.LENGTH_SHORT).show();
                    flag = false;
                    // FinishRefresh closes the header after one second, whether or not the request
                    // has returned.
                    new FinishRefresh().execute();
                }else{
                    Toast.makeText(getActivity(), "没有网络连接", Toast.LENGTH_SHORT).show();
                    flag = false;
                    new FinishRefresh().execute();
                }


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Nothing has been loaded yet, so there is no page count to compare against; the
                // footer is just closed.
                if (data.size()==0 || huoDongNowInfo == null){
                    new FinishRefresh().execute();
                }else{
                    // size from the last parsed response is used as the page count. With size "3"
                    // and pageno 2, page 3 is requested; at pageno 3 no request is sent and flag
                    // becomes true. A non-numeric size makes parseInt throw NumberFormatException.
                    if (pageno < Integer.parseInt(huoDongNowInfo.size)) {
                        System.out.println("huoDongNowInfo.size---"+huoDongNowInfo.size);
                        System.out.println("!!!!!!!!!!!!!!!!!  加载更多数据    !!!!!!!!!!!!!!!!!!!! ");
                        flag = false;
                        pageno++;
                        getHttpData();
                    } else {
                        flag = true;
                    }
                    new FinishRefresh().execute();
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    public void initView(LayoutInflater inflater) {
        // Static because the static MyAdapter uses it to draw thumbnails, so rows must not be
        // drawn before this assignment.
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        view = inflater.inflate(R.layout.huodong_now, null);

        loading = (RelativeLayout) view.findViewById(R.id.now_Loading);
        loadFail = (RelativeLayout) view.findViewById(R.id.now_load_fail);

        now_huodong_type = (TextView)view.findViewById(R.id.now_huodong_type);

        // The adapter keeps the same list object as data, so items that setData adds appear after
        // notifyDataSetChanged.
        adapter = new MyAdapter(getActivity(),data);
        data.clear();

        // Filling from the cache before the list gets its adapter lets the first page show without
        // waiting for the network.
        if (mResult != null && !mResult.equals("")){
            setData(mResult);
        }

        listView = (PullToRefreshListView) view.findViewById(R.id.huodong_now_list);
        // BOTH enables pull-down refresh and pull-up loading.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
    }

    /**
     *  初始化HTTP链接
     */
    public void initHttpData() {
        if ("".equals(mResult)){
            getHttpData();
        }
        data = new ArrayList<HuoDongNowInfo.HuoDongMessageInfo>();
        dataList = new ArrayList<>();
    }

    public void initDeviceData(){
        device_id = SharedPreferencesUitls.getString(getActivity(), "deviceId", "");
        // Falls back to "1.0" when no version was stored.
        versionName = SharedPreferencesUitls.getString(getActivity(), "versionName", "1.0");
    }

    /**
     * HTTP连接访问网络
     */

    public void getHttpData(){
        method = "xty.activity.get";
        deviceid = device_id;
        user_id = SharedPreferencesUitls.getString(getActivity(), "muser_id", "");
        city_id = SharedPreferencesUitls.getString(getActivity(), "cityId", "");
        // The page number is captured here, so the callback can tell whether this response is page
        // 1 even if pageno changes meanwhile.
        final int requestPage = pageno;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // pageno is read when getHttpData was called, not when this thread runs.
                huoDongNowUrl = MyGetDataHttpUtils.getDataByUrl(
                        method,versionName,deviceid,type,requestPage+"",pagesize+"",user_id,city_id);

                System.out.println("HuoDongNow   当前页数 huoDongNowUrl =" + huoDongNowUrl);

                HttpUtils utils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);

                utils.send(HttpRequest.HttpMethod.GET, huoDongNowUrl, null, new RequestCallBack<String>() {

                    /**
                         成功接收信息的方法
                     */
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("HuoDongNow result =" + result);

                        // A first-page response replaces the list and refreshes the cache, while
                        // later pages are appended. The getActivity check skips the cache write
                        // once the fragment is detached.
                        if (requestPage == 1){
                            if (getActivity() != null){
                                SharedPreferencesUitls.saveString(getActivity(),"HDNowresult",result);
                            }
                            data.clear();
                        }

                        setData(result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        // On failure, the failure panel is shown, and tapping it retries with the
                        // current pageno.
                        Message msg1 = handler.obtainMessage(WARM_ROTATION_MSG);
                        handler.sendMessage(msg1);

                        loadFail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadFail.setVisibility(View.GONE);
                                loading.setVisibility(View.VISIBLE);
                                getHttpData();
                            }
                        });
                    }
                });
            }
        }).start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view starts again from page 1, because pageno outlives the view.
        pageno = 1;
    }

    private void setData(String result){
        // A null or empty result skips parsing, but the spinner is still stopped and the adapter
        // is still notified.
        if (result != null && !"".equals(result)){
            huoDongNowInfo = GsonUtils.json2Bean(result,HuoDongNowInfo.class);
            if (huoDongNowInfo != null && !"".equals(huoDongNowInfo)){
                if (huoDongNowInfo.dataList != null && !"".equals(huoDongNowInfo.dataList)){
                    // Each response's items are appended to data. Page-1 responses have already
                    // cleared data, so only later pages accumulate.
                    dataList = huoDongNowInfo.dataList;
                    for(int i=0;i<dataList.size();i++){
                        data.add(dataList.get(i));
                    }
                }
            }
            // A size of "0" shows the empty hint. Otherwise the hint is hidden only when the list
            // has items, so with no items it keeps its earlier visibility.
            if (huoDongNowInfo != null && "0".equals(huoDongNowInfo.size)){
                now_huodong_type.setVisibility(View.VISIBLE);
            }else if (!data.isEmpty()){
                now_huodong_type.setVisibility(View.GONE);
            }
        }

        // The spinner is hidden through the handler, so the visibility change runs on the
        // handler's looper.
        Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
        handler.sendMessage(msg);

        adapter.notifyDataSetChanged();
    }

    public void initImageLoader() {
        // Configures the shared ImageLoader singleton each time the view is created. LIFO order
        // loads the most recent requests first, and disk cache files are named by the MD5 of the
        // image URL.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // initialize imageLoader
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    /**
     * 是否有可用网络连接
     *
     * @return true or false
     */
    public boolean checkNetworkState() {
        // Returns false when there is no ConnectivityManager or no active network.
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null && manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }


    /**
     * 结果码为777时通知宿主Activity
     */
    @Override
    public void onActivityResult(final int requestCode , final int resultCode ,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes 777 on to the host; the cast requires the host activity to be a
        // BaoBaoHuoDongActivity, or it throws ClassCastException.
        if (resultCode == 777){
            System.out.println("huodongNow");
            ((BaoBaoHuoDongActivity)getActivity()).MySetResult(777);
        }

    }

    @Override
    public void getData() {
        // 换了城市从第一页重新取
        pageno = 1;
        // getHttpData reads cityId from preferences again, and because the request is for page 1,
        // the response replaces the old city's list.
        getHttpData();
    }

    /**
     * Waits one second on a background thread, then calls onRefreshComplete on the main thread to
     * close whichever refresh indicator is open.
     */
    class FinishRefresh extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (listView != null){
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * 自定义适配器加载ListView
     */
    public static class MyAdapter extends BaseAdapter{

        public Context context;
        /**
         * The same list object as the fragment's data, so the adapter has no copy of its own.
         */
        public List<HuoDongNowInfo.HuoDongMessageInfo> dataAdapterList;
        public MyAdapter(Context context, List<HuoDongNowInfo.HuoDongMessageInfo> dataAdapterList){
            this.context = context;
            this.dataAdapterList = dataAdapterList;
        }

        @Override
        public int getCount() {
            return dataAdapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataAdapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * These view fields are overwritten on every getView call and end up holding only the most
         * recently built row.
         */
        public ImageView img;//缩略图
        public TextView activity_title;//主题
        public TextView activity_time;//时间
        public TextView activity_city;//活动地址
        public TextView activity_summay;//内容

        public TextView peoples;//参加人数
        public TextView isJoinTv;//是否参加


        public TextView activity_title_name;//主题 文字
        public TextView activity_time_name;//时间 文字
        public TextView activity_city_name;//活动地址 文字
        public TextView activity_summay_name;//内容 文字
        private String on_line;
        private String is_join;
        private String is_attend;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated for every position; convertView is not reused.
            View view = View.inflate(context,R.layout.huodong_list_item,null);
            img = (ImageView) view.findViewById(R.id.huodong_item_img);
            activity_title = (TextView)view.findViewById(R.id.huodong_item_zhuti);//主题
            activity_time = (TextView)view.findViewById(R.id.huodong_item_time);//时间
            activity_city = (TextView)view.findViewById(R.id.huodong_item_address);//活动地址
            activity_summay = (TextView)view.findViewById(R.id.huodong_item_miaoshu);//内容
            peoples = (TextView)view.findViewById(R.id.huodong_item_num_count);//参加人数
            isJoinTv = (TextView) view.findViewById(R.id.huodong_item_is_join);//是否参加

            activity_title.setText(dataAdapterList.get(position).activity_title);
            activity_time.setText(dataAdapterList.get(position).activity_time);

            activity_summay.setText(dataAdapterList.get(position).activity_summary);
            activity_city.setText(dataAdapterList.get(position).activity_city);
            peoples.setText(dataAdapterList.get(position).peoples);
            on_line = dataAdapterList.get(position).on_line;
            // For offline activities ("0"), is_join "1" means not joined and "0" means joined. For
            // online ones ("1"), is_attend uses the opposite codes. Any other value leaves the
            // layout's default text.
            if ("0".equals(on_line)){  //线下活动
                is_join = dataAdapterList.get(position).is_join;
                if ("1".equals(is_join)){
                    isJoinTv.setText("未参加");
                }else if("0".equals(is_join)){
                    isJoinTv.setText("已参加");
                }
            }else if ("1".equals(on_line)){  //线上活动
                is_attend = dataAdapterList.get(position).is_attend;
                if ("0".equals(is_attend)){
                    isJoinTv.setText("未参加");
                }else if("1".equals(is_attend)){
                    isJoinTv.setText("已参加");
                }
            }


            // The thumbnail is loaded through the static bitmapUtils that initView set up.
            String imgUrl = dataAdapterList.get(position).new_img;
            bitmapUtils.display(img, imgUrl);

            return view;
        }
    }
}
