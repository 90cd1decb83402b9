package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics hit builders, an outside service that is not rebuilt here.
 */
public class HitBuilders {
	/** Builds the hit of a screen view. */
	public static class ScreenViewBuilder {
		/** Builds the hit. */
		public Map<String, String> build() {
			// Returns a map holding only type=screenview, whereas the library's builder sets the
			// hit type under the key &t, alongside any fields set on it.
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("type", "screenview");
			return hit;
		}
	}
}
