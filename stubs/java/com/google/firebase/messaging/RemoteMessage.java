// Stand-in for Firebase's RemoteMessage (not served here): a message built by its caller from a sender, a data
// Map and an optional notification title/body.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

	public static final class Notification {
		private final String title;
		private final String body;

		Notification(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}

	private final String from;
	private final Map<String, String> data;
	private final Notification notification;

	/** A message with no notification part when both title and body are null. */
	public RemoteMessage(String from, Map<String, String> data, String notificationTitle, String notificationBody) {
		this.from = from;
		this.data = Collections.unmodifiableMap(
				data == null ? new HashMap<String, String>() : new HashMap<String, String>(data));
		this.notification = (notificationTitle == null && notificationBody == null)
				? null : new Notification(notificationTitle, notificationBody);
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public String getFrom() {
		return from;
	}
}
