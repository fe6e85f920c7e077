// Stand-in for the Adjust SDK's AdjustConfig (not served here): the settings the app gives Adjust.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
	public static final String ENVIRONMENT_PRODUCTION = "production";

	public final String appToken;
	public final String environment;
	OnAttributionChangedListener attributionListener;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
		attributionListener = listener;
	}

	/**
	 * Ignored here; Adjust's config sets the SDK's log output level.
	 */
	public void setLogLevel(LogLevel level) {
	}

	public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
	}
}
