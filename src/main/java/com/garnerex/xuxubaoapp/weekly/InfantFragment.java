/*
 * Shows the infant weekly topic in the same pattern as GestationFragment: header text and image
 * plus a four-column grid whose items open GestationDetailsActivity with their url. onCreateView
 * binds views and the image loader, reads stored preferences, and shows any response kept from an
 * earlier run before requesting a fresh one on a background thread. setData parses a response,
 * forwards its resule value to the handler as the message code and refills the grid. onSuccess
 * stores a response only when resule is "1", and a failed request with nothing shown brings up a
 * failure view that retries when tapped.
 */
package com.garnerex.xuxubaoapp.weekly;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.adapter.MyGridViewAdapter;
import com.garnerex.xuxubaoapp.bean.WeeklyListInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.MyGridView;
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

/**
 * Description:宝宝信息碎片
 */

public class InfantFragment extends Fragment {
    private ImageView img;
    private TextView info;
    private MyGridView gridView;

    private String infantUrl;
    private String method = "xty.getweekly.get";
    private String versionName;
    private String userid = "";
    /**
     * Category "3" and the method name go into the URL built by
     * MyGetDataHttpUtils.WeeklyFragmentByUrl.
     */
    private String cateid = "3";
    private String deviceid;

    /**
     * Backs the grid adapter and is read by position in the click listener, so grid positions
     * match list indices.
     */
    private List<WeeklyListInfo.WeeklyDataInfo> data;
    private WeeklyListInfo weeklyListInfo;
    private List<WeeklyListInfo.WeeklyDataInfo> dataList;
    private WeeklyListInfo.WeeklyCate weeklyCate;
    private LinearLayout content;
    private FrameLayout loading;
    private RelativeLayout loadFail;

    private final int STOP_ROTATION_MSG = 1;
    private final int WARM_ROTATION_MSG = 2;

    private MyGridViewAdapter adapter;
    private String mResult = "";

    private ImageLoader imageLoader;


    /**
     * Code 1 swaps loading for content and code 2 shows the failure view; any other code matches
     * neither branch and leaves the views as they are. Code 1 does not hide the failure view,
     * which the retry tap hides itself.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STOP_ROTATION_MSG) {
                loading.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
            } else if (msg.what == WARM_ROTATION_MSG){
                loading.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Stores s in the fragment arguments under "key".
     */
    static InfantFragment newInstance(String s) {
        InfantFragment myFragment = new InfantFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", s);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.infant_fragment,null);
        loading = (FrameLayout) view.findViewById(R.id.infant_Loading);
        content = (LinearLayout) view.findViewById(R.id.infant_content);
        loadFail = (RelativeLayout) view.findViewById(R.id.infant_load_fail);
        initView(view);
        //启动图片异步加载
        initImageLoader();
        // Recreated for each view, so onFailure sees an empty list on a fresh view until a
        // response is shown.
        data = new ArrayList<>();
        versionName = SharedPreferencesUitls.getString(getActivity(),"versionName","");
        //获取设备ID
        deviceid = SharedPreferencesUitls.getString(getActivity(),"deviceId", "");
        //获取用户ID
        userid = SharedPreferencesUitls.getString(getActivity(), "muser_id", "");

        // A separate cache key from GestationFragment, so the two stored responses do not
        // overwrite each other. A stored value is shown at once and then refreshed.
        mResult = SharedPreferencesUitls.getString(getActivity(), "InfantFragmentResult", "");
        initHttpData();

        return view;
    }

    /**
     * The stored response comes first so the grid fills at once; setData clears and refills the
     * items when the fresh one arrives.
     */
    private void initHttpData() {
        if (!"".equals(mResult)) {
            setData(mResult);
        }
        getHttpData();
    }

    public void initView(View view) {
        img = (ImageView) view.findViewById(R.id.infant_img);
        info = (TextView) view.findViewById(R.id.infant_info);
        gridView = (MyGridView) view.findViewById(R.id.infant_fragment_gridView);

        // Four columns, 20 pixels apart, as in GestationFragment.
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(20);
        //不让点击gridview条目时出现黄色区域,
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GestationDetailsActivity.class);
                // Only the url extra is sent; data is the adapter's list, so position indexes it
                // directly.
                intent.putExtra("url",data.get(position).url);
                startActivity(intent);
            }
        });

    }
    public void getHttpData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built on the worker thread; send runs the GET asynchronously and calls back with
                // the outcome.
                infantUrl = MyGetDataHttpUtils.WeeklyFragmentByUrl(method, versionName,deviceid,userid,cateid);
                HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
                httpUtils.send(HttpRequest.HttpMethod.GET, infantUrl, null, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Printed before the detachment check; past that check an activity exists
                        // for storing the result.
                        String result = responseInfo.result;
                        System.out.println("InfantFragment result =" + result);
                        if (getActivity() == null) {
                            return;
                        }
                        // Stored after parsing, so the next onCreateView reuses this response
                        // only when it showed the content.
                        // Cleared first, so an empty answer is not judged by the stored copy's parse.
                        weeklyListInfo = null;
                        setData(result);
                        // Example: resule "1" stores the text under "InfantFragmentResult"; "0",
                        // null, or no parsed bean stores nothing, so the older stored copy stays.
                        if (weeklyListInfo != null && String.valueOf(STOP_ROTATION_MSG).equals(weeklyListInfo.resule)) {
                            SharedPreferencesUitls.saveString(getActivity(),"InfantFragmentResult",result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Items already shown, for example from the stored response, stay instead
                        // of the failure view.
                        if (!data.isEmpty()) {
                            return;
                        }
                        Message msg1 = handler.obtainMessage(WARM_ROTATION_MSG);
                        handler.sendMessage(msg1);
                        // Set again on each failure; setting a listener replaces the previous one,
                        // so the view keeps a single retry action.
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

    private void setData(String string) {
        if (string != null && !"".equals(string)) {

            weeklyListInfo = GsonUtils.json2Bean(string,WeeklyListInfo.class);
            dataList = weeklyListInfo.dataList;
            // resule becomes the message code unchanged. Example: "1" shows the content, "2" shows
            // the failure view, and "0" matches neither, so the loading frame stays.
            int s = Integer.parseInt(weeklyListInfo.resule);
            Message msg = handler.obtainMessage(s);
            handler.sendMessage(msg);
            // Replaces the items, since the stored response is shown first and the refreshed one follows.
            data.clear();
            // A missing dataList leaves the grid empty rather than keeping the old items.
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    data.add(dataList.get(i));
                }
            }
            weeklyCate = weeklyListInfo.weekly_cate;
            // Header text and image change only when the response has a weekly_cate; otherwise the
            // previous ones stay.
            if (weeklyCate != null) {
                info.setText(weeklyCate.info);
                LoadImg(weeklyCate.img);
            }
        }
        // Runs even for a null or empty string, rebuilding the adapter over the current, unchanged
        // items.
        adapter = new MyGridViewAdapter(getActivity(),data);
        gridView.setAdapter(adapter);
    }

    public void LoadImg(String imgUrl) {
        Log.i("IMG"," -------------- gestation_img imgUrl =" + imgUrl);
        // Uses the shared ImageLoader singleton; the bitmap goes to img only on completion, so a
        // failed load keeps the earlier image.
        ImageLoader.getInstance().loadImage(imgUrl,  new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                img.setImageBitmap(loadedImage);
            }
        });
    }

    /**
     * 网络异步加载启动配置
     */
    public void initImageLoader() {

        // Same configuration as GestationFragment: priority NORM_PRIORITY - 2 = 3, LIFO task
        // order, MD5 disk cache names and one cached size per image. It runs on every
        // onCreateView.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }
}
