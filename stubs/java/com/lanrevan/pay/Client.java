// Stand-in for the LanreVan payment SDK's Client (not served here): init answers from its input ("200" when given
// an activity, "404" without one, or the answer a test's own setNextInitAnswer set) and opens the payments until
// exit(); no vendor key is configured here, so the product id, promotion id, key and IMSI are empty.
package com.lanrevan.pay;

import android.app.Activity;

import com.lanrevan.interfaceClass.BlueInitCallback;

public class Client {
	public static int m_iOperatorId = 0;
	public static String m_iIMSI = "";

	private static boolean initialized = false;
	private static String nextInitAnswer;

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
		String code;
		synchronized (Client.class) {
			code = nextInitAnswer == null ? "200" : nextInitAnswer;
			nextInitAnswer = null;
		}
		initialized = "200".equals(code);
		callback.initComplete(code, initialized ? "init success" : "init failed");
	}

	/** For tests only: the code the next init with an activity answers (once), e.g. "404". */
	public static synchronized void setNextInitAnswer(String code) {
		nextInitAnswer = code;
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
