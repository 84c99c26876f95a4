/*
 * Asks before abandoning the current game. create builds a cancelable alert whose OK button hands
 * the running game to the high-score check, deals a new game on the activity and closes the box,
 * while Cancel closes it and leaves the game untouched. It keeps no state, and preshow and prepare
 * take no action.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.sa.android.wordyurtlib.WordYurtLibActivity;

public class WWDialogNewGame implements IWWDialog {

	@Override
	public void preshow(Object... args) {
	}

	@Override
	public Dialog create(Activity activity) {
		WWAlertDialogBuilder builder = new WWAlertDialogBuilder(activity);
		builder.setMessage("Finish this game and start a new one?")
		       .setCancelable(true)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		               // The game being left is offered to the high scores before it is replaced.
		               WordYurtLibActivity.getInstance().wwView.saveScore();
		               WordYurtLibActivity.getInstance().newGame();
		               dialog.dismiss();
		           }
		       })
		       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		               // Cancel leaves the seed and rack as they were, which DialogsTest checks.
		               dialog.cancel();
		           }
		       });
		return builder.create();
	}

	@Override
	public void prepare(Dialog dialog) {
	}
}
