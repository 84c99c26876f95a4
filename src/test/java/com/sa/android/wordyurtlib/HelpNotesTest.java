/*
 * Checks the help and update-notes dialogs, each of which places its WebView as the first child of
 * the helpFrame layout. Help loads its bundled page, keeps in-page links inside the view, and lets
 * Back walk the view's history. The notes appear on a first start and whenever the version stored
 * in preferences differs from the running one, and they stay hidden on a repeat start.
 */
package com.sa.android.wordyurtlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

/** Help and update notes. */
@RunWith(RobolectricTestRunner.class)
public class HelpNotesTest {
	private TestHost host;

	@After
	public void tearDown() {
		// There is no null check here because every test assigns host before anything can fail.
		host.stop();
	}

	private static WebView page(Dialog dialog) {
		return (WebView) ((FrameLayout) dialog.findViewById(R.id.helpFrame)).getChildAt(0);
	}

	private String asset(String name) throws Exception {
		InputStream in = host.activity.getAssets().open(name);
		// The \A delimiter matches only at the start of input, so next returns the whole asset as
		// one token.
		Scanner s = new Scanner(in).useDelimiter("\\A");
		String text = s.next();
		in.close();
		return text;
	}

	@Test
	public void helpOpensItsPageFollowsLinksInsideAndBackStepsBack() throws Exception {
		host = new TestHost().closeLatestDialog();
		Dialog help = host.menu(R.id.help);
		WebView view = page(help);
		assertEquals("file:///android_asset/help.html", shadowOf(view).getLastLoadedUrl());
		// Robolectric loads no page: record each load in the view's history as a real one would
		shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
		String link = "file:///android_asset/help.html#scoring";
		// A return of true means the client loaded the link in this same view.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		assertEquals(link, shadowOf(view).getLastLoadedUrl());
		shadowOf(view).pushEntryToHistory(link);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two history entries, Back consumes the key and steps back; once no history is left,
		// the view returns false.
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(view.canGoBack());
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_BACK, back));

		String page = asset("help.html");
		assertTrue(page.contains("bonus of 10"));
		assertTrue(page.contains("Back"));
	}

	@Test
	public void updateNotesShowOncePerVersion() throws Exception {
		host = new TestHost();
		Dialog notes = ShadowDialog.getLatestDialog();
		assertTrue(notes.isShowing());
		assertEquals("file:///android_asset/updates.html", shadowOf(page(notes)).getLastLoadedUrl());
		assertTrue(asset("updates.html").contains(host.activity.versionName()));
		host.closeLatestDialog().stop();

		// A second start with the same stored version shows no further dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		host = new TestHost();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		host.stop();

		// Storing an older appVersion preference makes the next start show the notes again.
		host.activity.getPreferences(0).edit().putString("appVersion", "0.9").commit();
		host = new TestHost();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("file:///android_asset/updates.html", shadowOf(page(ShadowDialog.getLatestDialog())).getLastLoadedUrl());
	}
}
