/*
 * Turns a payment request map from the framework into one purchase call on the SDK core and relays
 * the SDK's answer to the framework's pay listener. payForProduct reads every known key and logs
 * them in debug mode. It then normalises the order number, item id and name, checks that numeric
 * fields parse, and calls pay with the current activity. The result arrives later on the listener,
 * tagged with the order number it was made for.
 */
package sdkplugin.framework.protocol;

import android.os.Bundle;
import android.util.Log;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.Interface.LedoOnPayListener;

import java.util.HashMap;

import onlysdk.framework.enumtype.PayResultCode;
import onlysdk.framework.protocol.OnlySDKIAP;

public final class PluginIAP extends OnlySDKIAP {

    public PluginIAP() {
        // Sets the channel name that serves as the log tag in debug output.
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
    public void payForProduct(HashMap<String, String> info) {
        // A null map makes the whole call a no-op: no purchase starts and the pay listener is
        // never called.
        if (info != null) {
            String orderNo = info.get("orderNo");
            String str_itemId = info.get("itemId");
            String itemName = info.get("itemName");
            String str_itemNum = info.get("itemNum");
            String str_price = info.get("price");
            String str_serviceID = info.get("serviceID");
            String payType = info.get("payType");
            String roleName = info.get("roleName");
            String roleID = info.get("roleID");
            String rate = info.get("rate");
            String str_roleLevel = info.get("roleLevel");
            String userID = info.get("userID");
            String accessToken = info.get("accessToken");
            String payCallbackURL = info.get("payCallbackURL");
            String appName = info.get("appName");
            String itemKind = "";
            try {
                itemKind = info.get("itemKind");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Debug logging prints each field on its own line and writes an explicit "null" for
            // missing keys, so absent and empty values can be told apart in the log.
            if (_isDebugMode) {
                Log.d(_channelName, "payForProduct");
                if (orderNo == null) {
                    Log.d(_channelName, "orderNo: null");
                } else {
                    Log.d(_channelName, "orderNo: " + orderNo);
                }
                if (str_itemId == null) {
                    Log.d(_channelName, "itemId: null");
                } else {
                    Log.d(_channelName, "itemId: " + str_itemId);
                }
                if (itemName == null) {
                    Log.d(_channelName, "itemName: null");
                } else {
                    Log.d(_channelName, "itemName: " + itemName);
                }
                if (str_itemNum == null) {
                    Log.d(_channelName, "itemNum: null");
                } else {
                    Log.d(_channelName, "itemNum: " + str_itemNum);
                }
                if (str_price == null) {
                    Log.d(_channelName, "price: null");
                } else {
                    Log.d(_channelName, "price: " + str_price);
                }
                if (str_serviceID == null) {
                    Log.d(_channelName, "serviceID: null");
                } else {
                    Log.d(_channelName, "serviceID: " + str_serviceID);
                }
                if (payType == null) {
                    Log.d(_channelName, "payType: null");
                } else {
                    Log.d(_channelName, "payType: " + payType);
                }
                if (roleName == null) {
                    Log.d(_channelName, "roleName: null");
                } else {
                    Log.d(_channelName, "roleName: " + roleName);
                }
                if (roleID == null) {
                    Log.d(_channelName, "roleID: null");
                } else {
                    Log.d(_channelName, "roleID: " + roleID);
                }
                if (rate == null) {
                    Log.d(_channelName, "rate: null");
                } else {
                    Log.d(_channelName, "rate: " + rate);
                }
                if (str_roleLevel == null) {
                    Log.d(_channelName, "str_roleLevel: null");
                } else {
                    Log.d(_channelName, "str_roleLevel: " + str_roleLevel);
                }
                if (userID == null) {
                    Log.d(_channelName, "userID: null");
                } else {
                    Log.d(_channelName, "userID: " + userID);
                }
                if (accessToken == null) {
                    Log.d(_channelName, "accessToken: null");
                } else {
                    // the token itself is not written to the log
                    Log.d(_channelName, "accessToken: <hidden>");
                }
                if (payCallbackURL == null) {
                    Log.d(_channelName, "payCallbackURL: null");
                } else {
                    Log.d(_channelName, "payCallbackURL: " + payCallbackURL);
                }
                if (appName == null) {
                    Log.d(_channelName, "appName: null");
                } else {
                    Log.d(_channelName, "appName: " + appName);
                }
                if (itemKind == null) {
                    Log.d(_channelName, "itemKind: null");
                } else {
                    Log.d(_channelName, "itemKind: " + itemKind);
                }
            }

            // A missing order number becomes "", so the pay call and the sn tag in the result
            // never carry null.
            if (orderNo == null) {
                orderNo = "";
            }

            if (str_itemId != null) {
                if (!str_itemId.equals("")) {
                    // A non-numeric itemId throws NumberFormatException out of payForProduct
                    // before pay is called. The padding test uses the parsed value but prefixes
                    // the original string: "7" becomes "07", while "0", "10" or "-3" are left as
                    // they are. A null or empty itemId is passed to pay unchanged.
                    int itemId = Integer.valueOf(str_itemId);
                    // single-digit item ids are sent zero-padded
                    if (itemId > 0 && itemId < 10) {
                        str_itemId = "0" + str_itemId;
                    }
                }
            }

            if (itemName == null) {
                itemName = "";
            }

            if (str_itemNum != null) {
                // Non-empty itemNum, price and serviceID only have to parse as int, float and int;
                // a value such as "abc" throws NumberFormatException here and no payment starts.
                if (!str_itemNum.equals("")) {
                    int itemNum = Integer.valueOf(str_itemNum);
                }
            }

            if (str_price != null) {
                if (!str_price.equals("")) {
                    float price = Float.valueOf(str_price);
                }
            }

            if (str_serviceID != null) {
                if (!str_serviceID.equals("")) {
                    int serviceID = Integer.valueOf(str_serviceID);
                }
            }

            int roleLevel;
            if (str_roleLevel != null) {
                // roleLevel is held to the same rule: a non-numeric level ends the call with
                // NumberFormatException.
                if (!str_roleLevel.equals("")) {
                    roleLevel = Integer.valueOf(str_roleLevel);
                }
            }

            if (payCallbackURL == null) {
                payCallbackURL = "";
            }

            if (payCallbackURL.equals("")) {
            }

            // Of all the fields read above, only orderNo, the padded itemId and itemName are
            // passed to pay: the padded itemId is the product bought, itemName goes along as ext.
            // The SDK's result code reaches the pay listener as the order's pay_state.
            final String sn = orderNo;
            // orderNo is reassigned above, so it is not effectively final, and the anonymous
            // listener can only read it through the final copy sn.
            LedoCore.GetInstance().pay(_activity,orderNo, itemName,str_itemId, new LedoOnPayListener() {
                @Override
                public void onPayResult(Bundle bundle) {
                    HashMap<String, String> payInfo = new HashMap<String, String>();
                    payInfo.put("sn", sn);
                    // If the bundle has no "PayResult" entry, getString gives null and pay_state
                    // is stored as null.
                    payInfo.put("pay_state", bundle.getString("PayResult"));
                    // The framework code is kPaySuccess on every callback, whatever the SDK
                    // reported; the receiver has to read pay_state from payInfo to learn the
                    // actual outcome.
                    _listenerPayResult.onPayResult(PayResultCode.kPaySuccess, "", payInfo);
                }
            });
        }
    }

    @Override
    public boolean isSupportFunction() {
        // Payment support is declared without any condition.
        return true;
    }
}
