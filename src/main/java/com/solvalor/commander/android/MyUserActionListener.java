/*
 * Maps SDK user-action results onto the native game through JniProxy: login, logout, the
 * kMSDKLoginFailShowSelectQQOrWX prompt, and exit. Any other code is ignored.
 */
package com.solvalor.commander.android;

import com.dorrolin.shihun.game.FlurryManager;
import com.dorrolin.shihun.game.GameApp;
import com.dorrolin.shihun.game.JniProxy;
import com.dorrolin.shihun.update.Utils;

import java.util.HashMap;

import onlysdk.framework.enumtype.UserActionResultCode;
import onlysdk.framework.listener.UserActionListener;
import onlysdk.framework.protocol.OnlySDKAgent;

class MyUserActionListener extends UserActionListener  
{

	@Override
	public void onUserActionResult(UserActionResultCode code, String msg,
			HashMap<String, String> info) 
	{
		switch(code)
        {
			case kLoginSuccess:
				FlurryManager.LogEvent_Adjust("2si0t2");
				
				JniProxy.onLogined(0);
				// Only the "msdk" platform takes the login message as its pay parameter.
				if(JniProxy.getPlatformID().equals("msdk"))
				{
					JniProxy.SetPayParam(msg);
				}
				break;
       	 
			case kLogoutSuccess:
				JniProxy.onLogout();
				break;
       	
			case kMSDKLoginFailShowSelectQQOrWX:
				JniProxy.onSelectQQOrWeixin();
				break;
       	
			case kExitGame:	
				// A current activity that differs from the SDK agent's own activity is finished
				// first. The native side is then released and the game activity finished, and
				// System.exit(0) ends the whole process.
				if( Utils.currentActivity != null 
						&& OnlySDKAgent.getAgent()._activity != Utils.currentActivity )
				{
					Utils.currentActivity.finish();
				}
				JniProxy.release();
				GameApp.getApp().finish(); 
				System.exit(0);
				break;       	
			default:
				break;
        }
	}

}
