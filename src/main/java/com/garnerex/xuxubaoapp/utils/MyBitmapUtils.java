package com.garnerex.xuxubaoapp.utils;

import java.io.File;

import android.graphics.Bitmap;

public class MyBitmapUtils {
	/**
	 * 读取拍好的照片，缩小到适合显示和上传的大小
	 */
	public static Bitmap setPicToImageView(File file) {
		return BitMapUtil.getBitmap(file.getAbsolutePath(), 800, 800);
	}
}
