/*
 * Hands the QCloud SDK one fixed set of session credentials, built once in the constructor and
 * returned as the same object on every getCredentials call; nothing renews them, so new
 * credentials need a new provider.
 */
package com.dorrolin.shihun.game;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

/** The temporary credentials the game was handed for one upload, good from beginTime to expireTime (seconds). */
public class MyCredentialProvider implements QCloudCredentialProvider {
	private final SessionQCloudCredentials credentials;

	public MyCredentialProvider(String secretId, String secretKey, String token, long beginTime, long expireTime) {
		credentials = new SessionQCloudCredentials(secretId, secretKey, token, beginTime, expireTime);
	}

	@Override
	public SessionQCloudCredentials getCredentials() {
		return credentials;
	}
}
