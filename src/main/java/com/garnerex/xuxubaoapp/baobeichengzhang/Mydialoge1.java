/*
 * Dialog subclass that stores the Context it was built with; its three constructors match
 * Dialog's, and dismiss only passes through to Dialog.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class Mydialoge1 extends Dialog{
	private Context context;

	
	public Mydialoge1(Context context) {
		super(context);
		this.context=context;
	}

	public Mydialoge1(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}

	public Mydialoge1(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	
	@Override
	public void dismiss()
    {  
		
		super.dismiss();
    }  
}
