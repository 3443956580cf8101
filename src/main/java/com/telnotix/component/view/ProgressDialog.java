package com.telnotix.component.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinning wait dialog shown while a request runs. Cancelable with the back key.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}

	public static ProgressDialog createDialog(Context context) {
		return new ProgressDialog(context);
	}
}
