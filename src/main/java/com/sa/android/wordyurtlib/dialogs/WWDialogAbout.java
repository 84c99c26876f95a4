/*
 * Describes the About box for the dialog framework. create builds a cancelable alert through
 * WWAlertDialogBuilder whose message is the app name from resources, a newline, then the version
 * the running WordYurtLibActivity reports, with a single OK button that dismisses it; preshow and
 * prepare take no action.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.sa.android.wordyurtlib.R;
import com.sa.android.wordyurtlib.WordYurtLibActivity;

public class WWDialogAbout implements IWWDialog {

	@Override
	public void preshow(Object... args) {
	}

	@Override
	public Dialog create(Activity activity) {
		WWAlertDialogBuilder builder = new WWAlertDialogBuilder(activity);
		builder.setMessage(String.format("%s\nVersion %s",
		               activity.getString(R.string.app_name),
		               WordYurtLibActivity.getInstance().versionName()))
		       .setCancelable(true)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		               dialog.dismiss();
		           }
		       });
		return builder.create();
	}

	@Override
	public void prepare(Dialog dialog) {
	}
}
