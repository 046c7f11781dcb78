/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (the analytics
 * service is not part of this build): hands out Trackers that keep their hits in memory and send
 * nothing. Only the members the app calls.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/** A tracker for a property id. */
	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}

	/** A tracker configured by an xml resource (e.g. R.xml.global_tracker). */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
