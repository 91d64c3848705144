package com.garnerex.xuxubaoapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存配置信息的工具类（应用内一个配置文件 config）
 */
public class SharedPreferencesUitls {
	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static float getfloat(Context context, String key, float defValue) {
		return getSp(context).getFloat(key, defValue);
	}

	public static void savefloat(Context context, String key, float value) {
		getSp(context).edit().putFloat(key, value).commit();
	}
}
