// Stand-in for the LanreVan payment SDK's SignUtil (not served here): the vendor's status query, which
// stubs/server plays at the host named in stubs/hosts.
package com.lanrevan.data;

public final class SignUtil {
	private SignUtil() {
	}

	public static String getQueryUrl() {
		return "http://query.pay-vendor.example/querystatus";
	}
}
