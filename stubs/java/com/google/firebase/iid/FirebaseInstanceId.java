// Stand-in for Firebase's FirebaseInstanceId (not served here): the registration token is made on this machine
// (random, once) and kept in the app's preferences "firebase_instance_id", key "token".
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final String PREFS = "firebase_instance_id";
	private static final String KEY_TOKEN = "token";

	private final Context context;

	private FirebaseInstanceId(Context context) {
		this.context = context;
	}

	/** Needs the default FirebaseApp (throws IllegalStateException without it). */
	public static FirebaseInstanceId getInstance() {
		return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
	}

	/**
	 * Never null here; Firebase may return null until a token has been fetched.
	 */
	public String getToken() {
		synchronized (FirebaseInstanceId.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String token = prefs.getString(KEY_TOKEN, null);
			if (token == null) {
				token = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_TOKEN, token).commit();
			}
			return token;
		}
	}
}
