package com.garnerex.xuxubaoapp.utils;

public class ZwhHttpValueUtils {
	// 网络连接超时时间（毫秒），用于 new HttpUtils(HTTP_VALUES)
	public static final int HTTP_VALUES = 8000;
}
