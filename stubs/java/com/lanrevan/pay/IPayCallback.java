// Stand-in for the LanreVan payment SDK's IPayCallback (not served here): receives the result of a payment.
package com.lanrevan.pay;

public abstract class IPayCallback {
	public IPayCallback() {
	}

	public abstract void onFinished(BlueMessage msg);
}
