/*
 * Being an abstract class, it is implemented by subclassing, and a lambda cannot stand in for it.
 */
package onlysdk.framework.listener;

import java.util.HashMap;

import onlysdk.framework.enumtype.ShareResultCode;

/** Gets the results of the share plug-in. */
public abstract class ShareResultListener {

	public abstract void onShareResult(ShareResultCode ret, String msg, HashMap<String, String> info);
}
