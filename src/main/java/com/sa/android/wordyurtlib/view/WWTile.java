/*
 * A letter tile that, when built, renders three bitmaps from one base image: normal, sub-island
 * with dark grey text, and invalid with red text, each with the letter centred and its point value
 * near the bottom-right. Grid and rack code set its public position and validity fields, and
 * getBitmap picks the bitmap that matches valid and subIsland at draw time.
 */
package com.sa.android.wordyurtlib.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.sa.android.wordyurtlib.words.WWChars;

class WWTile {
	public WWGrid parentGrid= null;
	public WWGridPos gp= new WWGridPos(-1,-1); // col, row position on Parent Grid
	public boolean validSet= false;
	public boolean valid= true; // set by checking against dictionary
	public int validUseCount= 0;
	public boolean subIsland= false; // part of a sub island
	
	private Bitmap _bitmapV; // valid tile
	private Bitmap _bitmapS; // valid tile of a sub island
	private Bitmap _bitmapI; // invalid tile
	private Paint _cpaint;
	private Paint _npaint;
	public String Text;
	public int value;
	
	public WWPlotDim tileDim; // width/height of the tile bitmap
	
	private Bitmap getBitmap(boolean valid)
	{	return (valid) ? (subIsland ? _bitmapS : _bitmapV) : _bitmapI;
	}
	public WWTile(String text, Bitmap bitmap, Paint cpaint, Paint npaint) { // creates bitmaps
		Text= text;
		// Mutable copies are needed because text is drawn onto them; the base bitmap is not drawn
		// on.
		_bitmapV= bitmap.copy(bitmap.getConfig(), true);
		_bitmapS= bitmap.copy(bitmap.getConfig(), true);
		_bitmapI= bitmap.copy(bitmap.getConfig(), true);

		_cpaint= cpaint;
		_npaint= npaint;
		
		value= WWChars.charPoints(Text);
		String nstr= String.format("%d",value);
		float dx= _bitmapV.getWidth();
		float dy= _bitmapV.getHeight();
		tileDim= new WWPlotDim(dx,dy);
		Rect cbs= new Rect(); _cpaint.getTextBounds(Text,0,Text.length(),cbs);
		Rect nbs= new Rect(); _npaint.getTextBounds(nstr,0,nstr.length(),nbs);
		
		Canvas validCanvas= new Canvas(_bitmapV);
		float cx= dx/2;
		// The baseline sits half the letter's bounds height below the centre, which centres the
		// letter vertically; J and Q are raised by half the paint's descent.
		float cy= dy/2+cbs.height()/2f;
		if (Text.equals("J") || Text.equals("Q")) cy-= 0.5*_cpaint.descent();
		validCanvas.drawText(Text, cx, cy, _cpaint);
		// The value is placed 20% of its own width and height in from the bottom-right corner.
		float nx= dx - nbs.width() *0.20f;
		float ny= dy - nbs.height()*0.20f;
		validCanvas.drawText(nstr, nx, ny, _npaint);
		
		// The shared paints are recoloured for the other two bitmaps; at the end both are set to
		// the colour _cpaint had.
		int savedColor= _cpaint.getColor(); 
		_cpaint.setColor(0xFF444444);
		_npaint.setColor(0xFF444444);
		Canvas subIslandCanvas= new Canvas(_bitmapS);
		subIslandCanvas.drawText(Text, cx, cy, _cpaint);
		subIslandCanvas.drawText(nstr, nx, ny, _npaint);
		_cpaint.setColor(0xFFFF0000);
		_npaint.setColor(0xFFFF0000);
		Canvas invalidCanvas= new Canvas(_bitmapI);
		invalidCanvas.drawText(Text, cx, cy, _cpaint);
		invalidCanvas.drawText(nstr, nx, ny, _npaint);
		
		_cpaint.setColor(savedColor);
		_npaint.setColor(savedColor);
	}
	public Bitmap getBitmap() {
		return getBitmap(valid);
	}

	public WWTile remFromParent() {
		if (parentGrid != null) parentGrid.tileAt(gp, true);
		// Returns this, so the call can be chained.
		return this;
	}
	public char getChar() {
		return (char)Text.getBytes()[0];
	}
	public void clearValidity() {
		validSet= false;
		validUseCount=0;
		subIsland= false;
	}
	public void setValidity(boolean valid, boolean incDupCount)	{
		// Once set, validity can only go from true to false until clearValidity, so one invalid
		// use marks the tile invalid even if a valid word also uses it.
		if (!validSet || !valid) this.valid= valid;
		if (valid && incDupCount) validUseCount++;
		validSet= true;
	}
	public void setValidity(boolean valid) {
		this.setValidity(valid, false);
	}
	public void setSubIsland(boolean sub) { this.subIsland= sub; }

	// draws the tile bitmap at pp
	public void doDraw(Canvas canvas, WWPlotPos pp) {
		canvas.drawBitmap(getBitmap(), pp.X, pp.Y, _cpaint);
	}
	public void doDraw(Canvas c) {
		// Only tiles on a grid with non-negative column and row are drawn; the default (-1,-1)
		// draws nothing.
		if (parentGrid != null && gp.Col >= 0 && gp.Row >=0) this.doDraw(c, parentGrid.plotPos(gp));
	}
}
