/*
 * A mutable column/row cell coordinate with value equality on both fields, stepping by a
 * WWDirection's column and row deltas, straight-line paths between cells, and a flood search over
 * filled neighbouring cells of a WWGrid. increment and decrement change this object in place,
 * while the ...Pos variants change a copy. pathTo combines directionTo and gridDistanceTo to walk
 * from this cell toward a target.
 */
package com.sa.android.wordyurtlib.view;

import java.util.ArrayList;
import java.util.List;

class WWGridPos {
	
	public int Col;
	public int Row;
	
	public WWGridPos(int col, int row) {
		set(col, row);
	}

	
	// -------- Comparison methods --------
	
	public WWGridPos Clone() {
		return new WWGridPos(Col, Row);
	}
	
	public int hashCode() {
		return super.hashCode();
	}
	
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof WWGridPos) {
			WWGridPos p = (WWGridPos)o;
			if ((p.Col == this.Col) && (p.Row == this.Row)) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Inclusive rectangle test where gp0 must be the top-left corner and gp1 the bottom-right,
	 * e.g. (2,3) is inside (0,0)-(2,5) but (3,3) is not.
	 */
	public boolean inside(WWGridPos gp0, WWGridPos gp1) {
		return (this.Col >= gp0.Col) && (this.Col <= gp1.Col) &&
			   (this.Row >= gp0.Row) && (this.Row <= gp1.Row);
	}
	
	
	// -------- Position calculation methods --------
	
	public void set(int col, int row) {
		Col = col; Row = row;
	}

	public void set(WWGridPos gp) {
		set(gp.Col, gp.Row);
	}
	
	public void increment(WWDirection dir) {
		this.Col += dir.dCol();	this.Row += dir.dRow();
	}

	public void decrement(WWDirection dir) {
		Col -= dir.dCol(); Row -= dir.dRow();
	}
	
	public WWGridPos incrementedPos(WWDirection dir) {
		WWGridPos gp = this.Clone();
		gp.increment(dir);
		return gp;
	}
	
	public WWGridPos decrementedPos(WWDirection dir) {
		WWGridPos gp = this.Clone();
		gp.decrement(dir);
		return gp;
	}
	
	/**
	 * Only a target in the same row or column gets a real direction, with DOWN meaning a larger
	 * Row; a diagonal target or this same cell falls through to RIGHT.
	 */
	public WWDirection directionTo(WWGridPos gp) {
		if (gp.Col == this.Col) {
			if (gp.Row > this.Row) return WWDirection.DOWN;
			else if (gp.Row < this.Row) return WWDirection.UP;
		} else if (gp.Row == this.Row) {
			if (gp.Col > this.Col) return WWDirection.RIGHT;
			else if (gp.Col < this.Col) return WWDirection.LEFT;
		}
		return WWDirection.RIGHT;
	}
	
	/**
	 * Counts cells with both ends included, so (1,2) to (1,5) gives 4 and the same cell gives 1; a
	 * target in neither the same row nor column gives 0.
	 */
	public int gridDistanceTo(WWGridPos gp) {
		if (gp.Col == this.Col) return Math.abs(gp.Row - this.Row) + 1;
		else if (gp.Row == this.Row) return Math.abs(gp.Col - this.Col) + 1;
		else return 0;
	}

	/**
	 * Yields n positions, the start plus n-1 steps, so a target that is not in line yields only
	 * the start cell.
	 */
	public List<WWGridPos> pathTo(WWGridPos gp) {
		List<WWGridPos> ppt = new ArrayList<WWGridPos>();
		WWGridPos cgp = this.Clone();
		ppt.add(cgp.Clone());
		WWDirection d = this.directionTo(gp);
		int n = this.gridDistanceTo(gp);
		for (int i = 1; i < n; i += 1) {
			cgp.increment(d);
			ppt.add(cgp.Clone());
		}
		return ppt;
	}
	
	/**
	 * Depth-first flood in which ppt doubles as the visited set through equals, so each filled
	 * cell is added once; joined limits neighbours to the four orthogonal ones, otherwise diagonal
	 * cells count too.
	 */
	private void addWithAllAdjacent(WWGrid g, boolean joined, List<WWGridPos> ppt) {
		ppt.add(this.Clone());
		   for (int dc = -1; dc <= 1; dc += 1)
			for (int dr = -1; dr <= 1; dr += 1) {
				if ((dc != 0) || (dr != 0))
					if (!joined || (dc == 0) || (dr == 0)) {
						WWGridPos np = new WWGridPos(this.Col + dc, this.Row + dr);
						if (g.gridPosFilled(np) && (!ppt.contains(np)))
							np.addWithAllAdjacent(g, joined, ppt);
					}
			}
	}
	
	/**
	 * The start cell is always first in the result, even when it is not filled.
	 */
	public List<WWGridPos> allAdjacent(WWGrid g, boolean joined) {
		List<WWGridPos> ppt = new ArrayList<WWGridPos>();
		this.addWithAllAdjacent(g, joined, ppt);
		return ppt;
	}
	
}
