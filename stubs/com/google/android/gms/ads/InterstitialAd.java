/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (the ad service is not
 * part of this build): an interstitial that never loads, so isLoaded() stays false and show() has
 * nothing to show. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** No ad service here: the ad never loads. */
	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/** Never loaded, so there is nothing to show. */
	public void show() {
	}
}
