/*
 * Shows a loading layout and closes itself ten seconds later with a short toast. The delayed
 * runnable is posted to a Handler held by this activity, which onDestroy clears.
 */
package com.garnerex.xuxubaoapp.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;

public class LoadingActivity extends Activity{
	private Handler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locading_actiivty);
		
		//10秒后关闭Loading页面
		handler=new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				finish();
				Toast.makeText(getApplicationContext(), "加载成功", Toast.LENGTH_SHORT).show();
			}
		}, 10000);
	}

	protected void onDestroy() {
		// Drops the pending runnable so finish and the toast don't run after the activity is
		// already destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
