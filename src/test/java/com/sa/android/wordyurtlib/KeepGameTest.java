/*
 * Covers saving and restoring through the 3x3 slot tables, replaying a numbered game, and keeping
 * the board over pause, recreate, restart and instance state. It also covers the save-game and
 * history formats. Slots are reached by position through cell, which maps position p to row p/3
 * and column p%3. touch sends a down event and then runs the main looper so the resulting action
 * completes. A free slot holds a TextView, while a filled slot holds some other view.
 */
package com.sa.android.wordyurtlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sa.android.WordYurtActivity;
import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.state.WWSaveGames;
import com.sa.android.wordyurtlib.state.WWScore;
import com.sa.android.wordyurtlib.words.WWChars;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Stack;

/** Saving, restoring and replaying a game, and keeping the game across pauses and restarts. */
@RunWith(RobolectricTestRunner.class)
public class KeepGameTest {
	private TestHost host;

	@Before
	public void setUp() {
		host = new TestHost().closeLatestDialog();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private ViewGroup cell(Dialog table, int position) {
		// The table is the second child of the dialog's root layout; for example, position 4 gives
		// row 1, column 1.
		TableLayout t = (TableLayout) ((ViewGroup) table.findViewById(R.id.dialog_save_root_layout)).getChildAt(1);
		return (ViewGroup) ((TableRow) t.getChildAt(position / 3)).getChildAt(position % 3);
	}

	private void touch(ViewGroup cell) {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		cell.dispatchTouchEvent(down);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void saveTableStoresTheGameInTheTouchedSlot() {
		host.board("HOUSE  ", "ABC");
		Dialog table = host.menu(R.id.saveGame);
		assertTrue(cell(table, 4).getChildAt(0) instanceof TextView);
		assertTrue(cell(table, 8).getChildAt(0) instanceof TextView);
		touch(cell(table, 4));
		// Touching a slot saves the game into it and closes the table.
		assertFalse(table.isShowing());
		assertEquals("HOUSE  ", WWSaveGames.getGames(host.activity).get(4).getGridLetters()[0]);

		table = host.menu(R.id.saveGame);
		assertFalse(cell(table, 4).getChildAt(0) instanceof TextView);
		assertTrue(cell(table, 3).getChildAt(0) instanceof TextView);

		// five slots fill a 3x3 table row by row, with no cell past the fifth
		host.activity.showWordYurtDialog(WordYurtLibActivity.DIALOG_SAVEGAME_ID,
				new ArrayList<WWGame>(WWSaveGames.getGames(host.activity).subList(0, 5)));
		ShadowLooper.idleMainLooper();
		assertFalse(cell(table, 4).getChildAt(0) instanceof TextView);
		assertNull(cell(table, 5));
	}

	@Test
	public void restoreTableBringsBackTheStoredGameAndFreeSlotChangesNothing() {
		host.board("HOUSE  ", "ABC");
		WWGame saved = host.game();
		host.activity.saveGameToPosition(2);
		host.board("CAT    ", "XYZ");
		// The letter source is reset before restoring, so the rack and seed checked below can only
		// come from slot 2.
		WWChars.resetLetterSet(555);

		touch(cell(host.menu(R.id.restoreGame), 2));
		WWGame now = host.game();
		assertEquals("HOUSE  ", now.getGridLetters()[0]);
		assertEquals("ABC", now.getRackString().trim());
		assertEquals(saved.getScore().getTotalPoints(), now.getScore().getTotalPoints());
		assertEquals(saved.getInitialSeed(), now.getInitialSeed());

		// Slot 7 is free, so touching it leaves the restored game as it was.
		touch(cell(host.menu(R.id.restoreGame), 7));
		assertEquals("HOUSE  ", host.game().getGridLetters()[0]);
		assertEquals("ABC", host.game().getRackString().trim());
	}

	@Test
	public void replayStartsTheNumberedGameWithTheSameLettersAndRefusesText() {
		AlertDialog seed = (AlertDialog) host.menu(R.id.replayGame);
		EditText field = seed.findViewById(R.id.gameNumber);
		// The number field starts out holding the current game's seed.
		assertEquals(String.valueOf(host.game().getInitialSeed()), field.getText().toString());
		field.setText("4321");
		host.click(seed, DialogInterface.BUTTON_POSITIVE);
		assertEquals(4321, host.game().getInitialSeed());
		String letters = host.game().getRackString();

		host.board("HOUSE  ", "");
		seed = (AlertDialog) host.menu(R.id.replayGame);
		((EditText) seed.findViewById(R.id.gameNumber)).setText("4321");
		host.click(seed, DialogInterface.BUTTON_POSITIVE);
		// Replaying 4321 again deals the same rack and clears the grid, whose first row comes back
		// as seven spaces.
		assertEquals(letters, host.game().getRackString());
		assertEquals("       ", host.game().getGridLetters()[0]);
		// the game left was offered to the high scores
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.playerName));

		ShadowDialog.getLatestDialog().dismiss();
		seed = (AlertDialog) host.menu(R.id.replayGame);
		((EditText) seed.findViewById(R.id.gameNumber)).setText("four");
		// Text that is not a number leaves the game unchanged.
		host.click(seed, DialogInterface.BUTTON_POSITIVE);
		assertEquals(4321, host.game().getInitialSeed());
		assertEquals(letters, host.game().getRackString());
	}

	@Test
	public void boardOutlivesPauseRestartAndRotationButUndoDoesNot() {
		host.board("HOUSE  ", "ABC");
		assertTrue(host.activity.history.size() > 1);
		// Pause and resume keep the board but cut the undo history down to one entry.
		host.controller.pause().resume();
		assertEquals("HOUSE  ", host.game().getGridLetters()[0]);
		assertEquals(1, host.activity.history.size());

		host.controller.recreate();
		WordYurtActivity rotated = host.controller.get();
		assertEquals("HOUSE  ", rotated.getGameSnapshot(false).getGridLetters()[0]);
		assertEquals("ABC", rotated.getGameSnapshot(false).getRackString().trim());

		host.stop();
		// A fresh activity reads the board back from what the previous one stored.
		host = new TestHost();
		assertEquals("HOUSE  ", host.game().getGridLetters()[0]);
	}

	@Test
	public void instanceStateAloneBringsBackTheBoard() {
		host.board("HOUSE  ", "ABC");
		android.os.Bundle state = new android.os.Bundle();
		host.activity.onSaveInstanceState(state);
		host.stop();
		// With the SavedGames database deleted, only the bundle can supply the board.
		host.activity.deleteDatabase("SavedGames");
		host = new TestHost(state);
		assertEquals("HOUSE  ", host.game().getGridLetters()[0]);
	}

	private static WWGame stored(int seed, String grid, String rack) {
		WWGame game = new WWGame();
		game.setInitialSeed(seed);
		// Each score is seed-1+0, so entries can be told apart by their totals as well as by their
		// seeds.
		game.setScore(new WWScore(seed, 1, 0));
		game.setGridString(grid);
		game.setRackString(rack);
		return game;
	}

	@Test
	public void nineSlotsAndAutosaveAreKeptApartFreeSlotsEmptyAndOverwritten() {
		String grid = String.format("%-49s", "DOG");
		WWSaveGames.putGame(host.activity, 0, stored(11, grid, "A"));
		WWSaveGames.putGame(host.activity, 8, stored(88, grid, "B"));
		WWSaveGames.putGameAutoSave(host.activity, stored(99, grid, "C"));
		WWSaveGames.putGame(host.activity, 8, stored(89, grid, "D"));
		ArrayList<WWGame> games = WWSaveGames.getGames(host.activity);
		// The autosave is kept apart from the nine slots, slot 8 holds the later write, and free
		// slot 5 has no grid letters.
		assertEquals(9, games.size());
		assertEquals(11, games.get(0).getInitialSeed());
		assertEquals("D", games.get(8).getRackString());
		assertNull(games.get(5).getGridLetters());
		assertEquals(99, WWSaveGames.getGameAutoSave(host.activity).getInitialSeed());
	}

	@Test
	public void versionThreeSavesSurviveTheUpgrade() {
		host.activity.deleteDatabase("SavedGames");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(host.activity.getDatabasePath("SavedGames"), null);
		// A version-3 database is written by hand here, with a 36-character grid (so 6x6) and no
		// FinalBoard value.
		db.execSQL("CREATE TABLE Games (Place INTEGER PRIMARY KEY ASC, Score INTEGER, ScoreMinus INTEGER,"
				+ " ScoreBonus INTEGER, Player TEXT, InitialSeed INTEGER, FinalSeed INTEGER, FinalBoard TEXT,"
				+ " GridString INTEGER, RackString INTEGER)");
		db.execSQL("INSERT INTO Games (Place, Score, ScoreMinus, ScoreBonus, Player, InitialSeed, FinalSeed,"
				+ " GridString, RackString) VALUES (?,?,?,?,?,?,?,?,?)",
				new Object[] { 3, 40, 4, 10, "Di", 2468, 99L, String.format("%-36s", "WORD"), "XYZ" });
		db.setVersion(3);
		db.close();

		WWGame game = WWSaveGames.getGames(host.activity).get(3);
		assertEquals(2468, game.getInitialSeed());
		assertEquals(6, game.getGridSize());
		assertEquals("WORD  ", game.getGridLetters()[0]);
		assertEquals("XYZ", game.getRackString());
		// The total is 40-4+10=46.
		assertEquals(46, game.getScore().getTotalPoints());
	}

	@Test
	public void historyRoundTripsThroughTheGameBundle() {
		Stack<WWGame> history = new Stack<WWGame>();
		for (int i = 0; i < 3; i++) history.push(stored(i, String.format("%-49s", "MOVE" + i), ""));
		WWGame game = new WWGame();
		game.putHistory(history);
		Stack<WWGame> back = game.getHistory();
		assertEquals(3, back.size());
		// Order is kept: the top is the last game pushed, seed 2, and the bottom is the first,
		// seed 0.
		assertEquals(2, back.peek().getInitialSeed());
		assertEquals(0, back.firstElement().getInitialSeed());
	}

	@Test
	public void historicBoardsOfEachSizeSplitIntoGridAndRack() {
		WWGame game = new WWGame();
		for (int size = 6; size <= 9; size++) {
			StringBuilder grid = new StringBuilder();
			for (int i = 0; i < size * size; i++) grid.append((char) ('A' + i % 26));
			// a rack of one or two rows' worth of letters
			for (String rack : new String[] { "RACKRACKRACKRACKRACK".substring(0, size),
					"RACKRACKRACKRACKRACK".substring(0, 2 * size) }) {
				String board = "[" + grid + rack + "]";
				// For size 6 the bracketed text holds 36 grid letters and a rack of 6 or 12
				// letters, and historicGridSize must find 6 from either length.
				assertEquals(board, size, game.historicGridSize(board));
				game.setHistoricBoard(board);
				assertEquals(size, game.getGridSize());
				assertEquals(rack, game.getRackString());
				assertEquals(board, game.getHistoricBoard());
			}
		}
		// Three letters fit no grid size, so the result is 0.
		assertEquals(0, game.historicGridSize("[ABC]"));
	}
}
