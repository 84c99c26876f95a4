/*
 * Builds and caches the scaled bitmaps, paints and drawable parts for a board laid out as a
 * statistics strip at the top, a grid of square-tile cells beneath it and a rack along the bottom.
 * update recomputes everything from the canvas size and grid size. The stat, grid and rack objects
 * are rebuilt on each recompute so they hold the new bitmaps and positions. The constructor stores
 * the context before calling update, which needs it to load drawables.
 */
package com.sa.android.wordyurtlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.sa.android.wordyurtlib.R;

public class WWBoardPaintInfo
{

    public Context context = null;
    public int canvasWidth = 0;
    public int canvasHeight = 0;
    public float canvasXOfs = 0;
    public float canvasYOfs = 0;

    public Bitmap bkgdBitmap = null;
    public Paint bkgdPaint = null;
    public Bitmap statBitmap = null;
    public Paint statPaint = null;

    public int gridSize = 0;
    public int tileWidth = 0;
    public int tileHeight = 0;
    public Bitmap rackBitmap = null;
    public Paint rackPaint = null;
    public Bitmap tileBitmap = null;
    public Paint tileCPaint = null;
    public Paint tileNPaint = null;
    public float rackYOfs = 0;

    public WWStat stat = null;
    public WWGrid grid = null;
    public WWRack rack = null;

    public WWBoardPaintInfo(Context context, float canvasXOfs, float canvasYOfs,
                            int canvasWidth, int canvasHeight, int gridSize)
    {
        this.context = context;
        update(canvasXOfs, canvasYOfs, canvasWidth, canvasHeight, gridSize);
    }

    private void recycle(Bitmap bitmap)
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }

    public void update(float canvasXOfs, float canvasYOfs, int canvasWidth, int canvasHeight, int gridSize)
    {
        // Rebuilds only when width, height or grid size changes, and never for a zero width. A
        // change of offsets alone keeps the old layout and positions.
        if (((canvasWidth != this.canvasWidth) || (canvasHeight != this.canvasHeight) || gridSize != this.gridSize)
                && (canvasWidth != 0))
        {
            this.canvasWidth = canvasWidth;
            this.canvasHeight = canvasHeight;
            this.canvasXOfs = canvasXOfs;
            this.canvasYOfs = canvasYOfs;
            this.gridSize = gridSize;

            // Paint
            bkgdPaint = new Paint();
            statPaint = new Paint();
            rackPaint = new Paint();
            tileCPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            tileNPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Tile
            tileWidth = (int) ((canvasWidth - 4) / (double) gridSize);
            tileHeight = (int) ((canvasHeight - 4) / (0.5 + (double) gridSize + 1.1));
            BitmapDrawable ti = (BitmapDrawable) context.getResources().getDrawable(R.drawable.tile);
            Bitmap tb = ti.getBitmap();
            tileBitmap = Bitmap.createScaledBitmap(tb, tileWidth, tileHeight, true);

            tileCPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
            tileCPaint.setTextSize(0.8f * tileHeight);
            tileCPaint.setTextAlign(Paint.Align.CENTER);
            tileNPaint.setTextSize(0.3f * tileHeight);
            tileNPaint.setTextAlign(Paint.Align.RIGHT);

            // Background
            BitmapDrawable bi = (BitmapDrawable) context.getResources().getDrawable(R.drawable.bkgd);
            Bitmap bb = bi.getBitmap();
            bkgdBitmap = Bitmap.createScaledBitmap(bb, canvasWidth, canvasHeight, true);

            // Rack
            rackYOfs = 0.2f;
            rackBitmap =
                    Bitmap.createBitmap(bkgdBitmap, 0, 0, canvasWidth, (int) ((1.0f + rackYOfs) * tileHeight));
            Canvas c = new Canvas(rackBitmap);
            Bitmap rackSource = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.rack)).getBitmap();
            Bitmap rb = Bitmap.createScaledBitmap(rackSource, canvasWidth, tileHeight, true);
            c.drawBitmap(rb, 0, (int) (rackYOfs * tileHeight), rackPaint);

            // Statistics
            Bitmap sb = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.stat)).getBitmap();
            statBitmap = Bitmap.createScaledBitmap(sb, canvasWidth, (int) (0.45 * tileHeight), true);

            stat = new WWStat(new WWPlotPos(canvasXOfs, canvasYOfs), statBitmap, statPaint);
            // The grid starts at the 2-pixel margin just below the statistics strip. The rack is
            // placed so its bottom meets the canvas bottom, and canvasWidth / tileWidth sets how
            // many tiles fit across: 8 in the example above.
            grid = new WWGrid(null, 2 + canvasXOfs, statBitmap.getHeight() + canvasYOfs, gridSize, gridSize, true,
                              bkgdBitmap, bkgdPaint, tileBitmap, tileCPaint, tileNPaint, null);
            rack = new WWRack(null, 2 + canvasXOfs,
                              (int) (canvasHeight + canvasYOfs - (1.0 + rackYOfs) * tileHeight),
                              canvasWidth / tileWidth, rackBitmap, rackPaint, tileBitmap, tileCPaint, tileNPaint,
                              7, null);

        }
    }
}
