/*
 * Builds a real activity through TestHost so the shared word list is loaded, then checks board
 * rules on a separate WWBoardPaintInfo whose grid and rack the tests fill directly with setLetters
 * rather than through touches. Each grid test lays rows, reruns updateValidity against
 * WordYurtLibActivity.getWords() and checks tile flags and the returned WWScore's word and minus
 * points. Expected values are built from WWChars.charPoints, so they hold whatever the letter
 * values are. The rack tests seed the letter set with WWChars.resetLetterSet so that draws repeat
 * from run to run.
 */
package com.sa.android.wordyurtlib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sa.android.wordyurtlib.TestHost;
import com.sa.android.wordyurtlib.WordYurtLibActivity;
import com.sa.android.wordyurtlib.state.WWScore;
import com.sa.android.wordyurtlib.words.WWChars;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules that play rests on: grid validity and score, word score, and the rack. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
	private TestHost host;
	private WWBoardPaintInfo board;

	@Before
	public void setUp() {
		host = new TestHost();
		// A fresh board apart from host.activity.wwView, so the host's own board state plays no
		// part in these checks.
		board = new WWBoardPaintInfo(host.activity, 0, 0, 480, 800, 7);
	}

	@After
	public void tearDown() {
		// Pauses, stops and destroys the activity so that each test starts from a new one.
		host.stop();
	}

	/**
	 * Each string is one grid row and each space an empty cell; the score comes from revalidating
	 * the whole grid after the letters are set.
	 */
	private WWScore score(String... rows) {
		board.grid.setLetters(rows);
		return board.grid.updateValidity(WordYurtLibActivity.getWords());
	}

	private WWTile tile(int col, int row) {
		return board.grid.tileAt(new WWGridPos(col, row));
	}

	/**
	 * Sums the points of every letter, so p("CAT") is the points of C, A and T added.
	 */
	private static int p(String letters) {
		return WWChars.charPoints(letters);
	}

	@Test
	public void isolatedTileIsInvalidAndCountsAgainst() {
		// The E at column 5, row 2 touches no tile, so it is invalid and its points land in minus
		// points while CAT counts as word points.
		WWScore s = score("CAT    ", "       ", "     E ");
		assertFalse(tile(5, 2).valid);
		assertTrue(tile(0, 0).valid);
		assertFalse(board.grid.isValid());
		assertEquals(p("CAT"), s.getWordPoints());
		assertEquals(p("E"), s.getMinusPoints());
	}

	@Test
	public void wordsAcrossAndDownShareTheirCrossingTile() {
		// CAT across and CAT down share the C, which counts twice in the word checked second
		WWScore s = score("CAT    ", "A      ", "T      ");
		assertTrue(board.grid.isValid());
		// A use count of 2 records that the C is part of both words.
		assertEquals(2, tile(0, 0).validUseCount);
		assertEquals(p("CAT") + 2 * p("C") + p("A") + p("T"), s.getWordPoints());
		assertEquals(0, s.getMinusPoints());
	}

	@Test
	public void sideIslandIsGreyAndCountsAgainstTheMainOne() {
		// AT at row 3 does not reach ZOO, so its tiles are marked as a side island and their
		// points count as minus.
		WWScore s = score("ZOO    ", "       ", "       ", "    AT ");
		assertFalse(board.grid.hasAllTilesJoined());
		assertTrue(tile(4, 3).subIsland);
		assertFalse(tile(0, 0).subIsland);
		assertEquals(p("ZOO"), s.getWordPoints());
		assertEquals(p("AT"), s.getMinusPoints());
	}

	@Test
	public void tilesOfNonWordsAreUnusedAndInvalid() {
		// Q and X touch each other but form no word, so both tiles stay invalid and their points
		// count against the score.
		WWScore s = score("CAT    ", "      ", "QX     ");
		assertFalse(tile(0, 2).valid);
		assertFalse(board.grid.isValid());
		assertEquals(p("CAT"), s.getWordPoints());
		assertEquals(p("QX"), s.getMinusPoints());
	}

	@Test
	public void wordScoreCountsThreeLowestOnceThenGrowingMultipliers() {
		// For sorted values 1, 1, 2, 3, 4 the expected score is 1 + 1 + 2 + 2·3 + 3·4 = 22, while
		// score(false) is the plain sum of 11.
		score("HOUSE  ");
		WWWord word = new WWWord(board.grid, new WWGridPos(0, 0), new WWGridPos(4, 0), true, false);
		int[] v = { p("H"), p("O"), p("U"), p("S"), p("E") };
		Arrays.sort(v);
		assertEquals(v[0] + v[1] + v[2] + 2 * v[3] + 3 * v[4], word.score(true));
		assertEquals(p("HOUSE"), word.score(false));
	}

	@Test
	public void wordOverAnEmptyCellKeepsItsDirection() {
		// A column reading C, empty, T from row 0 to row 2; the word still reports DOWN even
		// though its middle cell holds no tile.
		board.grid.setLetters(new String[] { "C", " ", "T" });
		WWWord word = new WWWord(board.grid, new WWGridPos(0, 0), new WWGridPos(0, 2), true, false);
		assertEquals(WWDirection.DOWN, word.dir());
	}

	@Test
	public void rackKeepsTilesPastItsVisibleCells() {
		WWRack rack = board.rack;
		int visible = rack.getNumVisibleCol();
		// With 7 visible cells this lays "ABCDEFGHI": the rack grows to 9 columns, numTiles stays
		// 7, all nine letters are kept, column 8 holds I, and all nine count as minus points.
		rack.setLetters(new String[] { "ABCDEFGHIJ".substring(0, visible + 2) });
		assertEquals(visible + 2, rack.getNumCol());
		assertEquals(visible, rack.numTiles());
		assertEquals("ABCDEFGHIJ".substring(0, visible + 2), rack.getLetters()[0]);
		assertEquals("ABCDEFGHIJ".substring(visible + 1, visible + 2), rack.tileAt(new WWGridPos(visible + 1, 0)).Text);
		assertEquals(p("ABCDEFGHIJ".substring(0, visible + 2)), rack.updateValidity(WordYurtLibActivity.getWords()).getMinusPoints());
	}

	@Test
	public void newRackIsBalancedBetweenVowelsAndConsonants() {
		// Twenty seeds; every new rack must hold at least seven letters, three of them vowels and
		// three consonants.
		for (int seed = 1; seed <= 20; seed++) {
			WWChars.resetLetterSet(seed);
			board.rack.reset();
			String letters = board.rack.getLetters()[0];
			assertTrue(letters, WWChars.letterCount(letters) >= 7);
			assertTrue(letters, WWChars.vowelCount(letters) >= 3);
			assertTrue(letters, WWChars.consonantCount(letters) >= 3);
		}
	}

	@Test
	public void addedLettersNeedAVowelAfterFourConsonantsAndDoNotRepeatAtOnce() {
		WWChars.resetLetterSet(42);
		WWRack rack = board.rack;
		rack.clearTiles();
		// After four consonants in a row on an emptied rack, each of five draws must be a vowel;
		// returnCharToSet puts every drawn letter back, so the set is not drained and each draw
		// faces the same rack.
		for (char c : "BCDF".toCharArray()) rack.appendLetter(c, true);
		for (int i = 0; i < 5; i++) {
			char c = rack.getAcceptableNewChar();
			assertTrue(String.valueOf(c), WWChars.isVowel(c));
			WWChars.returnCharToSet(c);
		}
		// Once the rack ends in E, none of twenty draws may be E.
		rack.appendLetter('E', true);
		for (int i = 0; i < 20; i++) {
			char c = rack.getAcceptableNewChar();
			assertNotEquals('E', c);
			WWChars.returnCharToSet(c);
		}
	}
}
