/*
 * Inherits all page behaviour and only swaps the address for GCMIntentService's static url, read
 * on every call.
 */
package com.zalneto.androidClient.gcm.push;

import com.zalneto.androidClient.GCMIntentService;
import com.zalneto.androidClient.fcm.push.FcmUrlPage;

/**
 * The url page of a GCM push: FcmUrlPage showing GCMIntentService.url.
 */
public class GcmUrlPage extends FcmUrlPage {

	@Override
	protected String pageUrl() {
		return GCMIntentService.url;
	}
}
