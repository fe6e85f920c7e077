// Stand-in for the Facebook SDK's FacebookSdk (not served here): there is nothing to set up, so it needs no
// application id meta-data.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private FacebookSdk() {
	}

	/**
	 * Does nothing here; Facebook's sdkInitialize loads the settings later calls need.
	 */
	public static void sdkInitialize(Context context) {
	}
}
