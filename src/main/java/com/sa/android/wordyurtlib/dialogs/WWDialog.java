package com.sa.android.wordyurtlib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sa.android.wordyurtlib.WordYurtLibActivity;

/**
 * A plain Dialog that, like those of WWAlertDialogBuilder, reports its closing to the activity.
 */
public class WWDialog extends Dialog {

	public WWDialog(Context context) {
		super(context);
		// Every way this dialog closes, cancel included, reaches this listener, so the activity's
		// count of open dialogs stays right.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				WordYurtLibActivity.getInstance().noteWordYurtDialogClosed();
			}
		});
	}
}
