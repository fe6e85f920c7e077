// Stand-in for the LanreVan payment SDK's LanreVan (not served here): billing is a remote service, so every payBy*
// answers UNPAID (BlueMessage with PayResultCode2.FAILED) through IPayCallback.onFinished, on the main looper after
// the call returns. Only a test's own setNextPayResult(code) makes the next valid payment (after Client.init, with
// an activity and a transaction id) answer that code instead, e.g. PayResultCode2.SUCCESS.
package com.lanrevan.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanrevan.data.PayResultCode2;

public class LanreVan {
	private static LanreVan instance;
	private static Integer nextPayResult;

	private LanreVan() {
	}

	public static synchronized LanreVan getInstance() {
		if (instance == null) {
			instance = new LanreVan();
		}
		return instance;
	}

	/** The stand-in shows no payment UI, so the orientation has no effect. */
	public static void setLandscape(boolean landscape) {
	}

	/** The stand-in shows no payment UI, so there is no loading box. */
	public static void setShowCardLoading(boolean show) {
	}

	/** For tests only: the code the next valid payment answers with (once). */
	public static synchronized void setNextPayResult(int code) {
		nextPayResult = code;
	}

	public void payBySMS(Activity activity, String tid, String currency, String price, int smsId,
			String propsName, boolean showDialog, IPayCallback callback) {
		answer(activity, tid, callback);
	}

	public void payByWallet(Activity activity, String customerId, String tid, String currency, String price,
			String propsName, String publisher, String scheme, boolean showDialog, IPayCallback callback) {
		answer(activity, tid, callback);
	}

	public void payByCashcard(Activity activity, String customerId, String tid, String propsName,
			String publisher, String cardNo, String serial, IPayCallback callback) {
		answer(activity, tid, callback);
	}

	public void payByBank(Activity activity, String tid, String currency, String price, String propsName,
			boolean showDialog, IPayCallback callback) {
		answer(activity, tid, callback);
	}

	private static void answer(Activity activity, String tid, final IPayCallback callback) {
		if (callback == null) {
			return;
		}
		int code = PayResultCode2.FAILED;
		if (Client.isInitialized() && activity != null && tid != null && !tid.isEmpty()) {
			synchronized (LanreVan.class) {
				if (nextPayResult != null) {
					code = nextPayResult;
					nextPayResult = null;
				}
			}
		}
		final BlueMessage message = new BlueMessage(code);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(message);
			}
		});
	}
}
