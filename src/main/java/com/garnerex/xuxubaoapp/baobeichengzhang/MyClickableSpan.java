/*
 * Span that paints its text in a given colour and, when tapped, passes its position number to a
 * MyClickble listener, so one TextView can hold several tappable regions.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 控制TextView多个文字点击事件
 *
 */
public class MyClickableSpan extends ClickableSpan {

	private int position;//点击的是哪里
	private String text;
	private int color;
	private MyClickble listener;


	/**
	 * Sets only position; color stays 0 and listener stays null.
	 */
	public MyClickableSpan(int position) {
		this.position = position;
	}

	
	  public MyClickableSpan(String text, int color, MyClickble listener, int
	  position) {
	  this.text = text; this.color = color; this.listener = listener; 
	  this.position = position; }
	 

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(this.color);//设置文字颜色
	}

	@Override
	public void onClick(View widget) {
		listener.onclick(position);
	}
}
