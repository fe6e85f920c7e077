// Stand-in for Tencent cloud's QCloudCredentialProvider (not served here): where the storage service
// gets the credentials for a request.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
	SessionQCloudCredentials getCredentials();
}
