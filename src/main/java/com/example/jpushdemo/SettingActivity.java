/*
 * Shows four push-notification switches and keeps each on/off state as a "1" or "0" string in
 * shared preferences. onCreate reads the stored values (default "1") before init builds the
 * switches from them, so those two steps must stay in that order. Each toggle is written to
 * preferences at once. The save button sends all four values, with the device id and muser_id, to
 * the server on a background thread and closes the screen. Each failed request is tried again
 * after 2000 ms.
 */
package com.example.jpushdemo;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.fancyy.switchview.SwitchView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends InstrumentedActivity implements OnClickListener{
	
	/**
	 * Created while the activity is built on the UI thread, so the retries posted from onFailure
	 * run on the main looper.
	 */
	private Handler mhandler=new Handler();
	/**
	 * Each status is "1" for on and "0" for off; these initial values are replaced by the stored
	 * ones in onCreate.
	 */
	private String boo_status="1";
	private String comment_status="1";
	private String support_status="1";
	private String dynamic_status="1";
	/**
	 * Empty when no user id is stored; read once here and sent unchanged with every request.
	 */
	private String muser_id;
	
	@Override  
    public void onCreate(Bundle icicle) {  
        super.onCreate(icicle);  
        setContentView(R.layout.set_push_time);
        muser_id=SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
        boo_status=SharedPreferencesUitls.getString(getApplicationContext(), "boo_status","1");
        comment_status=SharedPreferencesUitls.getString(getApplicationContext(), "comment_status","1");
        dynamic_status=SharedPreferencesUitls.getString(getApplicationContext(), "dynamic_status","1");
        support_status=SharedPreferencesUitls.getString(getApplicationContext(), "support_status","1");
        init();
        initListener();
        
    }  
	
	@Override
	public void onStart() {
		super.onStart();
		initData();
	}
	
	private SwitchView iv_chengzhangdetail,iv_xuxu,iv_dianzan,iv_pinglun;
	private TextView tuisongbaocun;
	private void init() {
  	  LinearLayout cz_detail_bt_back=(LinearLayout) findViewById(R.id.cz_setpush_bt_back);
      cz_detail_bt_back.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              finish();
          }
      });
        iv_chengzhangdetail = (SwitchView) findViewById(R.id.iv_chengzhangdetail);
        iv_xuxu=(SwitchView)findViewById(R.id.iv_xuxu);
        iv_dianzan=(SwitchView)findViewById(R.id.iv_dianzan);
        iv_pinglun=(SwitchView) findViewById(R.id.iv_pinglun);
        
        // Any stored value other than "1", including an empty string, shows the switch as off.
        if("1".equals(dynamic_status))
        {
        	iv_chengzhangdetail.setSwitchStatus(true);
        }
        else 
        {
        	iv_chengzhangdetail.setSwitchStatus(false);
        }
        // The listener is attached after the initial status is set, so that setSwitchStatus call
        // cannot reach it.
        iv_chengzhangdetail.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener()
        {
        	private boolean flag_zhannei;
        	@Override
        	public void onSwitchChanged(boolean open)
        	{
        		if(open)
        		{
        			dynamic_status="1";
        		}
        		else
        		{
        			dynamic_status="0";
        		}
        		// Saved as soon as the switch changes, so the choice stays even if the user leaves
        		// without pressing save.
        		SharedPreferencesUitls.saveString(getApplicationContext(), "dynamic_status", dynamic_status);
        	}
        });
        // Same pattern as above, for boo_status.
        if("1".equals(boo_status))
        {
        	iv_xuxu.setSwitchStatus(true);
        }
        else 
        {
        	iv_xuxu.setSwitchStatus(false);
        }
        iv_xuxu.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener()
        {
        	private boolean flag_zhannei;
        	@Override
        	public void onSwitchChanged(boolean open)
        	{
        		if(open)
        		{
        			boo_status="1";
        		}
        		else
        		{
        			boo_status="0";
        		}
        		SharedPreferencesUitls.saveString(getApplicationContext(), "boo_status", boo_status);
        	}
        });
        // Same pattern, for support_status.
        if("1".equals(support_status))
        {
        	iv_dianzan.setSwitchStatus(true);
        }
        else 
        {
        	iv_dianzan.setSwitchStatus(false);
        }
        iv_dianzan.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener()
        {
        	private boolean flag_zhannei;
        	@Override
        	public void onSwitchChanged(boolean open)
        	{
        		if(open)
        		{
        			support_status="1";
        		}
        		else
        		{
        			support_status="0";
        		}
        		SharedPreferencesUitls.saveString(getApplicationContext(), "support_status", support_status);
        	}
        });
        // Same pattern, for comment_status.
        if("1".equals(comment_status))
        {
        	iv_pinglun.setSwitchStatus(true);
        }
        else 
        {
        	iv_pinglun.setSwitchStatus(false);
        }
        iv_pinglun.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener()
        {
        	private boolean flag_zhannei;
        	@Override
        	public void onSwitchChanged(boolean open)
        	{
        		if(open)
        		{
        			comment_status="1";
        		}
        		else
        		{
        			comment_status="0";
        		}
        		SharedPreferencesUitls.saveString(getApplicationContext(), "comment_status", comment_status);
        	}
        });
        tuisongbaocun=(TextView) findViewById(R.id.tuisongbaocun);
    }
	
	/**
	 * Must run after init, because tuisongbaocun is only looked up there.
	 */
	private void initListener() {
		tuisongbaocun.setOnClickListener(this);
	}
	
	private void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
        case R.id.tuisongbaocun:
        	// saveData only starts a thread and returns, so finish does not wait for the server.
        	// The request and its callbacks keep running after the screen closes, using this
        	// instance's fields and the application context.
        	saveData();
            finish();
            break;
        default:
            break;
	    }
	}
	
	/**
	 * The back key finishes the screen; super still runs and its result is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	        finish();
	    return super.onKeyDown(keyCode, event);
	}
	
	
	private void saveData() {
		new Thread(new Runnable()
		{
			public void run()
			{
				// The 2000 passed here is the xUtils connection timeout in milliseconds; each
				// attempt builds a new client.
				HttpUtils httpUtils=new HttpUtils(2000);
				
				// The URL is built by MyHttpUtils.controlPushDate from the stored device id, or
				// the fixed fallback when none is stored, then muser_id and the dynamic, boo,
				// support and comment statuses in that order.
				httpUtils.send(HttpRequest.HttpMethod.GET, 
						MyHttpUtils.controlPushDate(MyHttpConfig.HttpGet, MyHttpConfig.jpushsetup, 
								SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "4545")
								,muser_id, dynamic_status, boo_status, support_status, comment_status), 
						null,
						new RequestCallBack<String>(){
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo)
							{
								String detailResult = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(detailResult);
									// The message value is discarded, but getString throws when a
									// key is missing. For example, {"result":"0"} with no message
									// jumps to the catch, skips the result check and still saves
									// all four values below.
									jsonObject.getString("message");
									String msg2= jsonObject.getString("result");
									System.out.println(detailResult);
									// Any result other than "1" returns without saving again;
									// values already written by the toggles stay as they are.
									if(!"1".equals(msg2))
									{
										return;
									}
								} catch (JSONException e) {
								}
								// Writes the four statuses as they are when the response arrives,
								// which may differ from what was sent if a switch changed in
								// between.
								SharedPreferencesUitls.saveString(getApplicationContext(), "boo_status", boo_status);
								SharedPreferencesUitls.saveString(getApplicationContext(), "comment_status", comment_status);
								SharedPreferencesUitls.saveString(getApplicationContext(), "dynamic_status",dynamic_status);
								SharedPreferencesUitls.saveString(getApplicationContext(), "support_status", support_status);
							}
							// Each failure schedules a full new saveData on the main looper with
							// no limit on attempts. Every retry reads the status fields as they
							// are at that moment.
							@Override
							public void onFailure(HttpException error,
									String msg)
							{
								// retry after a short delay
								mhandler.postDelayed(new Runnable(){
									public void run()
									{
										saveData();
									}
								}, 2000);
							}
						});
				
			}
		}).start();
	}
}
