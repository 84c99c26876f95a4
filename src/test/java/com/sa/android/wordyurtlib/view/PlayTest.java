/*
 * Drives the activity as a player would. setUp builds a TestHost and closes the dialog of the
 * first start, and the tests then lay letters with host.board and move tiles with touches aimed at
 * the centres of grid and rack cells. Results are checked both on the view's bpInfo and on the
 * game snapshot from host.game(), so the view and the saved game state must agree. Back keys and
 * the settings dialog go through the activity's dispatch and Robolectric shadows, idling the main
 * looper so posted work runs before each assert.
 */
package com.sa.android.wordyurtlib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.sa.android.R;
import com.sa.android.wordyurtlib.TestHost;
import com.sa.android.wordyurtlib.words.WWChars;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Play, undo and settings, run with touches, keys and the menu. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private TestHost host;
	private WWView view;

	@Before
	public void setUp() {
		host = new TestHost().closeLatestDialog();
		view = host.activity.wwView;
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * A drag is a down at the source cell's centre, a move halfway, a move onto the target and an
	 * up there, all in board coordinates that host.touch turns into screen ones.
	 */
	private void drag(WWGrid from, int col, int row, WWGrid to, int toCol, int toRow) {
		WWPlotPos a = from.centerPlotPos(new WWGridPos(col, row));
		WWPlotPos b = to.centerPlotPos(new WWGridPos(toCol, toRow));
		host.touch(MotionEvent.ACTION_DOWN, a.X, a.Y);
		host.touch(MotionEvent.ACTION_MOVE, (a.X + b.X) / 2, (a.Y + b.Y) / 2);
		host.touch(MotionEvent.ACTION_MOVE, b.X, b.Y);
		host.touch(MotionEvent.ACTION_UP, b.X, b.Y);
	}

	/**
	 * Drops spaces and sorts the rest, so " TAC" and "CAT" both give "ACT" and rack contents
	 * compare regardless of order or gaps.
	 */
	private static String sorted(String letters) {
		char[] c = letters.replace(" ", "").toCharArray();
		java.util.Arrays.sort(c);
		return new String(c);
	}

	/**
	 * Reads from the game snapshot, where empty cells show as spaces.
	 */
	private String gridRow(int row) {
		return host.game().getGridLetters()[row];
	}

	/**
	 * Sends both the down and the up of the back key, then idles the looper so what they post has
	 * run.
	 */
	private void back() {
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void draggedTilesMakeScoredWordsAndGoBackToTheRack() {
		// The rack columns 0, 1 and 2 are dragged in turn because moved tiles leave spaces in
		// place rather than shifting the rest; the trim below drops those spaces.
		host.board("", "CATQXZJ");
		WWGrid grid = view.bpInfo.grid, rack = view.bpInfo.rack;
		drag(rack, 0, 0, grid, 2, 3);
		drag(rack, 1, 0, grid, 3, 3);
		drag(rack, 2, 0, grid, 4, 3);
		assertEquals("  CAT  ", gridRow(3));
		assertEquals("QXZJ", view.bpInfo.rack.getLetters()[0].trim());
		// Expected total is CAT's points less those of QXZJ still on the rack, and both the view's
		// score and the snapshot's must match it.
		int expected = WWChars.charPoints("CAT") - WWChars.charPoints("QXZJ");
		assertEquals(expected, view.bpInfo.stat.getScore().getTotalPoints());
		assertEquals(expected, host.game().getScore().getTotalPoints());

		// a non-word below leaves its tiles invalid
		drag(rack, 3, 0, grid, 2, 5);
		// Q and X on row 5 form no word, so their tiles are invalid while CAT on row 3 stays
		// valid.
		drag(rack, 4, 0, grid, 3, 5);
		assertFalse(grid.tileAt(new WWGridPos(2, 5)).valid);
		assertTrue(grid.tileAt(new WWGridPos(2, 3)).valid);

		// a tile dragged onto the rack goes back into it
		drag(grid, 3, 5, rack, 6, 0);
		assertNull(grid.tileAt(new WWGridPos(3, 5)));
		assertTrue(view.bpInfo.rack.getLetters()[0].contains("X"));
	}

	@Test
	public void emptiedRackBringsNewTileWithBonusAndDoubleTapAddsOne() {
		host.board("", "AT");
		WWGrid grid = view.bpInfo.grid, rack = view.bpInfo.rack;
		// Placing both tiles of "AT" empties the rack, which the asserts below show refills with
		// one tile and a bonus of 10.
		drag(rack, 0, 0, grid, 3, 3);
		drag(rack, 1, 0, grid, 4, 3);
		assertEquals(1, view.bpInfo.rack.numTiles());
		assertEquals(10, view.bpInfo.stat.getScore().getBonusPoints());

		// Column 6 of the rack is empty; two taps there add one tile without changing the bonus.
		WWPlotPos free = rack.centerPlotPos(new WWGridPos(6, 0));
		for (int tap = 0; tap < 2; tap++) {
			host.touch(MotionEvent.ACTION_DOWN, free.X, free.Y);
			host.touch(MotionEvent.ACTION_UP, free.X, free.Y);
		}
		assertEquals(2, view.bpInfo.rack.numTiles());
		assertEquals(10, view.bpInfo.stat.getScore().getBonusPoints());
	}

	@Test
	public void backUndoesEachMoveThenLeaves() {
		host.board("", "CATSDOG");
		WWGrid grid = view.bpInfo.grid, rack = view.bpInfo.rack;
		// Each drag adds one history entry, counted from whatever the start left there.
		int before = host.activity.history.size();
		drag(rack, 0, 0, grid, 2, 2);
		drag(rack, 1, 0, grid, 3, 2);
		assertEquals(before + 2, host.activity.history.size());
		assertEquals("  CA   ", gridRow(2));
		// The first back undoes the A, leaving C on the grid and A back on the rack.
		back();
		assertEquals("  C    ", gridRow(2));
		assertEquals("ATSDOG", view.bpInfo.rack.getLetters()[0].trim());
		back();
		assertEquals("       ", gridRow(2));
		while (host.activity.history.size() > 1) back();
		assertFalse(host.activity.isFinishing());
		back();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void settingsRelaysBoardAndNextStartKeepsTheSize() {
		host.board("", "CATSDOG");
		// The C goes to column 6, row 6, a cell outside a 6-column grid.
		drag(view.bpInfo.rack, 0, 0, view.bpInfo.grid, 6, 6);
		AlertDialog dialog = (AlertDialog) host.menu(R.id.settings);
		Spinner sizes = dialog.findViewById(com.sa.android.wordyurtlib.R.id.gridSizeChoice);
		// The spinner starts at position 1; choosing position 0 and pressing OK sets the grid to 6
		// columns.
		assertEquals(1, sizes.getSelectedItemPosition());
		sizes.setSelection(0);
		host.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(6, view.bpInfo.grid.getNumCol());
		assertEquals(6, host.game().getGridSize());
		// the C at column 6 no longer fits and goes back to the rack
		assertEquals(sorted("CATSDOG"), sorted(host.game().getRackString()));
		assertEquals(6, host.activity.getPreferences(0).getInt("gridSize", 0));

		// A new host starts without a saved bundle, and the grid still comes up with 6 columns.
		host.stop();
		host = new TestHost();
		assertEquals(6, host.activity.getCurrentGridSize());
		assertEquals(6, host.activity.wwView.bpInfo.grid.getNumCol());
	}
}
