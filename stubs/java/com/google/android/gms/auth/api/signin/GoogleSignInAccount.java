// Stand-in for Google Play services' GoogleSignInAccount (not served here): the account a stand-in sign-in returned.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
	private final String id;
	private final String displayName;

	/**
	 * Public here; Play services builds accounts itself.
	 */
	public GoogleSignInAccount(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}
}
