package com.garnerex.xuxubaoapp.yuerzhuanjia.gallery;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 自动轮播的广告图Gallery，点击时回调当前图片的位置
 */
@SuppressWarnings("deprecation")
public class AdGallery extends Gallery {

	public interface OnAdItemClickListener {
		void setItemClick(int position);
	}

	private OnAdItemClickListener adOnItemClickListener;
	private Handler handler = new Handler();
	private long switchTime;

	private Runnable switchRunnable = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			if (count > 1) {
				setSelection((getSelectedItemPosition() + 1) % count, true);
			}
			handler.postDelayed(this, switchTime);
		}
	};

	public AdGallery(Context context) {
		super(context);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adOnItemClickListener != null) {
					adOnItemClickListener.setItemClick(position);
				}
			}
		});
	}

	public void setAdOnItemClickListener(OnAdItemClickListener listener) {
		adOnItemClickListener = listener;
	}

	/** 开始自动切换，间隔switchTime毫秒 */
	public void startAutoSwitch(long switchTime) {
		this.switchTime = switchTime;
		handler.removeCallbacks(switchRunnable);
		handler.postDelayed(switchRunnable, switchTime);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(switchRunnable);
	}
}
