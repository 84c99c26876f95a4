package com.sa.android.wordyurtlib.state;

import android.os.Bundle;

import java.util.Stack;

/** Maintains information for a single game, including entered words etc. This object
 * is used to maintain the game "state" in persisted form such as SharedPreferences
 * or bundle.
 */
public class WWGame {

	/** Initial (constant for each game) seeds for generating complete game. */
	static private final String	INITIAL_SEED = "initialSeed";

	/** Seed for generating part of current game. */
	static private final String	CURRENT_SEED = "currentSeed";

	/** The name of the letter set used in this game. */
	static private final String	LETTER_SET = "letterSet";

	/** The grid size, implied by the grid letter string. */
	static private final String GRID_SIZE = "gridSize";

	/** String indicating the letters in the main grid. */
	static private final String	GRID_LETTERS = "gridLetters";

	/** String indicating the letters in the rack. */
	static private final String	RACK_LETTERS = "rackLetters";

	/** The total score from available word(s). */
	static private final String	SCORE_WORDS_TOTAL = "scoreWordsTotal";

	/** The score related to unused tiles at end of game. */
	static private final String	SCORE_UNUSED_TOTAL = "scoreUnusedTotal";

	/** The bonus points for getting all tiles to be part of word(s) for word(s) score. */
	static private final String	SCORE_BONUS_TOTAL = "scoreBonusTotal";

	/** The current elapsed time in seconds. */
	static private final String	ELAPSED_TIME_SEC = "elapsedTime_sec";

	/** The history of greedy added tiles. */
	static private final String ADDED_TILE_HISTORY = "addedTileHistory";

	/** The history of moves. */
	static private final String HISTORY_FORMAT = "history%03d";

	/** The player name (STRING). */
	private String player = "";

	/** The game bundle with most information for this game. */
	private Bundle bundle;

	/** Construct a game given an existing bundle. If existingBundle is not specified,
	 * a new bundle is constructed.
	 * @param existingBundle - existing bundle, or null for a new bundle.
	 */
	public WWGame(Bundle existingBundle){
		bundle = (existingBundle==null ? new Bundle() : existingBundle);
	}

	/** Construct new game. */
	public WWGame() {
		this(null);
	}

	@SuppressWarnings("javadoc")
	public Bundle getBundle() { return bundle; }

	/** Set the bundle. */
	public void setBundle(Bundle i_bundle) { bundle = i_bundle; }

	@SuppressWarnings("javadoc")
	public String getPlayer() { return player; }

	@SuppressWarnings("javadoc")
	public void setPlayer(String i_player) { player = i_player; };

	/** Return initial seed of current game. */
	public int getInitialSeed() {
		// An unset seed reads as 268435455, so every game loaded without a stored seed shares that
		// value and counts as the same seed in duplicate checks.
		return bundle.getInt(INITIAL_SEED, 268435455);
	}

	/** Set initial seed for generating entire game. */
	public void setInitialSeed(int seed) {
		bundle.putInt(INITIAL_SEED, seed);
	}

	/** Return current seed of current game. */
	public long getCurrentSeed() {
		return bundle.getLong(CURRENT_SEED, 0);
	}

	/** Set current seed for final state. */
	public void setCurrentSeed(long currentSeed) {
		bundle.putLong(CURRENT_SEED, currentSeed);
	}

	/** Return name of letter set being used for this game. */
	public String getLetterSet() {
		return bundle.getString(LETTER_SET);
	}

	/** Set the letter set being used for this game. */
	public void setLetterSet(String i_mLetterFrequencyName) {
		bundle.putString(LETTER_SET, i_mLetterFrequencyName);
	}

	/** Return letters currently in the grid. */
	public String[] getGridLetters() {
		return bundle.getStringArray(GRID_LETTERS);
	}

	/** Sets the letters currently in the grid.
	 * This also sets the indicated grid size.
	 */
	public void setGridLetters(String[] gridLetters) {
		bundle.putStringArray(GRID_LETTERS, gridLetters);
		// Grid size is taken from the first row's length, so all rows are assumed equally long; an
		// empty array records size 0, which getGridSize later treats as unset.
		bundle.putInt(GRID_SIZE, gridLetters.length > 0 ? gridLetters[0].length() : 0);
	}

	/** Return current rack letters. */
	public String[] getRackLetters() {
		return bundle.getStringArray(RACK_LETTERS);
	}

	/** Set current rack letters. */
	public void setRackLetters(String[] rackLetters) {
		bundle.putStringArray(RACK_LETTERS, rackLetters);
	}

	/** Return scores currently associated with the current game. */
	public WWScore getScore() {
		return new WWScore(
				bundle.getInt(SCORE_WORDS_TOTAL, 0),
				bundle.getInt(SCORE_UNUSED_TOTAL, 0),
				bundle.getInt(SCORE_BONUS_TOTAL, 0));
	}

	/** Set scores associated with the current game. */
	public void setScore(WWScore score) {
		bundle.putInt(SCORE_WORDS_TOTAL, score.wordTotal);
		bundle.putInt(SCORE_UNUSED_TOTAL, score.unusedTotal);
		bundle.putInt(SCORE_BONUS_TOTAL, score.useAllBonus);
	}

	/** Return elapsed time for current game. */
	public int getElapsedTime_sec() {
		return bundle.getInt(ELAPSED_TIME_SEC, 0);
	}

	/** Set elapsed time for current game. */
	public void setElapsedTime_sec(int elapsedTime_sec) {
		bundle.putInt(ELAPSED_TIME_SEC, elapsedTime_sec);
	}

	/** Return letter sequence of letters added in greedy mode. */
	public String getAddedTileHistory() {
		return bundle.getString(ADDED_TILE_HISTORY);
	}

	/** Set letter sequence of letters added in greedy mode. */
	public void setAddedTileHistory(String addedTileHistory) {
		bundle.putString(ADDED_TILE_HISTORY, addedTileHistory);
	}

	/** Gets the game history out as a stack. */
	public Stack<WWGame> getHistory() {

		// Pop bundles out of game bundle and into stack.
		Stack<WWGame> history = new Stack<WWGame>();
		// Entries are read in key order history000, history001, ... and stop at the first gap; a
		// stack written with a missing index loses everything after it, and at most 1000 entries
		// are read.
		for(int i=0;i<1000;i++) {
			String bundleKey = String.format(HISTORY_FORMAT, i);
			Bundle historyBundle = bundle.getBundle(bundleKey);
			if(historyBundle==null) { break; }
			// Pushing in ascending key order rebuilds the stack with the same bottom-to-top order
			// that putHistory wrote out.
			history.push(new WWGame(historyBundle));
		}

		return history;
	}

	/** Puts the history of full game states into the main game bundle.
	 */
	public void putHistory(Stack<WWGame> history) {
		// A null or empty history leaves any stored history keys untouched.
		if((history==null)||(history.size()<=0)) { return; }

		// Put bundles into game bundle.
		Object[]ary = history.toArray();
		for(int i=0;i<ary.length;i++) {

			// Add each game state to main bundle.
			Bundle b = ((WWGame)ary[i]).getBundle();
			String bundleKey = String.format(HISTORY_FORMAT, i);
			bundle.putBundle(bundleKey, b);
		}
	}

	public static int getGridSize(String gridString) {
		int nRC = 0;
		if(gridString!=null){
			// Only the square sizes 6 to 9 are recognised (36, 49, 64, 81 letters); any other
			// length, including empty, gives 0.
			switch(gridString.length()) {
			case 49: nRC = 7; break;
			case 64: nRC = 8; break;
			case 81: nRC = 9; break;
			case 36: nRC = 6; break;
			}
		}
		return nRC;
	}
	
	/** Return the currently configured grid size. */
	public int getGridSize() {
		int nRC = bundle.getInt(GRID_SIZE,0);
		// Zero means no size was stored; it is derived from the grid letters, falls back to 7 when
		// those are unknown too, and is cached in the bundle.
		if(nRC==0){
			nRC = getGridSize(getGridString());
			if(nRC==0){nRC=7;}
			bundle.putInt(GRID_SIZE, nRC);
		}
		return nRC;
	}

	/** Return the square board letters as a string in row-column order. */
	public String getGridString() {
		StringBuilder sb = new StringBuilder();
		String []gridLetters = getGridLetters();
		if(gridLetters!=null) {
			for(int i=0;i<gridLetters.length;i++){
				sb.append(gridLetters[i]);
			}
		}
		return sb.toString();
	}

	/** Set the square board letters as a string in row-column order.
	 * Note: setGridLetters sets the grid size.
	 * @param letters string of letters in row-column order - also sets grid size.
	 */
	public void setGridString(String letters) {
		int nRC = getGridSize(letters);
		// With an unrecognised length nRC is 0, so an empty grid is stored and the letters are
		// dropped; a null string also gives 0 and so no exception.
		String []gridLetters = new String[nRC];
		for(int i=0;i<nRC;i++) {
			gridLetters[i] = letters.substring(i*nRC, i*nRC+nRC);
		}
		setGridLetters(gridLetters);
	}

	/** Return the rack letters as a string in row permuted order. */
	public String getRackString() {
		String []rackLetters = getRackLetters();
		// Only the first rack row is used, matching setRackString which always stores a single
		// row.
		if((rackLetters==null) || (rackLetters.length<=0)) { return ""; }
		return rackLetters[0];
	}

	/** Set the rack letters as a string in row-column order. */
	public void setRackString(String letters) {
		String []rackLetters = new String[]{ letters };
		setRackLetters(rackLetters);
	}

	/** Get grid size for limited historical game record.
	 * @param board Historical board state in the format [56_chars] or 42_chars.
	 * @return Integer grid size for parameter board string.
	 */
	public int historicGridSize(String board) {

		// Brackets are stripped here too, so callers may pass either the bracketed or bare form.
		if(board.startsWith("[")){
			board = board.substring(1, board.length()-1);
		}

		int nRC = 0;
		// Each length is grid plus rack: 56 = 49 + 7 and 63 = 49 + 14 for size 7, so a rack of
		// either one or two rows' worth of letters is accepted; 42 = 36 + 6 for size 6.
		switch(board.length()) {
		case 63: case 56: nRC = 7; break;
		case 80: case 72: nRC = 8; break;
		case 99: case 90: nRC = 9; break;
		case 48: case 42: nRC = 6; break;
		}

		return nRC;
	}

	/** Get limited historical game record to use for highlights. The format is the square board
	 * letter followed by the rack string - all in [] characters.
	 * @return Historical board state in the format [56_chars].
	 */
	public String getHistoricBoard() {
		// This is the format setHistoricBoard and historicGridSize parse back.
		return "["+getGridString()+getRackString()+"]";
	}

	/** Set the game based on limited historical game record. The format is the square board
	 * letter followed by the rack string - all in [] characters.
	 * @param board Historical board state in the format [56_chars].
	 */
	public void setHistoricBoard(String board) {
		if(board==null){return;}

		if(board.startsWith("[")){
			board = board.substring(1, board.length()-1);
		}
		// An unknown length gives size 0, so the whole string becomes the rack and the grid is
		// empty.
		int gridSize = historicGridSize(board);
		String []gridLetters = new String[gridSize];
		String []rackLetters = new String[1];

		for(int i=0;i<gridSize;i++) {
			gridLetters[i] = board.substring(i*gridSize, i*gridSize+gridSize);
		}
		// Everything after the n*n grid letters is the rack, e.g. 7 letters after 49 for a
		// 56-character board.
		rackLetters[0] = board.substring(gridSize*gridSize);

		setGridLetters(gridLetters);
		setRackLetters(rackLetters);
	}
}
