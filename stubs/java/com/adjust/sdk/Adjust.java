// Stand-in for the Adjust SDK's Adjust front (not served here): attribution and event tracking are a remote service's
// work, so here it is plain and nothing is sent anywhere. It keeps what it is given where a caller can read it back
// (the config, the tracked event tokens, whether the app is resumed) and, on onCreate, hands the config's attribution
// listener the attribution of an organic install with a new adid.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Adjust {
	private static AdjustConfig config;
	private static AdjustAttribution attribution;
	private static boolean resumed;
	private static final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<String>());

	private Adjust() {
	}

	/**
	 * Here the listener is called at once, on the caller's thread, with a random adid and an
	 * Organic network; the Adjust SDK gets attribution from its servers and calls the listener
	 * later.
	 */
	public static void onCreate(AdjustConfig config) {
		Adjust.config = config;
		attribution = new AdjustAttribution();
		attribution.adid = UUID.randomUUID().toString().replace("-", "");
		attribution.network = "Organic";
		attribution.trackerName = "Organic";
		if (config.attributionListener != null) {
			config.attributionListener.onAttributionChanged(attribution);
		}
	}

	public static void onResume() {
		resumed = true;
	}

	public static void onPause() {
		resumed = false;
	}

	public static void trackEvent(AdjustEvent event) {
		trackedEvents.add(event.eventToken);
	}

	public static AdjustConfig getConfig() {
		return config;
	}

	public static AdjustAttribution getAttribution() {
		return attribution;
	}

	public static boolean isResumed() {
		return resumed;
	}

	/** The event tokens tracked so far, oldest first. */
	public static List<String> trackedEvents() {
		return trackedEvents;
	}
}
