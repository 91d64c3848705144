/*
 * Shows the weekly category with cateid "2": a header text and picture above a four-column grid of
 * titles, each opening GestationDetailsActivity with its url. onCreateView reads the version,
 * device id, user id and the saved response "ParturitionFragmentResult" from SharedPreferences,
 * shows that saved copy at once and then fetches a fresh one. setData parses either copy, posts
 * its status code to handler to pick the loading, content or failure panel, and refills data,
 * which the inner MyGridViewAdapter reads directly. A failure shows the retry panel only when the
 * grid holds nothing.
 */
package com.garnerex.xuxubaoapp.weekly;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public  class   ParturitionFragment extends Fragment{
    private ImageView img;
    private TextView info;
    private GridView gridView;
    private String method = "xty.getweekly.get";
    private String versionName;
    private String deviceid;
    private String userid = "";
    /**
     * Together with method, this value is passed into WeeklyFragmentByUrl; it is what tells this
     * fragment's request apart from the other weekly fragments that use the same method string.
     */
    private String cateid = "2";
    private String parturitionUrl;
    private MyGridViewAdapter adapter;
    /**
     * The list the grid adapter and the click listener both read. It is refilled in place, so a
     * position from the grid always indexes the item shown in that cell.
     */
    private List<WeeklyListInfo.WeeklyDataInfo>  data;
    /**
     * Starts as an empty list and is replaced by the parsed response's list, which can be null.
     */
    private List<WeeklyListInfo.WeeklyDataInfo>  dataList;
    private WeeklyListInfo   weeklyListInfo;
    private WeeklyListInfo.WeeklyCate weeklyCate;
    private ImageLoader imageLoader;
    private String mResult="";
    private FrameLayout loading; // 加载动画框
    private LinearLayout content; // 页面内容框
    private RelativeLayout loadFail;
    private final int STOP_ROTATION_MSG = 1;
    /**
     * Handler codes. The server's status number is posted as the code, so 1 reveals the content, 2
     * reveals the failure panel, and other numbers change nothing.
     */
    private final int WARM_ROTATION_MSG = 2;
    /**
     * The value is kept in the arguments Bundle under "key" and is restored with the fragment.
     */
    static ParturitionFragment newInstance(String  value) {
        ParturitionFragment myFragment = new ParturitionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", value);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so container's layout params are not applied to the root.
        View view=inflater.inflate(R.layout.parturition_fragment, null);
        loading = (FrameLayout) view.findViewById(R.id.partunition_Loading);
        content = (LinearLayout) view.findViewById(R.id.partunition_content);
        loadFail = (RelativeLayout) view.findViewById(R.id.partunition_load_fail);
        // The views and the image loader must be ready before initHttpData, because a saved
        // response is drawn at once by setData.
        initView(view);
        initImageLoader();
        dataList=new ArrayList<WeeklyListInfo.WeeklyDataInfo>();
        // Created before the saved response is applied, since setData and onFailure both read it.
        data = new ArrayList<WeeklyListInfo.WeeklyDataInfo>();
        versionName= SharedPreferencesUitls.getString(getActivity(), "versionName","");
        deviceid=SharedPreferencesUitls.getString(getActivity(), "deviceId","");
        userid=  SharedPreferencesUitls.getString(getActivity(),"muser_id","");
        // "" when no request has succeeded yet with status 1, and then only the network fills the
        // screen.
        mResult = SharedPreferencesUitls.getString(getActivity(), "ParturitionFragmentResult", "");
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

    public void  initView(View  view){
        img= (ImageView) view.findViewById(R.id.parturition_img);
        info= (TextView) view.findViewById(R.id.parturition_info);
        gridView= (GridView) view.findViewById(R.id.partunition_fragment_gridView);
        // Four columns 20 px apart; the transparent selector removes the pressed highlight.
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(20);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent  intent=new Intent(getActivity(),GestationDetailsActivity.class);
                intent.putExtra("url",data.get(position).url);
                startActivity(intent);
            }
        });
    }

    public void  getHttpData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built on the worker thread from the values read in onCreateView.
                parturitionUrl=MyGetDataHttpUtils.WeeklyFragmentByUrl(method,versionName,deviceid,userid,cateid);
                HttpUtils mHttpUtils=new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
                mHttpUtils.send(HttpRequest.HttpMethod.GET,parturitionUrl,null,new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // getActivity() is null once the fragment is detached, and setData and
                        // saveString both need a live activity.
                        if (getActivity() == null) {
                            return;
                        }
                        String result=responseInfo.result;
                        System.out.println("ParturitionFragment result ="+result);
                        // Cleared first, so an empty answer is not judged by the stored copy's parse.
                        weeklyListInfo = null;
                        setData(result);
                        // Saved after parsing, only when the status shows the content, so the next
                        // onCreateView reuses this response instead of the network.
                        if (weeklyListInfo != null && String.valueOf(STOP_ROTATION_MSG).equals(weeklyListInfo.resule)) {
                            SharedPreferencesUitls.saveString(getActivity(),"ParturitionFragmentResult",result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // With saved items already on screen, a failed refresh is ignored and they
                        // stay visible.
                        if (!data.isEmpty()) {
                            return;
                        }
                        Message msg = handler.obtainMessage(WARM_ROTATION_MSG);
                        handler.sendMessage(msg);
                        // Added only after a failure. A tap hides the panel, shows the loading
                        // frame and sends the request again; another failure comes back here.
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
     * A null or empty result installs no adapter, so the grid keeps whatever it had, which is none
     * on first load. Items replace the earlier ones, since the refreshed response follows the cached one.
     */
    private void setData(String  result) {
        if (result != null && !"".equals(result)) {
            // Stored in the field so onSuccess can check the status after setData returns.
            weeklyListInfo=GsonUtils.json2Bean(result, WeeklyListInfo.class);
            dataList=weeklyListInfo.dataList;
            // The status string becomes the message code: "1" gives what 1 and shows the content.
            int what = Integer.parseInt(weeklyListInfo.resule);
            Message msg = handler.obtainMessage(what);
            handler.sendMessage(msg);
            // The list, header text and picture change only when the response has a list; without
            // one the earlier grid and header remain, though the status code was already posted.
            if (dataList!=null && !"".equals(dataList)){
                data.clear();
                for (int i=0;i<dataList.size();i++){
                    data.add(dataList.get(i));
                }
                weeklyCate=weeklyListInfo.weekly_cate;
                if (weeklyCate != null) {
                    info.setText(weeklyCate.info);
                    LoadImg(weeklyCate.img);
                }
            }
            // A new adapter over the same data list is installed each time a non-empty result is
            // parsed.
            adapter=new MyGridViewAdapter(getActivity(), data);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * No target view is given, so img is set only when the load completes, and a failed load keeps
     * the earlier picture.
     */
    public void   LoadImg(String  imgUrl){
        ImageLoader.getInstance().loadImage(imgUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                img.setImageBitmap(loadedImage);
            }
        });
    }


    /**
     * Both known codes hide the loading frame; only the retry click makes it visible again.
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

    public void   initImageLoader(){
        // Priority 5 - 2 = 3 keeps image threads below normal; disc files are named by the MD5 of
        // the URL, and LIFO loads the newest request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The loader is a single process-wide instance, the same one LoadImg calls.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Inner, not static, so each adapter holds its fragment. It keeps the list it was given, the
     * fragment's data, so refilling data in place changes what it reports.
     */
    public class   MyGridViewAdapter  extends BaseAdapter{
        private Context context;
        private List<WeeklyListInfo.WeeklyDataInfo> dataList;

        public MyGridViewAdapter(Context context, List<WeeklyListInfo.WeeklyDataInfo> dataList){
            this.context=context;
            this.dataList=dataList;
        }

        @Override
        public int getCount() {
            // The size is read at call time, so it follows data as it is cleared and refilled.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when the list is refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A layout is inflated only when the grid offers no view to reuse.
            if (convertView==null){
                convertView=View.inflate(context, R.layout.parturition_fragment_item,null);
            }
            // recycled views must get the title of the current position too
            TextView name= (TextView) convertView.findViewById(R.id.gestation_fragment_item_tv);
            name.setText(dataList.get(position).title);
            return convertView;
        }
    }
}
