/*
 * Routes meta-data reads to GetInformation after making sure it has a context.
 */
package com.zalneto.androidClient.helper;

import android.content.Context;

import com.zalneto.androidClient.sdkevent.GetInformation;

/**
 * Reads application meta-data (the download channel) through sdkevent/GetInformation, so the
 * requests and the event statistics report the same value.
 */
public class GetChannel {
	private static final String TAG = "GetChannel";

	/** The value as text, "Fail" for a missing key or when the manifest has no meta-data. */
	public static String getMetaData(Context context, String key) {
		// Only sets GetInformation's context when LedoCore has not done so yet.
		GetInformation.createGetInformation(context);
		try {
			return GetInformation.getMetaData(key);
		} catch (Exception e) {
			// Any exception from GetInformation is logged to both files and becomes null, so
			// callers have to handle null as well as a value.
			LedoSdkLog.w(TAG, "getMetaData::" + key + "::" + e.toString(), true, true);
			return null;
		}
	}
}
