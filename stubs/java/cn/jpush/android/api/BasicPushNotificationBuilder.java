// Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api, push service): holds the style.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;
	public String developerArg0;

	public BasicPushNotificationBuilder(Context context) {
	}
}
