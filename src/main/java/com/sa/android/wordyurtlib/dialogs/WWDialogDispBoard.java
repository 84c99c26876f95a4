/*
 * Shows a read-only snapshot of a game's grid and rack in a cancelable dialog with no title.
 * preshow stores the game and the drawing size, and create inflates the layout and makes an
 * unsized WWBoardPaintInfo. prepare sizes that paint info to the stored canvas, copies the game's
 * letters into it and adds a BoardView that draws them. Because prepare reads what preshow and
 * create set, the frame stays empty if either has not run or the grid size is zero.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sa.android.wordyurtlib.R;
import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.view.WWBoardPaintInfo;
import com.sa.android.wordyurtlib.view.WWGrid;
import com.sa.android.wordyurtlib.view.WWRack;

public class WWDialogDispBoard implements IWWDialog {
	private WWGame game;
	private int canvasWidth = 0;
	private int canvasHeight = 0;
	
	private WWBoardPaintInfo bpInfo = null;
	private WWDialog dialog = null;
	
	/**
	 * Draws the grid and then the rack onto the same canvas, so the rack paints over the grid
	 * where they overlap.
	 */
	private class BoardView extends View {
		private WWGrid grid;
		private WWRack rack;
		
		public BoardView(Context context, WWGrid aGrid, WWRack aRack) {
			super(context);
			grid = aGrid;
			rack = aRack;
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			grid.doDraw(canvas);
			rack.doDraw(canvas);
		}
	}
	
	@Override
	public void preshow(Object... args) {
		// args must be the game followed by the width and height as Integer values; a null size
		// throws when it is unboxed.
		game = (WWGame)args[0];
		canvasWidth = (Integer)args[1];
		canvasHeight = (Integer)args[2];
	}
	
	@Override
	public Dialog create(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout newDialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_dboard,
		                               (ViewGroup) activity.findViewById(R.id.dialog_dboard_root_layout));
		
		dialog = new WWDialog(activity);	
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(newDialogLayout);
		dialog.setCancelable(true);
		
		// Zero position and size; prepare sets the real dimensions through update.
		bpInfo = new WWBoardPaintInfo(activity.getApplicationContext(), 0f, 0f, 0, 0, 0);		
		
		return dialog;
	}
	
	@Override
	public void prepare(Dialog dialog) {
		FrameLayout frame = (FrameLayout) dialog.findViewById(R.id.dboardGrid);
        // Clearing first keeps repeated prepares from stacking board views.
        frame.removeAllViews();
        if (game != null && bpInfo != null) {
	        if (game.getGridSize() > 0) {
		        bpInfo.update(0f, 0f, canvasWidth, canvasHeight, game.getGridSize());
		        bpInfo.grid.setLetters(game.getGridLetters());
		        bpInfo.rack.setLetters(game.getRackLetters());		        
		        View   gView  = new BoardView(frame.getContext(), bpInfo.grid, bpInfo.rack);
		        frame.addView(gView, bpInfo.canvasWidth, bpInfo.canvasHeight);
	        }
        }
        
		dialog.onContentChanged();
	}
}
