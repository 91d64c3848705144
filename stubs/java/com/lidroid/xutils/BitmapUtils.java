// Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils): display() hands the image on to
// Universal-Image-Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

	private Bitmap.Config config = Bitmap.Config.RGB_565;

	public BitmapUtils(Context context) {
		// Unlike xUtils 2, which keeps its own memory and disk caches, this stub shares
		// Universal-Image-Loader's global instance and gives it the default configuration if
		// nobody has set it up yet.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		this.config = config;
		return this;
	}

	public <T extends View> void display(final T container, String uri) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(config).build();
		if (container instanceof ImageView) {
			ImageLoader.getInstance().displayImage(uri, (ImageView) container, options);
			return;
		}
		ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), loadedImage));
			}
		});
	}
}
