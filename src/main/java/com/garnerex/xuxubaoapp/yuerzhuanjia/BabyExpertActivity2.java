/*
 * Shows a paged, pull-to-refresh list of doctors fetched as JSON over HTTP, narrowed by a
 * two-level category picker, a three-option sort picker and a city picked in another activity.
 * onCreate runs its steps in a fixed order: the category data is loaded from the
 * shared-preferences cache or the network into the left list, the doctor list is started, then the
 * views are found, the adapter is built around the shared data list, and the listeners are
 * attached. Each selection from the pickers or the city screen follows one path: set type,
 * goodAtId or city_id, reset the static pageno to 1, clear data, and call getHttpData, whose
 * callback parses the reply in setExpertData and appends it to data. A Handler drives the loading
 * and failure panels, and FinishRefresh ends the pull animation after a fixed delay.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.ExpertListDate;
import com.garnerex.xuxubaoapp.bean.GoodAtInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyExpertActivity2 extends Activity {
    
    private LinearLayout back,cityLocation;
    private ImageView backBtn;
    private TextView location ; 
    private Button shanChangBtn,zhiNengBtn;
    
    /**
     * data is the list the ExpertAdapter shows, and the adapter holds this same instance, so it is
     * cleared and appended to but never swapped out. dataList holds only the last page that was
     * parsed.
     */
    private List<ExpertListDate.ExpertInfo> data,dataList;
    /**
     * Static, so every instance of this activity shares it; it is 1-based, sent as the page
     * number, and reset to 1 by each new filter and by onDestroy so that the next instance starts
     * again at page one.
     */
    private static int pageno = 1;
    /**
     * Page size sent with each request, so each successful call adds at most this many rows unless
     * the server returns more.
     */
    private static int pagesize = 5;
    /**
     * city_id starts empty and is set only by onActivityResult; the two method strings are passed
     * to the URL builders, one for the category tree and one for the doctor list.
     */
    private String city_id = "",method_goodat = "xty.getgoodat.get",method = "xty.doctor.get";
    /** 设备号*/
    private String deviceId,type = "", goodAtId = "";
    /** 版本号*/
    private String versionName,expertUrl,gooatUrl;
    /**  本地缓存的 医师列表*/
    private String mResult; 
    /**  本地 缓存的擅长领域  */
    private String GoodAtResult = "";
    /** 右侧 ListView*/
    private ListView rightListView,leftListView,zhinengListView;
    private View rightView,leftView,zhineng_leftView,zhineng_view;
    /**
     * The three sort options built by ZN_list; each map's "id" becomes the type request parameter
     * and its "name" becomes the sort button label.
     */
    private List<Map<String, String>> znList;
    /**
     * The last parsed doctor response; onPullUpToRefresh reads its size field to decide whether
     * another page exists.
     */
    private ExpertListDate expertListDate;
    private ZhiNengAdapter nengAdapter;
    
    private PullToRefreshListView listView ;
    private ExpertAdapter adapter;
    
    private LinearLayout right_listview_ll;
    private GoodAtInfo goodAtInfo;
    private List<GoodAtInfo.ParentDataList> parentList,parentList2;
    private String goodAtName;
    /**
     * Flattened list of every child category across all parents, filled by setGoodAtData; the
     * right-hand list uses each parent's own child list instead.
     */
    private List<GoodAtInfo.ParentDataList.GoodAtList> goodatList;
    private RelativeLayout SCrelativeLayout,ZhiNengRelativeLayout;
    
    private ParentAdapter parentAdapter;
    private ChildAdapter childAdapter;
    private RelativeLayout loadFail,progressBar;
    
    private final int  STOP_ROTATION_MSG = 1;
    private final int  WARM_ROTATION_MSG = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initData needs leftListView, parentAdapter and goodatList, initView
        // needs data already created by initExpertData, and ListViewListener needs listView from
        // initView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.baby_expert_activity2);
        // 首页点击的擅长领域
        goodAtId = getIntent().getStringExtra("goodat_id") == null ? "" : getIntent().getStringExtra("goodat_id");
        goodAtName = getIntent().getStringExtra("goodat_name");
        
        deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
        versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
        // Cached doctor list JSON; when it is non-empty, initExpertData skips the first network
        // fetch and initView shows the cached rows.
        mResult = SharedPreferencesUitls.getString(getApplicationContext(), "BabyExpertActivity", "");
        GoodAtResult = SharedPreferencesUitls.getString(getApplicationContext(), "GoodAtResult", "");
        znList = ZN_list();
        parentAdapter = new ParentAdapter();
        leftListView = (ListView) findViewById(R.id.left_listview);
        goodatList = new ArrayList<GoodAtInfo.ParentDataList.GoodAtList>();
        initData();
        initExpertData();
        initView();
        initListener();
        ListViewListener();
    }
    
    /**
     * Builds the fixed sort options with ids "1" to "3", stores them in znList as a side effect
     * and returns the same list.
     */
    private List<Map<String, String>> ZN_list(){
        znList = new ArrayList<Map<String,String>>();
        Map<String, String> map0 = new HashMap<String, String>();
        map0.put("id", "1");
        map0.put("name", "智能排序");
        znList.add(map0);
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("id", "2");
        map1.put("name", "三甲医院");
        znList.add(map1);
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("id", "3");
        map2.put("name", "签约人数");
        znList.add(map2);
        return znList;
    }
    
    
    /**
     * Starts a fetch only when there is no cached list. On the first call data is still null and
     * the adapter does not exist yet, so only the else branch (used by pull-down refresh) touches
     * the adapter.
     */
    public void initExpertData(){
        if ("".equals(mResult)){
            getHttpData();
        } 
        dataList = new ArrayList<ExpertListDate.ExpertInfo>();
        if (data == null) {
            data = new ArrayList<ExpertListDate.ExpertInfo>();
        } else {
            // 适配器持有同一个列表, 只清空内容
            data.clear();
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Builds the request URL from the current filter fields and page number, then sends a GET with
     * an 8000 ms timeout from a new thread. The URL is built when the thread runs, so it uses
     * whatever type, goodAtId, pageno and city_id hold at that moment.
     */
    public void getHttpData(){
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                expertUrl = MyGetDataHttpUtils.getExpertDataByUrl(method,
                        versionName, deviceId, type, goodAtId, pageno + "", pagesize + "",city_id);
                System.out.println("BabyExpertList   当前页数 size ="+ pageno);
                HttpUtils utils = new HttpUtils(8 * 1000);
                utils.send(HttpRequest.HttpMethod.GET, expertUrl, null, new RequestCallBack<String>() {
                    
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("setExpertData result ="+ result);
                        // The spinner and failure panel are hidden before parsing, so an empty or
                        // failing parse does not leave the spinner running.
                        Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
                        handler.sendMessage(msg);
                        setExpertData(result);
                    }
                    
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message msg1 = handler.obtainMessage(WARM_ROTATION_MSG);
                        handler.sendMessage(msg1);
                        // Arms the failure panel as a retry button: a tap swaps it for the spinner
                        // and repeats the same request with unchanged parameters.
                        loadFail.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                loadFail.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                getHttpData();
                            }
                        });
                    }
                });
            }
        }).start();
    }
    
    /**
     * Parses the reply with Gson and appends its rows to data, so callers must clear data
     * themselves when they want a new list rather than the next page. An empty or null result only
     * refreshes the adapter.
     */
    private void setExpertData(String result){
        if (result != null && !"".equals(result)) {
            expertListDate = GsonUtils.json2Bean(result, ExpertListDate.class);
            dataList = expertListDate.dataList;
            // A reply with no rows is reported the same way as a network failure: the failure
            // panel is shown and a tap on it retries.
            if (dataList.size() == 0){
                Message msg = handler.obtainMessage(WARM_ROTATION_MSG);
                handler.sendMessage(msg);
                loadFail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFail.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        getHttpData();
                    }
                });
            }
            
            // Copies rows one by one into the adapter's list; for example, page 2 with five rows
            // grows data from 5 to 10 items.
            if (dataList != null && !"".equals(dataList)) {
                for (int i = 0; i < dataList.size(); i++) {
                    data.add(dataList.get(i));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    private void initView() {
        cityLocation = (LinearLayout) findViewById(R.id.baby_expert_title_ll2);
        location = (TextView) findViewById(R.id.expert_tv_location);
        back = (LinearLayout) findViewById(R.id.baby_expert_back_ll2);
        backBtn = (ImageView) findViewById(R.id.baby_expert_back_btn2);
        shanChangBtn = (Button) findViewById(R.id.goodAt_btn2);
        zhiNengBtn = (Button) findViewById(R.id.zhineng_btn2);
        if (goodAtName != null && !"".equals(goodAtName)) {
            shanChangBtn.setText(goodAtName);
        }
        
        // The adapter gets the same list object as data, then the list is emptied so that
        // setExpertData below fills it from the cached JSON alone.
        adapter = new ExpertAdapter(getApplicationContext(), data);
        data.clear();
        
        progressBar = (RelativeLayout) findViewById(R.id.expert_loading);
        loadFail = (RelativeLayout) findViewById(R.id.load_fail);
        
        // Shows the cached list, if any; loadFail and progressBar must already be found because an
        // empty cached page uses them.
        setExpertData(mResult);
        listView = (PullToRefreshListView) findViewById(R.id.baby_expert_listview2);
        // BOTH lets the user pull down to reload and pull up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        
        right_listview_ll = (LinearLayout) findViewById(R.id.right_listview_ll);
        rightListView = (ListView) findViewById(R.id.right_listview);
        zhinengListView = (ListView) findViewById(R.id.zhineng_listview);
        nengAdapter = new ZhiNengAdapter(znList);
        zhinengListView.setAdapter(nengAdapter);
        
        SCrelativeLayout = (RelativeLayout) findViewById(R.id.expert_relativeLayout);
        ZhiNengRelativeLayout = (RelativeLayout) findViewById(R.id.expert_zhineng_relativeLayout);
        
        leftView = findViewById(R.id.left_view);
        rightView = findViewById(R.id.right_view);
        zhineng_leftView = findViewById(R.id.zhineng_leftView);
        zhineng_view = findViewById(R.id.zhineng_view);
    }
    
    private void initListener(){
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        }); 
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cityLocation.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BabyExpertActivity2.this, ExpertCityListActivity.class);
                startActivityForResult(intent, 1212);
            }
        });
        
        //　切换擅长领域 与　智能排序
        shanChangBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                type = "";
                shanChangBtn.setTextColor(getResources().getColor(R.color.xiala_textcolor));
                shanChangBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.upbutton_image), null);
                SCrelativeLayout.setVisibility(View.VISIBLE);
                ZhiNengRelativeLayout.setVisibility(View.GONE);
                zhiNengBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.downbutton_image), null);
                zhiNengBtn.setTextColor(getResources().getColor(R.color.text_color));
                zhiNengBtn.setText("智能排序");
            }
        });
        
        // 点击空白区域, 隐藏 ListView
        leftView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                shanChangBtn.setTextColor(getResources().getColor(R.color.text_color));
                shanChangBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.downbutton_image), null);
                SCrelativeLayout.setVisibility(View.GONE);
                rightListView.setVisibility(View.GONE);
            }
        });
        
        
        
        rightView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SCrelativeLayout.setVisibility(View.GONE);
                shanChangBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.downbutton_image), null);
                shanChangBtn.setTextColor(getResources().getColor(R.color.text_color));
                rightListView.setVisibility(View.GONE);
            }
        });
        
        // Opening the sort panel clears goodAtId and resets the category button, the mirror image
        // of the category button above.
        zhiNengBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                zhiNengBtn.setTextColor(getResources().getColor(R.color.xiala_textcolor));
                ZhiNengRelativeLayout.setVisibility(View.VISIBLE);
                zhiNengBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.upbutton_image), null);
                shanChangBtn.setText("擅长领域");
                shanChangBtn.setTextColor(getResources().getColor(R.color.text_color));
                shanChangBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.downbutton_image), null);
                SCrelativeLayout.setVisibility(View.GONE);
                goodAtId = "";
                rightListView.setVisibility(View.GONE);
            }
        });
        // Both side areas of the sort panel close it without changing any filter.
        zhineng_leftView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                zhiNengBtn.setTextColor(getResources().getColor(R.color.text_color));
                ZhiNengRelativeLayout.setVisibility(View.GONE);
                zhiNengBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.downbutton_image), null);
            }
        });
        zhineng_view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                zhiNengBtn.setTextColor(getResources().getColor(R.color.text_color));
                ZhiNengRelativeLayout.setVisibility(View.GONE);
                zhiNengBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.downbutton_image), null);
            }
        });
        // Choosing a sort option clears the category, empties the list, sets type to the option's
        // id (for example "2" for the second row), and fetches page 1.
        zhinengListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                progressBar.setVisibility(View.VISIBLE);
                goodAtId = "";
                data.clear();
                adapter.notifyDataSetChanged();
                shanChangBtn.setText("擅长领域");
                zhiNengBtn.setText(znList.get(position).get("name"));
                type = znList.get(position).get("id");
                pageno = 1;
                getHttpData();
                
                ZhiNengRelativeLayout.setVisibility(View.GONE);
                zhiNengBtn.setTextColor(getResources().getColor(R.color.text_color));
                zhiNengBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.downbutton_image), null);
            }
        });
    }
    
    /**
     * Parses the cached category JSON when there is one; otherwise fetches it with an empty extra
     * parameter, and getGoodAtData caches the reply.
     */
    private void initData() {
        if (!"".equals(GoodAtResult) && GoodAtResult != null) {
            setGoodAtData(GoodAtResult);
        } else {
            gooatUrl = MyGetDataHttpUtils.getDataByUrl(method_goodat, versionName, deviceId, "");
            getGoodAtData(gooatUrl);
        }
    }
    
    
    /**
     * Feeds the left list with the top-level categories from parentList; it builds a new row view
     * on each call rather than reusing convertView.
     */
    public class ParentAdapter extends BaseAdapter{
        
        
        @Override
        public int getCount() {
            return parentList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return parentList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getApplicationContext(), R.layout.expert_dialog_item,null);
            TextView textView = (TextView) view.findViewById(R.id.dialog_item_tv);
            textView.setText(parentList.get(position).parent_name);
            return view;
        }
    }
    
    /**
     * Feeds the right list with the children of one parent; the constructor replaces the field's
     * initial empty list with the list it is given, which is not the activity's flattened
     * goodatList.
     */
    public class ChildAdapter extends BaseAdapter{
        
        
        public List<GoodAtInfo.ParentDataList.GoodAtList> goodatList = new ArrayList<GoodAtInfo.ParentDataList.GoodAtList>();  
        
        public ChildAdapter( List<GoodAtInfo.ParentDataList.GoodAtList> goodatList){
            this.goodatList = goodatList;
        }
        
        @Override
        public int getCount() {
            return goodatList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return goodatList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            View view = View.inflate(getApplicationContext(), R.layout.expert_dialog_item,null);
            TextView textView = (TextView) view.findViewById(R.id.dialog_item_tv);
            textView.setText(goodatList.get(position).goodat_name);
            return view;
        }
    }
    
    /**
     *    监听 ListView 的点击事件
     */
    private void ListViewListener() {
        // A tap on a parent category shows the right panel and gives it a new ChildAdapter for
        // that parent's children; parentPosition is final so the inner listener can use it.
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int parentPosition, long id) {
                right_listview_ll.setVisibility(View.VISIBLE);
                rightListView.setVisibility(View.VISIBLE);
                /** 1.给右侧的Listview填充子用数据*/
                childAdapter = new ChildAdapter(parentList.get(parentPosition).goodatList);

                rightListView.setAdapter(childAdapter);
                // The child listener is replaced on each parent tap so that it always reads the
                // parent that was tapped last.
                rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        progressBar.setVisibility(View.VISIBLE);
                        /**  在此处 获取 goodAt_id  */
                        goodAtId = parentList.get(parentPosition).goodatList.get(position).goodat_id;
                        
                        type = "";
                        pageno = 1;
                        data.clear();
                        adapter.notifyDataSetChanged();
                        shanChangBtn.setText(parentList.get(parentPosition).goodatList.get(position).goodat_name);
                        getHttpData();
                        SCrelativeLayout.setVisibility(View.GONE);
                        rightListView.setVisibility(View.INVISIBLE);
                        shanChangBtn.setTextColor(getResources().getColor(R.color.text_color));
                        shanChangBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.downbutton_image), null);
                    }
                });
            }
        });
        
        // Positions from the pull-to-refresh list count its header row, so position 1 is data
        // index 0 and the id and name of that doctor are passed to the detail screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                Intent intent =new Intent(BabyExpertActivity2.this,YuErZhuanjiaDetailActivity.class);
                intent.putExtra("doctor_id", data.get(position-1).doctor_id);
                intent.putExtra("doctor_name", data.get(position-1).doctor_name);
                intent.putExtras(intent);
                startActivity(intent); 
            }
        });
        
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            // With a network, clears the cached list text and page number so initExpertData
            // fetches again and empties data. initData still parses the cached category JSON on
            // this pull, and the cache is then blanked both in memory and in shared preferences so
            // a later load fetches it from the network.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (checkNetworkState()) {
                    mResult = "";
                    pageno = 1;
                    initExpertData();
                    Toast.makeText(getApplicationContext(), "获取最新数据", 0).show();
                    initData();
                    GoodAtResult = "";
                    SharedPreferencesUitls.saveString(getApplicationContext(), "GoodAtResult", GoodAtResult);
                    flag = false;
                }else{
                    Toast.makeText(getApplicationContext(), "没有网络连接", 0).show();
                    flag = false;
                }
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (data.size() == 0) {
                    new FinishRefresh().execute();
                }else {
                    if (pageno < Integer.parseInt(expertListDate.size)) {
                        System.out
                                .println("huoDongNowInfo.size---" + expertListDate.size);
                        System.out
                                .println("!!!!!!!!!!!!!!!!!  加载更多数据    !!!!!!!!!!!!!!!!!!!! ");
                        flag = false;
                        pageno ++ ;
                        getHttpData();
                    }else {
                        flag = true;
                    }
                    new FinishRefresh().execute();
                }
            }
            
        });
    }
    
    /** jugde network */
    public boolean checkNetworkState() {
        boolean flag = false;
        // 得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null && manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }
    
    /**
     * Set by the pull handlers and read by FinishRefresh; true means the last page has already
     * been loaded.
     */
    private boolean flag ;
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null){
            location.setText(data.getStringExtra("cityName"));
            city_id = data.getStringExtra("cityId");
            pageno = 1;
            this.data.clear();
            adapter.notifyDataSetChanged();
            getHttpData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
        // Resets the shared static page counter so the next instance of this activity does not
        // start on a later page.
        pageno = 1 ;
        super.onDestroy();
    }
    
    /**
     * Created during field initialisation, which happens on the main thread, so handleMessage runs
     * there. The network callbacks post STOP_ROTATION_MSG (hide the spinner and the failure panel)
     * or WARM_ROTATION_MSG (hide the spinner and show the failure panel) through it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Both messages hide the spinner; only WARM_ROTATION_MSG also shows the failure panel.
            if (msg.what == STOP_ROTATION_MSG) {
                progressBar.setVisibility(View.GONE);
                loadFail.setVisibility(View.GONE);
            }else if (msg.what == WARM_ROTATION_MSG) {
                progressBar.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
            }
        }
    };
    
    /**
     * Fetches the category tree on a new thread; a reply is saved to shared preferences before
     * parsing, so the next launch uses the cache instead of the network.
     */
    public void getGoodAtData(final String url) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                HttpUtils utils = new HttpUtils();
                utils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
                    
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("setGoodAtData  result =" + result);
                        SharedPreferencesUitls.saveString(getApplicationContext(), "GoodAtResult", result);
                        setGoodAtData(result);
                    }
                    
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        
                    }
                });
            }
        }).start();
    }
    
    /**
     * Parses the category JSON, keeps the parent list for both side adapters, and adds every
     * parent's children to goodatList; this appends, so parsing twice lists each child twice in
     * goodatList.
     */
    private void setGoodAtData(String result){
        if (result != null && !"".equals(result)) {
            goodAtInfo = GsonUtils.json2Bean(result, GoodAtInfo.class);
            parentList = goodAtInfo.dataList;
            for (int i = 0; i < parentList.size(); i++) {
                goodatList.addAll(parentList.get(i).goodatList);
            }
        }
        // The adapter is attached here instead of in onCreate because ParentAdapter reads
        // parentList, which exists only after parsing.
        leftListView.setAdapter(parentAdapter);
        parentAdapter.notifyDataSetChanged();
    }
    
    /**
     * Waits one second off the main thread, then ends the pull animation on the main thread,
     * whether or not the request it started has finished.
     */
    class FinishRefresh extends AsyncTask<Void, Void, Void>{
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
        protected void onPostExecute(Void result) {
            // flag is true only when onPullUpToRefresh found no further page.
            if (flag) {
                Toast.makeText(getApplicationContext(), "没有更多数据", 0).show();
            }
            listView.onRefreshComplete();
        }
    }
    
    /**
     * Caches the row's child views so that recycled rows skip findViewById; ExpertAdapter fills
     * six of these fields.
     */
    public class ViewHolder {
        private ImageView doctor_img;
        private TextView name;
        private TextView expert_ManYiDu;
        private ImageView is_certification;
        private TextView count;
        private TextView hospital;
        private TextView shangchang_lingyu;
        private TextView expert_price;
    }
    /**
     * Shows doctor rows from the list it is given, which is the activity's data list, so changes
     * to data take effect after notifyDataSetChanged.
     */
    public class ExpertAdapter extends BaseAdapter {
        private List<ExpertListDate.ExpertInfo> data;  
        private Context context ; 
        
        public ExpertAdapter(Context context,List<ExpertListDate.ExpertInfo> data) {
            this.context = context ;
            this.data = data;
        }
        
        @Override
        public int getCount() {
            return data.size();
        }
        
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view to reuse; otherwise its
            // holder comes back from the view's tag.
            if(convertView == null){
                convertView = View.inflate(context, R.layout.baby_expert_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
                holder.shangchang_lingyu = (TextView) convertView.findViewById(R.id.shangchang_lingyu);
                holder.expert_ManYiDu = (TextView) convertView.findViewById(R.id.expert_ManYiDu);
                holder.is_certification = (ImageView) convertView.findViewById(R.id.is_certification);
                holder.doctor_img = (ImageView) convertView.findViewById(R.id.doctor_img);
                convertView.setTag(holder);
            }else {
                holder =(ViewHolder) convertView.getTag();
            }
            
            holder.name.setText(data.get(position).doctor_name);
            holder.hospital.setText(data.get(position).hospital_name);
            holder.shangchang_lingyu.setText(data.get(position).good_at);
            holder.expert_ManYiDu.setText(data.get(position).satisfaction);
            // doctor_id must parse as an integer; an id of 0 hides the certification badge and any
            // other value shows it.
            if (Integer.parseInt(data.get(position).doctor_id)==0){
                holder.is_certification.setVisibility(View.GONE);
            }else{
                holder.is_certification.setVisibility(View.VISIBLE);
            }
            
            String doctor_url = data.get(position).face;
            final ViewHolder holder1 = holder;
            // The image view is tagged with the URL it is waiting for; if the row is recycled for
            // another doctor before loading ends, the tag no longer matches and the late bitmap is
            // dropped.
            holder1.doctor_img.setTag(doctor_url);
            ImageLoader.getInstance().loadImage(doctor_url, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (imageUri != null && imageUri.equals(holder1.doctor_img.getTag())) {
                        holder1.doctor_img.setImageBitmap(loadedImage);
                    }
                }
            });
            
            return convertView;
        }
        
    }
    
    /**
     * Shows the sort options by their "name" entries, using the list passed to the constructor,
     * which is znList.
     */
    public class ZhiNengAdapter extends BaseAdapter{
        private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        public ZhiNengAdapter(List<Map<String, String>> lsit) {
            list = lsit;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getApplicationContext(), R.layout.expert_dialog_item,null);
            TextView textView = (TextView) view.findViewById(R.id.dialog_item_tv);
            textView.setText(list.get(position).get("name"));
            return view;
        }
        
    }
}
