/*
 * This is an abstract class rather than an interface, so implementations are subclasses, often
 * anonymous, and never lambdas.
 */
package onlysdk.framework.listener;

import java.util.HashMap;

import onlysdk.framework.enumtype.PayResultCode;

/** Gets the results of the pay plug-in. */
public abstract class PayResultListener {

	public abstract void onPayResult(PayResultCode ret, String msg, HashMap<String, String> info);
}
