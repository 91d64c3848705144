/*
 * Static helpers for push setup: they read the push app key from the application's manifest
 * meta-data, check tag and alias strings against one pattern, and hand the connectivity check to
 * ZwhCheckNetworkStateUtils.
 */
package com.example.jpushdemo;

import java.util.regex.Pattern;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;

/**
 * 推送的工具方法：AppKey、别名校验、网络状态
 */
public class ExampleUtil {
	private static final String KEY_APP_KEY = "JPUSH_APPKEY";
	/** 别名和标签只能是字母、数字、下划线、汉字 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");

	/** 清单里 meta-data JPUSH_APPKEY 的值，没有时为 null */
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			return metaData == null ? null : metaData.getString(KEY_APP_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The whole string must match TAG_ALIAS, and the quantifier allows zero characters, so an
	 * empty string passes. Hyphens are also accepted, along with letters, digits, underscore and
	 * the CJK range.
	 */
	public static boolean isValidTagAndAlias(String s) {
		return TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		return ZwhCheckNetworkStateUtils.getCheckNetworkState(context);
	}
}
