/*
 * There are five constants, with ordinals 0 to 4 in declaration order, so kExitGame is 4.
 */
package onlysdk.framework.enumtype;

/** Results of the user plug-in's account actions, reported to its UserActionListener. */
public enum UserActionResultCode {
	kLoginSuccess,
	kLoginFail,
	kLogoutSuccess,
	kMSDKLoginFailShowSelectQQOrWX,
	kExitGame
}
