/*
 * Callback that receives the position of a tapped MyClickableSpan.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

/**监听回调接口*/
public abstract interface MyClickble {

	void onclick(int position);
	
}
