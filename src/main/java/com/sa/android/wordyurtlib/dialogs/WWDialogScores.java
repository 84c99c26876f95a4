/*
 * Shows a table of high-scoring games in a dialog. create inflates the dialog_scores layout and
 * adds an OK button that dismisses it. prepare rebuilds the "scores" table from scratch on every
 * call: it clears the old rows, adds a header row of bordered TableTextView cells, then adds one
 * row for each game from WWHighGames.getGames that has positive total points. Touching a game row
 * asks the activity to open the board dialog for that game. prepare looks up views inside the
 * dialog, so create must have built it first.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sa.android.wordyurtlib.R;
import com.sa.android.wordyurtlib.WordYurtLibActivity;
import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.state.WWHighGames;

public class WWDialogScores implements IWWDialog {

	// Scores
	Dialog				gameDialog = null;
	/**
	 * Replaced with a fresh list from WWHighGames on every prepare call.
	 */
	WWHighGames.SortedGameList gameList = null;

	@Override
	public void preshow(Object... args) {
	}
	
	@Override
	public Dialog create(final Activity activity) {

		LayoutInflater inflater = activity.getLayoutInflater();
		View scoreLayout = inflater.inflate(R.layout.dialog_scores,
				(ViewGroup) activity.findViewById(R.id.dialog_scores_root_layout));
		WWAlertDialogBuilder builder = new WWAlertDialogBuilder(activity);
		builder.setView(scoreLayout).setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		return builder.create();
	}

	@Override
	public void prepare(Dialog dialog) {
		
		Context context = dialog.getContext();
		
		// Put games in a table
		TableLayout tl = (TableLayout) dialog.findViewById(R.id.scores);
		// Removing from the last index down clears every row, the header included, so repeated
		// prepare calls don't stack duplicate headers or games.
		for (int i = tl.getChildCount() - 1; i >= 0; i--)
			tl.removeViewAt(i);

		gameDialog = dialog;

		TableRow row = null;
		TableRow.LayoutParams lp;

		row = new TableRow(context);
		lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, 3 on each side.
		lp.setMargins(3, 3, 3, 3);
		row.setLayoutParams(lp); 

		// Header cells use padding 3 and border widths in top, right, bottom, left order, so
		// {0,0,2,0} draws only a 2 px bottom rule under each title.
		row.addView(new TableTextView(context, 3, "Final\nScore",
				Color.BLACK, Gravity.CENTER_HORIZONTAL, new int[] { 0, 0, 2, 0 }));
		row.addView(new TableTextView(context, 3, "Grid\nSize",
				Color.BLACK, Gravity.CENTER_HORIZONTAL, new int[] { 0, 0, 2, 0 }));
		// The leading newline gives this title two lines, matching the other two-line headers.
		row.addView(new TableTextView(context, 3, "\nPlayer Name",
				Color.BLACK, Gravity.LEFT, new int[] { 0, 0, 2, 0 }));
		row.addView(new TableTextView(context, 3, "Game\nID",
				Color.BLACK, Gravity.CENTER_HORIZONTAL, new int[] { 0, 0, 2, 0 }));

		tl.addView(row);
		
		gameList = WWHighGames.getGames(context);
		for (int i = 0; i < gameList.size(); i++) {
			final WWGame g = gameList.get(i);
			// Games with zero or negative totals are skipped, so unscored games never get a row.
			if (g.getScore().getTotalPoints() > 0) {
	
				TextView tv;
	
				row = new TableRow(context);
				lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				lp.setMargins(3, 3, 3, 3);
				row.setLayoutParams(lp);
	
				tv = new TextView(context);
				// Columns use fixed pixel widths of 50, 50, 120 and 50, and the data cells are
				// plain TextViews without borders.
				lp = new TableRow.LayoutParams(50, TableRow.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(lp); 
				tv.setPadding(0, 0, 5, 0);
				tv.setText(String.format("%d", g.getScore().getTotalPoints()));
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.RIGHT);
				row.addView(tv); 
	
				tv = new TextView(context);
				lp = new TableRow.LayoutParams(50, TableRow.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(lp);
				tv.setPadding(0, 0, 5, 0);
				// The grid is square, so one size fills both sides, e.g. 8 becomes "8x8".
				tv.setText(String.format("%dx%d", g.getGridSize(), g.getGridSize()));
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				row.addView(tv);

				tv = new TextView(context);
				lp = new TableRow.LayoutParams(120, TableRow.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(lp);
				tv.setPadding(5, 0, 0, 0);
				tv.setText(String.format("%s", g.getPlayer()));
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.LEFT);
				row.addView(tv);
	
				tv = new TextView(context);
				lp = new TableRow.LayoutParams(50, TableRow.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(lp);
				tv.setPadding(0, 0, 5, 0);
				// Shows the last four digits of the seed, zero-padded, e.g. 123456 gives "3456"
				// and 42 gives "0042".
				tv.setText(String.format("%04d", g.getInitialSeed() % 10000));
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.RIGHT);
				row.addView(tv);

				// Rows are only added for games with points, so use this row's own game
				row.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Every touch event is consumed; only the touch down that starts it opens
						// the board dialog for this game, once.
						if (event.getAction() == MotionEvent.ACTION_DOWN)
							WordYurtLibActivity.getInstance().showWordYurtDialog(
									WordYurtLibActivity.DIALOG_BOARD_ID, g);
						return true;
					}
		        });

				tl.addView(row);
			}
		}
	}

	// TextView with individually drawn borders on each side
	private class TableTextView extends TextView {

		/**
		 * Indexed like borderWidth (top, right, bottom, left), and every side is black.
		 */
		public int[] borderColor = {Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK }; 
		/**
		 * All widths start at zero, so a cell built with the one-argument constructor draws no
		 * borders.
		 */
		public int[] borderWidth = new int[4];
		
		public TableTextView(Context context) {
			super(context);
		}
	
		// borderWidth: top, right, bottom, left
		public TableTextView (Context context, 
				int padding, String text, int color, int gravity,
				int[] borderWidth) {
			this(context);
			setPadding(padding, padding, padding, padding);
			setText(text);
			setTextColor(color);
			setGravity(gravity);
			// The four widths are copied into this cell's own array, so the caller's array must
			// have at least four entries.
			for (int side = 0; side < 4; side++)
				this.borderWidth[side] = borderWidth[side];
		}
		
	    /**
	     * Maps a side index to its padding in the same top, right, bottom, left order; any other
	     * index gives 0.
	     */
	    private int padding(int side) {
	    	switch (side) {
	    	case 0: return getPaddingTop();
	    	case 1: return getPaddingRight();
	    	case 2: return getPaddingBottom();
	    	case 3: return getPaddingLeft();
	    	}
	    	return 0;
	    }
	    
	    @Override
	    protected void onDraw(Canvas canvas) {
	        // The text is drawn first, so the borders paint over it.
	        super.onDraw(canvas);
	        for (int side = 0; side < 4; side++) {
	        	// Only draw borders if non-zero
	        	if (this.borderWidth[side] <= 0) continue;
	        	// Create a line in chosen color and width.
		        Paint p = new Paint();
		        p.setColor(borderColor[side]);
		        p.setStrokeWidth(borderWidth[side]);
		        // Get paint rectangle
		        Rect r = new Rect();
		        // The bounds of the part of the view that is visible, in the view's own
		        // coordinates.
		        getLocalVisibleRect(r);
		        // Orthogonal adjustment for padding
		        int wo = borderWidth[side];
		        int wi = borderWidth[side] + padding(side);
		        switch (side) {
		        case 0: canvas.drawLine(r.left + wi, r.top + wo, r.right - wi, r.top + wo, p); break;
		        case 1: canvas.drawLine(r.right - wo, r.top + wi, r.right - wo, r.bottom - wi, p); break;
		        case 2: canvas.drawLine(r.right - wi, r.bottom - wo, r.left + wi, r.bottom - wo, p); break;
		        case 3: canvas.drawLine(r.left + wo, r.bottom - wi, r.left + wo, r.top + wi, p); break;
		        }
	        }
	    }
	}
}
