// Stand-in for the Facebook SDK's AppEventsLogger (not served here): nothing is sent; every event it is given,
// and each activateApp/deactivateApp, is kept in the static list EVENTS where a caller can read it back.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {

	/** One logged event. valueToSum is null when none was given; parameters may be null. */
	public static final class Event {
		public final String name;
		public final Double valueToSum;
		public final Bundle parameters;

		Event(String name, Double valueToSum, Bundle parameters) {
			this.name = name;
			this.valueToSum = valueToSum;
			this.parameters = parameters;
		}
	}

	/** Names recorded for activateApp and deactivateApp. */
	public static final String ACTIVATE_APP = "activateApp";
	public static final String DEACTIVATE_APP = "deactivateApp";

	public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

	private AppEventsLogger() {
	}

	public static AppEventsLogger newLogger(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		EVENTS.add(new Event(eventName, null, null));
	}

	public void logEvent(String eventName, Bundle parameters) {
		EVENTS.add(new Event(eventName, null, parameters));
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		EVENTS.add(new Event(eventName, valueToSum, parameters));
	}

	public static void activateApp(Context context) {
		EVENTS.add(new Event(ACTIVATE_APP, null, null));
	}

	public static void deactivateApp(Context context) {
		EVENTS.add(new Event(DEACTIVATE_APP, null, null));
	}
}
