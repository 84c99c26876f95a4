package com.sa.android.wordyurtlib;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix for the tests: Robolectric's ShadowActivity prepares a managed dialog before its content
 * exists and only on its first showing; this hands the managed-dialog calls to Android's own code.
 */
@Implements(Activity.class)
public class AndroidDialogsShadow extends ShadowActivity {

	/**
	 * Each override calls Activity's own method, so managed dialogs are created and prepared as on
	 * a device.
	 */
	@Implementation
	protected void showDialog(int id) {
		// The one-argument form goes through the Bundle form with null args.
		reflector(ActivityDialogs.class, realActivity).showDialog(id, null);
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(ActivityDialogs.class, realActivity).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(ActivityDialogs.class, realActivity).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(ActivityDialogs.class, realActivity).removeDialog(id);
	}

	@ForType(Activity.class)
	interface ActivityDialogs {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
