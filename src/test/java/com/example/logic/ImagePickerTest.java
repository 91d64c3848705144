/*
 * Drives the photo picker chain under Robolectric against a fake media store: a folder list, then
 * a grid of one folder's photos, then the screen that gets the picks. Photos is registered under
 * the media authority so the folder list reads its three fixed paths. photo() builds those same
 * paths, so provider rows and expected values compare equal. On the ask route the grid starts the
 * ask screen itself, carrying the picks and the caller's extras. On the growth record route
 * nothing is started, and each result code and intent is relayed by hand up the chain.
 */
package com.example.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.AddBabyChangeActivity;
import com.garnerex.xuxubaoapp.baobeichengzhang.ChengzhangAddEditActivity;
import com.garnerex.xuxubaoapp.login.LoginTestBase;
import com.garnerex.xuxubaoapp.yuerzhuanjia.FreeAskActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImagePickerTest extends LoginTestBase {

	/** The device's media store: three photos in two folders. */
	public static class Photos extends ContentProvider {
		/**
		 * Ignores selection, arguments and sort order, so every query returns the same three rows
		 * in the same order. Each row carries one value, so the projection must name exactly one
		 * column: MatrixCursor.addRow throws IllegalArgumentException when the value count differs
		 * from the column count.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String p : new String[] { "DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/Weixin/c.jpg" }) {
				c.addRow(new Object[] { photo(p) });
			}
			return c;
		}

		/**
		 * Returning true reports the provider as loaded; the write methods below change nothing
		 * and report no URI and no rows.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Resolves a relative path against Robolectric's external storage directory; for example,
	 * DCIM/Camera/a.jpg becomes that directory followed by /DCIM/Camera/a.jpg.
	 */
	private static String photo(String path) {
		return new File(Environment.getExternalStorageDirectory(), path).getPath();
	}

	@Test
	public void pickPhotosForTheAskScreen() throws Exception {
		// The media authority is what MediaStore URIs name, so queries reach Photos; it must be
		// set up before the folder list is built.
		Robolectric.setupContentProvider(Photos.class, "media");
		// as FreeAskActivity opens it (request 2300)
		Intent i = new Intent().putExtra("type", "1").putStringArrayListExtra("listfile", new ArrayList<String>())
				.putExtra("content", "宝宝发烧").putExtra("age", "2").putExtra("sexId", "1")
				.putExtra("department", "3").putExtra("department_name", "儿科");
		ImgFileListActivity list = Robolectric.buildActivity(ImgFileListActivity.class, i).setup().get();
		// The folder list fills in asynchronously, so the test waits for the Camera folder before
		// reading counts.
		waitFor(() -> findText(list.getWindow().getDecorView(), "Camera") != null);
		// Camera holds a.jpg and b.jpg, two of the three rows; c.jpg sits in another folder.
		assertNotNull(findText(list.getWindow().getDecorView(), "2张"));
		ListView lv = list.findViewById(R.id.listView1);
		// Row 0 is expected to be the Camera folder.
		lv.performItemClick(lv.getChildAt(0), 0, 0);

		Intent toImgs = shadowOf(list).getNextStartedActivity();
		ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, toImgs).setup().get();
		GridView grid = imgs.findViewById(R.id.imgs_gridview);
		// Positions 1 then 0 pick b.jpg before a.jpg; the expected files list keeps that click
		// order, not grid order.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 0, 0);
		imgs.findViewById(R.id.imgs_ok).performClick();

		Intent back = shadowOf(imgs).getNextStartedActivity();
		assertEquals(FreeAskActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Arrays.asList(photo("DCIM/Camera/b.jpg"), photo("DCIM/Camera/a.jpg")), back.getStringArrayListExtra("files"));
		assertEquals("宝宝发烧", back.getStringExtra("content"));
		assertEquals("儿科", back.getStringExtra("department_name"));
		// The grid answers 1000, and relaying 1000 to the folder list makes it answer 1000 as
		// well, so the code passes back through both screens.
		assertEquals(1000, shadowOf(imgs).getResultCode());
		shadowOf(list).receiveResult(toImgs, 1000, null);
		assertEquals(1000, shadowOf(list).getResultCode());
	}

	/** A growth record's picked photos go back to the record page that asked, which its caller still waits on. */
	@Test
	public void pickPhotosForAGrowthRecord() throws Exception {
		Robolectric.setupContentProvider(Photos.class, "media");
		// Only b.jpg gets a real file, a 40 by 30 JPEG, so the record page has an image to load.
		// mkdirs creates DCIM/Camera, which fresh external storage lacks.
		File b = new File(photo("DCIM/Camera/b.jpg"));
		b.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(b)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		logIn("1", "1");
		// Built as ChengzhangAddEditActivity and held as its supertype AddBabyChangeActivity.
		AddBabyChangeActivity add = Robolectric.buildActivity(ChengzhangAddEditActivity.class, new Intent().putExtra("babyid", "1")).setup().get();
		GridView photos = add.findViewById(R.id.add_change_img_grid);
		photos.performItemClick(null, 0, 0); // the add tile
		Intent toList = shadowOf(add).getNextStartedActivity();
		ImgFileListActivity list = Robolectric.buildActivity(ImgFileListActivity.class, toList).setup().get();
		waitFor(() -> findText(list.getWindow().getDecorView(), "Camera") != null);
		ListView lv = list.findViewById(R.id.listView1);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent toImgs = shadowOf(list).getNextStartedActivity();
		// The grid is then clicked at position 1, which is b.jpg, the photo that has a file.
		ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, toImgs).setup().get();
		((GridView) imgs.findViewById(R.id.imgs_gridview)).performItemClick(null, 1, 1);
		imgs.findViewById(R.id.imgs_ok).performClick();

		// On this route the grid starts nothing; the picks travel back only as activity results.
		assertNull(shadowOf(imgs).getNextStartedActivity());
		// These activities were built separately, so each result is handed up by hand: first grid
		// to folder list, then folder list to record page.
		shadowOf(list).receiveResult(toImgs, shadowOf(imgs).getResultCode(), shadowOf(imgs).getResultIntent());
		shadowOf(add).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertFalse(add.isFinishing());
		assertEquals(2, photos.getAdapter().getCount()); // the photo and the add tile
	}
}
