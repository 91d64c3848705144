/*
 * Binds a list of news items to ListView rows that each show an image, title, abstract and time.
 * getView reuses a recycled row only when it is a RelativeLayout and reads its views from the
 * MyHolder stored in its tag. Otherwise it inflates a fresh row and attaches a new holder. Text is
 * set directly, while the image is fetched asynchronously through the Universal Image Loader
 * singleton. The image is written to the row only if the row still belongs to the same URL when
 * loading finishes.
 */
package com.garnerex.xuxubaoapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.YuErZhuanTiNewsInfo;
import com.garnerex.xuxubaoapp.utils.BitmapStoreler;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class NewsAdapter extends BaseAdapter{
	private Context ct;
	private List<YuErZhuanTiNewsInfo.ZhuanTiNews> mNewsLists;
	private View view;
	private BitmapUtils bitmapUtils;
	private BitmapStoreler bitmapStoreler;
	private MyHolder myHolder;

	public NewsAdapter(Context ct,
			List<YuErZhuanTiNewsInfo.ZhuanTiNews> mNewsLists,
			String cateName) {
		this.ct = ct;
		this.mNewsLists = mNewsLists;
		this.bitmapUtils = new BitmapUtils(ct);
		this.bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		this.bitmapStoreler = bitmapStoreler;
	}

	@Override
	public int getCount() {
		// The row count follows the list's current size, so the list passed to the constructor
		// must not be null.
		return mNewsLists.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || !(convertView instanceof RelativeLayout)) {
			
			view = View
					.inflate(ct, R.layout.listview_baby_zhuanti, null);
			
			myHolder = new MyHolder();
			
			myHolder.iv_img = (ImageView) view
					.findViewById(R.id.iv_img);
			myHolder.tv_title = (TextView) view
					.findViewById(R.id.tv_title);
			myHolder.tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			myHolder.tv_time = (TextView) view
					.findViewById(R.id.tv_time);
			view.setTag(myHolder);
		}else {
			view = convertView;
			myHolder = (MyHolder) view.getTag();
		}
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ct)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		
		final ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		
		// Decode target of 90 by 65 pixels; the loader scales the image toward this size before
		// handing the bitmap to the listener.
		ImageSize mImageSize = new ImageSize(90, 65);
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		
		// The myHolder field is overwritten by every later getView call, so the listener must
		// capture this row's holder through a local final copy rather than the field.
		final MyHolder holder = myHolder;
		final String imgUrl = mNewsLists.get(position).img;
		// Tagging the ImageView with the URL records which item the row currently shows; if the
		// row is recycled for another position before loading ends, its tag changes.
		holder.iv_img.setTag(imgUrl);
		imageLoader.loadImage(imgUrl,
				mImageSize, options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Reference comparison: the bitmap is applied only while the tag is still
						// this exact String object. For example, a row recycled from position 3 to
						// 10 carries position 10's URL as its tag, so position 3's late result is
						// dropped.
						if (holder.iv_img.getTag() == imgUrl) {
							holder.iv_img.setImageBitmap(loadedImage);
						}
					}
		});
		
		myHolder.tv_title.setText(mNewsLists.get(position).title);

		myHolder.tv_content.setText(mNewsLists.get(position).abst);

		myHolder.tv_time.setText(mNewsLists.get(position).add_time);
		
		System.out.println("____________________________"+position);
		
		return view;
	}

	/**
	 * Caches the four child views of one row so findViewById runs only when a row is inflated.
	 */
	private class MyHolder {
		public ImageView iv_img;
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_time;
	}
	
	
	
}
