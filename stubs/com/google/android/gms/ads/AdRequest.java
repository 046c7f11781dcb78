/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (the ad service is not part
 * of this build): a request that carries nothing. Only the members the app calls.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
