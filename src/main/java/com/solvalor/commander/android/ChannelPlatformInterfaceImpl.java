/*
 * Adapts the channel plug-in to the game's platform calls. The constructor builds one PluginAgent,
 * attaches the four listeners and calls initSDK; after that every override reads a field of the
 * agent's user part or forwards to its user, pay or share part, so the values returned are
 * whatever the plug-in last stored there.
 */
package com.solvalor.commander.android;

import android.app.Activity;

import com.dorrolin.shihun.game.DefaultPlatform;

import java.util.HashMap;

import onlysdk.framework.protocol.OnlySDKAgent;
import sdkplugin.framework.protocol.PluginAgent;
import sdkplugin.framework.protocol.PluginIAP;
import sdkplugin.framework.protocol.PluginShare;
import sdkplugin.framework.protocol.PluginUser;

/**
 * The platform over the "ldaz" channel plug-in. It builds the plug-in's agent with its user, pay
 * and share parts, hands them this package's listeners and sets up the SDK with the game's id; the
 * game's account and pay calls then go to the plug-in. Calls the plug-in has no part for keep
 * DefaultPlatform's answers.
 */
public class ChannelPlatformInterfaceImpl extends DefaultPlatform {
	// the game's id at the SDK server
	private static final String LEDO_APP_ID = "YOUR_LEDO_APP_ID";
	private final OnlySDKAgent agent;

	public ChannelPlatformInterfaceImpl(Activity act) {
		super(act);
		agent = new PluginAgent(new PluginUser(), new PluginIAP(), new PluginShare());
		// All listeners are attached before initSDK, so they are in place for anything the agent
		// reports from that call on.
		agent._lisenerSDKAct = new MySDKActionListener();
		agent._userSDK._lisenerUserAct = new MyUserActionListener();
		agent._iapSDK._listenerPayResult = new MyPayResultListener();
		agent._shareSDK._listenerShareResult = new MyShareResultListener();
		agent.initSDK("", LEDO_APP_ID, "", "", "", act, false, false, null);
	}

	public OnlySDKAgent getSDKAgent() {
		return agent;
	}

	/** The results of this package's listeners reach the game only on the "msdk" platform. */
	@Override
	public String getPlatformID() {
		// MyPayResultListener compares JniProxy.getPlatformID() with this value before passing
		// results on.
		return "msdk";
	}

	@Override
	public boolean isLogined() {
		// Read at call time; nothing here caches login state.
		return agent._userSDK._isLogin;
	}

	@Override
	public void login(String type) {
		// The plug-in takes a string map; the login type goes in as "loginType".
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("loginType", type);
		agent._userSDK.login(info);
	}

	@Override
	public String getSessionId() {
		return agent._userSDK._strSessionID;
	}

	@Override
	public void guestRegister() {
		agent._userSDK.doGuestRegister(null);
	}

	@Override
	public String getUserName() {
		return agent._userSDK._strCurUserName;
	}

	@Override
	public String getUserID() {
		return agent._userSDK._strCurUserID;
	}

	@Override
	public int purchase(String transactionId, int productId, String productName, int quantity, float unitPrice,
			int displayType, String notifyUrl, String roleID, String roleName, String serverId) {
		// Numbers become decimal text, e.g. productId 1001, quantity 2 and unitPrice 6.0f give
		// "1001", "2" and "6.0".
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("orderNo", transactionId);
		info.put("itemId", String.valueOf(productId));
		info.put("itemName", productName);
		info.put("itemNum", String.valueOf(quantity));
		info.put("price", String.valueOf(unitPrice));
		info.put("payCallbackURL", notifyUrl);
		info.put("roleID", roleID);
		info.put("roleName", roleName);
		info.put("serviceID", serverId);
		agent._iapSDK.payForProduct(info);
		// Always 0 once payForProduct returns; this method reports no pay outcome.
		return 0;
	}

	@Override
	public void logoutPlatform() {
		agent._userSDK.logout(null);
	}

	@Override
	public String getSDKVersion() {
		return agent.getSDKVersion();
	}

	@Override
	public void release() {
		agent.release();
	}
}
