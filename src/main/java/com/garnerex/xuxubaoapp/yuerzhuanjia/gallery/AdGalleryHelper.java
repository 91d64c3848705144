package com.garnerex.xuxubaoapp.yuerzhuanjia.gallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnerex.xuxubaoapp.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * 生成轮播图的布局：AdGallery加底部的圆点指示器
 */
@SuppressWarnings("deprecation")
public class AdGalleryHelper {
	private RelativeLayout layout;
	private AdGallery adGallery;
	private LinearLayout indicator;

	public AdGalleryHelper(Context context, final Advertisement[] ads, long switchTime, boolean isAutoSwitch) {
		final BitmapUtils bitmapUtils = new BitmapUtils(context);
		layout = new RelativeLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		adGallery = new AdGallery(context);
		adGallery.setSpacing(0);
		adGallery.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return ads.length;
			}

			@Override
			public Object getItem(int position) {
				return ads[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				String url = ads[position].picURL;
				if (url == null || "".equals(url)) {
					imageView.setImageResource(R.drawable.news_pic_default);
				} else {
					bitmapUtils.display(imageView, url);
				}
				return imageView;
			}
		});
		layout.addView(adGallery, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		indicator = new LinearLayout(context);
		indicator.setGravity(Gravity.CENTER);
		int size = (int) (6 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < ads.length; i++) {
			View dot = new View(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, size, size / 2, size);
			indicator.addView(dot, params);
		}
		RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(indicator, indicatorParams);
		adGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		select(0);
		if (isAutoSwitch) {
			adGallery.startAutoSwitch(switchTime);
		}
	}

	private void select(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : Color.GRAY);
			indicator.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	public View getLayout() {
		return layout;
	}

	public AdGallery getAdGallery() {
		return adGallery;
	}
}
