/*
 * Starts the launcher activity under Robolectric and checks its layout. By default the main layout
 * holds the ad banner above the board view, and when a package with the ad-free name is installed
 * only the board view remains. The first test also waits for the word lists, which load off the
 * main thread, and then probes one real word and one non-word.
 */
package com.sa.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.sa.android.wordyurtlib.WordYurtLibActivity;
import com.sa.android.wordyurtlib.view.WWView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The app starts from its launcher activity, with or without the ad banner. */
@RunWith(RobolectricTestRunner.class)
public class WordYurtActivityTest {

	@Test
	public void startsWithBannerAboveBoardAndLoadsWords() {
		// setup drives the activity through create, start and resume, so the layout is measured
		// and heights can be read.
		ActivityController<WordYurtActivity> controller = Robolectric.buildActivity(WordYurtActivity.class).setup();
		WordYurtActivity activity = controller.get();
		try {
			LinearLayout main = activity.findViewById(R.id.mainLayout);
			assertEquals(2, main.getChildCount());
			assertTrue(main.getChildAt(0) instanceof AdView);
			assertTrue(main.getChildAt(1) instanceof WWView);
			WWView view = (WWView) main.getChildAt(1);
			// the banner takes a banner's height and leaves the rest to the board
			assertEquals(80, main.getChildAt(0).getHeight());
			assertTrue(view.getHeight() > 0);
			// The board is seven columns wide, and the rack starts with at least seven tiles.
			assertEquals(7, view.bpInfo.grid.getNumCol());
			assertTrue(view.bpInfo.rack.numTiles() >= 7);

			// the word lists load in the background
			long end = System.currentTimeMillis() + 30000;
			while (!WordYurtLibActivity.getWords().getLoaded() && System.currentTimeMillis() < end)
				ShadowLooper.idleMainLooper();
			assertTrue(WordYurtLibActivity.getWords().contains("HOUSE"));
			assertFalse(WordYurtLibActivity.getWords().contains("QXZV"));
		} finally {
			// Tearing down in finally winds the activity down even when an assertion fails, so no
			// later test inherits it.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void noBannerWhenAdFreePackageInstalled() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.sa.android.wordyurt_af";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// The package must be registered with the shadow package manager before the activity is
		// built, because that is what makes it skip the banner.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

		ActivityController<WordYurtActivity> controller = Robolectric.buildActivity(WordYurtActivity.class).setup();
		try {
			LinearLayout main = controller.get().findViewById(R.id.mainLayout);
			assertEquals(1, main.getChildCount());
			assertNotNull(controller.get().wwView);
			assertTrue(main.getChildAt(0) instanceof WWView);
		} finally {
			controller.pause().stop().destroy();
		}
	}
}
