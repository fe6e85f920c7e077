// Stand-in for the LanreVan payment SDK's BlueManager (not served here): the callback the status poller reports
// to (it only logs until com.lanrevan.pay.LanreVan sets it to answer the payment) and the price of a transaction
// (the price it was given).
package com.lanrevan.core.pay;

import com.lanrevan.data.PayOrder;
import com.lanrevan.order.log.PayLog;

public final class BlueManager {

	public interface ExecuteCallback {
		void execute(int what, int code, int arg, PayOrder order);
	}

	public static ExecuteCallback mExecuteCallback = new ExecuteCallback() {
		@Override
		public void execute(int what, int code, int arg, PayOrder order) {
			PayLog.debug("execute what=" + what + " code=" + code + " arg=" + arg);
		}
	};

	private BlueManager() {
	}

	public static String resolvePrice(String tid, String price) {
		return price;
	}
}
