/*
 * Shows a pull-to-refresh list of family relations fetched over HTTP, and returns the tapped one
 * to the caller as an activity result. onCreate starts the first fetch, then builds the list and
 * its listeners. getHttpData runs the request on a new thread; its callbacks either parse the JSON
 * into dataList through setData or post a failure message. The shared handler ends the refresh
 * animation and toggles the loading and failure overlays. MyAdapter reads the dataList field on
 * every call, so swapping the list and notifying is enough to redraw it.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.BabyFamilyInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class RelationWithBabyActivity extends Activity {
    private PullToRefreshListView listView;
    private BabyFamilyInfo babyFamilyInfo;
    private List<BabyFamilyInfo.FamilyInfo> dataList;
    private MyAdapter adapter;
    private String method, versionName, deviceId, userId;
    private String relationUrl;
    private RelativeLayout loading;
    private RelativeLayout loadFail;
    private LinearLayout back;
    /**
     * Message codes for the handler: 1 means data arrived, 2 means the request failed.
     */
    private final int STOP_ROTATION_MSG = 1;
    private final int WARM_ROTATION_MSG = 2;
    /**
     * Copied from the intent's "type" extra. Only "set" and "update" produce a result code; any
     * other value finishes without setting one.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.relation_with_baby_activity);

        loading = (RelativeLayout) this.findViewById(R.id.relation_loading);
        loadFail = (RelativeLayout) this.findViewById(R.id.relation_load_fail);
        type = getIntent().getStringExtra("type");
        // Runs before initView, so dataList already exists as an empty list when the adapter is
        // attached and asks for getCount.
        initHttpData();
        initView();
        initListener();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.relation_with_baby_back);
        adapter = new MyAdapter(this);
        listView = (PullToRefreshListView) findViewById(R.id.relation_with_baby_listview);
        // BOTH lets a pull from either end start the same full reload; there is no paging, so the
        // whole list is fetched again.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getHttpData();
            }
        });
        listView.setAdapter(adapter);
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions from the pull-to-refresh list count its header row, so position 1 is
                // dataList index 0.
                intent.putExtra("relation", dataList.get(position - 1).name);
                intent.putExtra("relationId", dataList.get(position - 1).id);

                // Result codes 222 and 444 tell the caller which flow asked; the relation name and
                // id travel in the extras either way.
                if ("set".equals(type)) {
                    setResult(222, intent);
                } else if ("update".equals(type)) {
                    setResult(444, intent);
                }

                finish();
            }
        });
    }

    public void initHttpData() {
        dataList = new ArrayList<BabyFamilyInfo.FamilyInfo>();
        getHttpData();
    }

    public void getHttpData() {
        method = "xty.getfamily.get";
        // Values are re-read from preferences on each fetch, so a retry or a pull picks up
        // changes; versionName falls back to "1.0" when unset.
        deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
        versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
        userId = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The URL is built from the method name, version and device id, with the last two
                // arguments passed empty.
                relationUrl = MyGetDataHttpUtils.getRelationWithBabyUrl(method, versionName, deviceId, "", "");
                HttpUtils utils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
                utils.send(HttpRequest.HttpMethod.GET, relationUrl, null, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("与宝宝关系  result =" + result);
                        //保存与宝宝的关系列表
                        SharedPreferencesUitls.saveString(getApplicationContext(), "relationWithBaby", result);
                        //解析数据
                        setData(result);

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Message message = handler.obtainMessage(WARM_ROTATION_MSG);
                        handler.sendMessage(message);
                        // The retry listener is attached on each failure. Tapping it swaps the
                        // failure view for the loading view and repeats the whole fetch.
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
        // A null or empty body keeps the previous list, but the loading view is still hidden
        // below.
        if (result != null && !"".equals(result)) {
            babyFamilyInfo = GsonUtils.json2Bean(result, BabyFamilyInfo.class);
            // Replaces the field rather than filling the old list; the adapter sees the new list
            // because it reads dataList on each call.
            dataList = babyFamilyInfo.dataList;
        }

        Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
        handler.sendMessage(msg);
        adapter.notifyDataSetChanged();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both codes end the pull-to-refresh animation, so a pull always settles whether the
            // request succeeded or failed.
            listView.onRefreshComplete();
            if (msg.what == STOP_ROTATION_MSG) {
                loading.setVisibility(View.GONE);
            } else if (msg.what == WARM_ROTATION_MSG) {
                loading.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
            }
        }
    };

    public class MyAdapter extends BaseAdapter {

        private Context context;

        public MyAdapter(Activity activity) {
            this.context = activity;
        }

        @Override
        public int getCount() {
            // Reads the field each time, so the count follows whatever list setData last put
            // there.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder tag, so each row looks up its TextView only
            // once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.relation_with_baby_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.relatuion_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(dataList.get(position).name);
            return convertView;
        }
    }

    class ViewHolder {
        public TextView textView;
    }
}
