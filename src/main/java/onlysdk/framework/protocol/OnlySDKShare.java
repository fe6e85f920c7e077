/*
 * Abstract share part. The agent sets its _activity in initSDK and clears it in release, and
 * unlike the other parts it has no debug flag.
 */
package onlysdk.framework.protocol;

import android.app.Activity;

import java.util.HashMap;

import onlysdk.framework.enumtype.ShareType;
import onlysdk.framework.listener.ShareResultListener;

/**
 * The share part of a channel plug-in: it shares what it is given and reports the result to
 * _listenerShareResult. The agent hands it the game's activity in initSDK.
 */
public abstract class OnlySDKShare {
	public ShareResultListener _listenerShareResult;
	protected String _channelName;
	protected Activity _activity;

	public abstract String getPluginVersion();

	/** Forgets the game's activity. */
	public void releaseData() {
		_activity = null;
	}

	public abstract void share(ShareType type, HashMap<String, String> info);
}
