/*
 * Drives the New Game, Quit and About menu items through a TestHost and presses the dialogs'
 * buttons, then checks the game, whether the activity is finishing, and the About text. The last
 * test installs a recording default handler, lets the activity install its own over it, and feeds
 * that handler a crash to check the trace file and the hand-on to the previous handler.
 */
package com.sa.android.wordyurtlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sa.android.R;
import com.sa.android.wordyurtlib.state.WWGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** New game, quit, about and the crash trace. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private TestHost host;

	@After
	public void tearDown() {
		// The null check matters because a failure before host is assigned would otherwise throw a
		// second time in teardown.
		if (host != null) host.stop();
	}

	@Test
	public void newGameOkDealsFreshGameAndCancelKeepsIt() {
		// closeLatestDialog closes the dialog left open by start-up, so the menu's dialog becomes
		// the latest one.
		host = new TestHost().closeLatestDialog();
		WWGame before = host.game();
		AlertDialog dialog = (AlertDialog) host.menu(R.id.newGame);
		host.click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(before.getInitialSeed(), host.game().getInitialSeed());
		assertEquals(before.getRackString(), host.game().getRackString());

		int seed = before.getInitialSeed();
		dialog = (AlertDialog) host.menu(R.id.newGame);
		host.click(dialog, DialogInterface.BUTTON_POSITIVE);
		WWGame after = host.game();
		// OK deals a new seed with a rack of at least seven tiles, an empty grid, and zero word
		// and bonus points.
		assertNotEquals(seed, after.getInitialSeed());
		assertTrue(after.getRackString().trim().length() >= 7);
		assertEquals("", after.getGridString().trim());
		assertEquals(0, after.getScore().getWordPoints());
		assertEquals(0, after.getScore().getBonusPoints());
	}

	@Test
	public void quitOkFinishesOnceNoDialogIsOpenAndCancelDoesNot() throws Exception {
		host = new TestHost().closeLatestDialog();
		AlertDialog dialog = (AlertDialog) host.menu(R.id.quit);
		host.click(dialog, DialogInterface.BUTTON_NEGATIVE);
		// The short wait gives any background shutdown a chance to act before the test checks that
		// Cancel did not finish the activity.
		Thread.sleep(200);
		assertFalse(host.activity.isFinishing());

		dialog = (AlertDialog) host.menu(R.id.quit);
		host.click(dialog, DialogInterface.BUTTON_POSITIVE);
		// Finishing happens off this thread after the dialog closes, so the test polls for up to
		// five seconds.
		long end = System.currentTimeMillis() + 5000;
		while (!host.activity.isFinishing() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void aboutNamesAppAndVersion() {
		host = new TestHost().closeLatestDialog();
		host.menu(R.id.about);
		CharSequence shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		assertTrue(shown.toString().contains("WordYurt"));
		assertTrue(shown.toString().contains("1.0"));
	}

	@Test
	public void uncaughtExceptionLeavesStacktraceFileThenCallsPreviousHandler() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				handedOn.add(e);
			}
		});
		try {
			host = new TestHost();
			// Building the host installs the activity's handler, which keeps the recording handler
			// set just above as its previous one.
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(handler instanceof WordYurtLibActivity.CustomExceptionHandler);
			RuntimeException crash = new RuntimeException("board exploded");
			handler.uncaughtException(Thread.currentThread(), crash);

			// Trace files are named with fourteen digits followed by .stacktrace, and exactly one
			// must appear in the app's files directory.
			File[] traces = host.activity.getFilesDir().listFiles((dir, name) -> name.matches("\\d{14}\\.stacktrace"));
			assertEquals(1, traces.length);
			assertTrue(new String(Files.readAllBytes(traces[0].toPath())).contains("board exploded"));
			assertEquals(1, handedOn.size());
			assertSame(crash, handedOn.get(0));
		} finally {
			// Restoring the original handler keeps the activity's handler from outliving this
			// test.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
