/*
 * Shows one vaccine's detail web page, lets the user switch its vaccinated state and pick a
 * vaccination date, and sends an update or delete request to the server. onCreate reads stored
 * device, baby and version values and the intent extras, then builds the date dialog, click
 * listeners, web page and delete dialog in that order. The fields type and time hold the pending
 * edits: type takes is_vaccinecate once the page finishes loading, and time stays empty until a
 * date is confirmed. Leaving the screen either finishes directly or sends an update. Each server
 * reply goes through setData, which on result 1 returns code 888 and finishes, while a handler
 * hides the loading view or reports failures.
 */
package com.garnerex.xuxubaoapp.vaccination;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.SuccessInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Calendar;

/**
 * 疫苗详情界面Activity
 */
@SuppressLint("SetJavaScriptEnabled") public class VaccineDatailActivity extends Activity {

    /**
     * Tapping it runs the exit rule: finish directly, or send the pending update first.
     */
    private LinearLayout back;
    /**
     * Opens the delete confirmation built by deleteDialog().
     */
    private LinearLayout delete;
    /** 菊花动画 */
    private RelativeLayout Loading;
    private TextView title;
    private WebView webView;
    /**
     * Switches type between "0" and "1" and redraws its label, text colour, background and left
     * icon to match.
     */
    private TextView inoculateBtn;
    /**
     * Shows the vaccination time text, and opens the date picker dialog when tapped.
     */
    private TextView date;

    /**
     * MyHttpConfig.VaccDetail with the category id appended, loaded into the WebView.
     */
    private String detailUrl;
    // 接种类型 1为已接种 0为接种
    private String type = "";
    /**
     * Parsed server reply, where result 0 means failure and 1 means success.
     */
    private SuccessInfo successInfo;
    private String deleteUrl;
    /**
     * Built once in deleteDialog(), and shown on every tap of delete.
     */
    private AlertDialog.Builder deleteDialog;
    /**
     * Date picker dialog built in createTimeDialog(); its views live in the dialog window, not in
     * the activity layout.
     */
    private Dialog dialog;
    private TextView tv_year;
    private TextView tv_month;
    private TextView tv_day;
    /**
     * From the "vaccinecate_time" extra, and may be null or empty.
     */
    private String dateOfVaccination;
    /**
     * The "is_vaccinecate" extra, the baseline that type is compared with on exit; "0" means not
     * vaccinated.
     */
    private String isVaccination;
    private String cate_name;
    /**
     * The "id" extra, used in the detail URL and in the update and delete requests.
     */
    private String cateid;
    private RelativeLayout rl_yes;
    private RelativeLayout rl_no;
    /**
     * np1 picks the year from 1900 to 2099, np2 the month from 1 to 12, np3 the day, whose maximum
     * follows the month and year.
     */
    private NumberPicker np1;
    private NumberPicker np2;
    private NumberPicker np3;
    /**
     * year, month and day are unpadded decimal strings such as "3", which the listeners' month
     * comparisons depend on.
     */
    private String year;
    private String month;
    private String day;
    /**
     * Read only during creation, to seed the picker and size the day range of the current month.
     */
    private Calendar calendar;

    // 控制菊花停止转动
    private final int STOP_ROTATION_MSG = 0x001;
    private String versionName;
    /**
     * Stays hidden behind the loading view until the handler receives STOP_ROTATION_MSG.
     */
    private RelativeLayout bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, otherwise the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vaccination_detail_activity);

        // year, month and day hold the picker's current values and must be set before
        // initView, because createTimeDialog parses them as ints.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR) + "";
        month = (calendar.get(Calendar.MONTH ) + 1) + "";
        day = calendar.get(Calendar.DATE) + "";
        time2 = year + "-" + month + "-" + day;
        // 得到用户id
        user_id = SharedPreferencesUitls
                .getString(getApplicationContext(), "muser_id", "");
        // 得到手机 设备编号
        deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
        // Falls back to "1.0" when no version was stored.
        versionName = SharedPreferencesUitls.getString(getApplicationContext(),
                "versionName", "1.0");
        //得到宝贝id
        babyid = SharedPreferencesUitls.getString(getApplicationContext(), "item_babyid", "");
        // The extras below come from the caller, which must supply is_vaccinecate, because the
        // exit rule calls equals on it.
        Intent intent = getIntent();
        cateid = intent.getStringExtra("id");
        dateOfVaccination = intent.getStringExtra("vaccinecate_time");
        cate_name = intent.getStringExtra("cate_name");
        isVaccination = intent.getStringExtra("is_vaccinecate");
        // 详情页面地址
        detailUrl = MyHttpConfig.VaccDetail + cateid;
        // Runs before the title and date texts are set, because those view fields stay null until
        // initView assigns them.
        initView();
        String title_tv = intent.getStringExtra("title");
        title.setText(title_tv);
        
        // This raw date is replaced with a prefixed version once the web page finishes loading.
        date.setText(dateOfVaccination);
        initListener();
        initDate();
        deleteDialog();
    }

    /**
     * 初始化View
     */
    private void initView() {
        back = (LinearLayout)findViewById(R.id.vaccination_detail_back);
        delete = (LinearLayout)findViewById(R.id.vaccination_delete);
        Loading = (RelativeLayout)findViewById(R.id.vaccination_loading);
        title = (TextView)findViewById(R.id.vaccination_title_tv);
        webView = (WebView)findViewById(R.id.vaccination_detail_webview);
        inoculateBtn = (TextView)findViewById(R.id.is_inoculate_btn);
        date = (TextView)findViewById(R.id.date_edt);
        bottom=(RelativeLayout)findViewById(R.id.vaccine_bottom);
        
        createTimeDialog();

    }

    /**
     * 初始化监听
     */
    private void initListener() {

        // Example: with is_vaccinecate "0", type "0" and time "", the activity just finishes. If a
        // date was confirmed, or type was switched to "1", an update with the current time and
        // type is sent, and setData finishes the activity on success.
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("".equals(type) || isVaccination.equals(type)) {
                    if ("".equals(time)) {
                        finish();
                    } else {
                        
                        // The update URL is built from the method name, device, baby, version,
                        // chosen time, type and category id.
                        updateUrl = MyGetDataHttpUtils.updateVaccinationByUrl(method, deviceId, babyid, versionName, time, type, cateid);

                        getHttpData(updateUrl);
                        
                    }

                } else {
                   
                    updateUrl = MyGetDataHttpUtils.updateVaccinationByUrl(method, deviceId, babyid, versionName, time, type, cateid);

                    getHttpData(updateUrl);
                }
            }
        });

    delete.setOnClickListener(new OnClickListener() {

    public void onClick(View v) {
        deleteDialog.show();
    }
});
date.setOnClickListener(new OnClickListener() {

    @Override
    public void onClick(View v) {
        dialog.show();
    }
});

// While type is still "" before the page finishes loading, neither branch matches, so a tap
// changes nothing.
inoculateBtn.setOnClickListener(new OnClickListener() {

    public void onClick(View arg0) {
        if ("0".equals(type)) {
            type = "1";
            inoculateBtn.setText("已接种");
            inoculateBtn.setTextColor(Color.WHITE);
            // setBounds is needed because setCompoundDrawables draws with the drawable's own
            // bounds, and without it the icon would have zero size.
            inoculateBtn.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.is_inoculate_btn_true));
            Drawable drawableLeft = getResources().getDrawable(R.drawable.pinhead_btn_true);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                    drawableLeft.getMinimumHeight());
            inoculateBtn.setCompoundDrawables(drawableLeft, null, null, null);
        } else if ("1".equals(type)) {
            type = "0";
            inoculateBtn.setText("接种");
            inoculateBtn.setTextColor(getResources().getColor(R.color.inoculate_age));
            inoculateBtn.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.is_inoculate_btn_false));
            Drawable drawableLeft = getResources().getDrawable(R.drawable.pinhead_btn_false);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                    drawableLeft.getMinimumHeight());
            inoculateBtn.setCompoundDrawables(drawableLeft, null, null, null);
        }

    }
});
}
    /**
     * API method name sent with every update request.
     */
    private String method="xty.updateuservaccine.get";
    /**
     * Shared by update and delete. The request is issued from a new thread, and the reply goes to
     * setData or to the handler.
     */
    public void getHttpData(final String url) {
        // The request is started from a worker thread. Success goes through setData; failure posts
        // what = 2, which the handler reports with a toast.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
                httpUtils.send(HttpMethod.GET, url, null, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String result = responseInfo.result;
                        System.out.println("请求 result ="+result);
                        setData(result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    	// what = 2 is the handler's failure code, which shows the same text as a
                    	// result-0 reply.
                    	Message msg1=handler.obtainMessage(2);
						handler.sendMessage(msg1);
                    }
                });

            }
        }).start();
    }

    // 设置从网络获取的数据
    private void setData(String result) {
    	// A null or empty reply skips parsing but still reaches the stop-loading message below.
    	if (result != null && !"".equals(result)) {
            successInfo = GsonUtils.json2Bean(result, SuccessInfo.class);
            // Only 0 and 1 are handled; any other result code neither shows a toast nor closes the
            // screen.
            int str = successInfo.result;
            if (str == 0) {
                Toast.makeText(VaccineDatailActivity.this, "更改失败", 0).show();
            } else if (str == 1) {
            	// Clearing time and resetting type to the baseline make the exit rule see no
            	// pending change.
            	time = "";
                type = isVaccination;
                Toast.makeText(VaccineDatailActivity.this, successInfo.message, 0).show();
                Intent intent=new Intent();
                // Returns result code 888 with an empty intent to the starting activity before
                // closing.
                setResult(888,intent);
                finish();
            }
		}
        // 发消息停止菊花
        Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
        handler.sendMessage(msg);
        
    }

    private void deleteDialog() {
        // Uses the back_dialog style.
        deleteDialog = new AlertDialog.Builder(this, R.style.back_dialog);
        // Not cancelable, so only the two buttons close it.
        deleteDialog.setCancelable(false);
        deleteDialog.setTitle("嘘嘘宝温馨提示");
        deleteDialog.setMessage("要删除当前疫苗?");
        deleteDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
               
                // The delete URL takes versionName before deviceId, an order that differs from the
                // update call.
                deleteUrl = MyGetDataHttpUtils.deleteVaccinationByUrl(deletemethod, versionName,
                        deviceId, babyid, cateid);
                // The delete reply also passes through setData, so a result of 1 returns code 888
                // and finishes here too.
                getHttpData(deleteUrl);
            }
        });
        deleteDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 初始化数据，加载详情网页
     */
    private void initDate() {
        // 解决WebView 不支持JS代码
        webView.getSettings().setJavaScriptEnabled(true);

        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    
                    // Prefers vaccinecate_time and falls back to cate_name when it is empty or
                    // null.
                    if (!"".equals(dateOfVaccination) && dateOfVaccination != null) {

                        date.setText("接种时间：" + dateOfVaccination);
                    } else {
                        date.setText("接种时间：" + cate_name);
                    }
                    // The baseline is copied into type only here, so before the page loads type
                    // stays "" and leaving counts as unchanged.
                    type = isVaccination;
                    // Any value other than "0", including null, gets the vaccinated style.
                    if ("0".equals(isVaccination)) {
                        inoculateBtn.setText("接种");
                        inoculateBtn.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.is_inoculate_btn_false));
                        Drawable drawableLeft = getResources().getDrawable(
                                R.drawable.pinhead_btn_false);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                                drawableLeft.getMinimumHeight());
                        inoculateBtn.setCompoundDrawables(drawableLeft, null, null, null);
                    } else {
                        inoculateBtn.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.is_inoculate_btn_true));
                        inoculateBtn.setTextColor(Color.WHITE);
                         inoculateBtn.setText("已接种");
                        Drawable drawableLeft = getResources().getDrawable(
                                R.drawable.pinhead_btn_true);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                                drawableLeft.getMinimumHeight());
                        inoculateBtn.setCompoundDrawables(drawableLeft, null, null, null);
                    }
                    // 创建消息，去停止菊花
                    Message msg = handler.obtainMessage(STOP_ROTATION_MSG);
                    // 用消息去更新主界面UI
                    handler.sendMessage(msg);
                };
            });
            // 加载网络的URL 服务器端返回一个网页
            loadUrl(detailUrl);
        }

    }

    /**
     * 加载网页
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            webView.reload();
        }

    }

    private String time2;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same exit rule as the back button: close directly only when type is unset or equals
            // is_vaccinecate and no new date was confirmed, otherwise post the update. The caller
            // must pass is_vaccinecate, since it is dereferenced here.
            if ("".equals(type) || isVaccination.equals(type)) {
                if ("".equals(time)) {
                    finish();
                } else {

                    updateUrl = MyGetDataHttpUtils.updateVaccinationByUrl(method, deviceId, babyid, versionName, time, type, cateid);
                    getHttpData(updateUrl);
                }

            } else {
                updateUrl = MyGetDataHttpUtils.updateVaccinationByUrl(method, deviceId, babyid, versionName, time, type, cateid);

                getHttpData(updateUrl);

            }

        }
        return false;
    }

    /**
     * Built on the main thread as a field initializer, so its messages are handled there, where
     * touching views is allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops the loading animation and shows the bottom bar; what = 2 shows a failure
            // toast.
            if (msg.what == STOP_ROTATION_MSG) {
                // 让进度条的动画消失
                Loading.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);
            } else if (msg.what == 2) {
                Toast.makeText(VaccineDatailActivity.this, "更改失败", 0).show();
            }
        }
    };
    private String updateUrl;
    /**
     * Empty until a date is confirmed in the picker; setData clears it again after a successful
     * reply.
     */
    private String time="";

    private String deviceId;

    private String user_id;

    private View timePicker1;

    /**
     * API method name used in the delete request.
     */
    private String deletemethod="xty.deletevaccine.get";
    /**
     * Replaced in onCreate by the stored "item_babyid" value.
     */
    private String babyid="";
    
    /**
     * Builds the date dialog once. The picker listeners keep year, month, day and the labels in
     * step, and only the confirm button copies them into time.
     */
    public void createTimeDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The layout is set on the dialog window, so the views are found through
        // window.findViewById.
        window.setContentView(R.layout.zwh_date_dialog);
        tv_year = (TextView)window.findViewById(R.id.tv_year);
        tv_month = (TextView)window.findViewById(R.id.tv_month);
        tv_day = (TextView)window.findViewById(R.id.tv_day);
        rl_yes = (RelativeLayout)window.findViewById(R.id.rl_yes);
        rl_no = (RelativeLayout)window.findViewById(R.id.rl_no);
        np1 = (NumberPicker)window.findViewById(R.id.np1);
        np2 = (NumberPicker)window.findViewById(R.id.np2);
        np3 = (NumberPicker)window.findViewById(R.id.np3);
        // The labels start at today's date, matching the initial picker values.
        tv_year.setText(year + "年");
        tv_month.setText(month + "月");
        tv_day.setText(day + "日");
        
        np1.setMaxValue(2099);
        np1.setMinValue(1900);
        // parseInt works because year, month and day are plain unpadded numbers set in onCreate.
        np1.setValue(Integer.parseInt(year));
        np2.setMaxValue(12);
        np2.setMinValue(1);
        np2.setValue(Integer.parseInt(month));
        // Starts at the current month's length; the listeners narrow it to the selected month's.
        np3.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        np3.setMinValue(1);
        np3.setValue(Integer.parseInt(day));

        // Builds time without zero padding, so month 3 and day 7 produce a string that ends in
        // -3-7. It also updates the date label.
        rl_yes.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                System.out.println(year + "年" + month + "月" + day + "日");
                time = year + "-" + month + "-" + day;
                date.setText("接种时间：" + time);
                dialog.dismiss();
            }
        });
        // Closing without confirming leaves time unchanged, but year, month and day keep the
        // picker's last values.
        rl_no.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        // Recomputes the day range for the newly chosen year. Example: 2000 is divisible by 400,
        // so February gets 29 days. 1900 is divisible by 100 but not by 400, so it gets 28.
        np1.setOnValueChangedListener(new OnValueChangeListener() {
            
            @Override
            public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
                year = np1.getValue() + "";
                tv_year.setText(year + "年");
                if ((Integer.parseInt(year) % 4 == 0 && Integer.parseInt(year) % 100 != 0)
                        || Integer.parseInt(year) % 400 == 0) {
                    if (month.equals("1") || month.equals("3") || month.equals("5") || month.equals("7")
                            || month.equals("8") || month.equals("10") || month.equals("12")) {
                        np3.setMaxValue(31);
                        np3.setMinValue(1);
                    } else if (month.equals("4") || month.equals("6") || month.equals("9")
                            || month.equals("11")) {
                        np3.setMaxValue(30);
                        np3.setMinValue(1);
                    } else {
                        np3.setMaxValue(29);
                        np3.setMinValue(1);
                    }
                } else {
                    if (month.equals("1") || month.equals("3") || month.equals("5") || month.equals("7")
                            || month.equals("8") || month.equals("10") || month.equals("12")) {
                        np3.setMaxValue(31);
                        np3.setMinValue(1);
                    } else if (month.equals("4") || month.equals("6") || month.equals("9")
                            || month.equals("11")) {
                        np3.setMaxValue(30);
                        np3.setMinValue(1);
                    } else {
                        np3.setMaxValue(28);
                        np3.setMinValue(1);
                    }
                }
                // Read back after the new maximum because NumberPicker clamps its value into the
                // new range: day 29 becomes 28 when the year changes to a non-leap year.
                day = np3.getValue() + "";
                tv_day.setText(day + "日");
            }
        });
        np2.setMaxValue(12);
        np2.setMinValue(1);
        // Sets the day range for the newly chosen month. Only February depends on the current
        // year, so March gives 31 and April gives 30.
        np2.setOnValueChangedListener(new OnValueChangeListener() {
            
            @Override
            public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
                month = np2.getValue() + "";
                tv_month.setText(month + "月");
                if (month.equals("1") || month.equals("3") || month.equals("5") || month.equals("7")
                        || month.equals("8") || month.equals("10") || month.equals("12")) {
                    np3.setMaxValue(31);
                    np3.setMinValue(1);
                } else if (month.equals("4") || month.equals("6") || month.equals("9")
                        || month.equals("11")) {
                    np3.setMaxValue(30);
                    np3.setMinValue(1);
                } else {
                    // Uses the year as it stands, so a later year change runs the year listener to
                    // recompute February.
                    if ((Integer.parseInt(year) % 4 == 0 && Integer.parseInt(year) % 100 != 0)
                            || Integer.parseInt(year) % 400 == 0) {
                        np3.setMaxValue(29);
                        np3.setMinValue(1); 
                    } else {
                        np3.setMaxValue(28);
                        np3.setMinValue(1); 
                    }
                    
                }
                // Re-reads the day after clamping: day 31 turns into 30 when the month switches to
                // April.
                day = np3.getValue() + "";
                tv_day.setText(day + "日");
            }
        });
        np3.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        np3.setMinValue(1);
        // The day change only updates day and its label; nothing reaches time until the confirm
        // button is pressed.
        np3.setOnValueChangedListener(new OnValueChangeListener() {
            
            @Override
            public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
                day = np3.getValue() + "";
                tv_day.setText(day + "日");
            }
        });
    }
    }
