package com.garnerex.xuxubaoapp.utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/**
 * 记录打开的Activity（单例）
 */
public class MyApplication {
	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}
}
