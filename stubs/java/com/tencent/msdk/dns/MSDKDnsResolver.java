// Stand-in for the HTTP DNS SDK's MSDKDnsResolver (not served here): a real lookup, through the JVM's
// resolver (InetAddress) rather than an HTTP DNS service.
package com.tencent.msdk.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringJoiner;

public class MSDKDnsResolver {
	private static final MSDKDnsResolver instance = new MSDKDnsResolver();

	public static MSDKDnsResolver getInstance() {
		return instance;
	}

	/** The name's addresses joined by ";", or "" when it has none. */
	public String getAddrByName(String domain) {
		StringJoiner ips = new StringJoiner(";");
		try {
			for (InetAddress address : InetAddress.getAllByName(domain)) {
				ips.add(address.getHostAddress());
			}
		} catch (UnknownHostException e) {
			return "";
		}
		return ips.toString();
	}
}
