// Stand-in for the LanreVan payment SDK's PayUtil (not served here): a toast for messages, the poll delays (short,
// as the stand-in vendor answers at once), the ROM (API) level, and the start of a PayStatusPoller for an order;
// no IMEI is readable here, so it is empty.
package com.lanrevan.order.poll;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.lanrevan.data.PayOrder;

public final class PayUtil {
	/** Waits between status polls in ms; the poller reads indexes 1..6. */
	public static final long[] delays = { 0, 100, 100, 200, 200, 300, 300 };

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

	/** Polls the status of the order's transaction on its own thread, counting down from delays[6]. */
	public static void poll(PayOrder order, String transactionId) {
		new Thread(new PayStatusPoller(order, transactionId, new int[] { 6 })).start();
	}

	public static String getImei(Context context) {
		return "";
	}

	public static int getRomVersion() {
		return Build.VERSION.SDK_INT;
	}
}
