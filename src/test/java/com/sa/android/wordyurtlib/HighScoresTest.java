/*
 * Exercises the high-score store and its dialogs through a TestHost. It covers naming a qualifying
 * game, the scores table and the final board behind a row, and moving version-3 scores into the
 * current store with rescoring. It also covers the sorted list's rules for order, repeats,
 * non-positive totals and a full list of ten. The game helper builds entries from a seed, a
 * player, the score parts and a historic board, and offerScore saves the current game and returns
 * the dialog this opens.
 */
package com.sa.android.wordyurtlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.state.WWHighGames;
import com.sa.android.wordyurtlib.state.WWHighGames_3;
import com.sa.android.wordyurtlib.state.WWScore;
import com.sa.android.wordyurtlib.view.WWBoardPaintInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** High scores, naming a high score, and the score fix after an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {
	private TestHost host;

	@Before
	public void setUp() {
		host = new TestHost().closeLatestDialog();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * The historic board is the grid padded to 49 characters for a 7x7 grid, followed by the rack,
	 * all in brackets: "[HOUSE" plus 44 spaces plus "ABCDEFG]".
	 */
	private static WWGame game(int seed, String player, int words, int minus, int bonus) {
		WWGame game = new WWGame();
		game.setInitialSeed(seed);
		game.setPlayer(player);
		game.setScore(new WWScore(words, minus, bonus));
		game.setHistoricBoard("[" + String.format("%-49s", "HOUSE") + "ABCDEFG]");
		return game;
	}

	private AlertDialog offerScore() {
		host.activity.wwView.saveScore();
		// saveScore shows its dialog through the main looper, so idling the looper makes that
		// dialog the latest one.
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private TableLayout scoresTable() {
		return (TableLayout) ShadowDialog.getLatestDialog().findViewById(R.id.scores);
	}

	private static String cell(TableRow row, int i) {
		return ((TextView) row.getChildAt(i)).getText().toString();
	}

	@Test
	public void qualifyingGameIsStoredUnderTypedNameAndCancelStoresNothing() {
		host.board("HOUSE  ", "");
		AlertDialog name = offerScore();
		EditText field = name.findViewById(R.id.playerName);
		assertEquals("", field.getText().toString());
		field.setText("Ann");
		host.click(name, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, WWHighGames.getGames(host.activity).size());
		assertEquals("Ann", WWHighGames.getGames(host.activity).get(0).getPlayer());

		host.board("HOUSES ", "");
		name = offerScore();
		field = name.findViewById(R.id.playerName);
		// The name field comes back holding the last name stored.
		assertEquals("Ann", field.getText().toString());
		host.click(name, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, WWHighGames.getGames(host.activity).size());
		// After Cancel the remembered name is cleared, so the next offer opens with an empty
		// field.
		assertEquals("", ((EditText) offerScore().findViewById(R.id.playerName)).getText().toString());
	}

	@Test
	public void scoresTableListsBestFirstAndRowOpensFinalBoard() {
		WWHighGames.includeGame(host.activity, game(1234, "Ann", 30, 5, 10), false);
		WWHighGames.includeGame(host.activity, game(98765, "Bob", 60, 0, 0), false);
		host.menu(R.id.highGames);
		TableLayout table = scoresTable();
		// The table holds a header row plus one row per game.
		assertEquals(3, table.getChildCount());
		TableRow best = (TableRow) table.getChildAt(1);
		// Rows are best first: Bob totals 60-0+0=60 and Ann 30-5+10=35. The number cell shows 8765
		// for seed 98765, which is only its last four digits.
		assertEquals("60", cell(best, 0));
		assertEquals("7x7", cell(best, 1));
		assertEquals("Bob", cell(best, 2));
		assertEquals("8765", cell(best, 3));
		assertEquals("35", cell((TableRow) table.getChildAt(2), 0));
		assertEquals("1234", cell((TableRow) table.getChildAt(2), 3));

		TableRow row = (TableRow) table.getChildAt(2);
		// A touch-down on the row is enough to open the final board once the looper has run.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		row.dispatchTouchEvent(down);
		ShadowLooper.idleMainLooper();
		Dialog finalBoard = ShadowDialog.getLatestDialog();
		assertEquals("Game Number: 1234\nFinal Score: 30-5+10=35",
				((TextView) finalBoard.findViewById(R.id.gameInfo)).getText().toString());
		assertEquals(1, ((FrameLayout) finalBoard.findViewById(R.id.boardGrid)).getChildCount());
	}

	@Test
	public void versionThreeScoresAreRescoredOnUpgrade() {
		WWHighGames_3.includeGame(host.activity, game(77, "Cy", 500, 0, 10), false, false);
		host.activity.showWordYurtDialog(WordYurtLibActivity.DIALOG_HSUPDATE_ID, host.activity, null);
		ShadowLooper.idleMainLooper();
		host.click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

		// The expected total is recomputed on a fresh 7x7 board: HOUSE's word points minus the
		// rack's letter points plus the bonus of 10. Rescoring therefore discards the stored 500.
		WWBoardPaintInfo bp = new WWBoardPaintInfo(host.activity, 0, 0, 320, 400, 7);
		bp.grid.setLetters(new String[] { "HOUSE" });
		int words = bp.grid.updateValidity(WordYurtLibActivity.getWords()).getWordPoints();
		int rack = com.sa.android.wordyurtlib.words.WWChars.charPoints("ABCDEFG");
		TableRow row = (TableRow) scoresTable().getChildAt(1);
		assertEquals(String.valueOf(words - rack + 10), cell(row, 0));
		assertEquals("Cy", cell(row, 2));

		WWGame stored = WWHighGames.getGames(host.activity).get(0);
		// The rescored entry keeps its historic board, split into the 49-character grid and the
		// rack.
		assertEquals(String.format("%-49s", "HOUSE"), stored.getGridString());
		assertEquals("ABCDEFG", stored.getRackString());
	}

	@Test
	public void updateNoticeLeadsAQualifyingGameToTheNameDialog() {
		host.board("HOUSE  ", "");
		// Given the current game, OK on the notice goes on to the name dialog, since HOUSE
		// qualifies.
		host.activity.showWordYurtDialog(WordYurtLibActivity.DIALOG_HSUPDATE_ID, host.activity, host.game());
		ShadowLooper.idleMainLooper();
		host.click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.playerName) instanceof EditText);
	}

	@Test
	public void sortedListKeepsBestFirstAndRefusesWorseRepeatsNonPositiveTotalsAndLowScoresWhenFull() {
		WWHighGames.SortedGameList list = new WWHighGames.SortedGameList();
		assertTrue(list.include(game(1, "a", 20, 0, 0), false));
		assertTrue(list.include(game(2, "b", 40, 0, 0), false));
		assertTrue(list.include(game(3, "c", 20, 0, 0), false));
		// Seed 2 leads on 40; the two games on 20 keep their arrival order, with seed 1 before
		// seed 3.
		assertEquals(2, list.get(0).getInitialSeed());
		assertEquals(1, list.get(1).getInitialSeed());
		assertEquals(3, list.get(2).getInitialSeed());

		// The same game offered again is refused, but with the second argument true a better score
		// for it replaces the old entry without growing the list.
		assertFalse(list.include(game(1, "a", 20, 0, 0), false));
		assertTrue(list.include(game(1, "a", 21, 0, 0), true));
		assertEquals(3, list.size());
		// Totals of 0 (5-5) and -9 are refused.
		assertFalse(list.include(game(4, "d", 5, 5, 0), false));
		assertFalse(list.include(game(5, "e", 0, 9, 0), false));
		assertEquals(3, list.size());

		// ten games fill the list, in this store and the version-3 one
		WWHighGames_3.SortedGameList old = new WWHighGames_3.SortedGameList();
		// Seven more games with totals from 60 to 120 bring the list to ten; the old store takes
		// ten totals from 60 to 150.
		for (int i = 6; i <= 12; i++) list.include(game(i, "f", 10 * i, 0, 0), false);
		for (int i = 6; i <= 15; i++) old.include(game(i, "f", 10 * i, 0, 0), false);
		// A total of 5, below all ten entries, is refused by either store.
		assertFalse(list.include(game(16, "g", 5, 0, 0), true));
		assertFalse(old.include(game(16, "g", 5, 0, 0), false));
		assertEquals(10, old.size());
	}

	@Test
	public void putGamesWritesAllTenPlaces() {
		WWHighGames.SortedGameList list = new WWHighGames.SortedGameList();
		for (int i = 1; i <= 3; i++) list.include(game(i, "p", 10 * i, 0, 0), false);
		WWHighGames.putGames(host.activity, list);
		// Removing the two best entries leaves only seed 1, with 10 points.
		list.remove(0);
		list.remove(0);
		WWHighGames.putGames(host.activity, list);

		SQLiteDatabase db = SQLiteDatabase.openDatabase(host.activity.getDatabasePath("TopScores").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT Place, Score FROM Scores ORDER BY Place", null);
		// The second write still leaves ten rows: place one holds 10, and the freed places are
		// written with a score of 0, which getGames leaves out.
		assertEquals(10, c.getCount());
		c.moveToFirst();
		assertEquals(10, c.getInt(1));
		c.moveToNext();
		assertEquals(0, c.getInt(1));
		c.close();
		db.close();
		assertEquals(1, WWHighGames.getGames(host.activity).size());
	}
}
