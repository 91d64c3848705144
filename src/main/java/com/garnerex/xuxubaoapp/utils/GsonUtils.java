package com.garnerex.xuxubaoapp.utils;

import com.google.gson.Gson;

/**
 * json转java对象
 */
public class GsonUtils {
	public static <T> T json2Bean(String json, Class<T> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(json, clazz);
	}
}
