/*
 * Shows a square table of game slots and lets a touch on a slot save the current game there. Each
 * slot draws its stored game as a small board with its score, or the words "position available"
 * when the game has no letters. preshow takes the list of games and sizes the table to nine tenths
 * of the main view's canvas, create only builds the empty dialog, and prepare rebuilds all of the
 * content each time. Subclasses change the title and the touch action through dialogTitle and
 * cellTouchListener, which prepare calls for the title and for every cell.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sa.android.wordyurtlib.R;
import com.sa.android.wordyurtlib.WordYurtLibActivity;
import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.view.WWBoardPaintInfo;
import com.sa.android.wordyurtlib.view.WWGrid;
import com.sa.android.wordyurtlib.view.WWRack;
import com.sa.android.wordyurtlib.view.WWStat;

import java.util.ArrayList;

public class WWDialogSaveGame implements IWWDialog {
	/**
	 * Pixel padding inside each cell on every side, also used as the stroke width of the centered
	 * text paint.
	 */
	private static final int borderWidth = 7; 
	
	private ArrayList<WWGame> games;
	private int canvasWidth = 0;
	private int canvasHeight = 0;
	
	private class BoardView extends View {
		private final WWStat stat;
		private final WWGrid grid;
		private final WWRack rack;
		
		public BoardView(Context context, WWStat aStat, WWGrid aGrid, WWRack aRack) {
			super(context);
			stat = aStat;
			grid = aGrid;
			rack = aRack;
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			stat.doDraw(canvas);
			grid.doDraw(canvas);
			rack.doDraw(canvas);
		}
	}
	
	/**
	 * Draws each string on its own line, centered horizontally, with the block of lines centered
	 * vertically in a fixed width and height.
	 */
	private class CenteredTextView extends TextView {
		private final int width;
		private final int height;
		private final String[] sList;
		private final Paint   paint;
		
		public CenteredTextView(Context context, int width, int height, String[] sList) {
			super(context);
			this.width = width;
			this.height = height;
			this.sList = sList;
			
			this.setMinimumWidth(width);
			this.setMinimumHeight(height);
			
			paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Align.CENTER);
			paint.setTextSize(20f);
			// Shrinks the text by a tenth, rounded down, until the widest line fits: 20 becomes
			// 18, then 16, then 14.
			while (maxTextWidth(paint, sList) > width) {
				paint.setTextSize((float)Math.floor(0.9f * paint.getTextSize()));
			}
			paint.setStrokeWidth(borderWidth);
		}
			
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			float lineHeight = 1.05f * paint.getTextSize();
			
			// y starts half the block's height above the middle and moves down before each draw
			// because drawText takes the baseline; with height 100, two lines and size 20, the
			// line height is 21 and the baselines land at 50 and 71.
			float y = height / 2f - sList.length * lineHeight/2f;
			for (int iString = 0; iString < sList.length; iString++) {
				y += lineHeight;
				canvas.drawText(sList[iString], width / 2f, y, paint);
			}
		}
		
		private float maxTextWidth(Paint p, String[] sList) {
			float w = 0f;
			for (String s : sList) {
				w = Math.max(w, p.measureText(s));
			}
			return w;
		}
	}

	/**
	 * Frame for one slot that remembers the dialog to dismiss and the slot's index into the games
	 * list, and draws a hairline white outline over its content.
	 */
	protected class GameTableCell extends FrameLayout {
		public final Dialog dialog;
		public int gamePosition;
		
		public GameTableCell(Dialog dialog) {
			super(dialog.getContext());
			this.dialog = dialog;
			gamePosition = 0;
		}
		
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			Paint paint = new Paint();
			// Minus one so the right and bottom lines fall on the last pixel column and row inside
			// the canvas.
			int right  = canvas.getWidth() - 1;
			int bottom = canvas.getHeight() - 1;
			paint.setColor(Color.WHITE);
			canvas.drawLine(0f, 0f, right, 0f, paint);
			canvas.drawLine(right, 0f, right, bottom, paint);
			canvas.drawLine(right, bottom, 0f, bottom, paint);
			canvas.drawLine(0f, bottom, 0f, 0f, paint);
		}
	}
	
	@Override
	public void preshow(Object... args) {
		// args[0] is the list of games, one per slot.
		games = (ArrayList<WWGame>)args[0];
		canvasWidth  = (int)(WordYurtLibActivity.getInstance().wwView.getCanvasWidth() * 0.9);
		canvasHeight = (int)(WordYurtLibActivity.getInstance().wwView.getCanvasHeight() * 0.9);
	}
	
	@Override
	public Dialog create(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout newDialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_save,
		                               (ViewGroup) activity.findViewById(R.id.dialog_save_root_layout));
		
		WWDialog dialog = new WWDialog(activity);	
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(newDialogLayout);
		dialog.setCancelable(true);

		return dialog;
	}
	
	protected String dialogTitle() {
		return "Save Current Game";
	}

	/**
	 * Touch action for every cell: it saves the current game to the cell's position and dismisses
	 * the dialog, acting on the first touch event it receives whatever that event's action.
	 */
	protected View.OnTouchListener cellTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				GameTableCell gameTableCell = (GameTableCell)v;
				WordYurtLibActivity.getInstance().saveGameToPosition(gameTableCell.gamePosition);
				gameTableCell.dialog.dismiss();
				return true;
			}
		};
	}
	
	@Override
	public void prepare(Dialog dialog) {
		ViewGroup  root = (ViewGroup) dialog.findViewById(R.id.dialog_save_root_layout);
		// Clearing the root lets each prepare rebuild the title and the table from scratch.
		root.removeAllViews();
		
        // Add a title at the top
        final TextView titleView = new TextView(dialog.getContext());
        
        // Re-ajust size until it fits the given width
        titleView.setText(dialogTitle());
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(canvasHeight / 20);
        // Shrinks the title by a tenth, in pixels, while it is wider than the canvas, stopping
        // after at most 51 steps.
        for (int iIndex = 0;
        	 titleView.getPaint().measureText(dialogTitle()) > canvasWidth &&
        	 iIndex <= 50;
        	 ++iIndex) {
        	// Pixels, matching getTextSize, which returns pixels.
        	titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(Math.floor(0.9f * titleView.getTextSize())));
        }

        titleView.setGravity(Gravity.CENTER);
        
        root.addView(titleView);

		TableLayout table = new TableLayout(dialog.getContext());
		int cellWidth  = canvasWidth;
		int cellHeight = canvasHeight - titleView.getHeight();
        table.setMinimumWidth(cellWidth);
        table.setMinimumHeight(cellHeight);
        table.setBackgroundColor(Color.BLACK);
                
        if (games != null) {
	        // Rows are the square root rounded up and columns equal rows: 5 games give 2, raised
	        // to 3, so a 3 by 3 grid whose first row holds slots 0 to 2 and second row slots 3 and
	        // 4.
	        int noRows = (int) Math.sqrt(games.size());
	        if (noRows * noRows < games.size()) {
	        	++noRows;
	        }
	        int noCols = noRows;
	        cellHeight /= noRows;
	        cellWidth  /= noCols;
	        	        
	        for (int iRow = 0; iRow < noRows; ++iRow) {
	            // Row Layout
	            TableRow  row = new TableRow(table.getContext());
	            row.setBackgroundColor(Color.BLACK);
	            row.setMinimumHeight(cellHeight);
	            row.setMinimumWidth(canvasWidth);
	            
	            // The second test stops a row at the end of the list, so the last rows may be
	            // short or empty, but they are still added.
	            for (int iCol = 0; iCol < noCols && iRow * noCols + iCol < games.size(); ++iCol) {
	            	// Board Layout for the cell!
	            	GameTableCell boardCell = new GameTableCell(dialog);
	            	boardCell.setBackgroundColor(Color.BLACK);
	            	boardCell.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
	            	// Slots fill row by row; when the game count is not a perfect square, the cells
	            	// past the list's end are left out.
	            	boardCell.gamePosition = iRow * noCols + iCol;
	            	WWGame game = games.get(boardCell.gamePosition);
	            	
	            	// A game without grid or rack letters marks a free slot.
	            	if (game.getGridLetters() != null && game.getRackLetters() != null) {
	            		WWBoardPaintInfo bpInfo = new WWBoardPaintInfo(dialog.getContext(), 0f, 0f, 0, 0, 0);
	            		// The board is inset by the border on both sides so it fits within the
	            		// cell's padding.
	            		bpInfo.update(0f, 0f, cellWidth - 2 * borderWidth, cellHeight - 2 * borderWidth, game.getGridSize());
	            		bpInfo.stat.setScore(game.getScore());
	            		bpInfo.grid.setLetters(game.getGridLetters());
	    		        bpInfo.rack.setLetters(game.getRackLetters());
	    		        BoardView boardView = new BoardView(boardCell.getContext(), bpInfo.stat, bpInfo.grid, bpInfo.rack);
	    		        boardCell.addView(boardView, bpInfo.canvasWidth, bpInfo.canvasHeight);
	            	} else {
	            		String[] availableText = { "position", "available" };  
	            		CenteredTextView availableTextView = new CenteredTextView(table.getContext(), cellWidth - 2 * borderWidth, cellHeight - 2 * borderWidth, availableText);
	            		boardCell.addView(availableTextView);
	            	}
	            	
	            	// Each cell gets its listener from the hook, so subclasses change what a touch
	            	// does without changing this layout code.
	            	boardCell.setOnTouchListener(cellTouchListener());
	                row.addView(boardCell);
	            }
	            
	            table.addView(row);
	        } 
        }
        
		root.addView(table);

		dialog.onContentChanged();
	}
}
