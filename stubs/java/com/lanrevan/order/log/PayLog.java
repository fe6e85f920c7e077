// Stand-in for the LanreVan payment SDK's PayLog (not served here): debug lines go to the Android log.
package com.lanrevan.order.log;

import android.util.Log;

public final class PayLog {
	private static final String TAG = "PayLog";

	private PayLog() {
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
