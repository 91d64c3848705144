// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework, social sharing): nothing to initialise.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
