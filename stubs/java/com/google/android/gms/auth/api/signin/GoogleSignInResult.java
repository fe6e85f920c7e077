// Stand-in for Google Play services' GoogleSignInResult (not served here): success exactly when it holds an account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {
	private final GoogleSignInAccount account;

	/**
	 * Here no Status argument, unlike Play services.
	 */
	public GoogleSignInResult(GoogleSignInAccount account) {
		this.account = account;
	}

	public boolean isSuccess() {
		return account != null;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}
}
