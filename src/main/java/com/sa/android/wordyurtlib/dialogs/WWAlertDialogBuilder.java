/*
 * Alert dialog builder whose dialogs report their dismissal to the library's activity singleton
 * through noteWordYurtDialogClosed.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sa.android.wordyurtlib.WordYurtLibActivity;

public class WWAlertDialogBuilder extends AlertDialog.Builder {

	public WWAlertDialogBuilder(Context context) {
		super(context);
	}

	/**
	 * Setting the listener on the built dialog replaces any dismiss listener given to the builder,
	 * so every dialog from create reports its close.
	 */
	@Override
	public AlertDialog create() {
		AlertDialog dialog = super.create();
		dialog.setOnDismissListener(new WWAlertDialogDismissListener());
		return dialog;
	}

	@Override
	public AlertDialog show() {
		AlertDialog dialog = super.show();
		dialog.setOnDismissListener(new WWAlertDialogDismissListener());
		return dialog;
	}
	
    private class WWAlertDialogDismissListener implements DialogInterface.OnDismissListener {
    	@Override
		public void onDismiss(DialogInterface dialog) {
    		// Function that does something common to each dismiss...
		    WordYurtLibActivity.getInstance().noteWordYurtDialogClosed();
    	}
    };

}
