/*
 * Tests the consultation screens for user 1: the list of their questions, the message thread of
 * one question, replies sent into it, and the rating of the doctor once the question is closed.
 * openThread is the shared path into every test. It logs in, opens the history list, checks the
 * first row's title, price and status, taps a row, and builds the thread screen from the intent
 * that tap started. It returns only after the thread shows its two messages. Results are then
 * checked in the thread's rows and in server.db.
 */
package com.garnerex.xuxubaoapp.yuerzixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.yuerzhuanti.ArticleTestBase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ConsultTest extends ArticleTestBase {

	/** My consultations, opened the way the app does, and the thread of one of them. */
	private ZiXunDetailActivity openThread(int position) throws Exception {
		logIn("1");
		Activity a = Robolectric.buildActivity(HistoryAskActivity.class).setup().get();
		waitFor(() -> count(a.findViewById(R.id.pf_lv_yuerzhuanti_news)) == 2);
		View list = a.findViewById(R.id.pf_lv_yuerzhuanti_news);
		assertEquals("宝宝七个月可以吃蛋黄吗？", text(list, 0, R.id.tv_title_question));
		assertEquals("免费", text(list, 0, R.id.tv_price));
		assertEquals("待评价", text(list, 0, R.id.tv_pingjia));
		// The tap counts the list's header row, so question n of the list sits at adapter position
		// n + 1.
		tap(list, position + 1);
		ZiXunDetailActivity d = next(a, ZiXunDetailActivity.class);
		waitFor(() -> count(d.findViewById(R.id.pf_lv_yuerzhuanti_news)) == 2);
		return d;
	}

	@Test
	public void myConsultationsAndReply() throws Exception {
		ZiXunDetailActivity d = openThread(0);
		View list = d.findViewById(R.id.pf_lv_yuerzhuanti_news);
		assertEquals("张敏", text(d, R.id.tv_doctor_name));
		assertEquals("可以，从四分之一个蛋黄开始，观察有无过敏。", text(list, 1, R.id.tv_doctor_talk));
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_comment).getVisibility());

		((EditText) d.findViewById(R.id.tv_comment)).setText("每天吃多少合适？");
		d.findViewById(R.id.bt_send).performClick();
		// Each reply adds one row to the thread. Waiting for each new row before the next send
		// keeps the replies in order at rows 2 and 3.
		waitFor(() -> count(list) == 3);
		((EditText) d.findViewById(R.id.tv_comment)).setText("需要煮多久？");
		d.findViewById(R.id.bt_send).performClick();
		waitFor(() -> count(list) == 4);
		assertEquals("每天吃多少合适？", text(list, 2, R.id.tv_patient_talk));
		assertEquals("需要煮多久？", text(list, 3, R.id.tv_patient_talk));
		// The question has four stored messages: the two shown at start plus the two replies.
		assertEquals(4, server.db.all("question_msgs", "question_id", "2").size());
	}

	@Test
	public void twoQuickRepliesKeepTheirTexts() throws Exception {
		ZiXunDetailActivity d = openThread(0);
		View list = d.findViewById(R.id.pf_lv_yuerzhuanti_news);
		// the second reply is sent before the first one's answer has come back
		((EditText) d.findViewById(R.id.tv_comment)).setText("每天吃多少合适？");
		d.findViewById(R.id.bt_send).performClick();
		((EditText) d.findViewById(R.id.tv_comment)).setText("需要煮多久？");
		d.findViewById(R.id.bt_send).performClick();
		waitFor(() -> count(list) == 4);
		// The two sends overlap, so their order is not fixed. The rows are compared as sets: two
		// rows that give a two-element set hold each text once.
		assertEquals(new HashSet<String>(Arrays.asList("每天吃多少合适？", "需要煮多久？")),
				new HashSet<String>(Arrays.asList(text(list, 2, R.id.tv_patient_talk), text(list, 3, R.id.tv_patient_talk))));
	}

	@Test
	public void rateTheDoctorOnceClosed() throws Exception {
		// The second question is closed, so its thread shows the doctor-rating area.
		ZiXunDetailActivity d = openThread(1);
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_doctor_comment).getVisibility());
		d.findViewById(R.id.bt_doctor_comment).performClick();
		ToDoctorCommentlActivity c = next(d, ToDoctorCommentlActivity.class);
		assertEquals("王建国", text(c, R.id.tv_doctor_name));
		((RatingBar) c.findViewById(R.id.rb_stars)).setRating(4.5f);
		((EditText) c.findViewById(R.id.et_doctor_comment)).setText("讲得很清楚");
		c.findViewById(R.id.bt_commit).performClick();
		waitFor(c::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> review = row("doctor_comments", "question_id", "1");
		// The 4.5 rating is stored as the string "4.5", and the question row is marked with
		// is_comment "1".
		assertEquals("4.5", review.get("star"));
		assertEquals("讲得很清楚", review.get("content"));
		assertEquals("1", row("questions", "question_id", "1").get("is_comment"));

		// a second rating of the same answer is refused
		ToDoctorCommentlActivity again = Robolectric.buildActivity(ToDoctorCommentlActivity.class, c.getIntent()).setup().get();
		again.findViewById(R.id.bt_commit).performClick();
		waitFor(() -> "您已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!again.isFinishing());
	}
}
