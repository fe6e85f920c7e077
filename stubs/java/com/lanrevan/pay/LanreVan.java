// Stand-in for the LanreVan payment SDK's LanreVan (not served here): a payBy* (after Client.init, with an activity
// and a transaction id) records the transaction with TransRecordStore and has PayStatusPoller ask the vendor's status
// query (SignUtil.getQueryUrl, played by stubs/server, which answers unpaid unless a test has set the transaction
// paid). The poller's one report through BlueManager.mExecuteCallback settles the record (deletes it) and reaches
// the IPayCallback on the main looper. A payment that cannot start answers PayResultCode2.FAILED at once.
package com.lanrevan.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanrevan.core.db.TransRecordStore;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.Billing;
import com.lanrevan.data.PayOrder;
import com.lanrevan.data.PayResultCode2;
import com.lanrevan.order.poll.PayUtil;

import java.util.HashMap;
import java.util.Map;

public class LanreVan {
	/** The pay types the stand-in gives its orders (the vendor's own values are not known here). */
	static final int TYPE_SMS = 1;
	static final int TYPE_WALLET = 2;
	static final int TYPE_CASHCARD = 3;
	static final int TYPE_BANK = 4;

	private static LanreVan instance;
	private static final Map<PayOrder, IPayCallback> pending = new HashMap<PayOrder, IPayCallback>();

	static {
		BlueManager.mExecuteCallback = new BlueManager.ExecuteCallback() {
			@Override
			public void execute(int what, int code, int arg, PayOrder order) {
				IPayCallback callback;
				synchronized (pending) {
					callback = pending.remove(order);
				}
				if (callback != null) {
					Billing billing = (Billing) order;
					new TransRecordStore(billing.getActivity()).deleteRecord(billing.getOrderTID());
					answer(callback, code);
				}
			}
		};
	}

	private LanreVan() {
	}

	public static synchronized LanreVan getInstance() {
		if (instance == null) {
			instance = new LanreVan();
		}
		return instance;
	}

	/** The stand-in shows no payment UI, so the orientation has no effect. */
	public static void setLandscape(boolean landscape) {
	}

	/** The stand-in shows no payment UI, so there is no loading box. */
	public static void setShowCardLoading(boolean show) {
	}

	public void payBySMS(Activity activity, String tid, String currency, String price, int smsId,
			String propsName, boolean showDialog, IPayCallback callback) {
		start(activity, TYPE_SMS, tid, price, showDialog, callback);
	}

	public void payByWallet(Activity activity, String customerId, String tid, String currency, String price,
			String propsName, String publisher, String scheme, boolean showDialog, IPayCallback callback) {
		start(activity, TYPE_WALLET, tid, price, showDialog, callback);
	}

	public void payByCashcard(Activity activity, String customerId, String tid, String propsName,
			String publisher, String cardNo, String serial, IPayCallback callback) {
		start(activity, TYPE_CASHCARD, tid, null, false, callback);
	}

	public void payByBank(Activity activity, String tid, String currency, String price, String propsName,
			boolean showDialog, IPayCallback callback) {
		start(activity, TYPE_BANK, tid, price, showDialog, callback);
	}

	private static void start(Activity activity, int payType, String tid, String price, boolean showUI,
			IPayCallback callback) {
		if (callback == null) {
			return;
		}
		if (!Client.isInitialized() || activity == null || tid == null || tid.isEmpty()) {
			answer(callback, PayResultCode2.FAILED);
			return;
		}
		Billing billing = new Billing(activity, payType, tid, price, showUI, true);
		synchronized (pending) {
			pending.put(billing, callback);
		}
		new TransRecordStore(activity).saveRecord(tid, String.valueOf(System.currentTimeMillis()), payType);
		PayUtil.poll(billing, tid);
	}

	private static void answer(final IPayCallback callback, int code) {
		final BlueMessage message = new BlueMessage(code);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(message);
			}
		});
	}
}
