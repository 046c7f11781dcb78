/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders (the analytics
 * service is not part of this build): builds a hit as the map of parameters that Tracker.send
 * takes. Only the members the app calls.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

	private HitBuilders() {
	}

	/** A screen view hit. */
	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}
}
