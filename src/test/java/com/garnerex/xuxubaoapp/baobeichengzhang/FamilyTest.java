/*
 * Exercises a baby's family circle and the screens it leads to. Tests edit a relative's relation,
 * invite by code and SMS, let a relative remove only their own link, and add a milestone. Each
 * test prepares rows in the server's tables, opens a screen with the extras it reads, and checks
 * both the rendered rows and what was stored. Results between screens are handed back with
 * receiveResult, using the code each screen sets.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garnerex.xuxubaoapp.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Db;

public class FamilyTest extends GrowthTestBase {

	@Test
	public void familyCircleEditAndInvite() throws Exception {
		logIn("1", "1");
		// Adds user 2 as 父亲 of baby 1 under famid 2. The circle then shows three rows: user 1's
		// details at row 0 and this relative at row 1.
		server.db.insert("family", "famid", Db.row("baby_id", "1", "uid", "2", "type", "2", "name", "父亲", "is_creator", "0",
				"hit_count", "0", "last_time", "2026-12-02"));
		BaoBeiFamily family = open(BaoBeiFamily.class, new Intent().putExtra("babyid", "1"));
		View list = family.findViewById(R.id.babyfamily_listview);
		waitFor(() -> count(list) == 3);
		assertEquals("昵称：   小明妈妈", text(row(list, 0), R.id.family_nikeName));
		assertEquals("小红爸爸", text(row(list, 1), R.id.baby_famliy_nikeName));
		// Opening the circle updated hit_count on user 1's famid 1 to 4.
		assertEquals("4", server.db.find("family", "famid", "1").get("hit_count"));

		tap(list, 1); // the own row: nothing opens (it used to reach get(-1))
		assertNull(next(family));
		// Position 2 is the relative's row, so the editor opens on famid 2.
		tap(list, 2);
		Intent edit = next(family);
		assertEquals("2", edit.getStringExtra("famid"));
		UpdateFamilyActivity update = open(UpdateFamilyActivity.class, edit);
		update.findViewById(R.id.update_family_updateName_ll).performClick();
		// The relation screen starts in update mode; its answer is faked with code 444 and 爷爷. The
		// update saves that name and finishes with 789.
		Intent rel = next(update);
		assertEquals("update", rel.getStringExtra("type"));
		shadowOf(update).receiveResult(rel, 444, new Intent().putExtra("relationId", "4").putExtra("relation", "爷爷"));
		update.findViewById(R.id.update_family_update).performClick();
		waitFor(update::isFinishing);
		assertEquals(789, shadowOf(update).getResultCode());
		assertEquals("爷爷", server.db.find("family", "famid", "2").get("name"));

		family.findViewById(R.id.babyfamily_yaoqing).performClick();
		InvitefamilyActivity invite = open(InvitefamilyActivity.class, next(family));
		// The invite screen shows baby 1's code, and its button builds an ACTION_VIEW intent whose
		// sms_body carries that code.
		assertEquals("邀请码： AB12CD", text(invite.getWindow().getDecorView(), R.id.invite_code));
		invite.findViewById(R.id.invite_code_message_inviteBtn).performClick();
		Intent sms = next(invite);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("AB12CD"));
	}

	@Test
	public void relativeRemovesOwnLink() throws Exception {
		logIn("2", "");
		server.db.insert("family", "famid", Db.row("baby_id", "1", "uid", "2", "type", "2", "name", "父亲", "is_creator", "0",
				"hit_count", "0", "last_time", ""));
		// As user 2 on user 1's row, the delete button raises no confirmation, so nothing can be
		// removed.
		UpdateFamilyActivity update = open(UpdateFamilyActivity.class, new Intent().putExtra("uid", "1").putExtra("famid", "1")
				.putExtra("is_creator", "0").putExtra("name", "母亲").putExtra("user_face", ""));
		update.findViewById(R.id.update_family_deleteBtn).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// On user 2's own row the delete asks first. Confirming removes famid 2 only and leaves
		// famid 1 with user 1.
		update = open(UpdateFamilyActivity.class, new Intent().putExtra("uid", "2").putExtra("famid", "2").putExtra("is_creator", "0")
				.putExtra("name", "父亲").putExtra("user_face", ""));
		update.findViewById(R.id.update_family_deleteBtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		UpdateFamilyActivity u = update;
		waitFor(u::isFinishing);
		assertNull(server.db.find("family", "famid", "2"));
		assertEquals("1", server.db.find("family", "famid", "1").get("uid"));
	}

	@Test
	public void milestonesAddOne() throws Exception {
		logIn("1", "1");
		BaoBeiLiChengBei1 events = open(BaoBeiLiChengBei1.class, new Intent());
		ListView list = (ListView) events.findViewById(R.id.lv_baby_ting);
		// The list is ready once an adapter is set and the rl_rota view has gone.
		waitFor(() -> list.getAdapter() != null && events.findViewById(R.id.rl_rota).getVisibility() == View.GONE);
		// Adapter row 1 shows 第一次叫妈妈 on its left. Its rl_default_pic1 starts an entry for milepost
		// 44, 第一次游泳.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("第一次叫妈妈", text(first, R.id.tv_baby_thing_name_left));
		first.findViewById(R.id.rl_default_pic1).performClick();
		Intent swim = next(events);
		assertEquals("44", swim.getStringExtra("milepost"));
		assertEquals("第一次游泳", swim.getStringExtra("milepost_text"));

		events.findViewById(R.id.lichengbei_add).performClick();
		Intent add = next(events);
		AddBabyChangeActivity change = open(AddBabyChangeActivity.class, add);
		// The milepost chooser is an AlertDialog list whose item 1, 第一次走路, is stored as milepost
		// 2.
		change.findViewById(R.id.add_change_milepost_rl).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("第一次走路", chooser.getItems()[1].toString());
		chooser.clickOnItem(1);
		assertEquals("第一次走路", text(change.getWindow().getDecorView(), R.id.add_change_milepost_tv));
		((EditText) change.findViewById(R.id.add_change_content)).setText("自己走了三步");
		change.findViewById(R.id.add_change_commit).performClick();
		// Result 900 is set on the click itself, before the upload is done, so the stored row is
		// polled for afterwards. Its recording_time equals the time2 extra the list passed in.
		assertEquals(900, shadowOf(change).getResultCode());
		waitFor(() -> server.db.find("dynamics", "milepost", "2") != null);
		Map<String, Object> d = server.db.find("dynamics", "milepost", "2");
		assertEquals(add.getStringExtra("time2"), d.get("recording_time"));

		// Handing 900 back reloads the list. It now has three rows, with 第一次走路 on the right of row
		// 1.
		shadowOf(events).receiveResult(add, 900, null);
		waitFor(() -> list.getAdapter().getCount() == 3 && "第一次走路".equals(text(list.getAdapter().getView(1, null, list),
				R.id.tv_baby_thing_name_right)));
	}
}
