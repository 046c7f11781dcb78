/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (the analytics service is
 * not part of this build): every hit is kept in memory, with the screen name set before it, and
 * nothing is sent. Only the members the app calls.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
	/** Hits "sent" so far, oldest first. */
	public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
	private String screenName;

	Tracker() {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> kept = new HashMap<String, String>(hit);
		if (screenName != null)
			kept.put("&cd", screenName);
		sent.add(kept);
	}
}
