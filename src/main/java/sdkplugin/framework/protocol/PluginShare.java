/*
 * Maps two share types onto the SDK core's Facebook calls, passing only the link from the request
 * map. Each SDK callback is reported to the framework's share listener with a shareType tag.
 */
package sdkplugin.framework.protocol;

import android.os.Bundle;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.Interface.LedoOnFbInviteListener;
import com.zalneto.androidClient.Interface.LedoOnFbMessengerListener;

import java.util.HashMap;

import onlysdk.framework.enumtype.ShareResultCode;
import onlysdk.framework.enumtype.ShareType;
import onlysdk.framework.protocol.OnlySDKShare;

public final class PluginShare extends OnlySDKShare {

    public PluginShare() {
        _channelName = "ldaz";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.3";
    }

    @Override
    public void releaseData() {
        super.releaseData();
    }

    @Override
    public void share(ShareType type, HashMap<String, String> info) {
        // A null map returns at once, so no share listener call is made.
        if (info == null) {
            return;
        }

        String str_title = info.get("title");
        String str_link = info.get("link");

        if (str_link == null) {
            str_link = "";
        }
    	// Text shares go to facebookInvite and link shares to facebookMessenger; any other type
    	// makes no call and gets no callback.
    	if (type == ShareType.kShareTypeFacebookForText) {
        	 LedoCore.GetInstance().facebookInvite(_activity, str_link, new LedoOnFbInviteListener() {
				
				@Override
				public void onInviteResult(Bundle inviteBundle) {
					HashMap<String, String> extraInfo = new HashMap<String, String>();
					extraInfo.put("shareType", "Facebook");
					// Every callback reports kShareSuccess; the SDK's bundle is not read, so its
					// outcome does not change the code sent.
					_listenerShareResult.onShareResult(ShareResultCode.kShareSuccess, "", extraInfo);
				}
			});
        }else if (type == ShareType.kShareTypeFacebookForLink) {
        	LedoCore.GetInstance().facebookMessenger(_activity, str_link, new LedoOnFbMessengerListener() {
				
				@Override
				public void onMessengerResult(Bundle bundle) {
					HashMap<String, String> extraInfo = new HashMap<String, String>();
					extraInfo.put("shareType", "Messagenger");
					_listenerShareResult.onShareResult(ShareResultCode.kShareSuccess, "", extraInfo);
				}
			});
        }
    }
}
