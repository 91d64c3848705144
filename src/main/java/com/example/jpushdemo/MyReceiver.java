/*
 * Acts only on the notification-opened broadcast and ignores every other action. It passes the
 * push's extra JSON string, unparsed, to HomeActivity as pushdata and starts it.
 */
package com.example.jpushdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.garnerex.xuxubaoapp.HomeActivity;

/**
 * 用户点开推送通知：把推送的附加字段 {type, cateid} 作为 pushdata 交给 HomeActivity 打开对应页面
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent home = new Intent(context, HomeActivity.class);
			home.putExtra("pushdata", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			// NEW_TASK is needed because a receiver's Context is not an Activity. CLEAR_TOP
			// removes any screens above an existing HomeActivity.
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(home);
		}
	}
}
