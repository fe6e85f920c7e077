// Stand-in for the LanreVan payment SDK's RequestException (not served here): a failed request with its code
// (the HTTP status, or PayResultCode2.ERROR when no answer came).
package com.lanrevan.order.error;

public class RequestException extends Exception {
	private final int code;

	public RequestException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
