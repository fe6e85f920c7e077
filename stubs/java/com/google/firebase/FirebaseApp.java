// Stand-in for Firebase's FirebaseApp (not served here): the apps initialized in this process, kept in memory;
// nothing is contacted.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
	private static final List<FirebaseApp> apps = new ArrayList<FirebaseApp>();

	private volatile Context applicationContext;

	private FirebaseApp(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public static List<FirebaseApp> getApps(Context context) {
		synchronized (apps) {
			// One process has one application context; follow the caller's (a test run may make a new one).
			if (context != null && !apps.isEmpty()) {
				// Only here does getApps change an app: it moves the default app to the caller's
				// application context.
				apps.get(0).applicationContext = appContext(context);
			}
			return new ArrayList<FirebaseApp>(apps);
		}
	}

	/** Initializes the default app; it may be initialized only once. */
	public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
		if (context == null || options == null) {
			throw new IllegalArgumentException("context and options must not be null");
		}
		synchronized (apps) {
			if (!apps.isEmpty()) {
				throw new IllegalStateException("the default FirebaseApp already exists");
			}
			FirebaseApp firebaseApp = new FirebaseApp(appContext(context));
			apps.add(firebaseApp);
			return firebaseApp;
		}
	}

	/** Used by the FirebaseInstanceId stand-in. */
	public static FirebaseApp getInstance() {
		synchronized (apps) {
			if (apps.isEmpty()) {
				throw new IllegalStateException("the default FirebaseApp is not initialized");
			}
			return apps.get(0);
		}
	}

	/** Used by the FirebaseInstanceId stand-in. */
	public Context getApplicationContext() {
		return applicationContext;
	}

	private static Context appContext(Context context) {
		return context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
