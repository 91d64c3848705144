// Stand-in for com.roger.quickviewpage.photoview.PhotoViewAttacher: only its tap listener type is used.
package com.roger.quickviewpage.photoview;

public class PhotoViewAttacher {

	public interface OnMyClickListner {
		void onClick();
	}
}
