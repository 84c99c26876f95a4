/*
 * Shows the finished game's board, its game number and its score in a cancelable dialog with no
 * title, closed by its button. preshow stores the game and sizes the board to three quarters of
 * the main view's canvas. create builds the dialog and an unsized WWBoardPaintInfo, and prepare
 * fills that paint info from the game and adds a BoardView. prepare needs both earlier steps;
 * without a game, a paint info or a positive grid size, it leaves the frame empty and the text at
 * "No game stored.".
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sa.android.wordyurtlib.R;
import com.sa.android.wordyurtlib.WordYurtLibActivity;
import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.state.WWScore;
import com.sa.android.wordyurtlib.view.WWBoardPaintInfo;
import com.sa.android.wordyurtlib.view.WWGrid;
import com.sa.android.wordyurtlib.view.WWRack;

public class WWDialogFinalBoard implements IWWDialog {
	private WWGame game;
	private int canvasWidth = 0;
	private int canvasHeight = 0;
	
	private WWBoardPaintInfo bpInfo = null;
	private WWDialog dialog = null;
	
	/**
	 * Paints the grid and then the rack onto one canvas.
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
		game = (WWGame)args[0];
		// Example: a 480 by 640 main canvas gives a 360 by 480 board; the cast drops any fraction.
		canvasWidth = (int)(WordYurtLibActivity.getInstance().wwView.getCanvasWidth() * 0.75);
		canvasHeight = (int)(WordYurtLibActivity.getInstance().wwView.getCanvasHeight() * 0.75);
	}
	
	@Override
	public Dialog create(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout newDialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_board,
		                               (ViewGroup) activity.findViewById(R.id.dialog_board_root_layout));
		
		dialog = new WWDialog(activity);	
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(newDialogLayout);
		dialog.setCancelable(true);
		
		bpInfo = new WWBoardPaintInfo(activity.getApplicationContext(), 0f, 0f, 0, 0, 0);
		
		Button button = (Button)dialog.findViewById(R.id.boardButton);
		// The listener uses the dialog field, so it dismisses the WWDialog built here.
		button.setOnClickListener(new Button.OnClickListener() 
        {
	        public void onClick(View v) 
	        {
	        	dialog.dismiss();
			}
    	});
		
		return dialog;
	}
	
	@Override
	public void prepare(Dialog dialog) {
		FrameLayout frame = (FrameLayout) dialog.findViewById(R.id.boardGrid);
		TextView   info   = (TextView) dialog.findViewById(R.id.gameInfo);
        frame.removeAllViews();
        // This placeholder stays if no game can be drawn below.
        info.setText("No game stored.");
        if (game != null && bpInfo != null) {
	        if (game.getGridSize() > 0) {
		        bpInfo.update(0f, 0f, canvasWidth, canvasHeight, game.getGridSize());
		        bpInfo.grid.setLetters(game.getGridLetters());
		        bpInfo.rack.setLetters(game.getRackLetters());
		        // Runs after the letters are set, so the check against the activity's word list
		        // sees this game's grid.
		        bpInfo.grid.updateValidity(WordYurtLibActivity.getWords());
		        View   gView  = new BoardView(frame.getContext(), bpInfo.grid, bpInfo.rack);
		        frame.addView(gView, bpInfo.canvasWidth, bpInfo.canvasHeight);
		        
		        WWScore score = game.getScore();
		        // The score line reads word points minus minus points plus bonus points equals
		        // total, for example 120-15+30=135; the total comes from getTotalPoints and is not
		        // summed here.
		        info.setText(String.format("Game Number: %d\nFinal Score: %d-%d+%d=%d",
		        		game.getInitialSeed(),
	        			score.getWordPoints(),
	        			score.getMinusPoints(),
	        			score.getBonusPoints(),
	        			score.getTotalPoints()));
	        }
        }
        
		dialog.onContentChanged();
	}
}
