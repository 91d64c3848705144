/*
 * Drives the baby list, creation, joining and editing screens end to end against the in-process
 * server's tables. Each test checks both what the screens show and the rows the server stores. A
 * test logs a user in, opens an activity, clicks real view ids, and waits for asynchronous loads
 * with waitFor before asserting. When a screen starts another, the test reads the started intent,
 * opens that class with it, and passes the result code back with receiveResult by hand. That
 * returned result is what makes the list or parent screen reload.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Db;

public class BabyTest extends GrowthTestBase {

	/**
	 * Calls the long-click listener directly on the inner ListView, with a null view and an id
	 * equal to the position. Positions count the pull-to-refresh header as 0, so position 1 is the
	 * first baby.
	 */
	private void longPress(View list, int position) {
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
	}

	@Test
	public void babyListPickAndDelete() throws Exception {
		// The list already holds 小明 for user 1, so this baby and its family link bring the count
		// to two.
		logIn("1", "");
		Map<String, Object> b = server.db.insert("babies", "baby_id", Db.row("nickname", "小花", "sex", "女", "birthday", "2026-1-1",
				"face", "", "user_id", "1", "code", "XB9"));
		server.db.insert("family", "famid", Db.row("baby_id", b.get("baby_id"), "uid", "1", "type", "3", "name", "母亲",
				"is_creator", "1", "hit_count", "0", "last_time", ""));
		HomeActivity home = home("babylist");
		View list = home.findViewById(R.id.babylist_listview);
		// row uses the adapter's own index, so row 0 is the first baby; tap and longPress count
		// the header, so the same baby is their position 1.
		waitFor(() -> count(list) == 2);
		assertEquals("小明", text(row(list, 0), R.id.baby_list_name_new));

		// Position 2 is the inserted baby, adapter row 1. Deleting it leaves one row and removes
		// it from the babies table.
		longPress(list, 2);
		home.findViewById(R.id.babylist_delete_btn).performClick();
		waitFor(() -> count(list) == 1);
		assertNull(server.db.find("babies", "baby_id", b.get("baby_id")));

		// Position 1 now picks baby 1, whose id is saved under item_babyid. Idling the main looper
		// lets the fragment swap run before the checks.
		tap(list, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", pref("item_babyid"));
		assertTrue(shown(home) instanceof MyBabyGrowFragment);
	}

	@Test
	public void noBabyShowsReminder() throws Exception {
		// User 2 has no baby, so the list is replaced by the reminder fragment.
		logIn("2", "");
		HomeActivity home = home("babylist");
		waitFor(() -> shown(home) instanceof RemindBabyInfoSetFragment);
	}

	@Test
	public void createBaby() throws Exception {
		logIn("1", "");
		HomeActivity home = home("babylist");
		View list = home.findViewById(R.id.babylist_listview);
		waitFor(() -> count(list) == 1);
		// Add then create starts the info screen with flag list, which later answers with 123654.
		// The flagless start in the next test answers with 123.
		home.findViewById(R.id.babylist_add).performClick();
		home.findViewById(R.id.babylist_create_btn).performClick();
		Intent create = next(home);
		assertEquals("list", create.getStringExtra("flag"));
		MyBabyInfoSetActivity set = open(MyBabyInfoSetActivity.class, create);

		// the relation comes from its own screen
		set.findViewById(R.id.baby_set_relation_ll).performClick();
		// The relation screen is opened with the exact intent the info screen started, so the
		// receiveResult below matches that request.
		Intent relIntent = next(set);
		RelationWithBabyActivity rel = open(RelationWithBabyActivity.class, relIntent);
		View relList = rel.findViewById(R.id.relation_with_baby_listview);
		// Six relations are listed. Tapping position 2 picks 母亲 and sets result 222 with the
		// choice in the result intent, which is handed back to the info screen by hand.
		waitFor(() -> count(relList) == 6);
		tap(relList, 2);
		assertEquals(222, shadowOf(rel).getResultCode());
		shadowOf(set).receiveResult(relIntent, 222, shadowOf(rel).getResultIntent());
		assertEquals("母亲", text(set.getWindow().getDecorView(), R.id.relation_tv));

		((EditText) set.findViewById(R.id.input_nickname)).setText("小美");
		// The xiaogongzhu choice is stored as sex 女, as the find below confirms.
		set.findViewById(R.id.xiaogongzhu).performClick();
		set.findViewById(R.id.add_birthday).performClick();
		// rl_yes accepts the birthday dialog with the pickers' default values.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_yes).performClick();
		set.findViewById(R.id.complement).performClick();
		// Saving is asynchronous, so the test polls until the activity finishes after the server
		// answers.
		waitFor(set::isFinishing);
		assertEquals(123654, shadowOf(set).getResultCode());
		Map<String, Object> baby = server.db.find("babies", "nickname", "小美");
		assertEquals("女", baby.get("sex"));
		assertEquals("母亲", server.db.find("family", "baby_id", baby.get("baby_id")).get("name"));

		// Handing 123654 back to home with the create intent reloads the list, where the new baby
		// becomes row 1.
		shadowOf(home).receiveResult(create, 123654, null);
		waitFor(() -> count(list) == 2);
		assertEquals("小美", text(row(list, 1), R.id.baby_list_name_new));
	}

	/** Started without a flag (the vaccine screen does so): the baby is made and 123 comes back. */
	@Test
	public void createBabyWithoutFlagOrName() throws Exception {
		logIn("2", "");
		MyBabyInfoSetActivity set = open(MyBabyInfoSetActivity.class, new Intent());
		set.findViewById(R.id.complement).performClick();
		// An empty nickname is refused with a toast and the screen stays open.
		assertEquals("请填写昵称!", ShadowToast.getTextOfLatestToast());

		((EditText) set.findViewById(R.id.input_nickname)).setText("豆豆");
		set.findViewById(R.id.add_birthday).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_yes).performClick();
		set.findViewById(R.id.baby_set_relation_ll).performClick();
		// The relation screen is skipped. Its started intent is answered directly with code 222
		// and the two extras the info screen reads.
		shadowOf(set).receiveResult(next(set), 222, new Intent().putExtra("relationId", "2").putExtra("relation", "父亲"));
		set.findViewById(R.id.complement).performClick();
		waitFor(set::isFinishing);
		assertEquals(123, shadowOf(set).getResultCode());
		// User 2 had no family row before, so this find can only hit the link made on save.
		assertEquals("父亲", server.db.find("family", "uid", "2").get("name"));
	}

	/** Day 31 chosen first, then February: the day shrinks to the month's last, and that date is kept. */
	@Test
	public void birthdayDayFollowsShorterMonth() throws Exception {
		logIn("2", "");
		MyBabyInfoSetActivity set = open(MyBabyInfoSetActivity.class, new Intent());
		set.findViewById(R.id.add_birthday).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The order year, day, month matters because day 31 is set before February narrows the
		// range. 2025 is not a leap year, so the day clamps to 28.
		turn((NumberPicker) d.findViewById(R.id.np1), 2025);
		turn((NumberPicker) d.findViewById(R.id.np3), 31);
		turn((NumberPicker) d.findViewById(R.id.np2), 2);
		d.findViewById(R.id.rl_yes).performClick();
		assertEquals("2025-2-28", text(set.getWindow().getDecorView(), R.id.add_birthday));
	}

	@Test
	public void joinByInvitationCode() throws Exception {
		logIn("2", "");
		HomeActivity home = home("babylist");
		waitFor(() -> shown(home) instanceof RemindBabyInfoSetFragment);
		// The reminder fragment's invite button starts the code entry screen.
		shown(home).getView().findViewById(R.id.invitateBtn).performClick();
		InvitationCodeActivitiy join = open(InvitationCodeActivitiy.class, next(home));

		((EditText) join.findViewById(R.id.invitation_code_messageEdt)).setText("ZZ0000");
		join.findViewById(R.id.invitation_code_yanzhengBtn).performClick();
		waitFor(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.db.find("family", "uid", "2"));

		((EditText) join.findViewById(R.id.invitation_code_messageEdt)).setText("AB12CD");
		join.findViewById(R.id.invitation_code_yanzhengBtn).performClick();
		waitFor(join::isFinishing);
		assertEquals(111, shadowOf(join).getResultCode());
		assertEquals("1", server.db.find("family", "uid", "2").get("baby_id"));

		// 宝宝成长 again: the joined baby's list, not the reminder
		home.findViewById(R.id.baby_grow_ll).performClick();
		waitFor(() -> count(home.findViewById(R.id.babylist_listview)) == 1);
	}

	@Test
	public void viewAndEditBaby() throws Exception {
		logIn("1", "");
		HomeActivity home = home("babylist");
		View list = home.findViewById(R.id.babylist_listview);
		waitFor(() -> count(list) == 1);
		// Position 1 is 小明, the only baby. The modify button starts the info screen with type
		// list.
		longPress(list, 1);
		home.findViewById(R.id.babylist_modify_btn).performClick();
		Intent edit = next(home);
		assertEquals("list", edit.getStringExtra("type"));
		MyBabyInfoActivity info = open(MyBabyInfoActivity.class, edit);
		EditText nickname = (EditText) info.findViewById(R.id.baby_info_nickname);
		// The info screen loads the baby asynchronously, so the nickname is waited on. In this
		// mode the save button is visible.
		waitFor(() -> "小明".equals(nickname.getText().toString()));
		assertEquals("2025-6-1", text(info.getWindow().getDecorView(), R.id.baby_info_birthday));
		assertEquals(View.VISIBLE, info.findViewById(R.id.baby_info_save).getVisibility());

		nickname.setText("明明");
		((EditText) info.findViewById(R.id.baby_info_height)).setText("76");
		// Result 223 and a stored height of 76 show the save reached the server.
		info.findViewById(R.id.baby_info_save).performClick();
		waitFor(info::isFinishing);
		assertEquals(223, shadowOf(info).getResultCode());
		assertEquals("76", server.db.find("babies", "baby_id", "1").get("height"));

		// Handing 223 back reloads the list with the new nickname.
		shadowOf(home).receiveResult(edit, 223, null);
		waitFor(() -> "明明".equals(text(row(list, 0), R.id.baby_list_name_new)));
	}
}
