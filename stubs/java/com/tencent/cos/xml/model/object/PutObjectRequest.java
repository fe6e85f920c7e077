// Stand-in for Tencent cloud storage's PutObjectRequest (not served here): a local file to store under
// a key in a bucket.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;

public class PutObjectRequest extends CosXmlRequest {
	public final String bucket;
	public final String cosPath;
	public final String srcPath;
	public CosXmlProgressListener progressListener;

	public PutObjectRequest(String bucket, String cosPath, String srcPath) {
		this.bucket = bucket;
		this.cosPath = cosPath;
		this.srcPath = srcPath;
	}

	public void setProgressListener(CosXmlProgressListener listener) {
		progressListener = listener;
	}
}
