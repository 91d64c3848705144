package com.garnerex.xuxubaoapp.baobaohuodong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.login.LoginTestBase;

import java.time.Duration;


/** Helpers for the events, vaccine, weekly and tools screens. */
public abstract class EventTestBase extends LoginTestBase {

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
