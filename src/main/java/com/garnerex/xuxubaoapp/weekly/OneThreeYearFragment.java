/*
 * Shows one weekly category, cateid "4", as a header text and picture above a four-column grid
 * whose entries open GestationDetailsActivity with their url. onCreateView binds the views, reads
 * the version, device id, user id and the last saved response from SharedPreferences, shows that
 * saved response at once and then requests a fresh one. Both responses go through setData, which
 * parses the JSON, posts its status code to handler to switch between the loading, content and
 * failure panels, refills data and rebuilds the grid adapter. A failed request shows the failure
 * panel only when the grid is empty, and tapping that panel retries.
 */
package com.garnerex.xuxubaoapp.weekly;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.List;

public class OneThreeYearFragment extends Fragment {
    private ImageView img;
    private TextView info;
    private GridView gridView;
    /**
     * Passed with cateid, versionName, deviceid and userid to WeeklyFragmentByUrl, which builds
     * the request URL, so changing either value changes what is fetched.
     */
    private String method = "xty.getweekly.get";
    private String versionName;
    private String deviceid;
    /**
     * Starts empty and is replaced in onCreateView by the stored "muser_id", which is itself ""
     * when nothing was saved.
     */
    private String userid = "";
    private String cateid = "4";
    private MyGridViewAdapter adapter;
    /**
     * The grid's backing list and the list the click listener indexes. It is created once per view
     * and cleared and refilled in place, so the adapter and the listener always see the same
     * items.
     */
    private List<WeeklyListInfo.WeeklyDataInfo> data;
    /**
     * Items of the last parsed response before they are copied into data. It is null when the
     * response carries no list.
     */
    private List<WeeklyListInfo.WeeklyDataInfo> dataList;
    private WeeklyListInfo weeklyListInfo;
    private WeeklyListInfo.WeeklyCate weeklyCate;
    private ImageLoader imageLoader;
    /**
     * Response saved by an earlier successful request, or "" when none was saved. "" skips the
     * cached display, so the loading frame stays until the network answers.
     */
    private String mResult="";
    private FrameLayout loading; // 加载动画框
    private LinearLayout content; // 页面内容框
    private RelativeLayout loadFail;
    /**
     * Handler codes. setData posts the server's status number as the code, so status 1 shows the
     * content, 2 shows the failure panel, and any other number leaves the panels unchanged.
     */
    private final int STOP_ROTATION_MSG = 1;
    private final int WARM_ROTATION_MSG = 2;
    private String oneThreeUrl;
    /**
     * The value is placed in the arguments Bundle under "key", which the system keeps when it
     * recreates the fragment.
     */
    static OneThreeYearFragment newInstance(String  value) {
        OneThreeYearFragment myFragment = new   OneThreeYearFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", value);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against container.
        View view=inflater.inflate(R.layout.one_three_fragment, null);
        loading = (FrameLayout) view.findViewById(R.id.oneT_Loading);
        content = (LinearLayout) view.findViewById(R.id.oneT_content);
        loadFail = (RelativeLayout) view.findViewById(R.id.oneT_load_fail);
        // initView and initImageLoader must run before initHttpData, because setData writes to
        // info and gridView and loads the header picture.
        initView(view);
        initImageLoader();
        // Created before initHttpData, since setData fills it and onFailure checks whether it is
        // empty.
        data = new ArrayList<WeeklyListInfo.WeeklyDataInfo>();
        versionName = SharedPreferencesUitls.getString(getActivity(), "versionName","");
        deviceid = SharedPreferencesUitls.getString(getActivity(), "deviceId","");
        userid=SharedPreferencesUitls.getString(getActivity(),"muser_id","");
        mResult = SharedPreferencesUitls.getString(getActivity(), "OneThreeYearFragmentResult", "");
        initHttpData();
        return view;
    }

    private void initHttpData() {
        // A non-empty cached response is shown at once, and the network request refreshes it.
        if (!"".equals(mResult)) {
            setData(mResult);
        }
        getHttpData();
    }

    public void  initView(View view){
        img= (ImageView) view.findViewById(R.id.one_three_img);
        info= (TextView) view.findViewById(R.id.one_three_info);
        gridView= (GridView) view.findViewById(R.id.oneT_fragment_gridView);
        // Four columns with 20 px between them; the transparent selector hides the pressed
        // highlight.
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(20);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data, the same list the adapter was built from, so the tapped
                // cell opens its own url.
                Intent  intent=new Intent(getActivity(),GestationDetailsActivity.class);
                intent.putExtra("url",data.get(position).url);
                startActivity(intent);
            }
        });
    }

    public void  getHttpData( ){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL is built on this new thread from the fields read in onCreateView, and
                // stored in the field.
                oneThreeUrl= MyGetDataHttpUtils.WeeklyFragmentByUrl(method,versionName,deviceid,userid,cateid);
                HttpUtils mHttpUtils=new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
                mHttpUtils.send(HttpRequest.HttpMethod.GET,oneThreeUrl,null,new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The fragment can be detached by the time the answer arrives;
                        // getActivity() is then null, and setData and saveString both need the
                        // activity.
                        if (getActivity() == null) {
                            return;
                        }

                        String result=responseInfo.result;
                        System.out.println("gestation result ="+result);
                        // Cleared first, so an empty answer is not judged by the stored copy's parse.
                        weeklyListInfo = null;
                        setData(result);
                        // Saving after parsing means the next onCreateView reuses this exact
                        // response only when it showed the content.
                        if (weeklyListInfo != null && String.valueOf(STOP_ROTATION_MSG).equals(weeklyListInfo.resule)) {
                            SharedPreferencesUitls.saveString(getActivity(),"OneThreeYearFragmentResult",result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // When cached items are already on screen, a failed refresh keeps them and
                        // shows no error.
                        if (!data.isEmpty()) {
                            return;
                        }
                        Message msg = handler.obtainMessage(WARM_ROTATION_MSG);
                        handler.sendMessage(msg);
                        // Set only after a failure. Each tap hides the panel, shows the loading
                        // frame and sends a new request, which can fail and return here.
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

    /**
     * Items replace the earlier ones in data, so the refreshed response follows the cached one
     * without duplicates. A null or empty result still installs an adapter, which gives an empty grid.
     */
    private void setData(String  result) {
        if (result != null && !"".equals(result)) {
            // Kept in the field so onSuccess can read its status after setData returns.
            weeklyListInfo=GsonUtils.json2Bean(result, WeeklyListInfo.class);
            dataList=weeklyListInfo.dataList;
            // The status string is used as the message code: "1" becomes what 1 and shows the
            // content, "2" becomes what 2 and shows the failure panel.
            int what = Integer.parseInt(weeklyListInfo.resule);
            Message msg = handler.obtainMessage(what);
            handler.sendMessage(msg);
            data.clear();
            if (dataList != null) {
                for (int i =0;i<dataList.size();i++){
                    data.add(dataList.get(i));
                }
            }
            // A response without weekly_cate leaves the earlier header text and picture in place.
            weeklyCate=weeklyListInfo.weekly_cate;
            if (weeklyCate != null) {
                info.setText(weeklyCate.info);
                LoadImg(weeklyCate.img);
            }
        }
        // A new adapter is built on every call, over the same data list.
        adapter=new MyGridViewAdapter(getActivity(), data);
        gridView.setAdapter(adapter);
    }

    /**
     * Loads through the shared ImageLoader with no target view, so the bitmap is set on img only
     * when loading completes; a failed load leaves the earlier picture.
     */
    public void   LoadImg(String  imgUrl){
        Log.i("IMG"," -------------- one _three_img imgUrl ="+imgUrl);
        ImageLoader.getInstance().loadImage(imgUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                img.setImageBitmap(loadedImage);
            }
        });
    }

    /**
     * Switches the three panels by message code; loading is hidden for both known codes, so the
     * spinner never returns except through the retry click.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STOP_ROTATION_MSG) {
                loading.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
            } else if (msg.what == WARM_ROTATION_MSG) {
                loading.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
            }
        }
    };

    public void  initImageLoader(){
        // Priority NORM_PRIORITY - 2, which is 5 - 2 = 3, runs image work below normal threads;
        // disc cache files are named by the MD5 of the URL, and LIFO serves the newest request
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // getInstance returns the one process-wide loader, so this configuration is for the same
        // loader LoadImg uses.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

}
