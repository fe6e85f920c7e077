// Stand-in for the Facebook SDK's LoginManager (not served here): a plain login. It starts a stand-in login
// Intent for result; the account comes back in the result Intent's extras EXTRA_USER_ID / EXTRA_USER_NAME.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	/** Action of the Intent the login starts. */
	public static final String ACTION_LOGIN = "com.facebook.login.STAND_IN_LOGIN";
	/** Extra of the login Intent: the requested read permissions (ArrayList of String). */
	public static final String EXTRA_PERMISSIONS = "permissions";
	/** Extras of the returned Intent: the account's user id and name. */
	public static final String EXTRA_USER_ID = "facebook_user_id";
	public static final String EXTRA_USER_NAME = "facebook_user_name";

	private static final int REQUEST_CODE_LOGIN = 0xface;
	private static LoginManager instance;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager,
			final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE_LOGIN, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (callback == null) {
					return true;
				}
				if (resultCode == Activity.RESULT_CANCELED || data == null) {
					callback.onCancel();
					return true;
				}
				String userId = data.getStringExtra(EXTRA_USER_ID);
				if (userId == null || userId.isEmpty()) {
					callback.onError(new FacebookException("the login returned no account"));
					return true;
				}
				// The token only reaches onSuccess; Facebook's login also stores it as the current
				// AccessToken and fetches the Profile afterwards instead of reading a name from
				// the result.
				AccessToken token = new AccessToken(userId);
				Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_USER_NAME)));
				callback.onSuccess(new LoginResult(token));
				return true;
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN);
		if (permissions != null) {
			intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		}
		activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}
}
