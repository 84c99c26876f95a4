/*
 * Runs the board's draw loop on its own thread and turns touches into tile drags between the grid
 * and the rack. run() updates the elapsed-time status and redraws the board about every 16 ms
 * while not paused. touchEvent, doDraw and pause all lock the view's SurfaceHolder, so drag state
 * never changes in the middle of a frame. ACTION_DOWN records one or two tapped cells, ACTION_MOVE
 * turns them into a WWWord once the finger has moved far enough, and ACTION_UP places the word's
 * tiles on the grid near the drop point or puts them into the rack.
 */
package com.sa.android.wordyurtlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;

import com.sa.android.wordyurtlib.WordYurtLibActivity;
import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.state.WWHighGames;

public class WWThread extends Thread {
	/**
	 * Volatile because setRunning is called from another thread while run() reads this flag
	 * without a lock.
	 */
	private volatile boolean running = true;

	/**
	 * While true, run() still sleeps and checks for quit, but it neither updates the time nor
	 * draws.
	 */
	private boolean paused = false;

	// used for previous drag
	private WWPlotPos downPP0 = null;
	/**
	 * Time of the last ACTION_DOWN; a further tap within 2 seconds of it can set dragGP1.
	 */
	private long downTime = 0;
	private WWGrid dragGrid = null;
	/**
	 * First tapped cell on dragGrid; the optional dragGP1 marks the other end of the word to drag.
	 */
	private WWGridPos dragGP0 = null;
	private WWGridPos dragGP1 = null;

	// current drag
	private WWWord dragWord = null;
	private WWPlotPos dragPP = null;
	/**
	 * Offset from the finger to the word's top-left plot position, so the word does not jump under
	 * the finger.
	 */
	private WWPlotDim dragPOfs = null;
	
	// rack locator
	private int rackTouch = 0;
	/**
	 * rackTouch counts taps on available rack slots that come less than 1 second apart; at 2 or
	 * more, the next ACTION_UP without a drag appends a letter.
	 */
	private long rackTouchTime = 0;
	
	private final WWView wwView;
	private Context context;
	
	public WWThread(WWView view, Context context, Handler handler) {
		super();
		
		this.wwView = view;
		this.context = context;
	}

	public void pause(boolean okPause) {
		synchronized (wwView.getSurfaceHolder()) {
			paused = okPause;
		}
	}
	
	/**
	 * Used to signal the thread whether it should be running or not.
	 * Passing true allows the thread to run; passing false will shut it
	 * down if it's already running. Calling start() after this was most
	 * recently called with false will result in an immediate shutdown.
	 *
	 * @param b true to run, false to shut down
	 */
	public void setRunning(boolean b) {
		running = b;
	}

	/**
	 * Takes a snapshot of the game; shows the high-score update dialog if an adjustment is needed,
	 * otherwise asks for a name only when WWHighGames accepts the game.
	 */
	public void saveScore()
	{	synchronized (wwView.getSurfaceHolder())
		{	WWGame snapShot= WordYurtLibActivity.getInstance().getGameSnapshot(false);
			if (WWHighGames.scoreAdjustmentNeeded())
				WordYurtLibActivity.getInstance().showWordYurtDialog(WordYurtLibActivity.DIALOG_HSUPDATE_ID, context,snapShot);
			else if (WWHighGames.includeGame(context,snapShot, true))
				WordYurtLibActivity.getInstance().showWordYurtDialog(WordYurtLibActivity.DIALOG_NAME_ID, context, snapShot);
		}
	}
	
	/**
	 * Prefers the rack tile when its distance is no greater than the grid tile's, so ties go to
	 * the rack; returns null only when neither finds a tile.
	 */
	private WWTile closestTile(WWPlotPos pp)
	{	WWTile rlt= wwView.bpInfo.rack.tileNear(pp);
		WWTile glt= wwView.bpInfo.grid.tileNear(pp);
		if (rlt !=null)
		{	if (null == glt) // we know rlt != null
				glt= rlt;
			else if (wwView.bpInfo.rack.distanceToGridPos(pp, rlt.gp) <= wwView.bpInfo.grid.distanceToGridPos(pp, glt.gp))
				glt= rlt;
		}
		return glt;
	}
	
	public void touchEvent(float x, float y, int action)
	{	synchronized (wwView.getSurfaceHolder())
		{	switch (action)
			{	case MotionEvent.ACTION_DOWN:
					downPP0= new WWPlotPos(x,y);
					WWTile	t= closestTile(downPP0);
					WWGrid	g= (null == t ? null : t.parentGrid);
					// Example: taps at 0 ms and 600 ms on a free slot give rackTouch 1 then 2; a
					// tap after more than 1 s starts again at 1.
					if (y > wwView.bpInfo.rack.pp0.Y && y < wwView.bpInfo.rack.pp1.Y) // rackTouch check box
					{	if (wwView.bpInfo.rack.gridPosAvailable(wwView.bpInfo.rack.gridPos(downPP0)))
						{	if (System.currentTimeMillis() - rackTouchTime < 1*1000)
								rackTouch++;
							else
								rackTouch= 1;
						}
						else
							rackTouch= 0;
						rackTouchTime= System.currentTimeMillis();
					}
					else
						rackTouch= 0;
					// grid/rack box
					if (null != t)
					{	if (dragGP0 != null && System.currentTimeMillis() - downTime <= 2*1000)
						{	if (dragGP1 == null)
							{	if (g == dragGrid)
									dragGP1= t.gp.Clone();
								else
								{	dragGrid= g;
									// A second tap on another grid within the window restarts the
									// selection there.
									dragGP0= t.gp.Clone();
									dragGP1= null;
								}
							}
							else // start a fresh double tap
							{	dragGP0= dragGP1= null;
								// A third quick tap clears the selection, so the next move drags
								// nothing.
								dragGrid= null;
							}
						}
						else
						{	dragGrid= g;
							// First tap, or a tap after more than 2 seconds, starts a selection
							// with only one end.
							dragGP0= t.gp.Clone();
							dragGP1= null;
						}
					}
					// Updated on every down, even away from tiles, so the window is measured from
					// the latest touch.
					downTime= System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_MOVE:
					// Example: with tileWidth 40, moves under 10 px from the down point are
					// ignored, so taps don't start drags.
					if (downPP0.distance(x, y) < wwView.bpInfo.tileWidth/4){} // small moves are ignored
					else
					{	if (dragWord == null && dragGP0 != null)
						{	dragPP= dragGrid.plotPos(dragGP0);
							// Tapping the same cell twice asks WWWord for joined tiles.
							boolean requireJoinedTiles= dragGP0.equals(dragGP1);
							dragWord= new WWWord(dragGrid, dragGP0, dragGP1, requireJoinedTiles,true);
							WWPlotPos	closePP= dragPP;
							if (dragGP1 != null)
								closePP= dragGrid.plotPos(dragGP1);
							dragPOfs= new WWPlotDim(wwView.bpInfo.tileWidth/2,wwView.bpInfo.tileHeight/2);
							dragPOfs.addOffset(dragPP,closePP); // remember relative offset
							// Clearing dragGP0 keeps later moves from building the word again; the
							// drag now lives in dragWord.
							dragGP0= null;
						}
						if (dragWord != null)
						{	dragPP.set(x - dragPOfs.W, y - dragPOfs.H);
							// Once the word's bottom edge reaches the rack, a hole opens under its
							// first tile's centre to preview the drop.
							if (dragPP.Y + wwView.bpInfo.tileHeight > wwView.bpInfo.rack.pp0.Y)
								wwView.bpInfo.rack.makeHoleHorizontal(wwView.bpInfo.rack.gridPos(new WWPlotPos(dragPP.X + wwView.bpInfo.tileWidth/2,wwView.bpInfo.rack.pp0.Y + wwView.bpInfo.tileHeight/2)));
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (dragWord != null)
					{	// dropped onto the rack?
						// The drop goes to the rack when the word's vertical middle is below the
						// rack top.
						if (dragPP.Y + wwView.bpInfo.tileHeight/2 > wwView.bpInfo.rack.pp0.Y)
						{	// hunting for a rack grid position
							WWGridPos gp= wwView.bpInfo.rack.gridPos(new WWPlotPos(dragPP.X + wwView.bpInfo.tileWidth/2,wwView.bpInfo.rack.pp0.Y + wwView.bpInfo.tileHeight/2));
							for (WWTile rt : dragWord.tiles)
							{	if (wwView.bpInfo.rack.makeHoleHorizontal(gp)) // opens a hole at gp
								{	// place the tile into the hole
									wwView.bpInfo.rack.setTile(gp,rt);
									// Each placed tile moves gp one slot right, so the tiles keep
									// their order; when no hole can open, the tile is appended
									// instead.
									gp.increment(WWDirection.RIGHT);
								}
								else
								{	wwView.bpInfo.rack.appendTile(rt);
								}
							}
						}
						else
						{	// assign board position base on center tile (might start out in rack)
							WWPlotPos	dlimPP= dragWord.ppWithinGrid(wwView.bpInfo.grid, dragPP); // move inside grid
							WWGridPos gpd= wwView.bpInfo.grid.gridPos(new WWPlotPos(dlimPP.X + wwView.bpInfo.tileWidth/2,dlimPP.Y + wwView.bpInfo.tileHeight/2)); // is somewhere on board
							WWGridPos gp0= null;
							// The first position, in the order spiral(gpd) returns them, that can
							// take the whole word is used.
							for (WWGridPos gp : wwView.bpInfo.grid.spiral(gpd))
							{	if (wwView.bpInfo.grid.accomodates(dragWord, gp))
								{	gp0= gp;
									break;
								}
							}
							if (gp0 == null)
							{	for (WWTile rt : dragWord.tiles)
								{	wwView.bpInfo.rack.appendTile(rt);
								}
							}
							else
							{	for (WWTile rt : dragWord.tiles)
								{	if (rt != null)
									{	rt.gp.set(gp0.Col + (rt.gp.Col - dragWord.gp0.Col), gp0.Row + (rt.gp.Row - dragWord.gp0.Row));
										// Each tile keeps its offset from the word's gp0: word gp0
										// (2,3), tile (4,3) and found gp0 (5,1) put the tile at
										// (7,1). A tile the grid refuses goes to the rack.
										if (!wwView.bpInfo.grid.setTile(rt.gp, rt))
										{	wwView.bpInfo.rack.appendTile(rt);
										}
									}
								}
							}
						}
						dragWord= null;
						// Rescoring with considerNewRackTile true lets an emptied rack earn a new
						// tile.
						wwView.updateValidity(true);
					}
					else
					{	if (rackTouch >= 2)
						{	rackTouch= 0;
							wwView.bpInfo.rack.appendLetter(wwView.bpInfo.rack.getAcceptableNewChar(),true);
							wwView.updateValidity(false); // rescore without granting a new rack tile
						}
					}
					break;
			}
		}
		try {
			// Sleeping after the lock is released lets the draw loop take the lock between touch
			// events.
			Thread.sleep(16);
		} catch (InterruptedException e) {
		}
		return;
	}

	@Override
	public void run() {
		// Exceptions from a pass are swallowed, so the loop goes on until running is false.
		while (running) {	try
			{	if (!paused)
				{	if (wwView.bpInfo.stat != null)
					{	wwView.bpInfo.stat.updETime(wwView.elapsedTime_sec());
					}
					doDraw();
				}
				sleep(16);
				if (WordYurtLibActivity.getInstance().shouldQuit())
				{	WordYurtLibActivity.getInstance().finish();
				}
			}
			catch (Exception e) {
			}
		}
	}

	public void doDraw() 
	{	synchronized (wwView.getSurfaceHolder())
		{	Canvas c = null;
			try {
				// When no canvas can be locked the frame is skipped; the finally block releases
				// any locked canvas even if drawing throws.
				c = wwView.getSurfaceHolder().lockCanvas(null);
				if (c != null) doDraw(c);
			} finally {
				if (c != null) wwView.getSurfaceHolder().unlockCanvasAndPost(c);
			}
		}
	}
	
	/**
	 * Drawing order sets the layers: background, status, grid, rack, and the dragged word on top.
	 */
	public void doDraw(Canvas c) 
	{	synchronized (wwView.getSurfaceHolder())
		{	if (wwView.bpInfo != null)
			{	c.drawBitmap(wwView.bpInfo.bkgdBitmap, 0, 0, wwView.bpInfo.bkgdPaint);
				
				if (wwView.bpInfo.stat != null)
				{	wwView.bpInfo.stat.doDraw(c);
				}
				if (wwView.bpInfo.grid != null)
				{	wwView.bpInfo.grid.doDraw(c);
				}
				if (wwView.bpInfo.rack != null)
				{	wwView.bpInfo.rack.doDraw(c);
				}
				if (dragWord != null)
					dragWord.doDraw(c,wwView.bpInfo.grid,dragPP);
			}
		}
	}
	
}
