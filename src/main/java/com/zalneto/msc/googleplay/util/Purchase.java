/*
 * Wraps a store purchase: the constructor keeps the raw JSON and the signature, then parses the
 * JSON once to pull out the developer payload, and the getters return those three values
 * unchanged.
 */
package com.zalneto.msc.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Google Play purchase as the store returned it: the purchase JSON, its signature, and the
 * developer payload read from that JSON ("" when it has none).
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// The fields are set before this check, but a throw discards the object, so no caller ever
		// holds a Purchase built from null data. Malformed JSON also throws, from the parse below.
		if (jsonPurchaseInfo == null) {
			throw new JSONException("no purchase data");
		}
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
