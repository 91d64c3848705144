// Stand-in for JPush's CustomPushNotificationBuilder (cn.jpush.android.api, push service): holds the layout.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

	public int layoutIconDrawable;

	public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int textId) {
		super(context);
	}
}
