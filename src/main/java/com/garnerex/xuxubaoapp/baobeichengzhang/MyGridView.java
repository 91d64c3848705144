package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.content.Context;
import android.util.AttributeSet;

// 同 utils.MyGridView
public class MyGridView extends com.garnerex.xuxubaoapp.utils.MyGridView {
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
