// Stand-in for the LanreVan payment SDK's SignUtil (not served here): no vendor query server is configured here,
// so the query URL is empty and a status request fails with RequestException.
package com.lanrevan.data;

public final class SignUtil {
	private SignUtil() {
	}

	public static String getQueryUrl() {
		return "";
	}
}
