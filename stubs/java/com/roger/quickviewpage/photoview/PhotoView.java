// Stand-in for com.roger.quickviewpage.photoview.PhotoView: an ImageView showing the whole photo
// (no zoom); a tap goes to the OnMyClickListner.
package com.roger.quickviewpage.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setMyOnClickListener(final PhotoViewAttacher.OnMyClickListner listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}
}
