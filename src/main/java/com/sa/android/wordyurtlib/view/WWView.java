/*
 * A SurfaceView that holds the board layout (bpInfo: grid, rack and status) and the WWThread that
 * draws it. The surface callbacks start and stop the thread and re-lay out the board when the size
 * changes. A layout change saves the game into a WWGame, rebuilds bpInfo, restores the game and
 * appends extra letters to the rack. updateValidity rescores the grid and rack, may grant a new
 * rack tile and may push a history snapshot. Changes to the board take the SurfaceHolder lock that
 * drawing also uses.
 */
package com.sa.android.wordyurtlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sa.android.wordyurtlib.R;
import com.sa.android.wordyurtlib.WordYurtLibActivity;
import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.state.WWScore;
import com.sa.android.wordyurtlib.words.WWChars;

import java.util.Date;

public class WWView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Placeholder size until surfaceChanged gives the real one.
	 */
	private int canvasHeight = 340;
	private int canvasWidth = 200;
	private int canvasXOfs = 0;
	private int canvasYOfs = 0;

	public WWBoardPaintInfo bpInfo= null;

	public WWThread thread;
	public long startTime = 0;
	public int elapsedSec = 0;

	private SurfaceHolder _surfaceHolder;
	private Context context;
	public SurfaceHolder getSurfaceHolder() { return _surfaceHolder; }
	
	public WWView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		_surfaceHolder = getHolder();
		_surfaceHolder.addCallback(this);
		_surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

		// create board and paint info class
		BitmapDrawable tileBitmapDrawable= (BitmapDrawable)(context.getResources().getDrawable(R.drawable.tile));
		Bitmap tile= tileBitmapDrawable.getBitmap();
		int tw= tile.getWidth();
		int th= tile.getHeight();
		// The first board is 7 by 7 tiles of the tile drawable's size; setSurfaceSize lays it out
		// again later.
		bpInfo = new WWBoardPaintInfo(context, 0, 0, 7 * tw, 7 * th, 7);
	}
	public int elapsedTime_sec() {
		// Example: elapsedSec 30 and startTime 12.5 s ago give 30 + 12 = 42.
		return elapsedSec + (int)((System.currentTimeMillis()-startTime)/1000);
	}

	public int getCanvasWidth() { return this.canvasWidth; }
	public int getCanvasHeight() { return this.canvasHeight; }
	public int getCanvasXOfs() { return this.canvasXOfs; }
	public int getCanvasYOfs() { return this.canvasYOfs; }

	public void setSurfaceSize(int gridSize, int width, int height) {
		synchronized (getSurfaceHolder()) {
			WWGame currGame= new WWGame();
			// The game is captured before bpInfo.update rebuilds the layout, and is then restored
			// into it.
			saveGame(currGame);
			// respond to surface size change
			canvasWidth = width;
			canvasHeight = height;
			canvasXOfs = 0;
			canvasYOfs = 0;
			bpInfo.update(canvasXOfs, canvasYOfs, canvasWidth - canvasXOfs, canvasHeight - canvasYOfs, gridSize);
			restoreGame(currGame);
			// Letters that WWGrid.extraLetters returns for the new column and row counts and the
			// saved grid letters are appended to the rack.
			bpInfo.rack.appendLetters(WWGrid.extraLetters(bpInfo.grid.getNumCol(), bpInfo.grid.getNumRow(),currGame.getGridLetters()));
		}
	}
	public void setSurfaceSize(int width, int height) {
		this.setSurfaceSize(WordYurtLibActivity.getInstance().getCurrentGridSize(),width,height);
	}
	void relayoutSurface(int newGridSize)	{	setSurfaceSize(newGridSize,canvasWidth,canvasHeight);	}
	public WWScore updateValidity(boolean considerNewRackTile, boolean considerHistory)
	{	WWScore score;
		if (bpInfo.grid == null || bpInfo.rack == null)
			score= new WWScore(0, 0, 0);
		else
		{	boolean wordsLoaded= WordYurtLibActivity.getWords().getLoaded();
			// Grid and rack are scored separately, and their sum goes to the status.
			WWScore		gscore= bpInfo.grid.updateValidity(WordYurtLibActivity.getWords());
			WWScore		rscore= bpInfo.rack.updateValidity(WordYurtLibActivity.getWords());
			bpInfo.stat.updNonBonusPoints(WWScore.sum(gscore, rscore));
			// A new tile is considered only when the caller asks and the rack is empty.
			if (considerNewRackTile && bpInfo.rack.numTiles() == 0)
			{	boolean needNew= true;
				switch (WordYurtLibActivity.getInstance().newTileCondition)
				{	case EMPTY_RACK_WORDS_RECOGNIZED_JOINED: needNew= needNew && bpInfo.grid.hasAllTilesJoined();
					case EMPTY_RACK_WORDS_RECOGNIZED: needNew= needNew && bpInfo.grid.isValid();
				}
				// No tile is granted until the word list has loaded.
				if (needNew && wordsLoaded)
				{	bpInfo.stat.incUseAllCount();
					bpInfo.rack.appendLetter(bpInfo.rack.getAcceptableNewChar(),true);
					// The rack is rescored because the new letter changes its score.
					rscore= bpInfo.rack.updateValidity(WordYurtLibActivity.getWords());
					bpInfo.stat.updNonBonusPoints(WWScore.sum(gscore, rscore));
				}
			}
			bpInfo.stat.updWordsLoaded(wordsLoaded);
			if (considerHistory)
				WordYurtLibActivity.getInstance().pushCurrentGameSnapshot();
			score= bpInfo.stat.getScore();
		}
		return score;
	}
	public WWScore updateValidity(boolean considerNewRackTile)
	{	return updateValidity(considerNewRackTile, true);
	}
	public void saveGame(WWGame game)
	{	if (null != game)
		{	WWChars.saveGame(game);
			if (null != bpInfo)
			{	if (null != bpInfo.grid)
					bpInfo.grid.saveGame(game);
				if (null != bpInfo.rack)
					bpInfo.rack.saveGame(game);
				if (null != bpInfo.stat)
					bpInfo.stat.saveGame(game);
			}
			// Stores the running total, so restoreGame can resume the clock from it.
			game.setElapsedTime_sec(this.elapsedTime_sec());
		}
	}
	public void restoreGame(WWGame game)
	{	if (null != game)
		{	WWChars.restoreGame(game);
			if (null != bpInfo )
			{	if (bpInfo.grid != null)
					bpInfo.grid.restoreGame(game);
				if (bpInfo.rack != null)
					bpInfo.rack.restoreGame(game);
				if (bpInfo.stat != null)
					bpInfo.stat.restoreGame(game);
			}
			elapsedSec= game.getElapsedTime_sec();
			// Restarting the clock here makes elapsedTime_sec continue from the saved total.
			startTime= System.currentTimeMillis();
		}
		// This runs even when game is null, and it leaves the history untouched.
		updateValidity(false,false); // finish init and don't push new history
	}

	public void saveScore()	{
		if (thread != null)	{
			thread.saveScore();
		}
	}

	public void relayoutView(int newGridSize)	{	relayoutSurface(newGridSize);	}
	public void refreshView(boolean considerNewRackTile)	{	updateValidity(considerNewRackTile);	}
	public void refreshView()	{	this.refreshView(false);	}
	public void newGame() 
	{	synchronized (getSurfaceHolder()) {
			bpInfo.grid.reset();
			bpInfo.rack.reset();
			bpInfo.stat.resetScore();
			// updateValidity(false) still pushes a history snapshot; the clock is reset after it.
			updateValidity(false);
			elapsedSec= 0;
			startTime= System.currentTimeMillis();
		}
	}
	public void start() 
	{	startThread();
		setFocusable(true);
	}
	public void pause(boolean okPause) 
	{	if (thread != null) 
		{	thread.pause(okPause);
		}
	}
	public void stop()
	{	stopThread();
	}
	public void destroy() { this.stop(); }
	
	private void startThread()
	{	stopThread();
		thread= new WWThread(this, context, new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		}); 
		thread.start();
		startTime= System.currentTimeMillis();
	}
	
	/*
	 * Stop the drawing thread, waiting up to 5 seconds for it to end
	 */
	private void stopThread() {
		if (thread != null && thread.isAlive())
		{   Date dt = new Date();
		    // Retries for up to 5 seconds, each join waiting at most 2 seconds; the reference is
		    // then dropped whether or not the thread has ended.
		    while ( thread.isAlive() && new Date().getTime()- dt.getTime() < 5000) {
		        try {
                    thread.setRunning(false); // do manual loop
                    thread.join(2000);
                } catch (Exception e) {}
		    }
		    thread= null;
		}
	}

	
	/** Callback invoked when the surface is created */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startThread();
	}

	/** Callback invoked when the Surface has been destroyed and must no longer
	 *  be touched. WARNING: after this method returns, the Surface/Canvas must
	 *  never be touched again! */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopThread();
	}


	/** Callback invoked when the Surface changed */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		setSurfaceSize(width, height);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (thread != null) {
			// Losing window focus pauses drawing, and regaining it resumes drawing.
			thread.pause(!hasWindowFocus);
		}
	} 

	// handle screen press
	public void touchEvent(float x, float y, int action) {
		if (thread != null)
		{	int left= this.getLeft();
			int top= this.getTop();
			// Subtracts the view's left and top offsets inside its parent before passing the point
			// to the thread.
			x-= left; y-= top;
			thread.touchEvent(x,y,action);
		}
	}
}
