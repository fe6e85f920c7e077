/*
 * Adapts the generic agent base to the SDK core for channel "ldaz". initSDK calls CreateInstance
 * and then reports success, and release calls RemoveInstance after the base release. setLanguage
 * maps language codes before handing them to the instance from GetInstance. The user, IAP and
 * share plugins are passed to the base class at construction, and the lifecycle hooks forward
 * nothing.
 */
package sdkplugin.framework.protocol;

import android.app.Activity;
import android.content.Intent;

import com.zalneto.androidClient.Interface.LedoCore;

import java.util.HashMap;

import onlysdk.framework.enumtype.EnumSDKType;
import onlysdk.framework.enumtype.SDKActionResultCode;
import onlysdk.framework.protocol.OnlySDKAgent;
import onlysdk.framework.protocol.OnlySDKIAP;
import onlysdk.framework.protocol.OnlySDKShare;
import onlysdk.framework.protocol.OnlySDKUser;

public final class PluginAgent extends OnlySDKAgent {

    public PluginAgent(OnlySDKUser userSdk, OnlySDKIAP iapSdk, OnlySDKShare shareSDK) {
        super(userSdk, iapSdk, shareSDK);
        _channelName = "ldaz";
        _agent = this;
    }

    @Override
    public String getSDKVersion() {
        return "1.0.3";
    }

    @Override
    public int getSDKType() {
        // The type is the enum constant's ordinal, so reordering EnumSDKType changes the number
        // reported.
        return EnumSDKType.kSDKType_ldaz.ordinal();
    }

    @Override
    public void release() {
        super.release();
        LedoCore.RemoveInstance();
    }

    @Override
    public void initSDK(String appName, String appID, String appKey, String appSecret, String privateKey,
                        Activity act, boolean isLandScape, boolean isBgTransparent, HashMap<String, String> extraInfo) {
        // The base initSDK runs first; CreateInstance is then given the inherited _activity field,
        // not the act parameter.
        super.initSDK(appName, appID, appKey, appSecret, privateKey, act, isLandScape, isBgTransparent, extraInfo);

        LedoCore.CreateInstance(appID, this._activity, true);

        // Success is reported as soon as CreateInstance returns, with no SDK callback awaited, and
        // only if a listener has been set.
        if (_lisenerSDKAct != null)
            _lisenerSDKAct.onSDKActionResult(SDKActionResultCode.kSDKActionInitSuccess,"",null);
    }
    
    @Override
    public void setLanguage(HashMap<String, String> info) {
    	String language = "";
    	if (info != null) {
    		language = info.get("language");
    	}
    	// A null map or missing key ends as "", which matches neither code and is passed on as is;
    	// "zh" becomes "zh-Hant", "cn" becomes "zh-Hans", anything else is unchanged.
    	if (language == null) {
    		language = "";
    	}
		if (language.equals("zh")) {
    		language = "zh-Hant";
    	}else if(language.equals("cn")){
    		language = "zh-Hans";
    	}    	
        LedoCore.GetInstance().setLanguage(language);
    }

    @Override
    public void setDebugMode(boolean bDebug) {
        super.setDebugMode(bDebug);
    }

    @Override
    public void onActivityResultHandle(int requestCode, int resultCode, Intent data, HashMap<String, String> info) {
    }

    @Override
    public void onStartHandle(HashMap<String, String> info) {
    }

    @Override
    public void onResumeHandle(HashMap<String, String> info) {
    }

    @Override
    public void onPauseHandle(HashMap<String, String> info) {
    }

    @Override
    public void onStopHandle(HashMap<String, String> info) {
    }
}
