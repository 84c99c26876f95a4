/*
 * Adds a banner ad above the shared word-game screen, but only when a scan of installed packages
 * finds no ad-free variant. It releases the banner when the activity is destroyed. Any failure
 * while building the ad is logged, so the game still starts.
 */
package com.sa.android;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.sa.android.wordyurtlib.WordYurtLibActivity;

import java.util.List;

public class WordYurtActivity extends WordYurtLibActivity {
	public AdView adView = null;

	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass must run first because it creates mainLayout, which the banner is
		// inserted into.
		super.onCreate(savedInstanceState);

		try {
			// Ads are shown only when the ad-free package is not installed
			if (!afInstalled()) {
				adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
				adView.setMinimumHeight(80);
				adView.setMinimumWidth(320);
				// Index 0 puts the banner before the game view in the layout.
				mainLayout.addView(adView, 0);
			
				adView.loadAd(new AdRequest());
			}
		} catch (Exception e) {
			WordYurtLibActivity.logExceptionInfo(e);
		}
	}

	@Override
	protected void onDestroy() {
		// adView stays null when no ad was created, so destroy is skipped then.
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	private boolean afInstalled() {
		// Scans every installed application and stops at the first exact package-name match.
		List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages)
			if (packageInfo.packageName.equals("com.sa.android.wordyurt_af")) return true;
		return false;
	}
}
