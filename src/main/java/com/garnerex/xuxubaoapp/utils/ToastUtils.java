/*
 * Shows a short toast placed either near the top or centered vertically.
 */
package com.garnerex.xuxubaoapp.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
	public static void makeTextTop(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// The 200-pixel offset matches the toast placement DataCommitUtils uses after an upload.
		toast.setGravity(Gravity.TOP, 0, 200);
		toast.show();
	}

	public static void makeTextCenterVertical(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}
}
