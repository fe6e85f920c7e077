/*
 * Base for a channel plug-in's agent. Subclasses pass their user, pay and share parts to the
 * constructor, and initSDK, release and setDebugMode fan out to those parts. The static _agent is
 * the shared entry point and stays null until a subclass assigns it. The lifecycle hooks do
 * nothing here, so a subclass overrides only the ones it needs.
 */
package onlysdk.framework.protocol;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import onlysdk.framework.listener.SDKActionListener;

/**
 * A channel plug-in's front: it holds the plug-in's user, pay and share parts, hands them the
 * game's activity when the SDK is set up, and takes the game's lifecycle calls. The plug-in's
 * agent registers itself as _agent and reports its init to _lisenerSDKAct.
 */
public abstract class OnlySDKAgent {
	protected static OnlySDKAgent _agent;
	public final OnlySDKUser _userSDK;
	public final OnlySDKIAP _iapSDK;
	public final OnlySDKShare _shareSDK;
	public Activity _activity;
	public SDKActionListener _lisenerSDKAct;
	protected String _channelName;

	public OnlySDKAgent(OnlySDKUser userSdk, OnlySDKIAP iapSdk, OnlySDKShare shareSDK) {
		_userSDK = userSdk;
		_iapSDK = iapSdk;
		_shareSDK = shareSDK;
	}

	public static OnlySDKAgent getAgent() {
		return _agent;
	}

	public abstract String getSDKVersion();

	public abstract int getSDKType();

	/** Releases the plug-in's parts and the game's activity. */
	public void release() {
		_userSDK.releaseData();
		_iapSDK.releaseData();
		_shareSDK.releaseData();
		_activity = null;
	}

	/** Hands the game's activity to the agent and its parts; the plug-in sets up its SDK after this. */
	public void initSDK(String appName, String appID, String appKey, String appSecret, String privateKey,
			Activity act, boolean isLandScape, boolean isBgTransparent, HashMap<String, String> extraInfo) {
		// The base keeps only act and ignores the app keys, orientation and extra info. It can
		// write the parts' protected _activity because they share this package.
		_activity = act;
		_userSDK._activity = act;
		_iapSDK._activity = act;
		_shareSDK._activity = act;
	}

	public abstract void setLanguage(HashMap<String, String> info);

	/**
	 * Only the user and pay parts have a debug flag; the share part has none to set.
	 */
	public void setDebugMode(boolean bDebug) {
		_userSDK._isDebugMode = bDebug;
		_iapSDK._isDebugMode = bDebug;
	}

	/**
	 * This hook and the ones below are empty by default, so the game's lifecycle calls have no
	 * effect unless a subclass overrides them.
	 */
	public void onActivityResultHandle(int requestCode, int resultCode, Intent data, HashMap<String, String> info) {
	}

	public void onStartHandle(HashMap<String, String> info) {
	}

	public void onResumeHandle(HashMap<String, String> info) {
	}

	public void onPauseHandle(HashMap<String, String> info) {
	}

	public void onStopHandle(HashMap<String, String> info) {
	}

	public void onDestroyHandle(HashMap<String, String> info) {
	}

	public void onRestart() {
	}

	public void onNewIntentHandle(Intent intent) {
	}
}
