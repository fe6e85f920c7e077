// Stand-in for the Facebook SDK's Profile (not served here): the signed-in user's name, set by the login stand-in.
package com.facebook;

public final class Profile {
	private static Profile currentProfile;

	private final String name;

	public Profile(String name) {
		this.name = name;
	}

	public static synchronized Profile getCurrentProfile() {
		return currentProfile;
	}

	/** Used by the login stand-in; the project does not call it. */
	public static synchronized void setCurrentProfile(Profile profile) {
		currentProfile = profile;
	}

	public String getName() {
		return name;
	}
}
