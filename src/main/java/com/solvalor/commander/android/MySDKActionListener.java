/*
 * Whether SDK initialization succeeds or fails, it logs an event through FlurryManager and then
 * starts the game's own initialization, so a failed SDK init does not block startup. Other result
 * codes are ignored.
 */
package com.solvalor.commander.android;

import com.dorrolin.shihun.game.FlurryManager;
import com.dorrolin.shihun.game.GameApp;

import java.util.HashMap;

import onlysdk.framework.enumtype.SDKActionResultCode;
import onlysdk.framework.listener.SDKActionListener;

class MySDKActionListener extends SDKActionListener 
{

	@Override
	public void onSDKActionResult(SDKActionResultCode ret, String msg,
			HashMap<String, String> info) {
		
		if(ret == SDKActionResultCode.kSDKActionInitSuccess || ret == SDKActionResultCode.kSDKActionInitFail )
		{
			FlurryManager.LogEvent_Adjust("wc7rj6");
			GameApp.getApp().initializeApplication();
		}		
	}
}
