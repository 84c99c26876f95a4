package com.sa.android.wordyurtlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;

import com.sa.android.WordYurtActivity;
import com.sa.android.wordyurtlib.state.WWGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as Android does and hands it what a player does. */
public class TestHost {
	public final ActivityController<WordYurtActivity> controller;
	public final WordYurtActivity activity;

	public TestHost() {
		this(null);
	}

	public TestHost(Bundle savedInstanceState) {
		controller = Robolectric.buildActivity(WordYurtActivity.class);
		// With a bundle, setup hands it to the activity so it restores from that state instead of
		// starting fresh.
		if (savedInstanceState == null) controller.setup();
		else controller.setup(savedInstanceState);
		activity = controller.get();
		// Each pass idles the main looper so work posted to it can run; after 30 seconds the
		// assert fails instead of hanging the test.
		waitForWords();
		// Robolectric never calls surfaceChanged: give the board a phone's size as Android would.
		activity.wwView.surfaceChanged(activity.wwView.getHolder(), PixelFormat.RGBA_8888, 480, 800);
	}

	public static void waitForWords() {
		long end = System.currentTimeMillis() + 30000;
		while (!WordYurtLibActivity.getWords().getLoaded() && System.currentTimeMillis() < end)
			ShadowLooper.idleMainLooper();
		// One more idle runs anything posted once loading finished, before the test looks at the
		// board.
		ShadowLooper.idleMainLooper();
		assertTrue(WordYurtLibActivity.getWords().getLoaded());
	}

	/** Closes the update notes that the first start shows. */
	public TestHost closeLatestDialog() {
		// Throws if no dialog was shown, because getLatestDialog then gives null.
		ShadowDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		return this;
	}

	public Dialog menu(int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	public void click(AlertDialog dialog, int whichButton) {
		dialog.getButton(whichButton).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Lays letters out as a move would leave them: the grid's first row and the rack. */
	public void board(String firstRow, String rack) {
		activity.wwView.bpInfo.grid.setLetters(new String[] { firstRow });
		activity.wwView.bpInfo.rack.setLetters(new String[] { rack });
		activity.wwView.updateValidity(false, true);
	}

	public WWGame game() {
		return activity.getGameSnapshot(false);
	}

	/** A touch at a point of the board, in the board's own coordinates. */
	public void touch(int action, float x, float y) {
		// Board coordinates are shifted by the visible frame, a fixed 25 and the view's position.
		// With the frame at (0, 0) and the view at (0, 50), board point (10, 20) is sent as (10,
		// 95).
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		MotionEvent e = MotionEvent.obtain(0, 0, action,
				x + r.left + activity.wwView.getLeft(), y + r.top + 25f + activity.wwView.getTop(), 0);
		activity.onTouchEvent(e);
		// Events from obtain go back to the pool once handled.
		e.recycle();
	}

	public void stop() {
		// Runs the lifecycle down in Android's order so the activity's teardown code runs before
		// the next test or start.
		controller.pause().stop().destroy();
	}
}
