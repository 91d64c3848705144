// Stand-in for com.roamer.ui.view.SquareCenterImageView: an ImageView measured square, centre-cropped.
package com.roamer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareCenterImageView extends ImageView {

	public SquareCenterImageView(Context context) {
		this(context, null);
	}

	public SquareCenterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int side = getMeasuredWidth();
		setMeasuredDimension(side, side);
	}
}
