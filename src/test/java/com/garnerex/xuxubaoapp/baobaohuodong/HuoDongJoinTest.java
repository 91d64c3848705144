/*
 * Covers an event's detail, sign-up, photo posts and participant lists, checking both the screens
 * and the rows the API server stores. detail() opens the detail screen and waits for its WebView
 * page through pageLoaded. apply() fills in and submits the sign-up form, and submit() opens the
 * post screen with a real image file and presses submit. The expected counts fit server data in
 * which event 1 already has one join, by user 2, and event 2 has one post. Answers arrive
 * asynchronously, so outcomes are awaited through toasts, dialogs or list counts.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.ImageDetailActivity;
import com.garnerex.xuxubaoapp.utils.ClickUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HuoDongJoinTest extends EventTestBase {

	private HuoDongDetailActivity detail(String id) throws Exception {
		// The activityid extra selects the event; setup runs the activity through resume before
		// the page is awaited.
		HuoDongDetailActivity d = Robolectric.buildActivity(HuoDongDetailActivity.class,
				new Intent().putExtra("activityid", id)).setup().get();
		pageLoaded((WebView) d.findViewById(R.id.huodong_detail_webView));
		return d;
	}

	private ApplyHuoDongActivity apply(String name, String phone) {
		ApplyHuoDongActivity a = Robolectric.buildActivity(ApplyHuoDongActivity.class,
				new Intent().putExtra("activityid", "1").putExtra("flag", "now")).setup().get();
		((EditText) a.findViewById(R.id.apply_name)).setText(name);
		((EditText) a.findViewById(R.id.apply_phone_name)).setText(phone);
		// Returns right after the click; callers wait for the dialog, toast or field error that
		// answers it.
		a.findViewById(R.id.apply_join_btn).performClick();
		return a;
	}

	/** User 1's likes / collections of event 1 (type 3 = events). */
	private long marks(String table) {
		// Counts user 1's entries in the given table whose type is 3 and afferentid is 1,
		// comparing both as strings.
		return server.db.all(table, "user_id", "1").stream().filter(m -> "3".equals(m.get("type")) && "1".equals(m.get("afferentid"))).count();
	}

	@Test
	public void eventDetail() throws Exception {
		logIn("1", "");
		HuoDongDetailActivity d = detail("1");
		Button join = (Button) d.findViewById(R.id.huodong_canyu);
		// Nothing on the detail screen is read until pageLoaded has run onPageFinished and
		// advanced past the one-second delay.
		assertEquals(View.VISIBLE, d.findViewById(R.id.HD_detail_content).getVisibility());
		assertEquals("我要参加", join.getText().toString());
		assertTrue(join.isEnabled());
		assertTrue(shadowOf((WebView) d.findViewById(R.id.huodong_detail_webView)).getLastLoadedUrl().endsWith("m=Activity&a=index&id=1"));

		d.findViewById(R.id.hd_like_btn).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, marks("supports"));
		// Collecting toggles: this second click removes the collect entry and reports the
		// cancellation.
		d.findViewById(R.id.hd_collect_btn).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, marks("collects"));
		d.findViewById(R.id.hd_collect_btn).performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, marks("collects"));

		d.findViewById(R.id.huodong_detail_title_share).performClick();
		// Sharing goes out through the system chooser rather than a named activity.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(d).getNextStartedActivity().getAction());
		join.performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(ApplyHuoDongActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("activityid"));
	}

	@Test
	public void signUp() throws Exception {
		logIn("1", "");
		ApplyHuoDongActivity a = apply("小明妈妈", "13800000001");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Index 1 is taken as the new row because the event already holds one join before this
		// test.
		Map<String, Object> row = server.db.all("activity_joins", "activity_id", "1").get(1);
		assertEquals("1", row.get("user_id"));
		assertEquals("13800000001", row.get("contacts_tel"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tx_btn_true).performClick();
		// Confirming the dialog ends the form with result 8888.
		assertEquals(8888, shadowOf(a).getResultCode());

		// A freshly loaded detail shows the join button disabled now that user 1 has joined.
		Button join = (Button) detail("1").findViewById(R.id.huodong_canyu);
		assertFalse(join.isEnabled());
	}

	@Test
	public void signUpWithoutPhoneRefused() throws Exception {
		logIn("1", "");
		ApplyHuoDongActivity a = apply("小明妈妈", "");
		// An empty phone is refused on the field itself, so the join count stays at the one
		// existing row.
		assertEquals("电话号码不能为空，请输入您的手机号码以便及时通知您!", ((EditText) a.findViewById(R.id.apply_phone_name)).getError().toString());
		assertEquals(1, server.db.all("activity_joins", "activity_id", "1").size());
	}

	@Test
	public void joiningTwiceAnsweredAlreadyJoined() throws Exception {
		// User 2 already belongs to event 1, so the answer is a toast and no row is added.
		logIn("2", "");
		apply("小红爸爸", "13800000002");
		waitFor(() -> "已参加".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.db.all("activity_joins", "activity_id", "1").size());
	}

	/** SubmitActivity as the picker chain restarts it: the post's text and a chosen photo. */
	private SubmitActivity submit() throws Exception {
		// A real 16 by 16 PNG is written so the chosen path points at a decodable file.
		File photo = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", photo);
		ArrayList<String> files = new ArrayList<String>();
		files.add(photo.getPath());
		Intent i = new Intent().putExtra("dynamic_cate_id", "2").putExtra("content", "宝宝会坐了")
				.putStringArrayListExtra("files", files);
		SubmitActivity a = Robolectric.buildActivity(SubmitActivity.class, i).setup().get();
		// lastClickTime is static and outlives earlier clicks, so it is reset before this click.
		ClickUtils.lastClickTime = 0;
		a.findViewById(R.id.huodong_tijiao).performClick();
		return a;
	}

	@Test
	public void postPhotos() throws Exception {
		logIn("1", "");
		submit();
		// Waits for the result dialog that has its message view, not just any dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tx_message) != null);
		Map<String, Object> post = server.db.find("activity_posts", "user_id", "1");
		assertEquals("宝宝会坐了", post.get("content"));
		// The one picked photo arrives as a single entry in imgList.
		assertEquals(1, ((List<?>) post.get("imgList")).size());
	}

	@Test
	public void refusedPostShowsNoSuccessDialog() throws Exception {
		// A blank user id makes the post fail. The failure must leave the HDNowresult cache
		// untouched and event 2's post count at its existing one.
		logIn("", "");
		SharedPreferencesUitls.saveString(RuntimeEnvironment.getApplication(), "HDNowresult", "cached");
		submit();
		waitFor(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Once the failure toast appears, the latest dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("cached", SharedPreferencesUitls.getString(RuntimeEnvironment.getApplication(), "HDNowresult", ""));
		assertEquals(1, server.db.all("activity_posts", "activity_id", "2").size());
	}

	@Test
	public void participantsAndPhotoPosts() throws Exception {
		logIn("2", "");
		Bundle b = new Bundle();
		b.putString("activityid", "1");
		// Both values go in as strings in a Bundle; the list is then expected to hold one
		// participant, user 2.
		b.putString("peoples", "1");
		HuoDongJoinPeopleCountActivity people = Robolectric.buildActivity(HuoDongJoinPeopleCountActivity.class,
				new Intent().putExtras(b)).setup().get();
		waitFor(() -> count(people.findViewById(R.id.people_list)) == 1);
		assertEquals("亲子游园会", ((TextView) people.findViewById(R.id.join_huodong_title)).getText().toString());
		assertEquals("小红爸爸", text(people.findViewById(R.id.people_list), 0, R.id.people_name));

		HuoDongJoinImageCountActivity photos = Robolectric.buildActivity(HuoDongJoinImageCountActivity.class,
				new Intent().putExtra("activityid", "2")).setup().get();
		View list = photos.findViewById(R.id.join_image_count_listview);
		waitFor(() -> count(list) == 1);
		assertEquals("女儿第一次笑出声", text(list, 0, R.id.image_count_item_text_content));
		// Clicking the picture in a freshly bound row starts the full-screen viewer with the
		// post's image URLs.
		rows(list).getView(0, null, null).findViewById(R.id.join_picture).performClick();
		Intent image = shadowOf(photos).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("http://www.babyapp.example/img/event.png", image.getStringArrayListExtra("images").get(0));

		// The button opens the user's own events list, whose title and single row are checked.
		photos.findViewById(R.id.join_image_count_btn).performClick();
		MineHuoDongJoinImageCountActivity mine = Robolectric.buildActivity(MineHuoDongJoinImageCountActivity.class,
				shadowOf(photos).getNextStartedActivity()).setup().get();
		assertEquals("我参与的活动", ((TextView) mine.findViewById(R.id.join_image_count_title_tv)).getText().toString());
		waitFor(() -> count(mine.findViewById(R.id.join_image_count_listview)) == 1);
	}
}
