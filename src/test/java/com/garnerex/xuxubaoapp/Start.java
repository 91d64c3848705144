/*
 * Boots the app inside Robolectric as a device launcher would, against the in-process API server.
 * The main looper is drained repeatedly while real time passes, so replies from other threads can
 * post back. Then the view tree is walked for visible text and drawn off-screen at 480 by 800.
 * Native graphics mode is what lets View.draw write real pixels into the bitmap.
 */
package com.garnerex.xuxubaoapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import server.ApiServer;

/**
 * The start: the API server replacement with its data, then the manifest's launcher activity under Robolectric
 * as the host starts it; prints the texts on the screen and saves target/screens/home.png.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ApiServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Thirty rounds of idle plus a 100 ms sleep allow about three seconds for other threads to
		// post to the main looper. The final idle runs whatever arrived during the last sleep.
		for (int i = 0; i < 30; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		print(root);
		// Exact specs force the decor view to the bitmap's size, so the whole screen is laid out
		// and fits the drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "home.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + new File(dir, "home.png").getAbsolutePath());
	}

	/**
	 * Prints non-empty TextView texts depth first. A view that is not VISIBLE is skipped together
	 * with all of its children, even visible ones.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
