/*
 * Static pass-through to GSDKPlatform. Init builds the app id from string resources and
 * initializes the SDK, and the other methods forward their arguments unchanged for the
 * fubenStart/fubenEnd pair, the user name, events and frame-rate statistics.
 */
package com.dorrolin.shihun.game;

import android.content.Context;

import com.tencent.gsdk.api.GSDKPlatform;

public class GSDKMgr {
    public static void Init(Context context) {
        // The app id is two string resources joined together; when GameApp.isTasteClient is set, a
        // different pair replaces it.
        String appid_android = GameApp.getApp().getString(R.string.qp1)+GameApp.getApp().getString(R.string.qp2);
        if(GameApp.isTasteClient){
            appid_android = GameApp.getApp().getString(R.string.qpty1)+GameApp.getApp().getString(R.string.qpty2);
        }
        GSDKPlatform.GSDKInit(context, appid_android, false, 1);
    }

    public static void fubenStart(String url, String roomId, String reserved){
        GSDKPlatform.GSDKStart(url, roomId, reserved);
    }
    public static void fubenEnd(){
        GSDKPlatform.GSDKEnd();
    }
    public static void setUserInfo(int openID,String userName){
        GSDKPlatform.GSDKSetUserName(openID,userName);
    }
    public static void SetEvent(int eventId, boolean success, String desc,boolean allowMultiple,boolean backTracking){
        GSDKPlatform.GSDKSetEvent(eventId,success,desc,allowMultiple,backTracking);
    }

    public static void SendFPS( float favg,int fmax,int fmin,int ftotal,int fheavy,int flight ,int fcntx0,int flfps1,int flfps2,int flfps3,String fpsdots)
    {
        GSDKPlatform.GSDKSaveFps(favg,fmax,fmin,ftotal,fheavy,flight,fcntx0,flfps1,flfps2,flfps3,fpsdots);
    }
}
