package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.content.Context;
import android.util.AttributeSet;

// 同 view.MyListView
public class MyListView extends com.garnerex.xuxubaoapp.view.MyListView {
	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
