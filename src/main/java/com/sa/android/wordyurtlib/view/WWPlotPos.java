/*
 * A mutable float x/y plot point with copying and straight-line distance, e.g. from (0,0) to (3,4)
 * the distance is 5.
 */
package com.sa.android.wordyurtlib.view;

class WWPlotPos {
	
	public float X;
	public float Y;
	
	public WWPlotPos(float x, float y) {
		set(x, y);
	}
	
	public WWPlotPos Clone() {
		return new WWPlotPos(X, Y);
	}
	
	public void set(float x, float y) {
		X = x; Y = y;
	}
	
	public float distance(float x, float y) {
		float dx = Math.abs(x - this.X);
		float dy = Math.abs(y - this.Y);
		return (float)Math.sqrt(dx * dx + dy * dy);
	}
	
}
