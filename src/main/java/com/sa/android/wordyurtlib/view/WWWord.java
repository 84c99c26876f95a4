package com.sa.android.wordyurtlib.view;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A run of grid tiles read as one word; a null entry stands for an empty cell and reads as a space
 * in text.
 */
class WWWord {
	public WWGrid parentGrid = null;
	public WWGridPos gp0 = null;
	public List<WWTile> tiles = null;
	public String text;
	public boolean valid = false; // contained in the dictionary
	public int islandIdx = -1; // island to which this word belongs
	private WWDirection _dir = null; // grid location of side where this word is planted (LEFT, RIGHT, UP, DOWN, MIXED)

	public WWWord(
		WWGrid parentGrid, WWGridPos gp0, WWGridPos gp1, boolean joined, boolean commit) {
		this.parentGrid = parentGrid;
		this.gp0 = gp0;
		tiles = new ArrayList<WWTile>();
		text = "";
		if (gp1 == null) // word of just one tile
			add(this.parentGrid.tileAt(gp0, commit));
		else if (gp0.equals(gp1)) { // special case of 8 words, centered in one tile
			for (WWGridPos gp : this.gp0.allAdjacent(this.parentGrid, joined))
				add(this.parentGrid.tileAt(gp, commit));
			_dir = WWDirection.MIXED;
		} else {
			for (WWGridPos gp : gp0.pathTo(gp1))
				add(this.parentGrid.tileAt(gp, commit));
		}
		// If committing the grid, break the reference to the parent.
		if (commit) this.parentGrid = null;
	}

	public WWWord(
		WWTile t, boolean joined, boolean commit) {
		this(t.parentGrid, t.gp, t.gp, joined, commit);
	}

	public void add(WWTile t) {
		if (t == null)
			text += " ";
		else
			text += t.Text;
		tiles.add(t);
	}

	public boolean contains(WWGridPos gp) {
		boolean ans = false;
		if (parentGrid != null)
			for (WWTile t : tiles)
				if (t != null && t.gp.equals(gp)) {
					ans = true;
					break;
				}
		return ans;
	}

	/**
	 * An explicit direction wins; otherwise every tile must lie in the same direction from gp0,
	 * the first cell, else MIXED. Empty cells (null tiles) are passed over. A word with no tile
	 * past the first reports RIGHT.
	 */
	public WWDirection dir() {
		if (_dir != null)
			return _dir;
		else if (tiles.size() > 1) {
			WWDirection d = null;
			for (int i = 1; i < tiles.size(); i++)
				if (tiles.get(i) == null) continue;
				else if (d == null) d = gp0.directionTo(tiles.get(i).gp);
				else if (gp0.directionTo(tiles.get(i).gp) != d)
					return WWDirection.MIXED;
			return (d != null) ? d : WWDirection.RIGHT;
		} else
			return WWDirection.RIGHT; // for example
	}

	public void setValidity(boolean validity, boolean commit) {
		valid = validity;
		for (WWTile t : tiles)
			if (t != null)
				t.setValidity(validity, commit);
	}

	public void setValidity(boolean validity) {
		setValidity(validity, false);
	}

	public void setSubIsland(boolean subIsland) {
		for (WWTile t : tiles)
			if (t != null)
				t.setSubIsland(subIsland);
	}

	/**
	 * Null tiles score 0 and, after sorting, fill the lowest slots. Example with scoreFactors and
	 * values 1,2,3,4,5: 1+2+3 + 2*4 + 3*5 = 29. Without scoreFactors mult stays 1, giving a plain
	 * sum.
	 */
	public int score(boolean scoreFactors) {
		int[] tileVal = new int[tiles.size()];
		for (int i = 0; i < tileVal.length; i++) {
			WWTile t = tiles.get(i);
			if (t != null) {
				int vc = 0;
				if (scoreFactors)
					vc = t.validUseCount;
				else
					vc = 1;
				tileVal[i] = t.value * vc;
			}
			else
				tileVal[i] = 0;
		}
		// Sort ascending; the three lowest count once, each further one with a growing multiplier.
		Arrays.sort(tileVal);
		int ans = 0;
		for (int i = 0, mult = 1; i < tileVal.length; i++) {
			if (i < 3)
				ans += tileVal[i];
			else {
				if (scoreFactors) mult++;
				ans += mult * tileVal[i];
			}
		}
		return ans;
	}

	/**
	 * Shifts the drawing origin so each tile, at its offset from gp0, stays inside the grid
	 * bounds. Only X also keeps the tile's width inside on the right.
	 */
	public WWPlotPos ppWithinGrid(WWGrid g, WWPlotPos pp) {
		WWPlotPos ppd = pp.Clone();
		for (WWTile t : tiles)
			if (t != null) {
				float tOfsX = (t.gp.Col - gp0.Col) * t.tileDim.W;
				float tOfsY = (t.gp.Row - gp0.Row) * t.tileDim.H;
				if (ppd.X + tOfsX < g.pp0.X) ppd.X = g.pp0.X - tOfsX;
				if (ppd.X + t.tileDim.W + tOfsX > g.pp1.X) ppd.X = g.pp1.X - tOfsX - t.tileDim.W;
				if (ppd.Y + tOfsY < g.pp0.Y) ppd.Y = g.pp0.Y - tOfsY;
				if (ppd.Y + tOfsY > g.pp1.Y) ppd.Y = g.pp1.Y - tOfsY;
			}
		return ppd;
	}

	/**
	 * The parentGrid argument is used rather than the field, which is null once the word is
	 * committed.
	 */
	public void doDraw(Canvas c, WWGrid parentGrid, WWPlotPos pp) {
		WWPlotPos ppd = ppWithinGrid(parentGrid, pp);
		WWPlotPos p = ppd.Clone();
		for (WWTile t : tiles)
			if (t != null) {
				p.X = ppd.X + (t.gp.Col - gp0.Col) * t.tileDim.W;
				p.Y = ppd.Y + (t.gp.Row - gp0.Row) * t.tileDim.H;
				t.doDraw(c, p);
			}
	}
}
