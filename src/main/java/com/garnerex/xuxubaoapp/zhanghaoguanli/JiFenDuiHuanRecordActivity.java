/*
 * Shows the signed-in user's points-exchange orders in a pull-to-refresh list, fetched 10 at a
 * time from the xty.getexchangeorder.get endpoint. Every load goes through getHttpData, which
 * sends a GET from a worker thread and passes any response that is not an error to ProcessData.
 * There the field tag decides whether the page replaces the list (1: first load, reload or
 * pull-down) or is appended to it (2: pull-up). dataList1 is the only list the adapter reads, so
 * it must hold every row shown. page and tag are shared by all requests, so each request captures
 * its own copies when it starts. FinishRefresh closes the pull gesture about a second later,
 * whether or not the data has arrived.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.JiFenDuiHuanDetailInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取记录的界面
 */
public class JiFenDuiHuanRecordActivity extends Activity {
    private PullToRefreshListView listView;
    private RelativeLayout back;
    /**
     * 1-based page number sent with each request. Reload and pull-down reset it to 1, pull-up
     * raises it, and a failed pull-up request lowers it again.
     */
    private int page = 1;
    private int pagesized = 10;
    private MyAdapter adapter;
    /**
     * Set true only when a pull-up finds page already at the server's page count, which makes
     * FinishRefresh show the no-more-data toast; every other refresh path sets it false.
     */
    private boolean flag3;
    /**
     * 1 makes ProcessData replace dataList1 and 2 makes it append; getHttpData copies the value
     * for each request.
     */
    private int tag = 1;
    private List<JiFenDuiHuanDetailInfo.JiFenDuiHuanDetail> dataList;//数据对象集合
    /**
     * Rows gathered across pages that back MyAdapter; dataList holds only the rows of the latest
     * response.
     */
    private List<JiFenDuiHuanDetailInfo.JiFenDuiHuanDetail> dataList1;//自定义数据对象集合
    private RelativeLayout rl_rota;
    private RelativeLayout rl_load_fail;
    /**
     * Latest parsed response; its size field is read as the total page count when deciding whether
     * a pull-up may load another page.
     */
    private JiFenDuiHuanDetailInfo jiFenDuiHuanDetailInfo;//解析的数据
    /**
     * path is built once with page 1 and reused by the first load and by the reload panel.
     */
    private String path, deviceId, muser_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zwh_jifen_duihuan_record_activity);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Both ids come from preferences, are empty strings when never stored, and go into every
        // request URL.
        muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
        deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");

        path = ZwhHttpUtils.getDataByUrlBabyExpert(page, pagesized, deviceId, muser_id, "xty.getexchangeorder.get");
        back = (RelativeLayout) findViewById(R.id.get_the_record_back);//后退
        listView = (PullToRefreshListView) findViewById(R.id.get_the_record_listview);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);//设置上下拉
        rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
        rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);
        dataList = new ArrayList<>();
        dataList1 = new ArrayList<>();
    }

    private void initData() {
        getHttpData(path);
        // The adapter wraps dataList1, which initView created empty, so the list stays blank until
        // ProcessData fills it and calls notifyDataSetChanged.
        adapter = new MyAdapter();//创建适配器
        listView.setAdapter(adapter);//设置适配器
    }

    private void initListener() {
        //加载失败的重新加载
        rl_load_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading from the panel restarts at page 1 in replace mode; path already
                // encodes page 1, so it matches page.
                tag = 1;
                page = 1;
                getHttpData(path);
                rl_load_fail.setVisibility(View.INVISIBLE);
                rl_rota.setVisibility(View.VISIBLE);
            }
        });

        //上下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                //判断网络是否可以访问
                if (ZwhCheckNetworkStateUtils.getCheckNetworkState(getApplicationContext())) {
                    // A fresh adapter is attached over the same dataList1; the old rows are
                    // replaced only when the page-1 response reaches ProcessData with tag 1.
                    adapter = new MyAdapter();
                    listView.setAdapter(adapter);
                    page = 1;
                    String path1 = ZwhHttpUtils.getDataByUrlBabyExpert(page, pagesized, deviceId, muser_id, "xty.getexchangeorder.get");
                    System.out.println("--_______________________________" + path);
                    tag = 1;
                    //请求网络
                    getHttpData(path1);
                    // Closing the gesture does not wait for the response, and flag3 false keeps
                    // the no-more-data toast from showing.
                    flag3 = false;
                    new FinishRefresh().execute();
                } else {
                    //提示网络未连接
                    Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
                    flag3 = false;
                    new FinishRefresh().execute();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (ZwhCheckNetworkStateUtils.getCheckNetworkState(getApplicationContext())) {
                    // With no rows loaded, a pull-up only closes the gesture and requests nothing.
                    if (dataList1.size() == 0) {
                        new FinishRefresh().execute();
                    } else {
                        // size is taken as the page count. With size "3", pages 1 and 2 request
                        // the next page, while at page 3 flag3 becomes true and the toast reports
                        // that there is no more data.
                        if (page < Integer.parseInt(jiFenDuiHuanDetailInfo.size)) {
                            flag3 = false;
                            // page is raised before the URL is built so the request asks for the
                            // next page; onFailure lowers it again if the request fails.
                            page++;
                            String path2 = ZwhHttpUtils.getDataByUrlBabyExpert(page, pagesized, deviceId, muser_id, "xty.getexchangeorder.get");
                            System.out.println("哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈" + path2);
                            tag = 2;
                            //请求服务器
                            getHttpData(path2);

                        } else {
                            flag3 = true;
                        }
                        new FinishRefresh().execute();
                    }
                } else {
                    //提示网络未连接
                    Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
                    flag3 = false;
                    new FinishRefresh().execute();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 请求网络
     */
    public void getHttpData(final String path) {
        // The callback runs later, after other refreshes may have changed tag and page, so the
        // values in force when this request starts are captured here.
        final int reqTag = tag;
        final int reqPage = page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 8000 ms is the connection timeout given to HttpUtils.
                HttpUtils httpUtils = new HttpUtils(8000);
                httpUtils.send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        //获取服务器返回的结果
                        String result = responseInfo.result;
                        System.out.println(result);
                        // The spinner hides on every answer. An empty body shows the reload
                        // panel, as a failed request does.
                        rl_rota.setVisibility(View.GONE);
                        if ("".equals(result)) {
                            rl_load_fail.setVisibility(View.VISIBLE);
                        }
                        // result  返回值为零
                        try {
                            // Both "result" and "message" must be present; getString throws
                            // JSONException when either is missing, which leads to the catch block
                            // and skips parsing.
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.getString("result");
                            String msg1 = jsonObject.getString("message");
                            // A result of "0" shows the server message and skips parsing. If the
                            // body is not JSON, the exception is printed and parsing is
                            // skipped.
                            if ("0".equals(msg)) {
                                Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        //解析数据
                        tag = reqTag;
                        ProcessData(result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        rl_rota.setVisibility(View.GONE);
                        rl_load_fail.setVisibility(View.VISIBLE);
                        // Undoes the pull-up's page increment only if no other request has moved
                        // page since. A failed request for page 3 puts page back to 2, so the next
                        // pull-up asks for page 3 again.
                        if (reqTag == 2 && page == reqPage) {
                            page = reqPage - 1;
                        }
                        //到这里是访问出错了
                    }
                });
            }
        }).start();

    }

    /**
     * 解析网络请求回来的数据
     *
     * @param result
     */
    private void ProcessData(String result) {
        // A null or empty body parses nothing and leaves the list as it was.
        if (result != null && !"".equals(result)) {
            // 下拉刷新

            if (tag == 1) {
                // Clearing before parsing means a pull-down or reload shows only the fresh page-1
                // rows.
                dataList1.clear();
                jiFenDuiHuanDetailInfo = GsonUtils.json2Bean(result, JiFenDuiHuanDetailInfo.class);
                dataList = jiFenDuiHuanDetailInfo.dataList;
                for (int i = 0; i < dataList.size(); i++) {
                    dataList1.add(dataList.get(i));//将返回来的值，设置进dataList集合里
                }
                adapter.notifyDataSetChanged();
            } else {
                // A pull-up page is appended after the existing rows, in the order the server
                // returned them.
                jiFenDuiHuanDetailInfo = GsonUtils.json2Bean(result, JiFenDuiHuanDetailInfo.class);
                dataList = jiFenDuiHuanDetailInfo.dataList;
                for (int i = 0; i < dataList.size(); i++) {
                    dataList1.add(dataList.get(i));//将返回来的值，设置进dataList集合里
                }
                //刷新适配器
                adapter.notifyDataSetChanged();
            }
            // This toast fires only when no records are loaded at all.
            if (dataList1.size() == 0) {
                Toast.makeText(getApplicationContext(), "您还没有领取记录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 自定义的适配器
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from dataList1, the list gathered across pages, not from the latest
            // response.
            return dataList1.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row; callers that need the record must index
            // dataList1 themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.zwh_jifen_duihuan_record_item, null);
                holder.ding_dan_num = (TextView) convertView.findViewById(R.id.ding_dan_num);//订单号
                holder.type = (TextView) convertView.findViewById(R.id.get_recor_type);//商品
                holder.sent_out = (TextView) convertView.findViewById(R.id.get_recor_sent_out);//已发货
                holder.time = (TextView) convertView.findViewById(R.id.get_recor_time);//时间
                holder.name = (TextView) convertView.findViewById(R.id.get_recor_name);//姓名
                holder.phone = (TextView) convertView.findViewById(R.id.get_recor_phone);//电话
                holder.address = (TextView) convertView.findViewById(R.id.get_recor_address);//地址
                holder.tv_duihuan_jifen = (TextView)convertView.findViewById(R.id.tv_duihuan_jifen);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.ding_dan_num.setText("订单编号:" + dataList1.get(position).order_id);//订单号
            holder.type.setText(dataList1.get(position).goods_name);//商品
            holder.sent_out.setText(dataList1.get(position).order_status);//是否发货
            holder.time.setText(dataList1.get(position).add_time);//时间
            holder.name.setText("收件人:" + dataList1.get(position).consignee);//收件人
            holder.phone.setText("收货电话:" + dataList1.get(position).mobile_phone);
            holder.address.setText("收货地址:" + dataList1.get(position).address);
            holder.tv_duihuan_jifen.setText(dataList1.get(position).order_score);
            return convertView;
        }
    }

    public class ViewHolder {
        public TextView ding_dan_num;//订单号
        public TextView type;//类型
        public TextView sent_out;//是否发货
        public TextView time;//时间
        public TextView name;//姓名
        public TextView phone;//电话
        public TextView address;//地址
        public TextView tv_duihuan_jifen;
    }

    /**
     * Closes the pull gesture. It waits one second off the UI thread, then in onPostExecute shows
     * the no-more-data toast when flag3 is set and calls onRefreshComplete.
     */
    class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        //在doInBackground之后执行，result 是doInBackground的返回值
        @Override
        protected void onPostExecute(Void result) {
            if (flag3) {
                Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
            }
            listView.onRefreshComplete();//处理数据后调用
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of this analytics page; onPause ends it with the same page name.
        MobclickAgent.onPageStart("我的兑换");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的兑换");
        MobclickAgent.onPause(this);
    }

}
