/*
 * Asks the player for a name and records the game in the high games under that name. preshow
 * stores the context and the game in static fields that the OK handler reads later, so preshow
 * must run before OK is pressed. OK copies the typed text into the game and calls includeGame with
 * false before dismissing, while Cancel clears the remembered name. prepare writes the remembered
 * name back into the text field each time the dialog is shown.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sa.android.wordyurtlib.R;
import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.state.WWHighGames;

public class WWDialogName implements IWWDialog {
	private static Context context;
	private static WWGame game;
	/**
	 * Static, so every instance shares the last entered name, and it is kept between showings
	 * until Cancel clears it.
	 */
	private static String enteredPlayerName = "";
	
	@Override
	public void preshow(Object... args) {
		context = (Context)args[0];
		game = (WWGame)args[1];
	}
	
	@Override
	public Dialog create(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View enterPlayerNameLayout = inflater.inflate(R.layout.dialog_name,
		                                          (ViewGroup) activity.findViewById(R.id.dialog_name_root_layout));
		WWAlertDialogBuilder builder = new WWAlertDialogBuilder(activity);
		builder.setView(enterPlayerNameLayout)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           @Override
				public void onClick(DialogInterface dialog, int id) {
		               // Get the EditText...
		               Dialog mDialog = (Dialog)dialog;
		               EditText playerNameText = (EditText)mDialog.findViewById(R.id.playerName);
		               // ...set the player name...
		               enteredPlayerName  = playerNameText.getText().toString();
		               game.setPlayer(enteredPlayerName);
		               // ...and include the game in the high games
		           	   WWHighGames.includeGame(context, game, false);
		           	   dialog.dismiss();
		           }
		       })
		       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		           @Override
				public void onClick(DialogInterface dialog, int id) {
		        	   // Clearing it makes the next prepare show an empty field.
		        	   enteredPlayerName = ""; 
		        	   dialog.cancel();
		           }
		       });
		
		return builder.create();
	}
	
	@Override
	public void prepare(Dialog dialog) {
		// Set the contents of the enter name dialog, as this can get re-used to update the scores
    	EditText playerNameText = (EditText)dialog.findViewById(R.id.playerName);
    	playerNameText.setText(enteredPlayerName);
	}
}
