package com.garnerex.xuxubaoapp.baobaohuodong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.login.LoginTestBase;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the events, vaccine, weekly and tools screens. */
public abstract class EventTestBase extends LoginTestBase {

	protected static void logIn(String userId, String babyId) {
		SharedPreferencesUitls.saveString(RuntimeEnvironment.getApplication(), "muser_id", userId);
		SharedPreferencesUitls.saveString(RuntimeEnvironment.getApplication(), "item_babyid", babyId);
	}

	/** The rows a list or grid shows (without the pull-to-refresh header). */
	protected static Adapter rows(View list) {
		AdapterView<?> v = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (AdapterView<?>) list;
		Adapter a = v.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static int count(View list) {
		return rows(list) == null ? -1 : rows(list).getCount();
	}

	/** The text of a view in the row drawn for this position. */
	protected static String text(View list, int position, int id) {
		return ((TextView) rows(list).getView(position, null, null).findViewById(id)).getText().toString();
	}

	/** The page the WebView was given has finished loading (plus the screens' one-second delay). */
	protected static void pageLoaded(WebView web) throws InterruptedException {
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}
}
