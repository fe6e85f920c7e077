// Stand-in for the LanreVan payment SDK's Encryptor (not served here): the request signature is a plain digest,
// the MD5 hex of its input (no secret-key scheme).
package com.lanrevan.order.poll;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Encryptor {
	private Encryptor() {
	}

	public static String encrypt(String content) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
