// Stand-in for the LanreVan payment SDK's BlueMessage (not served here): the result code of one payment
// (see com.lanrevan.data.PayResultCode2).
package com.lanrevan.pay;

public class BlueMessage {
	private final int code;

	public BlueMessage(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
