// Stand-in for Tencent cloud storage's CosXmlClientException (not served here): a failure on the client's side.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
	/**
	 * Only a message here; the real exception also carries an error code.
	 */
	public CosXmlClientException(String message) {
		super(message);
	}
}
