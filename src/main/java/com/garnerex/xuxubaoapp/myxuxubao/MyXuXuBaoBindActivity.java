/*
 * Lets the user bind a device by entering its SN and a name, setting three notification switches,
 * and sending all of it to the server. onCreate reads the stored muser_id and the bindtype extra.
 * initView builds the progress dialog and computes an expiry date one year ahead. click wires the
 * back controls, the bind button and the switches. Pressing bind checks the two fields, shows the
 * dialog and builds the request URL on a worker thread, which calls uploadFile. A server result of
 * "1" returns code 108 to the caller and closes the screen.
 */
package com.garnerex.xuxubaoapp.myxuxubao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.fancyy.switchview.SwitchView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的宝贝绑定
 */
public class MyXuXuBaoBindActivity extends Activity {

    protected static final int DEFAULTDATESELECTOR_ID = 0;
    private LinearLayout ll_back;
    private ImageButton ib_back;
    private String bindtype;
    private TextView tv_sn;
    private EditText et_sn;
    private EditText et_name;
    private Button bt_bangding;
    private SwitchView iv_zhannei_kaiguan;
    private SwitchView iv_email_kaiguan;
    private SwitchView iv_app_pc_kaiguan;
    /**
     * Each tag is sent as "1" when its switch is on and "0" when it is off. It starts at "1"
     * because click() turns every switch on.
     */
    private String tagZhannei = "1";
    private String tagEmail = "1";
    private Dialog mypDialog;

    /**
     * Follows the same "1"/"0" rule as the other two tags, driven by iv_app_pc_kaiguan.
     */
    protected String tagApp = "1";
    private Handler hand;
    /**
     * Expiry date sent with the bind request. It is set once in initView as the current date plus
     * one year, in yyyy-MM-dd form.
     */
    private String offtime;
    /**
     * sn and name are written by the bind button on the UI thread and read by the worker thread
     * that builds the URL. Each press overwrites them before its thread starts.
     */
    private String sn;
    private String name;
    /**
     * Empty string when shared preferences hold no muser_id; that empty value is still passed into
     * the request URL.
     */
    private String muser_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because a window feature cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zwh_my_xuxubao_bangding);
        muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
        bindtype = getIntent().getStringExtra("bindtype");
        initView();
        click();
    }

    private void initView() {
        // Progress dialog for the bind request. It closes on success, on a failed or unreadable
        // reply, or when the user confirms the server's message.
        mypDialog = new Dialog(this, R.style.add_dialog);
        mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mypDialog.getWindow();
        hand = new Handler();

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        bt_bangding = (Button) findViewById(R.id.bt_bangding);
        tv_sn = (TextView) findViewById(R.id.tv_sn);
        et_sn = (EditText) findViewById(R.id.et_sn);
        et_sn.setHint("请输入SN号");
        et_name = (EditText) findViewById(R.id.et_name);
        // Calendar.add moves only the year field, so the month and day of today are kept in
        // offtime.
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        ca.add(Calendar.YEAR, 1);
        Date date = ca.getTime();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        offtime = sDateFormat.format(date);
        iv_zhannei_kaiguan = (SwitchView) findViewById(R.id.iv_zhannei_kaiguan);
        iv_email_kaiguan = (SwitchView) findViewById(R.id.iv_email_kaiguan);
        iv_app_pc_kaiguan = (SwitchView) findViewById(R.id.iv_app_pc_kaiguan);

    }

    private void click() {
        ll_back.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ib_back.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_bangding.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                // Both fields are read on the UI thread before the worker starts, so the request
                // uses the values from this press.
                sn = et_sn.getText().toString();
                System.out.println("+++++++++++++++++" + sn);
                name = et_name.getText().toString();
                System.out.println("+++++++++++++++++" + name);
                // Only exact empty strings are rejected. Input made of spaces passes and is sent
                // as typed.
                if (sn.equals("") || name.equals("")) {
                    Toast.makeText(getApplicationContext(), "关注的信息内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    mypDialog.show();
                    // The URL is built and the request started off the UI thread. uploadFile posts
                    // its widget changes back through runOnUiThread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String deviceId = SharedPreferencesUitls.getString(getApplicationContext(),
                                    "deviceId", "");
                            // The switch tags are read here, at send time. A switch toggled after
                            // this point does not change this request.
                            String actionUrl = ZwhHttpUtils.getDataByUrl1(deviceId, "xty.bindingdevice.get", muser_id,
                                    sn, name, tagApp, tagEmail, tagZhannei, offtime, "", "");
                            System.out.println("a啊啊啊啊啊啊啊" + actionUrl);
                            uploadFile(actionUrl);

                        }
                    }).start();
                }
            }
        });
        // The status is set before the listener is attached, so the switch and tagZhannei both
        // start as on/"1" without relying on a callback.
        iv_zhannei_kaiguan.setSwitchStatus(true);
        iv_zhannei_kaiguan.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

            private boolean flag_zhannei;

            @Override
            public void onSwitchChanged(boolean open) {
                // Maps open to "1" and closed to "0" for tagZhannei.
                if (open == true) {
                    flag_zhannei = false;
                    tagZhannei = "1";
                } else {
                    flag_zhannei = true;
                    tagZhannei = "0";
                }
            }
        });
        // Same pattern for the email switch: it starts on, and its listener maps open/closed to
        // tagEmail "1"/"0".
        iv_email_kaiguan.setSwitchStatus(true);
        iv_email_kaiguan.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

            private boolean flag_email;

            @Override
            public void onSwitchChanged(boolean open) {
                if (open == true) {
                    flag_email = false;
                    tagEmail = "1";
                } else {
                    flag_email = true;
                    tagEmail = "0";
                }
            }
        });
        // Same pattern for the app/PC switch, feeding tagApp.
        iv_app_pc_kaiguan.setSwitchStatus(true);
        iv_app_pc_kaiguan.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

            private boolean flag_app;

            @Override
            public void onSwitchChanged(boolean open) {
                if (open == true) {
                    flag_app = false;
                    tagApp = "1";
                } else {
                    flag_app = true;
                    tagApp = "0";
                }
            }
        });

    }

    /**
     * 向服务器发送绑定请求
     */
    public void uploadFile(String path) {
        // uploadFile is called from the worker thread, so the button change is posted to the UI
        // thread. Keeping the button disabled blocks a second bind while this one is in flight.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bt_bangding.setEnabled(false);
            }
        });
        // For this xUtils client, 3000 is the connection timeout in milliseconds.
        HttpUtils httpUtils = new HttpUtils(3000);
        httpUtils.send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("失败了");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bt_bangding.setEnabled(true);
                        mypDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "关注嘘嘘宝失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                finish();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                System.out.println("成功了");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The button is re-enabled whatever the server answers, including when the
                        // JSON is rejected below.
                        bt_bangding.setEnabled(true);
                    }
                });
                JSONObject jsonObject;
                try {
                    // A reply that is not valid JSON, or lacks "message" or "result", throws
                    // JSONException and goes to the catch block.
                    jsonObject = new JSONObject(result);
                    String msg1 = jsonObject.getString("message");
                    String msg2 = jsonObject.getString("result");
                    // Only the string "1" counts as success. For example, result "0" shows the
                    // server's message in an alert and keeps the screen open for another try.
                    if ("1".equals(msg2)) {
                        Toast.makeText(getApplicationContext(), "关注嘘嘘宝成功", Toast.LENGTH_SHORT).show();
                        mypDialog.dismiss();
                        // Result code 108 tells the launching activity that the bind succeeded.
                        MyXuXuBaoBindActivity.this.setResult(108);
                        MyXuXuBaoBindActivity.this.finish();
                    } else {
                        // The progress dialog stays up behind this alert until the user presses
                        // confirm.
                        new AlertDialog.Builder(MyXuXuBaoBindActivity.this).setTitle("嘘嘘宝提示 ！").setMessage(msg1)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mypDialog.dismiss();
                                    }
                                }).show();
                    }
                    System.out.println("msg1------+++++++" + msg1 + "msg2--------+++++++++++" + msg2);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply closes the dialog and leaves the screen open, unlike a
                    // network failure, which finishes the activity.
                    mypDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "关注嘘嘘宝失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }
}
