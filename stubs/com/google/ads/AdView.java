/*
 * Stand-in for the ad service's AdView, which cannot be had here: a plain View that takes the
 * size of its AdSize as a banner does, loads nothing and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private final AdSize adSize;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = Math.max(getSuggestedMinimumWidth(), (int) (adSize.getWidth() * density));
		int height = Math.max(getSuggestedMinimumHeight(), (int) (adSize.getHeight() * density));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
