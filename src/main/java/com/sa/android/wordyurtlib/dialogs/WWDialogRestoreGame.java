/*
 * Reuses the save-game table of slots, changing only the title and making a touch on a slot
 * restore the game from that position and close the dialog.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.view.MotionEvent;
import android.view.View;

import com.sa.android.wordyurtlib.WordYurtLibActivity;

public class WWDialogRestoreGame extends WWDialogSaveGame {
	
	@Override
	protected String dialogTitle() {
		return "Restore Saved Game";
	}
	
	@Override
	protected View.OnTouchListener cellTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				GameTableCell gameTableCell = (GameTableCell)v;
				WordYurtLibActivity.getInstance().restoreGameFromPosition(gameTableCell.gamePosition);
				gameTableCell.dialog.dismiss();
				return true;
			}
		};
	}
}
