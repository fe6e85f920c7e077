/*
 * Loads the game's native libraries once and declares the Java side of the JNI bridge to them. The
 * static initializer calls loadLib when the class is first initialized, so the native methods are
 * bound before any of them can run. loadLib loads fmod, fmodstudio and openal, then the game
 * library. It prefers a copy found under the app's private directory and otherwise uses
 * System.loadLibrary's normal search. The native declarations cover rendering and ticking, touch
 * and key input, login, payment and social results, voice callbacks, volume, battery and lifecycle
 * notifications.
 */
package com.dorrolin.shihun.game;

import android.content.res.AssetManager;

import com.dorrolin.shihun.update.UpdateEngineActivity;

import java.io.File;

public class GameJNILib {
	/**
	 * Set only after every load call has returned, so if any of them throws it stays false and a
	 * later loadLib call starts again from the first library.
	 */
	private static boolean libLoaded = false;
	static {//load GAME dll
		// Runs once during class initialization; an error thrown while loading makes that
		// initialization fail, and no native method in this class can then be used.
		loadLib();
	}
	public static void loadLib()
	{
		if (!libLoaded) {
			System.loadLibrary("fmod");
			System.loadLibrary("fmodstudio");
			System.loadLibrary("openal");

			// The library base name is read from a string resource found by name through
			// getUpdateResourceId, so it can change without changing this code.
			String libName = GameApp.getApp()
					.getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_name"));
			// For a resource value "game", the file name becomes "libgame.so".
			String soName = "lib" + libName + ".so";
			String soPrivatePath = GameApp.getApp().getString(
					GameApp.getApp().getUpdateResourceId("R.string.gameso_private_path"));
			// Plain concatenation, so the private directory and the gameso_private_path resource
			// must carry their own separators: for example "/data/app/files/" + "lib/" +
			// "libgame.so" gives "/data/app/files/lib/libgame.so".
			String fullPrivatePath = UpdateEngineActivity.getAppPrivateDir() + soPrivatePath + soName;

			File so = new File(fullPrivatePath);
			// System.load needs an absolute file path, while the fallback System.loadLibrary takes
			// only the bare name and searches the app's installed native library directory.
			if (so.exists()) {
				System.load(fullPrivatePath);
			} else {
				System.loadLibrary(libName);
			}


			// Marked only after the game library loads, whichever of the two branches was taken.
			libLoaded = true; 
		}		
	}


	/**
	 * Implemented in the loaded game library; calling any of these before loadLib has succeeded
	 * throws UnsatisfiedLinkError.
	 */
	public static native boolean initGame(AssetManager assetMgr, int width,
			int height);
	public static native void Destory();
	public static native void renderframe();
	public static native void tick();
	public static native void SendDataToSafeSDK(byte[] data, int length);
	public static native boolean CheckExitgame();
	public static native void CheckDanDiantuisong();
	
	public static native void nativehandleMotionController(float x, float y,float z , float width, float height, float depth); 
	
	public static native void RenderOneFrame();
	public static native void SetIsKingCard(boolean s);
	public static native void SetDownLoadServerUrl(String src);
	public static native void SetMainTainUrl(String src);
	public static native void SetUpdateNoticeUrl(String src);
	
	public static native void  SetMSDKPfKey(String src);
	public static native void  SetMSDKLoginAccessToken(String src);
	public static native void  SetMSDKLoginType(int type);	
	public static native void  SetMSDKOpenID(String src);
	public static native void  SetLoginChannelID(String src);
	public static native void  SetMSDKPayParam(String src);
	public static native void  SetSupportGLES3(boolean support);
	public static native void SetSupportThreadRendering(boolean support);
	
	public static native void nativeInsertText(String text);
	public static native void nativeKeyDown(int keyCode);
	public static native void nativeKeyUp(int keyCode);
	public static native void nativeDeleteBackward();
	
	public static native void SetWakeupType(int type);
	public static native void SetWakeupFlag(int type);

	public static native void OnGetJsonDataCallBack(String key, String value);
	
	public static native void OnQQIDChangeResult(String qqid);
	
	public static native void CreatePhotoImagesetMain(String imagename,String yogdata,String ImagePath);
	    
    public static native void OnTakePhotoFinish(String path);
	
	public static native void GetSameGameInfo();
	
	public static native void ScreeShootCallBack(String screenShotId);
	public static native void onSpeedManagerInit(int iCode);
	public static native void onSpeedManagerGetString(int iCode,String url);
	public static native void onSpeedManagerGetLong(int iCode,int val);
	public static native void onSpeedManagerGetMessage(String uRl);
	public static native void OpenSpeak(boolean bOpen);
	public static native void OpenMic(boolean bOpen);
	public static native void onAppEnterForeground();
	public static native void OnQueryResultQQRelation(int result);
	public static native void OnNearByUser(String result);
	public static native void OnNearByResult(String result);
	
	public static native void onMSDKLogin(String openId, String token);
	public static native void onMSDKLoginSucess(int retCode);
	public static native void OnPayParam(String tokenId, String serial);
	/**
	 * GvoiceNotify.OnDownloadFile calls this from the game thread with 0 and the local path on
	 * success, or -1 and the same path on failure.
	 */
	public static native void onOnlyDownloadAudio(int err, String vData);
	
	public static native void OnPaySuc(String sessionId, int amount);
	
	
	public static native void OnGroupOperateResult(int errCode);
	
	public static native void OnCreateQQGroupSuccess(String groupcode);
	
	public static native void OnGetQQGroupList(String grouplist);
	public static native void OnDownloadURLSuc(String url, int datalen);
	
	
	public static native void SetMyMSDKSelfInfo(String nickname,String openKey,String pf,String pfKey,String zoneId,String logo);
	public static native void AddMSDKFriends(String nickname,String openKey,String pf,String pfKey,String zoneId,String logo);

	
	
	public static native void OnHttpRequest(String uRl, int reqid, String response);

	
	
	/**
	 * GvoiceNotify calls joinSessionCallBack, leaveSessionCallBack, onUploadAudio,
	 * onRecognizeResult and onFinishPlay through Runnables queued with
	 * GameApp.mView.gameThreadQueueEvent. It passes 0 when the voice SDK reports its success code
	 * and -1 otherwise.
	 */
	public static native void joinSessionCallBack(int result);
	public static native void leaveSessionCallBack(int result);
	public static native void onStartRecord(int result);
	public static native void onStopRecord(int result);
	public static native void onRecognizeResult(int result, String fileID, String text);
	public static native void onUploadAudio(int result, String fileID, String vData);
	public static native void onDownloadAudio(int result, String vData); 
	public static native void onStopPlay(int result);
	public static native void onFinishPlay(int result, String vData);

	public static native void onBatteryPowerChange(int power);
	public static native float getSystemVolum();
	public static native void setSystemVolum(float volum);
	public static native float getEffectsVolume();
	public static native void setEffectsVolume(float volum);
	public static native void enableEnterButton();
	public static native void onBindUserResult(boolean result, String vData);
	public static native void OnQueryResult(int result);

	public static native void OnShowNotice(String content, String url);
	
	public static native void onSetGameServerIp();
	
    public static native void SetPhoneinformation(int m90, int m91, String m92);

    public static native void resetWindowSize(int width, int height);
    public static native void nativeSetEditTextDialogResult(String src, String tag);
    public static native void setAssetsPath(String m_strAssetPath, String m_pstrBreakPointPath);
    public static native void setWritablePath(String m_externalWritablePath);
    public static native void onSetBatteryLevel(int level);
    public static native void onSetBatteryState(int state);
    public static native void onSetBatteryVolt(int volt);
    public static native void onSetBatteryTemperature(int temperature);



    public static native void onResume();
    public static native void onPause();
    public static native void onMixerSuspend();
    public static native void onMixerResume();
    public static native boolean IsSimulator();
    public static native void SetHomeOrientation(int flag);
    public static native void OnSelectQQOrWeixin();
    public static native void OnWakeUpHandle(int platform, int flag, String openId, String desc, String extInfo, String reserved);
    public static native void OnShareResult(int code, int src, String error, String extendInfo);
    public static native void OnQiniuUploadResult(String vData, boolean bRet);

    public static native void setUCVipState(int mState);

    public static native void OnSameGameInfo(String info);

    public static native void touchBegin(int id, int x, int y, int count);
    public static native void touchEnd(int id, int x, int y, int count);
    public static native void touchMove(int id, int x, int y, int count);

    public static native void SetPayParam(String TokenId);


    public static native void RefreshLoginToken(String sOpenid, String token);

    public static native void OnClientDownloadFileR(int bstatus, String filename);
    public static native void OnDownloadURLFailed(String urlpath,int nStatus);

    public static native void OnAppEnterBackground();

    public static native void SetIsKingWiFi(boolean IsKingWiFi);

    public static native boolean GetIsTestNeiWang();

    public static native void OnNodeDetectSucceed(boolean bRet);
    public static native void SetMemory(long iSize);
    public static native void OnQiniuDownloadSeccess(String str,int w);
    public static native void OnQiniuDownloadFail(String str,int t);



}
