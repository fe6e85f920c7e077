// Stand-in for Google Play Billing (not served here), reduced to one purchase flow: launchBillingFlow starts a
// purchase of a product id and answers, on the main looper after the call returns, USER_CANCELED (unpaid). Only
// a test's own setNextPurchasePaid() makes the next purchase answer OK, with the purchase this stand-in builds
// from the launch: a new order id, the launched product id, purchaseState 0 and the developer payload it was
// given; its signature is the Base64 SHA-256 of that purchase JSON, as Google's signing key is not here.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

public final class BillingClient {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;

	/** Receives the answer of a purchase; purchaseJson and signature are null unless responseCode is OK. */
	public interface PurchasesUpdatedListener {
		void onPurchasesUpdated(int responseCode, String purchaseJson, String signature);
	}

	private static boolean nextPurchasePaid;

	private final PurchasesUpdatedListener listener;

	public BillingClient(Context context, PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/** For tests only: the next purchase flow is paid (once). */
	public static synchronized void setNextPurchasePaid() {
		nextPurchasePaid = true;
	}

	private static synchronized boolean takeNextPurchasePaid() {
		boolean paid = nextPurchasePaid;
		nextPurchasePaid = false;
		return paid;
	}

	public void launchBillingFlow(Activity activity, String productId, String developerPayload) {
		int code = USER_CANCELED;
		String json = null;
		String signature = null;
		if (activity != null && productId != null && !productId.isEmpty() && takeNextPurchasePaid()) {
			try {
				json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("productId", productId)
						.put("purchaseState", 0).put("developerPayload", developerPayload).toString();
				// Play signs purchase JSON with an RSA key, so checking this digest against the
				// app's Play public key fails.
				signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")),
						Base64.NO_WRAP);
				code = OK;
			} catch (Exception e) {
				json = null;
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
