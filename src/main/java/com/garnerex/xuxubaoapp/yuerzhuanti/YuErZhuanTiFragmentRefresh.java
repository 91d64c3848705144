/*
 * Shows a loading view while one page of data is fetched over HTTP. On a non-empty reply it asks
 * the hosting HomeActivity to select fragment 3 and then stores the raw text in shared preferences
 * under "resultTitle". onCreateView reads the saved device id, builds the request URL once into
 * path, wires the retry click and starts the first request. A failed request swaps the loading
 * view for a failure view; tapping that view swaps them back and sends the same path again.
 */
package com.garnerex.xuxubaoapp.yuerzhuanti;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class YuErZhuanTiFragmentRefresh extends Fragment {
    private View view;
    /**
     * Static, so the values are shared by every instance. They are read only when onCreateView
     * builds path, so changing them later does not affect a retry on a view that already exists.
     */
    public static int pageNum = 1;
    public static int pageSize = 10;
    private RelativeLayout rl_rota;
    private RelativeLayout rl_load_fail;
    private String path;
    private String deviceId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.yuerzhuanti_fragment_1, null);
        rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);

        rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
        deviceId = SharedPreferencesUitls.getString(getActivity(), "deviceId", "");
        path = ZwhHttpUtils.getDataByUrl(pageNum, pageSize, deviceId, "", "", "xty.articlecat.get", "", "");
        click();
        getHttpData(path);
        return view;
    }

    private void click() {
        rl_rota = (RelativeLayout) view.findViewById(R.id.rl_rota);
        rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
        // Retry reuses the path built in onCreateView, so it repeats exactly the request that
        // failed.
        rl_load_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_load_fail.setVisibility(View.GONE);
                rl_rota.setVisibility(View.VISIBLE);
                getHttpData(path);
            }
        });

    }



    //联网获取数据
    public void getHttpData(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh client is made for each request, with 8000 ms passed as its connection
                // timeout.
                final HttpUtils httpUtils = new HttpUtils(8000);
                httpUtils.send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {
                    //联网失败
                    @Override
                    public void onFailure(HttpException e, String s) {
                        rl_rota.setVisibility(View.GONE);
                        rl_load_fail.setVisibility(View.VISIBLE);
                    }
                    //联网成功
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("++++++++++++"+result);
                        // An empty body counts as no data: nothing is saved, no fragment is
                        // selected, and the loading view is left as it is.
                        if (!"".equals(result)){
                            HomeActivity activity = (HomeActivity) getActivity();
                            // The fragment may be detached by the time the reply arrives, in which
                            // case getActivity() returns null and the calls below would throw.
                            if (activity == null) {
                                return;
                            }
                            activity.selectFragment(3);
                            SharedPreferencesUitls.saveString(activity,"resultTitle",result);
                        }
                    }
                });
            }
        }).start();
    }



}
