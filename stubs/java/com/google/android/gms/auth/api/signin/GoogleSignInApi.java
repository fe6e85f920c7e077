// Stand-in for Google Play services' GoogleSignInApi (not served here): a plain sign-in. getSignInIntent gives a
// stand-in Intent (ACTION_SIGN_IN) to start for result; getSignInResultFromIntent reads the account from the
// returned Intent's extras EXTRA_ACCOUNT_ID / EXTRA_DISPLAY_NAME (no id, or no Intent: a failed result).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {
	/**
	 * These three constants exist only in this stub, not in Play services.
	 */
	String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";
	String EXTRA_ACCOUNT_ID = "google_account_id";
	String EXTRA_DISPLAY_NAME = "google_display_name";

	Intent getSignInIntent(GoogleApiClient client);

	GoogleSignInResult getSignInResultFromIntent(Intent data);
}
