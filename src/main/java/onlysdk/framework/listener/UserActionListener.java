/*
 * A subclass overrides the single method; since this is a class and not an interface, no lambda
 * fits.
 */
package onlysdk.framework.listener;

import java.util.HashMap;

import onlysdk.framework.enumtype.UserActionResultCode;

/** Gets the results of the user plug-in's account actions. */
public abstract class UserActionListener {

	public abstract void onUserActionResult(UserActionResultCode code, String msg, HashMap<String, String> info);
}
