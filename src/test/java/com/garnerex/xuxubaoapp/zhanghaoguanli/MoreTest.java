/*
 * Robolectric tests of GenDuo, the "more" menu, and the screens it opens: push settings, about,
 * help centre, feedback and the update check, plus InviteFriendActivity. genDuo resets
 * "comment_status", starts the menu and waits until the activity has set that preference to "1"
 * again. Each test taps a menu row and checks the activity that opens. It may also check the URL a
 * WebView loaded, a toast or dialog, a preference, or a row the server stored.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.jpushdemo.SettingActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobeichengzhang.ChengZhangMsg;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AccountTestBase {

	private GenDuo genDuo() throws Exception {
		// Blanking the value first means the wait below can only pass once the new activity has
		// written "1", not because an earlier test left it set.
		SharedPreferencesUitls.saveString(app, "comment_status", "");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app)); // as the account tab has done
		GenDuo a = Robolectric.buildActivity(GenDuo.class).setup().get();
		waitFor(() -> "1".equals(SharedPreferencesUitls.getString(app, "comment_status", "")));
		return a;
	}

	private static String url(WebView w) {
		// The shadow records the last URL given to loadUrl, so this is what the page was asked to
		// show.
		return shadowOf(w).getLastLoadedUrl();
	}

	@Test
	public void moreSettings() throws Exception {
		GenDuo a = genDuo();
		a.findViewById(R.id.genduo_pushset).performClick();
		assertNotNull(next(a, SettingActivity.class));
		a.findViewById(R.id.genduo_guanyu).performClick();
		GuanLiVebView about = next(a, GuanLiVebView.class);
		assertEquals("关于嘘嘘宝", text(about, R.id.webview_title));
		assertEquals("http://www.vendor.example/appwap.php?m=About", url((WebView) about.findViewById(R.id.guanli_webview)));

		// The value is seeded so the clear has something to erase. Reading it back with default
		// "x" passes only if the key is kept with an empty value, not removed.
		SharedPreferencesUitls.saveString(app, "HDNowresult", "{}");
		a.findViewById(R.id.genduo_qinchushuju).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", SharedPreferencesUitls.getString(app, "HDNowresult", "x"));
	}

	@Test
	public void helpCentre() throws Exception {
		GenDuo a = genDuo();
		a.findViewById(R.id.genduo_helpcenter).performClick();
		HelpCenterList help = next(a, HelpCenterList.class);
		// Tapping the help row "尿片怎么领取？" must open a detail page whose URL carries id=2.
		tapRow(help, "尿片怎么领取？");
		HelpCenterQuestionDetail detail = next(help, HelpCenterQuestionDetail.class);
		assertEquals("http://www.babyapp.example/appwap.php?m=Help&a=index&id=2",
				url((WebView) detail.findViewById(R.id.wv_helpcenter_detail)));
	}

	@Test
	public void feedback() throws Exception {
		GenDuo a = genDuo();
		a.findViewById(R.id.genduo_jianyi).performClick();
		ChengZhangMsg msg = next(a, ChengZhangMsg.class);
		((EditText) msg.findViewById(R.id.cz_ev_content)).setText("希望增加夜间模式");
		msg.findViewById(R.id.cz_add_commit).performClick();
		// The message screen finishes only after the submit, so the server row is read after that.
		waitFor(msg::isFinishing);
		assertEquals("希望增加夜间模式", server.db.all("suggestions", "user_id", "1").get(0).get("content"));
	}

	@Test
	public void updateCheckOffersNewEdition() throws Exception {
		GenDuo a = genDuo();
		a.findViewById(R.id.genduo_jiancha).performClick();
		// The alert appears only after the server reply, hence the wait.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("有新版了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the update shows a progress dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())); // the edition's file is not served
		// After the download fails, that progress dialog must be dismissed.
		assertFalse(progress.isShowing());
	}

	@Test
	public void inviteFriends() throws Exception {
		InviteFriendActivity a = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
		// The QR page's URL carries uid=1, the logged-in user.
		assertEquals("http://www.invite.example/appwap.php?m=Qrcode&a=index&uid=1",
				url((WebView) a.findViewById(R.id.invite_friend_webView)));
		a.findViewById(R.id.invite_friend_btn).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The share chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the shared text
		// is read from there. It must hold the register link with reference_id=1.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("index.php?m=User&a=register&reference_id=1"));
	}
}
