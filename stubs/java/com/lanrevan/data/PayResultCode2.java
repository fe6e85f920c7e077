// Stand-in for the LanreVan payment SDK's PayResultCode2 (not served here): the result codes the stand-ins use.
package com.lanrevan.data;

public final class PayResultCode2 {
	public static final int SUCCESS = 200;
	public static final int FAILED = 400;
	public static final int ERROR = 500;
	public static final int SERVER_CODE = 502;
	public static final int SERVER_STATUS = 503;
	public static final int STATUS_601_CODE = 601;

	private PayResultCode2() {
	}
}
