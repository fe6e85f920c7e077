// Stand-in for the LanreVan payment SDK's PayUtil (not served here): a toast for messages, the poll delays, the
// ROM (API) level; no IMEI is readable here, so it is empty.
package com.lanrevan.order.poll;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public final class PayUtil {
	/** Waits between status polls in ms; the poller reads indexes 1..6. */
	public static final long[] delays = { 0, 5000, 5000, 10000, 10000, 15000, 15000 };

	private PayUtil() {
	}

	public static void showMessage(final Activity activity, CharSequence title, final CharSequence message) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String getImei(Context context) {
		return "";
	}

	public static int getRomVersion() {
		return Build.VERSION.SDK_INT;
	}
}
