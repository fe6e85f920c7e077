// Stand-in for the LanreVan payment SDK's Billing (not served here): one order as the status poller reads it.
package com.lanrevan.data;

import android.app.Activity;

public class Billing extends PayOrder {
	private final Activity activity;
	private final int payType;
	private final String orderTID;
	private final boolean showUI;
	private final boolean getResult;
	private String price;
	public String desc;

	public Billing(Activity activity, int payType, String orderTID, String price, boolean showUI,
			boolean getResult) {
		this.activity = activity;
		this.payType = payType;
		this.orderTID = orderTID;
		this.price = price;
		this.showUI = showUI;
		this.getResult = getResult;
	}

	public Activity getActivity() {
		return activity;
	}

	public int getPayType() {
		return payType;
	}

	public String getOrderTID() {
		return orderTID;
	}

	public boolean getShowUI() {
		return showUI;
	}

	public boolean isGetResult() {
		return getResult;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
