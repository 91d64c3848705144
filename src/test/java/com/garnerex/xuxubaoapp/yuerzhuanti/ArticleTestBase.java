package com.garnerex.xuxubaoapp.yuerzhuanti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.login.LoginTestBase;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the article, expert and consultation screens. */
public abstract class ArticleTestBase extends LoginTestBase {

	protected static void logIn(String userId) {
		SharedPreferencesUitls.saveString(RuntimeEnvironment.getApplication(), "muser_id", userId);
	}

	/** The text of a view in the row drawn for this position. */
	protected static String text(View v, int position, int id) {
		return ((TextView) rows(v).getView(position, null, list(v)).findViewById(id)).getText().toString();
	}

	/** Taps the row at this adapter position (header rows counted). */
	protected static void tap(View v, int position) {
		AdapterView<?> l = list(v);
		l.performItemClick(null, position, position);
	}

	/** The activity the screen started last, created from that intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", started " + i);
		}
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Every pull-to-refresh list under the view. */
	protected static List<PullToRefreshListView> lists(View v) {
		List<PullToRefreshListView> out = new ArrayList<PullToRefreshListView>();
		if (v instanceof PullToRefreshListView) {
			out.add((PullToRefreshListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(lists(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The list under the view whose first row shows this text in the given view, or null. */
	protected static PullToRefreshListView listShowing(View v, int id, String first) {
		for (PullToRefreshListView l : lists(v)) {
			if (count(l) > 0 && rows(l).getView(0, null, list(l)).findViewById(id) != null && first.equals(text(l, 0, id))) {
				return l;
			}
		}
		return null;
	}

	/** Taps the view and waits for the toast it brings; gives that toast's text. */
	protected static String toastAfter(View button) throws InterruptedException {
		int before = ShadowToast.shownToastCount();
		button.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	protected Map<String, Object> row(String table, String field, Object value) {
		return server.db.find(table, field, value);
	}
}
