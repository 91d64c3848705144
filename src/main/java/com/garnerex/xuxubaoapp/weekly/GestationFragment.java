/*
 * Shows the pregnancy weekly topic: a header image and text plus a four-column grid whose items
 * open GestationDetailsActivity with the item's url and id. onCreateView binds views, reads
 * version, device and user ids from shared preferences and configures the image loader. It then
 * shows any response stored from an earlier run before requesting a fresh one on a background
 * thread. setData parses each response and drives the loading, content and failure views through
 * the handler, and a response is stored only after setData accepts it; a failed request with
 * nothing shown brings up a failure view whose tap starts the request again.
 */
package com.garnerex.xuxubaoapp.weekly;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.adapter.MyGridViewAdapter;
import com.garnerex.xuxubaoapp.bean.WeeklyListInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Description:孕期知识
 */

public class GestationFragment extends Fragment {
    private FragmentManager fragmentManager;
    private ImageView gestation_img;
    private TextView gestation_info;
    private String gestationUrl;
    /**
     * The method name and category "1" go into the request URL built by
     * MyGetDataHttpUtils.GestationFragmentByUrl; InfantFragment sends category "3" to another
     * builder.
     */
    private String method = "xty.getweekly.get";
    private String versionName;
    private String userid = "";
    private String cateid = "1";
    private String device_id;

    /**
     * Items the grid shows and the click listener reads by position; the adapter is built over
     * this same list, so grid positions and list indices match.
     */
    private List<WeeklyListInfo.WeeklyDataInfo> data;
    private List<WeeklyListInfo.WeeklyCate> cateData;
    private WeeklyListInfo weeklyListInfo;
    private List<WeeklyListInfo.WeeklyDataInfo> dataList;
    private List<WeeklyListInfo.WeeklyCate> cateDataList;
    private WeeklyListInfo.WeeklyCate weeklyCate;
    private LinearLayout content;
    private FrameLayout loading;
    private RelativeLayout loadFail;
    private final int STOP_ROTATION_MSG = 1;
    private final int WARM_ROTATION_MSG = 2;
    private GridView gridview;

    private MyGridViewAdapter adapter;
    //ImageLoader对象
    private ImageLoader imageLoader;
    /**
     * Holds the last response setData accepted, or the stored one until then; onSuccess compares a
     * new result against it to decide whether to store that result.
     */
    private String mResult = "";
    private long time1;
    private String cate_id;

    /**
     * Message codes: 1 shows the content and 2 shows the failure view. setData sends 1 when the
     * server's "resule" value is 1, and otherwise 2 unless content is already shown.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STOP_ROTATION_MSG) {
                loading.setVisibility(View.GONE);
                // Hiding the failure view here as well lets a retried request that succeeds clear
                // it.
                loadFail.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
            } else if (msg.what == WARM_ROTATION_MSG){
                loading.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        long time2 = System.currentTimeMillis();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Packs s into the fragment arguments under "key".
     */
    static GestationFragment newInstance(String s) {
        GestationFragment myFragment = new GestationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", s);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         time1 = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.gestation_fragment,null);
        fragmentManager = getFragmentManager();
        loading = (FrameLayout) view.findViewById(R.id.gestation_Loading);
        content = (LinearLayout) view.findViewById(R.id.gestation_content);
        loadFail = (RelativeLayout) view.findViewById(R.id.gestation_load_fail);
        if ("".equals(dataList)) {
            loading.setVisibility(View.VISIBLE);
            content.setVisibility(View.INVISIBLE);
        }
        // Missing preferences fall back to the empty string.
        versionName = SharedPreferencesUitls.getString(getActivity(),"versionName","");
        //获取设备ID
        device_id = SharedPreferencesUitls.getString(getActivity(),"deviceId","");
        intiView(view);

        //启动图片异步加载
        initImageLoader();
        // Lists are recreated for each new view, so a returning fragment starts with no items, and
        // onFailure can show the failure view again.
        data = new ArrayList<>();
        dataList = new ArrayList<>();
        cateData = new ArrayList<>();
        cateDataList = new ArrayList<>();
        //获取用户ID
        userid = SharedPreferencesUitls.getString(getActivity(), "muser_id", "");
        // A stored response is shown at once and then refreshed from the network. It is written in
        // onSuccess, so a non-empty value means a request succeeded on an earlier run.
        mResult = SharedPreferencesUitls.getString(getActivity(), "GestationFragmentResult", "");
        initHttpData();
        return view;
    }

    private void initHttpData() {
        // The stored response comes first so the grid fills without waiting for the network;
        // setData replaces those items when the fresh response arrives.
        if (!"".equals(mResult)) {
            setData(mResult);
        }
        getHttpData();

    }

    public void intiView(View view) {
        gestation_info = (TextView) view.findViewById(R.id.gestation_info);
        gestation_img = (ImageView) view.findViewById(R.id.gestation_img);
        gridview = (GridView) view.findViewById(R.id.gestation_gridview);

        // Four columns with 20 pixels between them.
        gridview.setNumColumns(4);
        gridview.setHorizontalSpacing(20);
        //不让点击gridview条目时出现黄色区域,
        gridview.setSelector(new ColorDrawable(0));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GestationDetailsActivity.class);
                // Reads from data, the list behind the adapter; id and url are passed as extras,
                // and the details screen uses only url.
                intent.putExtra("id",data.get(position).weekly_id);
                intent.putExtra("url",data.get(position).url);
                startActivity(intent);
            }
        });
    }
    /**
     *获取服务器json数据
     */
    public void getJson() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Plain HttpClient fetch on its own thread; gestationUrl is assigned only in
                // getHttpData, so this uses whatever that method last built, and errors are
                // printed with the views left unchanged.
                HttpGet httpGet = new HttpGet(gestationUrl);
                HttpClient client = new DefaultHttpClient();
                HttpResponse httpResponse = null;
                try {
                    httpResponse = client.execute(httpGet);
                    showResponseResult(httpResponse);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    public void getHttpData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL is built on the worker thread from fields that onCreateView filled; send
                // then runs the GET asynchronously and reports to the callback.
                gestationUrl = MyGetDataHttpUtils.GestationFragmentByUrl(method, versionName,device_id,userid,cateid);
                HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
                httpUtils.send(HttpRequest.HttpMethod.GET, gestationUrl, null, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A fragment detached while the request ran has no activity, so nothing is
                        // parsed or stored.
                        if (getActivity() == null) {
                            return;
                        }
                        String result = responseInfo.result;
                        System.out.println("gestation result =" + result);
                        setData(result);
                        // A result is stored only when setData has shown it as content, so a
                        // response that fails to parse does not replace the stored one.
                        if (result != null && result.equals(mResult)) {
                            SharedPreferencesUitls.saveString(getActivity(),"GestationFragmentResult",result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Items already on screen, such as those from a stored response, are kept
                        // instead of the failure view.
                        if (!data.isEmpty()) {
                            return;
                        }
                        Message msg1 = handler.obtainMessage(WARM_ROTATION_MSG);
                        handler.sendMessage(msg1);
                        // Set again on each failure; a tap swaps back to the loading frame and
                        // repeats the whole request, including the URL build.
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

    private void setData(String result) {
        if (result == null || "".equals(result)) {
            return;
        }
        // The parse outcome is mapped to a handler code. Example: resule "1" gives 1 and the
        // content is shown; "0" gives 0, while "ok" or malformed JSON throws and becomes 2, and
        // both lead to the failure view when no items are shown.
        int s;
        try {
            weeklyListInfo = GsonUtils.json2Bean(result,WeeklyListInfo.class);
            s = Integer.parseInt(weeklyListInfo.resule);
        } catch (RuntimeException e) {
            s = WARM_ROTATION_MSG;
        }
        if (s != STOP_ROTATION_MSG) {
            // Content shown earlier on this view stays in place of the failure view.
            if (data.isEmpty()) {
                handler.sendEmptyMessage(WARM_ROTATION_MSG);
            }
            return;
        }
        // Set before the views change, so the equality check in onSuccess, made after this
        // returns, sees the accepted text.
        mResult = result;
        Message msg = handler.obtainMessage(s);
        handler.sendMessage(msg);
        weeklyCate = weeklyListInfo.weekly_cate;
        dataList = weeklyListInfo.dataList;
        // Items replace the earlier ones, since a stored response is shown first and the refreshed
        // one follows on the same view. data is recreated in onCreateView, so each new view starts empty.
        data.clear();
        for (int i = 0; i < dataList.size(); i++) {
            data.add(dataList.get(i));
        }

        gestation_info.setText(weeklyCate.info);
        LoadImg(weeklyCate.img);
        // A new adapter is built each time, over the cleared and refilled data list.
        adapter = new MyGridViewAdapter(getActivity(),data);
        gridview.setAdapter(adapter);
        // Logs the milliseconds from onCreateView to this point; the first call may come from the
        // stored response rather than the network.
        long time3 = System.currentTimeMillis();
        System.out.println("222222222222222222 Time2=" + (time3-time1));
    }

    public void LoadImg(String imgUrl) {
        // Loads through the shared ImageLoader singleton and sets the bitmap only when loading
        // completes, so a failed load leaves the image view unchanged.
        ImageLoader.getInstance().loadImage(imgUrl,  new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                gestation_img.setImageBitmap(loadedImage);

            }
        });
    }



    //展示服务器端返回的数据
    private void showResponseResult(HttpResponse httpResponse) {
        if (null == httpResponse) {
            return;
        }
        HttpEntity httpEntity = httpResponse.getEntity();
        try {
            InputStream inputStream = httpEntity.getContent();
            // Lines are joined with no separator before setData parses the text.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    inputStream));
            String response = "";
            String readLine = null;
            while ((readLine = bufferedReader.readLine()) != null) {
                response += readLine;
            }
            System.out.println(response);
            setData(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 网络异步加载启动配置
     */
    public void initImageLoader() {

        // Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal; LIFO order loads
        // the newest requests first; disk cache files get MD5 names; memory keeps one cached size
        // per image.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Configures the process-wide singleton that LoadImg also uses; every onCreateView repeats
        // this call.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }


}
