// Stand-in for the Google Mobile Ads banner: an empty view that takes no room and serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public class AdView extends ViewGroup {

	public AdView(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * This requests nothing, unlike the library, which loads an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
