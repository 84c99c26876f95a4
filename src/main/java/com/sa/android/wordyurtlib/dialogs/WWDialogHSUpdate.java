package com.sa.android.wordyurtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sa.android.wordyurtlib.WordYurtLibActivity;
import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.state.WWHighGames;

public class WWDialogHSUpdate implements IWWDialog {
	private WWGame game;
	private Context context;
	
	@Override
	public void preshow(Object... args) {
		// args must be context then game; a null game leads on to the scores table.
		context = (Context)args[0];
		game = (WWGame)args[1];
	}
	
	@Override
	public Dialog create(Activity activity) {
		WWAlertDialogBuilder bldBuilder = new WWAlertDialogBuilder(activity);
		bldBuilder.setMessage(String.format("You may have noticed that the previous version of WordYurt had an error which increased all your saved High Scores each time a new one was saved.\n\n"
						+ "Once the valid word list has finished loading, your High Scores list will now be corrected.\n\n"
						+ "We appologise for any confusion this error may have caused and any dissappointment that correcting them may now cause.\n\n"
						+ "Thanks for playing WordYurt!"))
		       .setCancelable(true)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
				       // A null game leads to the scores; otherwise the name dialog follows only
				       // when includeGame returns true.
				       if (game == null) { 
				    	   // Nothing updated
				    	   WordYurtLibActivity.getInstance().showWordYurtDialog(WordYurtLibActivity.DIALOG_SCORES_ID);
				       } else if (WWHighGames.includeGame(context, game, true)) {
				           // High Game updated
				    	   WordYurtLibActivity.getInstance().showWordYurtDialog(WordYurtLibActivity.DIALOG_NAME_ID, context, game);
				       }
		           }
		       });
		
		return bldBuilder.create();
	}
	
	@Override
	public void prepare(Dialog dialog) {
	}
}
