// Stand-in for the SwitchView library (com.fancyy.switchview): a toggle drawn as a rounded rect,
// green when open, grey when closed; a tap flips it and tells the listener.
package com.fancyy.switchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SwitchView extends View {

	public interface OnSwitchChangeListener {
		void onSwitchChanged(boolean open);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean open;
	private OnSwitchChangeListener listener;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setSwitchStatus(boolean open) {
		this.open = open;
		invalidate();
	}

	public boolean getSwitchStatus() {
		return open;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		setSwitchStatus(!open);
		if (listener != null) {
			listener.onSwitchChanged(open);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
				resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		paint.setColor(open ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(open ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
	}
}
