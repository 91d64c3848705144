package com.garnerex.xuxubaoapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ZwhCheckNetworkStateUtils {
	// 判断网络是否可用
	public static boolean getCheckNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		return networkinfo != null && networkinfo.isConnected();
	}
}
