/*
 * Tests the growth timeline on the home screen's growth tab and the detail, editor and user
 * screens reached from it. Most tests call openTimeline, which logs in user 1 with baby 1, opens
 * home on that tab and waits for the header row plus two seeded posts. The tests then drive a
 * screen and compare its views with the server's tables. Result codes are passed back to home so
 * it reloads: 900 after a post or comment, 800 after a delete. The camera tests mount external
 * storage and register the media provider before home opens.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TimelineTest extends GrowthTestBase {

	/** The device's media scanner, which Android asks about the camera's output file: it keeps the file's address. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * The remaining overrides answer null or 0, so queries and writes to this provider find
		 * and change nothing.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return extras;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Set by openTimeline and shared by the tests that call it.
	 */
	private HomeActivity home;
	private View list;

	/** Tab 1 with baby 1 chosen: its timeline. */
	private void openTimeline() throws Exception {
		logIn("1", "1");
		home = home("chengzhang");
		assertTrue(shown(home) instanceof MyBabyGrowFragment);
		// Three rows means the header plus the two seeded posts, newest first.
		list = home.findViewById(R.id.pf_lv_baobaochengzhang);
		waitFor(() -> count(list) == 3);
	}

	private String content(int row) {
		return text(row(list, row), R.id.tv_item_baobaochengzhang_content);
	}

	@Test
	public void growthTimelineWithTiles() throws Exception {
		openTimeline();
		assertEquals("小明", text(row(list, 0), R.id.chengzhang_nicheng));
		assertEquals("第一次叫妈妈啦", content(1));
		assertEquals("小明今天第一次笑出声了", content(2));

		GridView tiles = (GridView) row(list, 0).findViewById(R.id.gv_baby_detail);
		// The header row holds five tiles. Item 2 opens the family circle for baby 1, and item 4
		// opens the baby info screen.
		assertEquals(5, tiles.getAdapter().getCount());
		tiles.performItemClick(null, 2, 2);
		Intent family = next(home);
		assertEquals(BaoBeiFamily.class.getName(), family.getComponent().getClassName());
		assertEquals("1", family.getStringExtra("babyid"));
		tiles.performItemClick(null, 4, 4);
		assertEquals(MyBabyInfoActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void postGrowthRecordWithPhoto() throws Exception {
		// Both set-ups come before openTimeline, so they are in place when the camera button
		// builds its output address.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		openTimeline();
		home.findViewById(R.id.chengzhang_ib_tianjia_rizhi).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.chengzhang_rl_share).getVisibility());
		home.findViewById(R.id.chengzhang_id_camara).performClick();
		Intent camera = next(home);
		// The test plays the camera by writing a 40 by 30 JPEG at the EXTRA_OUTPUT path, then
		// answering RESULT_OK with no data.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		// On success, home starts the editor with capturePath set to that file and the baby id.
		Intent post = next(home);
		assertEquals(photo.getPath(), post.getStringExtra("capturePath"));
		assertEquals("1", post.getStringExtra("babyid"));

		ChengzhangAddEditActivity add = open(ChengzhangAddEditActivity.class, post);
		((EditText) add.findViewById(R.id.add_change_content)).setText("今天去公园啦");
		add.findViewById(R.id.add_change_commit).performClick();
		assertFalse(add.isFinishing()); // until the upload has answered
		waitFor(add::isFinishing);
		assertEquals(900, shadowOf(add).getResultCode());
		Map<String, Object> d = server.db.find("dynamics", "content", "今天去公园啦");
		// Exactly one image row is linked to the new dynamic.
		List<Map<String, Object>> imgs = server.db.all("dynamic_imgs", "dynamic_id", d.get("dynamic_id"));
		assertEquals(1, imgs.size());
		assertTrue(new URL((String) imgs.get(0).get("img_url")).openStream().readAllBytes().length > 0); // served at its address

		// Handing 900 back reloads the timeline, and the new post sits first, at row 1 under the
		// header.
		shadowOf(home).receiveResult(post, 900, null);
		waitFor(() -> count(list) == 4);
		assertEquals("今天去公园啦", content(1));
	}

	@Test
	public void cancelledCameraOpensNoEditor() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		openTimeline();
		home.findViewById(R.id.chengzhang_ib_tianjia_rizhi).performClick();
		home.findViewById(R.id.chengzhang_id_camara).performClick();
		Intent camera = next(home);
		// RESULT_CANCELED starts no editor, and no file remains at the prepared output path.
		shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(next(home));
		assertFalse(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());
	}

	@Test
	public void offlineTimelineShowsTheStoredPageOnceAndStopsWhenLeft() throws Exception {
		openTimeline(); // stores page 1
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app sees itself offline. Uncaught exceptions from any thread
		// are recorded rather than ending the run. The timeline method now counts its calls and
		// always throws.
		shadowOf(cm).setActiveNetworkInfo(null);
		AtomicReference<Throwable> crash = new AtomicReference<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
		AtomicInteger tries = new AtomicInteger();
		server.method("xty.userdynamic.get", q -> {
			tries.incrementAndGet();
			throw new IllegalStateException("down");
		});
		try {
			HomeActivity offline = home("chengzhang");
			// The new home shows the three stored rows at once, yet still calls the server at
			// least once.
			assertEquals(3, count(offline.findViewById(R.id.pf_lv_baobaochengzhang)));
			waitFor(() -> tries.get() > 0);
			// Switching to tab 1 leaves the timeline. Five rounds of real sleep plus one second of
			// looper time let delayed callbacks or retries run, and none of them may throw.
			offline.selectFragment(1);
			for (int i = 0; i < 5; i++) {
				Thread.sleep(200);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			assertNull(crash.get());
		} finally {
			// Restoring the handler and re-registering the growth module removes the throwing
			// method for later tests, even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
			new server.GrowthModule().register(server);
		}
	}

	@Test
	public void emptyPostRefused() throws Exception {
		logIn("1", "1");
		// The editor is a subclass of AddBabyChangeActivity. With neither image nor text, the
		// commit is refused and the screen stays open.
		AddBabyChangeActivity add = open(ChengzhangAddEditActivity.class, new Intent().putExtra("babyid", "1"));
		add.findViewById(R.id.add_change_commit).performClick();
		assertEquals("请添加图片或编辑内容后再提交！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void postDetailLikeCommentDelete() throws Exception {
		openTimeline();
		// Position 3 is the older seeded post, dynamic 1, which has one image.
		tap(list, 3);
		Intent i = next(home);
		assertEquals("1", i.getStringExtra("dynamic_id"));
		ChengZhangDetailActivity detail = open(ChengZhangDetailActivity.class, i);
		View root = detail.getWindow().getDecorView();
		waitFor(() -> "小明今天第一次笑出声了".equals(text(root, R.id.cz_detail_content)));
		assertEquals(1, ((GridView) detail.findViewById(R.id.cz_detail_imgs)).getAdapter().getCount());

		// User 1's like sets the count to 1 and lists 小明妈妈. Sending a comment adds one comment
		// view and sets result 900.
		detail.findViewById(R.id.cz_detail_zan).performClick();
		waitFor(() -> "1".equals(text(root, R.id.cz_detail_zan_count)));
		assertEquals("小明妈妈", text(root, R.id.cz_detail_zan_names));
		((EditText) detail.findViewById(R.id.cz_detail_comment_edt)).setText("真棒");
		detail.findViewById(R.id.cz_detail_comment_send).performClick();
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.cz_detail_comments);
		waitFor(() -> comments.getChildCount() == 1);
		assertEquals("真棒", text(comments.getChildAt(0), R.id.cz_comment_content));
		assertEquals(900, shadowOf(detail).getResultCode());

		// Delete asks for confirmation. Confirming removes dynamic 1 and finishes with 800.
		detail.findViewById(R.id.cz_detail_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(detail::isFinishing);
		assertEquals(800, shadowOf(detail).getResultCode());
		assertNull(server.db.find("dynamics", "dynamic_id", "1"));
	}

	@Test
	public void circlePostDetailReply() throws Exception {
		logIn("2", "");
		// Circle post 3 belongs to 辣妈帮. Its first comment already carries one reply, and the
		// delete button shows for user 2.
		QuanZiItemInfo post = open(QuanZiItemInfo.class, new Intent().putExtra("dynamic_id", "3"));
		View root = post.getWindow().getDecorView();
		waitFor(() -> "辣妈帮".equals(text(root, R.id.cz_detail_circle_name)));
		LinearLayout comments = (LinearLayout) post.findViewById(R.id.cz_detail_comments);
		assertEquals("试试白噪音", text(comments.getChildAt(0), R.id.cz_comment_content));
		assertEquals("小红爸爸 回复 小明妈妈：谢谢，今晚试试", text(comments.getChildAt(0), R.id.cz_comment_replies));
		assertEquals(View.VISIBLE, post.findViewById(R.id.cz_detail_delete).getVisibility());

		// Clicking the comment makes the next send a reply to its author, so the text is appended
		// to that comment's replies and two reply rows exist.
		comments.getChildAt(0).performClick();
		((EditText) post.findViewById(R.id.cz_detail_comment_edt)).setText("有效果");
		post.findViewById(R.id.cz_detail_comment_send).performClick();
		waitFor(() -> text(comments.getChildAt(0), R.id.cz_comment_replies).endsWith("小红爸爸 回复 小明妈妈：有效果"));
		assertEquals(2, server.db.all("dynamic_replies", "comment_id", "1").size());
	}

	@Test
	public void hiddenPostRefused() throws Exception {
		// With permissions set to 0 on dynamic 1, user 2 gets a refusal toast and the content
		// stays empty.
		server.db.find("dynamics", "dynamic_id", "1").put("permissions", "0");
		logIn("2", "");
		ChengZhangDetailActivity detail = open(ChengZhangDetailActivity.class, new Intent().putExtra("dynamic_id", "1"));
		waitFor(() -> "没有权限查看这条动态".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(detail.getWindow().getDecorView(), R.id.cz_detail_content));
	}

	@Test
	public void userPageFollow() throws Exception {
		logIn("1", "");
		// The 1user_id preference selects whose page is shown, here user 2, 小红爸爸.
		SharedPreferencesUitls.saveString(RuntimeEnvironment.getApplication(), "1user_id", "2");
		MyChengZhangActivity page = open(MyChengZhangActivity.class, new Intent());
		View feed = page.findViewById(R.id.pf_lv_baobaochengzhang);
		waitFor(() -> count(feed) == 2);
		View header = row(feed, 0);
		assertEquals("小红爸爸", text(header, R.id.chengzhang_ib_1));
		// User 1 already follows user 2, so the button reads 取消关注. The first click unfollows and
		// empties attentions, and the second click follows again.
		assertEquals("取消关注", text(header, R.id.cz_myweibo_guanzhus));
		assertEquals("宝宝夜里总是醒，大家有什么好办法吗？", text(row(feed, 1), R.id.tv_item_baobaochengzhang_content));

		header.findViewById(R.id.cz_myweibo_guanzhus).performClick();
		waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.db.all("attentions", "user_id", "1").isEmpty());
		header.findViewById(R.id.cz_myweibo_guanzhus).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", server.db.find("attentions", "user_id", "1").get("attention_id"));
	}
}
