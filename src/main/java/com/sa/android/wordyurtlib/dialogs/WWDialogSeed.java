/*
 * Lets the player start a game from a typed game number. create builds the dialog and stores it in
 * the static dialogSeedInstance, which both prepare and the OK handler read, so create must run
 * before either of them. prepare fills the gameNumber field with WWChars.getInitialSeed(). OK
 * parses the number, saves the current score, reseeds the letter set and starts a new game.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sa.android.wordyurtlib.R;
import com.sa.android.wordyurtlib.WordYurtLibActivity;
import com.sa.android.wordyurtlib.words.WWChars;

public class WWDialogSeed implements IWWDialog {

	// Setting
	private static Dialog dialogSeedInstance = null;

	@Override
	public void preshow(Object... args) {
	}
	
	@Override
	public Dialog create(Activity activity) {
		
		LayoutInflater inflater = activity.getLayoutInflater();
		View settingLayout = inflater.inflate(R.layout.dialog_seed,
				(ViewGroup) activity.findViewById(R.id.dialog_seed_root_layout));
		WWAlertDialogBuilder builder = new WWAlertDialogBuilder(activity);
		builder.setView(settingLayout).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// The field is found through the static instance, not through the dialog
						// argument.
						EditText newGame = (EditText) dialogSeedInstance.findViewById(R.id.gameNumber);
						try {
							// parseInt throws on empty, non-numeric or out-of-int-range text,
							// which skips every step below, so the score is not saved and the game
							// is unchanged.
							int ng = Integer.parseInt(newGame.getText().toString());

							// The score is saved before reseeding, while the current game is still
							// in place.
							WordYurtLibActivity.getInstance().wwView.saveScore();

							WWChars.resetLetterSet(ng);
							WordYurtLibActivity.getInstance().wwView.newGame();

							dialog.dismiss();
						} catch (Exception e) {
							// Invalid game number: keep the dialog open
						}
					}
				});
		
		dialogSeedInstance = builder.create();
		return dialogSeedInstance;
	}
	
	@Override
	public void prepare(Dialog dialog) {
		EditText newGame = (EditText) dialogSeedInstance.findViewById(R.id.gameNumber);
		newGame.setText(Integer.toString(WWChars.getInitialSeed()));
	}
}
