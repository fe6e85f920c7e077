/*
 * Abstract pay part whose state is set from outside: the agent writes _activity and _isDebugMode,
 * and callers set the public listener directly.
 */
package onlysdk.framework.protocol;

import android.app.Activity;

import java.util.HashMap;

import onlysdk.framework.listener.PayResultListener;

/**
 * The pay part of a channel plug-in: it buys what payForProduct is given and reports the result to
 * _listenerPayResult. The agent hands it the game's activity in initSDK.
 */
public abstract class OnlySDKIAP {
	public PayResultListener _listenerPayResult;
	protected String _channelName;
	protected boolean _isDebugMode = false;
	protected Activity _activity;

	public abstract String getPluginVersion();

	/** Forgets the game's activity. */
	public void releaseData() {
		_activity = null;
	}

	public abstract void payForProduct(HashMap<String, String> info);

	public abstract boolean isSupportFunction();
}
