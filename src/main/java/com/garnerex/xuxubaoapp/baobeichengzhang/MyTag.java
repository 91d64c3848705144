/*
 * Pairs an ImageView with an int point, exposed through both public fields and getters.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.widget.ImageView;

public class MyTag {
	public ImageView view;
	public int point;
	
	public MyTag(ImageView view,int point){
		this.view = view;
		this.point = point;
	}
	
	public ImageView getView(){
		return view;
	}
	
	public int getPoint(){
		return point;
	}
}
