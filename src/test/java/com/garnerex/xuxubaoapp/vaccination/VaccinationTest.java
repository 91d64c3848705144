/*
 * Exercises the vaccination screens against the test server. Logged in as user 1, the list loads
 * ten vaccines, and a row opens its detail. There the vaccine can be marked done with a date or
 * deleted, and a new vaccine can be added through a form and a date picker. A second pair of
 * activities shows the general schedule. The detail and add screens are built apart from the list,
 * so each test hands their result code back with receiveResult and the list reloads. Checks read
 * both the rows shown and the baby_vaccines and vaccines tables.
 */
package com.garnerex.xuxubaoapp.vaccination;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.baobaohuodong.EventTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class VaccinationTest extends EventTestBase {

	/**
	 * Logs in before the activity is built, then waits for all ten rows to load.
	 */
	private VaccinationListActivity list() throws Exception {
		logIn("1", "1");
		VaccinationListActivity l = Robolectric.buildActivity(VaccinationListActivity.class).setup().get();
		waitFor(() -> count(l.findViewById(R.id.vaccination_listview)) == 10);
		return l;
	}

	/** Taps the row of the vaccine at this index and opens its detail as the list does. */
	private VaccineDatailActivity open(VaccinationListActivity l, int index) throws Exception {
		// Row positions in the refreshable ListView run one ahead of the vaccine index, so vaccine
		// 2 is position 3.
		ListView lv = ((PullToRefreshListView) l.findViewById(R.id.vaccination_listview)).getRefreshableView();
		lv.performItemClick(null, index + 1, 0);
		VaccineDatailActivity d = Robolectric.buildActivity(VaccineDatailActivity.class,
				shadowOf(l).getNextStartedActivityForResult().intent).setup().get();
		pageLoaded((WebView) d.findViewById(R.id.vaccination_detail_webview));
		return d;
	}

	/**
	 * Scans baby 1's vaccine records for the given category id and returns null when none matches.
	 */
	private Map<String, Object> record(String cateid) {
		for (Map<String, Object> r : server.db.all("baby_vaccines", "babyid", "1")) {
			if (cateid.equals(r.get("cateid"))) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void markDoneAndDelete() throws Exception {
		VaccinationListActivity l = list();
		View rows = l.findViewById(R.id.vaccination_listview);
		assertEquals("已接种", text(rows, 0, R.id.vaccination_isInoculate));
		assertEquals("应接种", text(rows, 2, R.id.vaccination_isInoculate));

		VaccineDatailActivity d = open(l, 2);
		assertEquals("乙肝疫苗（第二针）", ((TextView) d.findViewById(R.id.vaccination_title_tv)).getText().toString());
		d.findViewById(R.id.is_inoculate_btn).performClick();
		d.findViewById(R.id.date_edt).performClick();
		// Confirming the date dialog without turning any picker keeps today's date.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_yes).performClick();
		d.findViewById(R.id.vaccination_detail_back).performClick();
		waitFor(d::isFinishing);
		// 888 is the result the detail returns after a change. Delivering it to the list below
		// makes the list reload.
		assertEquals(888, shadowOf(d).getResultCode());
		Calendar c = Calendar.getInstance();
		assertEquals("1", record("3").get("is_vaccinecate"));
		// The stored date has no zero padding, so 5 March 2026 is stored as "2026-3-5".
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE), record("3").get("vaccinecate_time"));
		shadowOf(l).receiveResult(new Intent(l, VaccineDatailActivity.class), 888, new Intent());
		waitFor(() -> "已接种".equals(text(rows, 2, R.id.vaccination_isInoculate)));

		VaccineDatailActivity del = open(l, 3);
		del.findViewById(R.id.vaccination_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(del::isFinishing);
		// Deleting marks the record with deleted "1" rather than removing it, and the list then
		// shows nine rows.
		assertEquals("1", record("4").get("deleted"));
		shadowOf(l).receiveResult(new Intent(l, VaccineDatailActivity.class), 888, new Intent());
		waitFor(() -> count(rows) == 9);
	}

	@Test
	public void dayClampedWhenMonthShortened() throws Exception {
		VaccineDatailActivity d = open(list(), 2);
		d.findViewById(R.id.date_edt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		turn((NumberPicker) dialog.findViewById(R.id.np2), 1);
		turn((NumberPicker) dialog.findViewById(R.id.np3), 31);
		turn((NumberPicker) dialog.findViewById(R.id.np2), 2);
		dialog.findViewById(R.id.rl_yes).performClick();
		d.findViewById(R.id.vaccination_detail_back).performClick();
		waitFor(d::isFinishing);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int last = new GregorianCalendar(year, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		assertEquals(year + "-2-" + last, record("3").get("vaccinecate_time"));
	}

	/**
	 * Opens the add form from the list with request 111, fills name and note, picks a date and
	 * taps save. It returns the form without waiting.
	 */
	private AddVaccineActivity add(VaccinationListActivity l, String name) throws Exception {
		l.findViewById(R.id.vaccination_add).performClick();
		ShadowActivity.IntentForResult i = shadowOf(l).getNextStartedActivityForResult();
		assertEquals(111, i.requestCode);
		AddVaccineActivity a = Robolectric.buildActivity(AddVaccineActivity.class, i.intent).setup().get();
		((EditText) a.findViewById(R.id.add_vaccine_name)).setText(name);
		((EditText) a.findViewById(R.id.add_vaccine_note)).setText("社区医院");
		a.findViewById(R.id.add_vaccine_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 11 is December and the label reads 2026-12-20.
		date.updateDate(2026, 11, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView shown = (TextView) a.findViewById(R.id.add_vaccine_date);
		waitFor(() -> "接种时间：2026-12-20".equals(shown.getText().toString()));
		a.findViewById(R.id.add_vaccine_save).performClick();
		return a;
	}

	@Test
	public void addVaccine() throws Exception {
		VaccinationListActivity l = list();
		AddVaccineActivity a = add(l, "手足口疫苗");
		waitFor(a::isFinishing);
		assertEquals(110, shadowOf(a).getResultCode());
		// 110 is the add form's success result, and the list reloads without any data intent.
		shadowOf(l).receiveResult(new Intent(l, AddVaccineActivity.class), 110, null);
		View rows = l.findViewById(R.id.vaccination_listview);
		waitFor(() -> count(rows) == 11);
		assertEquals("手足口疫苗", text(rows, 10, R.id.vaccination_name));
		assertEquals("(社区医院)", text(rows, 10, R.id.vaccination_message));
		// The new vaccine is the last row, with its note in parentheses and its date in the age
		// column.
		assertEquals("2026-12-20", text(rows, 10, R.id.vaccination_age));
	}

	@Test
	public void addWithoutNameRefused() throws Exception {
		AddVaccineActivity a = add(list(), "");
		assertEquals("请输入疫苗名称", ((EditText) a.findViewById(R.id.add_vaccine_name)).getError().toString());
		// An empty name sets an error on the field, and the vaccines table keeps its ten rows.
		assertEquals(10, server.db.t("vaccines").size());
	}

	@Test
	public void generalSchedule() throws Exception {
		// The general schedule needs no login and hides its add button. Position 2 opens the
		// vaccine at index 1 and loads its page by id.
		VaccinationListActivity1 l = Robolectric.buildActivity(VaccinationListActivity1.class).setup().get();
		View rows = l.findViewById(R.id.vaccination_listview);
		waitFor(() -> count(rows) == 10);
		assertEquals(View.INVISIBLE, l.findViewById(R.id.vaccination_add).getVisibility());
		assertEquals("卡介苗", text(rows, 1, R.id.vaccination_name1));
		((PullToRefreshListView) rows).getRefreshableView().performItemClick(null, 2, 0);
		VaccineDatailActivity1 d = Robolectric.buildActivity(VaccineDatailActivity1.class,
				shadowOf(l).getNextStartedActivity()).setup().get();
		assertEquals("卡介苗", ((TextView) d.findViewById(R.id.vaccination_title_tv)).getText().toString());
		assertEquals("http://www.app-host.example/appwap.php?m=Vaccine&a=index&id=2",
				shadowOf((WebView) d.findViewById(R.id.vaccination_detail_webview)).getLastLoadedUrl());
	}
}
