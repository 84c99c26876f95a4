/*
 * A one-row tile rack built on WWGrid that keeps tiles beyond its visible columns in an overflow
 * list and reports them as extra columns after the visible ones. appendTile puts each tile in the
 * leftmost cell of the free run found by scanning left from gp1, or queues it when no cell is
 * available. incorporateExtraTiles later moves queued tiles into view when makeHole can open
 * space. Randomly generated letters are recorded in a history that is saved with the game and
 * consulted when drawing new letters.
 */
package com.sa.android.wordyurtlib.view;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.state.WWScore;
import com.sa.android.wordyurtlib.words.WWChars;
import com.sa.android.wordyurtlib.words.WWWords;

import java.util.ArrayList;
import java.util.List;

public class WWRack extends WWGrid
{
	
	/**
	 * Tiles that did not fit the visible columns, in arrival order; they are reported as columns
	 * after the visible ones.
	 */
	private List<WWTile> _extraTiles = new ArrayList<WWTile>();
	/**
	 * Holds only tiles appended with generated set, in order; charAcceptable reads its newest
	 * entries.
	 */
	private List<WWTile> _addedTileHistory = new ArrayList<WWTile>(); 

	public WWRack(SurfaceHolder surfaceHolder,
			   float x0, float y0,
			   int numCols,
			   Bitmap bkgdBitmap, Paint bkgdPaint,
			   Bitmap tileBitmap, Paint tileCPaint, Paint tileNPaint,
			   int numTiles, String [] rackLetters) {
		super(surfaceHolder, "WWRack",
			  x0, y0, numCols, 1, false,
			  bkgdBitmap, bkgdPaint,
			  tileBitmap, tileCPaint, tileNPaint,
			  null);
		setLetters(rackLetters);
	}
	
	private static String tileLetters(List<WWTile> tList) {
		StringBuilder s = new StringBuilder();
		if (tList != null)
		for (WWTile t : tList)
			s.append(t.Text);
		return s.toString();
	}
	
	private List<WWTile> tileList(String tLetters) {
		List<WWTile> tList = new ArrayList<WWTile>();
		if (tLetters != null)
			for (int i = 0; i < tLetters.length(); i++)
				tList.add(newTile(tLetters.substring(i, i + 1)));
		return tList;
	}
	
	@Override
	public void clearTiles() {
		super.clearTiles();
		if (_extraTiles != null)
			_extraTiles.clear();
		if (_addedTileHistory != null)
			_addedTileHistory.clear();
	}
	
	@Override
	public String[] getLetters() {
		String s[] = super.getLetters();
		// Overflow letters are appended to the first row string, so saved letters keep tiles that
		// did not fit.
		s[0] += tileLetters(_extraTiles); 
		return s;
	}
	
	/**
	 * Moves overflow tiles, oldest first, into gp1 while makeHole can open that cell by shifting
	 * toward LEFT; the first failure stops the loop and leaves the rest queued.
	 */
	private void incorporateExtraTiles() {
		while (_extraTiles.size() > 0)
			if (makeHole(gp1, WWDirection.LEFT))
				setTile(gp1, _extraTiles.remove(0));
			else
				break;
	}
	
	@Override
	public void setLetters(String [] letters) {
		super.setLetters(letters);
		// Overflow is cleared before the extra letters are appended so earlier overflow tiles are
		// not duplicated.
		_extraTiles.clear();
		appendLetters(extraLetters(getNumVisibleCol(), getNumRow(), letters));
		incorporateExtraTiles();
	}
	
	@Override
	public void saveGame(WWGame game) {
		if (game != null) {
			String [] letters = getLetters();
			if (letters != null)
				game.setRackLetters(letters);
			game.setAddedTileHistory(tileLetters(_addedTileHistory));
		}
	}
	
	@Override
	public void restoreGame(WWGame game) {
		if (game != null) {
			// History is restored before setLetters, which appends with generated false, so
			// restoring letters does not add to the history.
			_addedTileHistory = tileList(game.getAddedTileHistory());
			setLetters(game.getRackLetters());
		}
	}
	
	public int getNumVisibleCol() {
		return super.getNumCol();
	}
	
	@Override
	public int getNumCol() {
		// Counting overflow tiles as columns lets loops bounded by getNumCol, such as numTiles,
		// reach them through tileAt.
		return getNumVisibleCol() + _extraTiles.size();
	}
	
	@Override
	public WWTile tileAt(WWGridPos gp, boolean remove) {
		WWTile t = super.tileAt(gp, remove);
		if ((t == null) && (gp.Row == 0)) {
			int numTileCol = getNumVisibleCol();
			// Overflow index is Col minus the visible column count, e.g. 7 visible columns and Col
			// 8 give index 1; an index past the list leaves the result null.
			if ((gp.Col >= numTileCol) && (gp.Col - numTileCol < getNumCol())) {
				int etIdx = gp.Col - numTileCol;
				if (etIdx < _extraTiles.size())
					if (remove)
						t = _extraTiles.remove(etIdx);
					else
						t = _extraTiles.get(etIdx); 
			}
		}
		return t;
	}
	
	public int numTiles() {
		int n = 0;
		WWGridPos gp = new WWGridPos(0, 0);
		for (int j = 0; j < getNumRow(); j += 1) {
			gp.Row = j;
			for (int i = 0; i < getNumCol(); i += 1) {
				gp.Col = i;
				if (gridPosFilled(gp)) n += 1;
			}
		}
		return n;
	}
	
	/**
	 * Skips filled cells leftward from gp1, then keeps moving left while this cell and its left
	 * neighbour are both available, ending on the leftmost free cell of that run; null if the
	 * first unfilled cell is not available.
	 */
	private WWGridPos lastAvailableVisibleGP() {
		WWGridPos gp = gp1.Clone();
		while (gridPosFilled(gp))
			gp.decrement(WWDirection.RIGHT);
		while (gridPosAvailable(gp) && gridPosAvailable(gp.decrementedPos(WWDirection.RIGHT)))
			gp.decrement(WWDirection.RIGHT);
		if (!gridPosAvailable(gp))
			gp = null;
		return gp;
	}
	
	public void appendTile(WWTile tile) {
		if (tile != null) {
			WWGridPos gp = lastAvailableVisibleGP();
			if (gp != null)
				setTile(gp, tile);
			else
				_extraTiles.add(tile);
		}
	}
	
	public List<WWTile> getAddedTileHistory() {
		return _addedTileHistory;
	}
	
	public void appendLetter(char c, boolean generated)
	{
		WWTile t = newTile(String.format("%c", c));
		// Each new tile is marked valid before placement, and only generated letters enter the
		// history.
		t.valid = true;
		appendTile(t);
		if (generated)
			_addedTileHistory.add(t);
	}
	
	public void appendLetters(String letters) {
		for (int i = 0; i < letters.length(); i += 1) {
			char [] c = new char [] { ' ' };
			letters.getChars(i, (i + 1), c, 0);
			// Spaces in the string are not turned into tiles.
			if (c[0] != ' ') appendLetter(c[0], false);
		}
	}
	
	/**
	 * Rejects c if it occurs among the last cVal*3/2 history entries, so higher-point letters wait
	 * longer before repeating, e.g. a 4-point letter checks the last 6. With an empty history the
	 * vowel check below rejects every consonant.
	 */
	private boolean charAcceptable(char c) {
		int cVal = WWChars.charPoints(c);
		List<WWTile> h = getAddedTileHistory();
		int hLen = h.size();
		int occurCount = 0;
		
		for (int i = hLen - 1; i >= Math.max(hLen - cVal * 3 / 2, 0); i -= 1)
			if (h.get(i).getChar() == c) {
				occurCount += 1;
				if (occurCount >= 1) return false;
			}
		
		// reject a consonant if none of the last four added letters was a vowel
		if (WWChars.isConsonant(c)) {
			boolean needVowel = true;
			for (int i = hLen - 1; i >= Math.max(hLen - 4, 0); i -= 1)
				if (WWChars.isVowel(h.get(i).getChar())) {
					needVowel = false;
					break;
				}
			if (needVowel)
				return false;
		}

		return true;
	}
	
	/**
	 * Draws until a letter passes charAcceptable or a space is drawn, returning every rejected
	 * letter to the set; those are returned before the fallback draw for a space, so that
	 * unchecked draw may pick one of them again.
	 */
	public char getAcceptableNewChar() {
		ArrayList<Character> rejects = new ArrayList<Character>();
		
		char c = WWChars.randomCharFromSet();
		while (c != ' ') {
			if (charAcceptable(c)) break;
			rejects.add(c);
			c = WWChars.randomCharFromSet();
		}

		for (int i = 0; i < rejects.size(); i += 1)
			WWChars.returnCharToSet(rejects.get(i));
		
		if (c == ' ')
			c = WWChars.randomCharFromSet();
		
		return c;
	}
	
	/**
	 * True only when the first row has at least 7 letters with at least 3 vowels and 3 consonants.
	 * If vowels are short it removes the last consonant, returns its letter to the set and calls
	 * makeHoleHorizontal at column numTiles; too few consonants removes the last vowel the same
	 * way. Either case returns false so another letter is added.
	 */
	private boolean rackAcceptable()
	{
		boolean acceptable = false;
		if (getLetters().length != 0) {
			String s = getLetters()[0];
			if (WWChars.letterCount(s) >= 7)
				if (WWChars.vowelCount(s) < 3) {
					WWTile t = tileAt(new WWGridPos(WWChars.idxOfLastConsonant(s), 0), true);
					WWChars.returnCharToSet(t.Text.charAt(0));
					makeHoleHorizontal(new WWGridPos(numTiles(), 0));
				} else if (WWChars.consonantCount(s) < 3) {
					WWTile t = tileAt(new WWGridPos(WWChars.idxOfLastVowel(s), 0), true);
					WWChars.returnCharToSet(t.Text.charAt(0));
					makeHoleHorizontal(new WWGridPos(numTiles(), 0));
				} else
					acceptable = true;
		}
		return acceptable;
	}
	
	private void randomFillRack() {
		// add random letters until the rack has enough vowels and consonants
		clearTiles();
		int attempts = 0;
		while (!rackAcceptable()) {
			appendLetter(getAcceptableNewChar(), true);
			attempts += 1;
			// Bounds the loop, since each unbalanced check removes a tile as new ones arrive;
			// after 50 additions the rack is left as it stands.
			if (attempts > 50) return;
		}
	}
	
	@Override
	public void reset() {
		randomFillRack();
	}
	
	@Override
	public WWScore updateValidity(WWWords validWords) {
		// Overflow is folded in first so as many tiles as possible sit in visible cells; every
		// rack tile, overflow included, counts toward unusedTotal, while wordTotal stays 0.
		incorporateExtraTiles();
		int wordTotal = 0;
		int unusedTotal = 0;
		WWGridPos gp = new WWGridPos(0, 0);
		for (gp.Col = gp0.Col; gp.Col <= gp1.Col; gp.Col += 1) {
			for (gp.Row = gp0.Row; gp.Row <= gp1.Row; gp.Row += 1) {
				if (gridPosFilled(gp)) {
					WWTile t = tileAt(gp);
					t.clearValidity();
					t.setValidity(true);
					unusedTotal += t.value;
					}
			}
		}
		for (WWTile t : _extraTiles)
			unusedTotal += t.value;
		return new WWScore(wordTotal, unusedTotal, 0);
	}
	
	@Override
	public void doRedraw() {
		super.doRedraw();
	}
}
