// Stand-in for Google Play Billing (not served here), reduced to one purchase flow: launchBillingFlow starts a
// purchase of a product id and answers, on the main looper after the call returns, USER_CANCELED (unpaid). Only
// a test's own setNextPurchase(json, signature) makes the next purchase answer OK with that purchase JSON and
// signature, handed over as given (a real purchase JSON carries the developerPayload given at launch, so a
// test's JSON should carry it too).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BillingClient {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;

	/** Receives the answer of a purchase; purchaseJson and signature are null unless responseCode is OK. */
	public interface PurchasesUpdatedListener {
		void onPurchasesUpdated(int responseCode, String purchaseJson, String signature);
	}

	private static String nextPurchaseJson;
	private static String nextSignature;

	private final PurchasesUpdatedListener listener;

	public BillingClient(Context context, PurchasesUpdatedListener listener) {
		if (context == null || listener == null) {
			throw new IllegalArgumentException("context and listener must not be null");
		}
		this.listener = listener;
	}

	/** For tests only: the purchase the next purchase flow answers with (once). */
	public static synchronized void setNextPurchase(String purchaseJson, String signature) {
		nextPurchaseJson = purchaseJson;
		nextSignature = signature;
	}

	public void launchBillingFlow(Activity activity, String productId, String developerPayload) {
		int code = USER_CANCELED;
		String json = null;
		String signature = null;
		if (activity != null && productId != null && !productId.isEmpty()) {
			synchronized (BillingClient.class) {
				if (nextPurchaseJson != null) {
					code = OK;
					json = nextPurchaseJson;
					signature = nextSignature;
					nextPurchaseJson = null;
					nextSignature = null;
				}
			}
		}
		final int responseCode = code;
		final String purchaseJson = json;
		final String purchaseSignature = signature;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchasesUpdated(responseCode, purchaseJson, purchaseSignature);
			}
		});
	}
}
