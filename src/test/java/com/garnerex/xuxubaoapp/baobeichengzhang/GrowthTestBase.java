/*
 * Gives the growth and community tests a small vocabulary over Robolectric. Activities are built
 * and taken through setup with a chosen intent. List rows are read by rendering fresh adapter
 * views. Navigation is observed as the next intent a screen started, which the caller then opens
 * itself.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.login.LoginTestBase;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers for the baby growth and community screens. */
public abstract class GrowthTestBase extends LoginTestBase {

	protected static String pref(String key) {
		// A missing key reads as the empty string.
		return SharedPreferencesUitls.getString(RuntimeEnvironment.getApplication(), key, "");
	}

	/** The home screen opened on a tab, as the app's own starts do. */
	protected static HomeActivity home(String chengzhang) throws InterruptedException {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		// Without the extra, home opens on its default page, which the community test uses.
		if (chengzhang != null) {
			i.putExtra("chengzhang", chengzhang);
		}
		return loadedHome(i);
	}

	protected static Fragment shown(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.fl_home);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent i) {
		// The target is overwritten with cls, so intents taken from next() can be passed as they
		// are. setup runs the lifecycle through resume.
		i.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	protected static View row(View list, int position) {
		// Renders a new item view for the position, so it reflects the adapter's current data even
		// if the list has not laid out.
		return rows(list).getView(position, null, null);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A tap on a list row at the list's own position (the pull-to-refresh header is position 0). */
	protected static void tap(View list, int position) {
		ListView lv = (ListView) ((PullToRefreshListView) list).getRefreshableView();
		// The rendered view is passed as the clicked view, and its id equals the position.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	protected static Intent next(Activity a) {
		// Each call removes one started intent, so null means nothing further was started.
		return shadowOf(a).getNextStartedActivity();
	}
}
