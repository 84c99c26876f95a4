/*
 * A mutable float width and height; addOffset grows it by the difference between two positions.
 */
package com.sa.android.wordyurtlib.view;

class WWPlotDim {
	
	public float W;
	public float H;
		
	public WWPlotDim(float w, float h) {
		W = w; H = h;
	}
	
	public void addOffset(WWPlotPos pp0, WWPlotPos pp1) {
		W += (pp1.X - pp0.X); H += (pp1.Y - pp0.Y);
	}
	
}
