/*
 * Abstract account part that holds the login state in public fields, which subclasses and callers
 * read and write directly. The agent sets _activity and _isDebugMode, and release clears the
 * session through releaseData. Each account action takes the game's info map and returns nothing;
 * results go to _lisenerUserAct.
 */
package onlysdk.framework.protocol;

import android.app.Activity;

import java.util.HashMap;

import onlysdk.framework.enumtype.UserFunctionType;
import onlysdk.framework.listener.UserActionListener;

/**
 * The account part of a channel plug-in. The plug-in keeps the current user here and reports its
 * account actions to _lisenerUserAct; the agent hands it the game's activity in initSDK.
 */
public abstract class OnlySDKUser {
	public String _strCurUserID;
	public String _strCurUserName;
	public String _strSessionID;
	public boolean _isLogin = false;
	public UserActionListener _lisenerUserAct;
	protected String _channelName;
	protected boolean _isDebugMode = false;
	protected Activity _activity;

	public abstract String getPluginVersion();

	/** Forgets the session and the game's activity. */
	public void releaseData() {
		_strSessionID = null;
		_isLogin = false;
		_activity = null;
	}

	public abstract void login(HashMap<String, String> info);

	public abstract void switchAccount(HashMap<String, String> info);

	public abstract void doAntiAddictionQuery(HashMap<String, String> info);

	public abstract void doRealNameRegister(HashMap<String, String> info);

	public abstract void doGuestRegister(HashMap<String, String> info);

	public abstract void logout(HashMap<String, String> info);

	public abstract void enterPlatformCenter(HashMap<String, String> info);

	public abstract void enterPlatformForum(HashMap<String, String> info);

	public abstract void enterPlatformFeedback(HashMap<String, String> info);

	public abstract void enterService(HashMap<String, String> info);

	public abstract void showPauseScreen(HashMap<String, String> info);

	public abstract void showExitScreen(HashMap<String, String> info);

	public abstract void openSDKFloatWnd(HashMap<String, String> info);

	public abstract void submitExtendDataToSDK(HashMap<String, String> info);

	/**
	 * The game asks per function here, whereas the pay part's isSupportFunction takes no argument.
	 */
	public abstract boolean isSupportFunction(UserFunctionType type);
}
