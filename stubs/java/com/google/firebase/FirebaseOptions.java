// Stand-in for Firebase's FirebaseOptions (not served here): the application id a FirebaseApp is initialized with.
package com.google.firebase;

public final class FirebaseOptions {
	private final String applicationId;

	private FirebaseOptions(String applicationId) {
		this.applicationId = applicationId;
	}

	public static final class Builder {
		private String applicationId;

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public FirebaseOptions build() {
			// No check for a set application id here, unlike Firebase.
			return new FirebaseOptions(applicationId);
		}
	}
}
