/*
 * Confirms leaving the app. create builds a cancelable alert whose OK button offers the game to
 * the high scores, raises the activity's quit flag and closes the box, while Cancel only closes
 * it. Nothing here finishes the activity directly; the later shutdown depends on the flag.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.sa.android.wordyurtlib.WordYurtLibActivity;

public class WWDialogQuit implements IWWDialog {

	@Override
	public void preshow(Object... args) {
	}

	@Override
	public Dialog create(Activity activity) {
		WWAlertDialogBuilder builder = new WWAlertDialogBuilder(activity);
		builder.setMessage("Quit WordYurt?")
		       .setCancelable(true)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		               // The game is offered to the high scores; WWThread finishes the activity
		               // once every dialog, the name dialog included, has closed.
		               WordYurtLibActivity.getInstance().wwView.saveScore();
		               WordYurtLibActivity.getInstance().quit = true;
		               dialog.dismiss();
		           }
		       })
		       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		               // The quit flag stays false on this path, so the activity keeps running.
		               dialog.cancel();
		           }
		       });
		return builder.create();
	}

	@Override
	public void prepare(Dialog dialog) {
	}
}
