/*
 * It has one abstract method, but as a class it cannot be a lambda; callers subclass it.
 */
package onlysdk.framework.listener;

import java.util.HashMap;

import onlysdk.framework.enumtype.SDKActionResultCode;

/** Gets the results of the SDK's own actions (its init). */
public abstract class SDKActionListener {

	public abstract void onSDKActionResult(SDKActionResultCode ret, String msg, HashMap<String, String> info);
}
