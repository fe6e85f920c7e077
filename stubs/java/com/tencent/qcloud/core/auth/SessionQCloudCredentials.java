// Stand-in for Tencent cloud's SessionQCloudCredentials (not served here): temporary credentials, good
// from their begin time to their expiry time (seconds since 1970).
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials {
	public final String secretId;
	public final String secretKey;
	public final String token;
	private final long beginTime;
	private final long expireTime;

	public SessionQCloudCredentials(String secretId, String secretKey, String token, long beginTime, long expireTime) {
		this.secretId = secretId;
		this.secretKey = secretKey;
		this.token = token;
		this.beginTime = beginTime;
		this.expireTime = expireTime;
	}

	public boolean isValid() {
		long now = System.currentTimeMillis() / 1000;
		return beginTime <= now && now < expireTime;
	}
}
