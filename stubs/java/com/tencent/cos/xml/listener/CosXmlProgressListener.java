// Stand-in for Tencent cloud storage's CosXmlProgressListener (not served here).
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
	void onProgress(long progress, long max);
}
