/*
 * Groups the device's images by parent folder through the media store, and decodes down-sampled
 * thumbnails from file paths.
 */
package com.example.logic;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取本机图片, 按所在文件夹分组
 */
public class MylogicUtil {
	private Context context;

	public MylogicUtil(Context context) {
		this.context = context;
	}

	/**
	 * 本地图片文件夹列表, 没有图片时返回null
	 */
	public List<FileTraversal> LocalImgFileList() {
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return null;
		}
		// Keyed by the full folder path, so two folders with the same name stay separate. Rows
		// arrive newest first and insertion order is kept, so folders are ordered by their most
		// recently modified image.
		LinkedHashMap<String, FileTraversal> map = new LinkedHashMap<String, FileTraversal>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (path == null) {
				continue;
			}
			File folder = new File(path).getParentFile();
			FileTraversal ft = map.get(folder.getPath());
			if (ft == null) {
				ft = new FileTraversal();
				ft.filename = folder.getName();
				map.put(folder.getPath(), ft);
			}
			ft.filecontent.add(path);
		}
		cursor.close();
		return map.isEmpty() ? null : new ArrayList<FileTraversal>(map.values());
	}

	/**
	 * 按边长size缩小读取图片, 用作缩略图
	 */
	public static Bitmap getPathBitmap(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		// Doubles the sample size while both halved sides still reach size. For example, 1000x800
		// with size 100 stops at scale 8, which decodes about 125x100.
		while (opts.outWidth / (scale * 2) >= size && opts.outHeight / (scale * 2) >= size) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}
}
