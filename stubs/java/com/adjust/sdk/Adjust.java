// Stand-in for the Adjust SDK's Adjust front (not served here): attribution and event tracking are a remote service's
// work, so here it is plain; nothing is sent anywhere.
package com.adjust.sdk;

public final class Adjust {
	private Adjust() {
	}

	public static void onCreate(AdjustConfig config) {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void trackEvent(AdjustEvent event) {
	}
}
