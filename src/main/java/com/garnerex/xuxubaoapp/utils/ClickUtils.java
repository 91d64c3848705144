/*
 * Detects repeated clicks through one shared static timestamp: a click under 2000 ms after the
 * previous one reports true.
 */
package com.garnerex.xuxubaoapp.utils;

public class ClickUtils {
	public static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// The timestamp updates on every call, so steady clicks 1.5 s apart keep reporting true.
		if (0 < timeD && timeD < 2000) {
			lastClickTime = time;
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
