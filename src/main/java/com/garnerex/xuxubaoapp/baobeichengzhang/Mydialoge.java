/*
 * Dialog that closes the soft keyboard before it goes away, using the Context it was built with to
 * reach the input method service.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

public class Mydialoge extends Dialog {
	private Context context;

	public Mydialoge(Context context) {
		super(context);
		this.context = context;
	}

	public Mydialoge(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public Mydialoge(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden before super.dismiss(), while the focused view and its window
		// token still exist.
		InputMethodManager mInputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hide the soft keyboard only when a view holds the focus
		if (getCurrentFocus() != null) {
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
		super.dismiss();
	}
}
