/*
 * Checks the growth album screens through GrowthTestBase helpers: the baby's cloud album grouped
 * by year and month, the user's own and collected photos, and the full-screen viewer. In the
 * viewer, a long-press menu offers saving, collecting and reporting. That menu is a dialog
 * reopened before each action, so each step reads the newest dialog. Server answers are
 * asynchronous, so counts, drawables, toasts and finishing are awaited before checks.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garnerex.xuxubaoapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AlbumTest extends GrowthTestBase {

	@Test
	public void babyCloudAlbumByMonth() throws Exception {
		logIn("1", "1");
		BabyCloudPhotos album = open(BabyCloudPhotos.class, new Intent());
		ListView years = (ListView) album.findViewById(R.id.lv_pic_list);
		// Row 0 is a total header and each later row a year, so two rows means photos from one
		// year.
		waitFor(() -> years.getAdapter() != null && years.getAdapter().getCount() == 2);
		assertEquals("所有照片共2张", text(years.getAdapter().getView(0, null, years), R.id.tv_phone_count));
		View year = years.getAdapter().getView(1, null, years);
		assertEquals("2026年", text(year, R.id.tv_year));
		// Each year row nests its own month list, so the months are read from that row's view.
		ListView months = (ListView) year.findViewById(R.id.listView1);
		assertEquals(2, months.getAdapter().getCount());
		assertEquals("11月", text(months.getAdapter().getView(0, null, months), R.id.tv_month));
		// Clicking the first month starts the detail screen with a time extra in year-month form.
		months.performItemClick(null, 0, 0);
		Intent month = next(album);
		assertEquals("2026-11", month.getStringExtra("time"));

		BabyCloudPhotosDetail detail = open(BabyCloudPhotosDetail.class, month);
		View days = detail.findViewById(R.id.lv_photo_detail);
		waitFor(() -> count(days) == 1);
		assertEquals("2026-11-20", text(row(days, 0), R.id.tv_photo_time));
	}

	@Test
	public void myAlbumAndCollectedPhotos() throws Exception {
		logIn("1", "");
		CloudPhotosActivity photos = open(CloudPhotosActivity.class, new Intent());
		waitFor(() -> count(photos.findViewById(R.id.pf_lv_yuerzhuanti_news)) == 2);
		photos.findViewById(R.id.rl_myhistory_message).performClick();
		// The collected list may not exist until the tab switches, so its presence is part of the
		// wait.
		waitFor(() -> photos.findViewById(R.id.pf_shoucang) != null && count(photos.findViewById(R.id.pf_shoucang)) == 1);
		assertEquals("2026-12-01", text(row(photos.findViewById(R.id.pf_shoucang), 0), R.id.tv_photo_time));
	}

	@Test
	public void fullScreenPhotoCollectAndReport() throws Exception {
		logIn("1", "");
		// The extra_image value 1 opens the pager on the second image, so the page used below
		// shows imgid 2.
		Intent i = new Intent().putExtra("images", new ArrayList<String>(Arrays.asList((String) server.db.find("dynamic_imgs", "imgid", "1")
				.get("img_url"), (String) server.db.find("dynamic_imgs", "imgid", "2").get("img_url"))))
				.putExtra("imgId", new ArrayList<String>(Arrays.asList("1", "2")))
				.putExtra("extra_image", 1);
		ImageDetailActivity photo = open(ImageDetailActivity.class, i);
		ViewPager pager = (ViewPager) photo.findViewById(R.id.image_detail_pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, photo.getMyList().size());
		// instantiateItem returns the fragment for page 1, giving access to its image view.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
		ImageView image = (ImageView) page.getView().findViewById(R.id.imageView);
		// The image loads asynchronously; the long-press menu is used only once it has a drawable.
		waitFor(() -> image.getDrawable() != null);

		image.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_saveto_myphone).performClick();
		String saved = ShadowToast.getTextOfLatestToast();
		assertTrue(saved, saved.startsWith("图片已保存至/DCIM/xuxubao/"));
		// substring(6) drops the six-character prefix before /DCIM. The rest is resolved under
		// external storage to check that a non-empty file was written.
		assertTrue(new File(Environment.getExternalStorageDirectory(), saved.substring(6)).length() > 0);

		page.getView().findViewById(R.id.imageView).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_shoucang).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The collect is recorded against imgid 2, the page being shown.
		assertEquals("1", server.db.find("photo_collects", "imgid", "2").get("user_id"));

		page.getView().findViewById(R.id.imageView).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_jubao).performClick();
		PhotoJubaoActivity report = open(PhotoJubaoActivity.class, next(photo));
		report.findViewById(R.id.ll_send).performClick();
		// Sending with no reason chosen keeps the screen open and only shows a toast.
		assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
		ListView reasons = (ListView) report.findViewById(R.id.lv_jubao);
		// Reason index 1 is the one expected to be stored.
		reasons.performItemClick(null, 1, 1);
		report.findViewById(R.id.ll_send).performClick();
		waitFor(report::isFinishing);
		assertEquals("广告骚扰", server.db.find("photo_reports", "imgid", "2").get("reason"));
	}
}
