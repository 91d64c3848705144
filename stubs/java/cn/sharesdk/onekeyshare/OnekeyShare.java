// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare, social sharing): show() hands the
// text, title and link to Android's own share chooser (Intent.ACTION_SEND).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private ShareContentCustomizeCallback callback;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (callback != null) {
			// The callback runs once here, before any target is chosen, with the name given to
			// setPlatform (null if never set). The real OnekeyShare calls it for the platform the
			// user picks.
			callback.onShare(new Platform(platform), params);
		}
		String text = params.text == null ? "" : params.text;
		String link = !TextUtils.isEmpty(params.url) ? params.url : params.titleUrl;
		if (!TextUtils.isEmpty(link) && !text.contains(link)) {
			text = text + " " + link;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		if (!TextUtils.isEmpty(params.title)) {
			send.putExtra(Intent.EXTRA_SUBJECT, params.title);
		}
		Intent chooser = Intent.createChooser(send, params.title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
