package com.garnerex.xuxubaoapp.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;

public class ProcessPictureUtils {
	/**
	 * 压缩要上传的图片：缩小后另存为JPEG，返回新文件路径；不是图片或失败时返回null
	 */
	public static String processPicture(String path) {
		try {
			Bitmap bitmap = BitMapUtil.getBitmap(path, 800, 800);
			if (bitmap == null) {
				return null;
			}
			File file = File.createTempFile("upload", ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
