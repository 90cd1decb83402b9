package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics ScreenViewBuilder, an outside service that is not rebuilt here:
 * builds the hit of a screen view.
 */
public class f {
	/** Builds the hit. */
	public Map<String, String> a() {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("type", "screenview");
		return hit;
	}
}
