// Stand-in for the Facebook SDK's AccessToken (not served here): the signed-in user's id, as the login stand-in read it.
package com.facebook;

public final class AccessToken {
	private final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
