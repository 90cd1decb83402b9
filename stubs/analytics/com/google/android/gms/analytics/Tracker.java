package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics Tracker, an outside service that is not rebuilt here: it keeps the
 * screen name and the hits sent to it.
 */
public class Tracker {
	public String screenName;
	public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

	/** Sets the screen name that the next hit is for. */
	public void setScreenName(String name) {
		screenName = name;
	}

	/** Sends one hit. */
	public void send(Map<String, String> hit) {
		// Only appends the hit to sent, whereas the library's Tracker queues it for sending to
		// Google Analytics.
		sent.add(hit);
	}
}
