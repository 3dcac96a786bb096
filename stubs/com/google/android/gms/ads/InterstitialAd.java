// Stand-in for the Google Mobile Ads interstitial: it never loads an ad, so its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * This shows nothing, while the library shows a loaded ad.
	 */
	public void show() {
	}
}
