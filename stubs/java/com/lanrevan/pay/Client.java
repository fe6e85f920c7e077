// Stand-in for the LanreVan payment SDK's Client (not served here): init answers from its input ("200" when given
// an activity, "404" without one) and opens the payments until exit(); no vendor server or key is configured
// here, so the product id, promotion id, key and IMSI are empty.
package com.lanrevan.pay;

import android.app.Activity;

import com.lanrevan.interfaceClass.BlueInitCallback;

public class Client {
	public static int m_iOperatorId = 0;
	public static String m_iIMSI = "";

	private static boolean initialized = false;

	private Client() {
	}

	public static void init(Activity activity, BlueInitCallback callback) {
		if (callback == null) {
			return;
		}
		if (activity == null) {
			initialized = false;
			callback.initComplete("404", "init failed: no activity");
			return;
		}
		initialized = true;
		callback.initComplete("200", "init success");
	}

	public static void exit() {
		initialized = false;
	}

	static boolean isInitialized() {
		return initialized;
	}

	public static String getProductId() {
		return "";
	}

	public static String getEncrypt() {
		return "";
	}

	public static String getPromotionId() {
		return "";
	}
}
