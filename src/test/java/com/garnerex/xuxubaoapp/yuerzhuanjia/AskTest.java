/*
 * Sends questions through the free and doctor ask forms as user 1. It checks what reaches the
 * server's questions table and the history list. Forms are started with the intent the photo
 * picker would return, so a test can supply files, text and age without the picker. commit taps
 * send and waits for the progress dialog to close. The two refusal tests then check that the form
 * stays open and the table keeps its three seeded rows.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.yuerzhuanti.ArticleTestBase;
import com.garnerex.xuxubaoapp.yuerzixun.HistoryAskActivity;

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

public class AskTest extends ArticleTestBase {

	/** The ask screen as the photo picker starts it again: the chosen files and the form so far. */
	private static Intent picked(String content, String... files) {
		// Copies the varargs into an ArrayList because the extra needs one; the age extra is
		// always "8".
		ArrayList<String> list = new ArrayList<String>();
		for (String f : files) {
			list.add(f);
		}
		return new Intent().putStringArrayListExtra("files", list).putExtra("content", content).putExtra("age", "8");
	}

	/** Sends the form and waits until the upload has been answered. */
	private static void commit(Activity a) throws Exception {
		a.findViewById(R.id.bt_commit).performClick();
		// The progress dialog is the latest one right after the tap, so waiting for it to close
		// covers the whole upload.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	@Test
	public void askQuestionShowsInMyConsultations() throws Exception {
		logIn("1");
		File photo = File.createTempFile("ask", ".jpg");
		// Writes a real 8 by 8 JPEG so the upload has a readable image.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		FreeAskActivity a = Robolectric.buildActivity(FreeAskActivity.class, picked("宝宝湿疹反复怎么办？", photo.getPath())).setup().get();
		a.findViewById(R.id.rl_choose_room).performClick();
		Dialog rooms = ShadowDialog.getLatestDialog();
		waitFor(() -> count(rooms.findViewById(R.id.lv_doctor_room)) == 5);
		// Room row 3 is 皮肤科, and the women option is stored as sex "2".
		tap(rooms.findViewById(R.id.lv_doctor_room), 3);
		assertEquals("皮肤科", text(a, R.id.tv_select_room));
		a.findViewById(R.id.ll_women).performClick();
		commit(a);
		waitFor(a::isFinishing);

		Map<String, Object> q = row("questions", "title", "宝宝湿疹反复怎么办？");
		assertEquals("1", q.get("user_id"));
		assertEquals("皮肤科", q.get("department"));
		assertEquals("2", q.get("sex"));
		assertEquals("8", q.get("age"));
		assertEquals(1, ((List<?>) q.get("imgList")).size());

		Activity history = Robolectric.buildActivity(HistoryAskActivity.class).setup().get();
		// History now lists the new question first.
		waitFor(() -> count(history.findViewById(R.id.pf_lv_yuerzhuanti_news)) == 3);
		assertEquals("宝宝湿疹反复怎么办？", text(history.findViewById(R.id.pf_lv_yuerzhuanti_news), 0, R.id.tv_title_question));
	}

	@Test
	public void emptyQuestionRefused() throws Exception {
		logIn("1");
		FreeAskActivity a = Robolectric.buildActivity(FreeAskActivity.class).setup().get();
		assertEquals("", ((EditText) a.findViewById(R.id.et_descript)).getText().toString());
		commit(a);
		assertFalse(a.isFinishing());
		assertEquals(3, server.db.t("questions").size());
	}

	@Test
	public void failedUploadAnsweredWithoutCrash() throws Exception {
		logIn("1");
		// The chosen doctor is read from preferences, which gives the form's title its name.
		SharedPreferencesUitls.saveString(RuntimeEnvironment.getApplication(), "doctor_id", "1");
		SharedPreferencesUitls.saveString(RuntimeEnvironment.getApplication(), "doctor_name", "王建国");
		// a picked photo that is gone by the time it is sent: the upload fails
		DoctorAskActivity a = Robolectric.buildActivity(DoctorAskActivity.class,
				picked("宝宝一直咳嗽", new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.jpg").getPath())).setup().get();
		assertEquals("咨询王建国专家", text(a, R.id.love_title_tv));
		commit(a);
		// After the failed upload the form stays open and no question is stored.
		assertFalse(a.isFinishing());
		assertEquals(3, server.db.t("questions").size());
	}
}
