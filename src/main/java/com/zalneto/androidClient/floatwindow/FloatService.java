/*
 * Runs the floating ball as a background service. On creation it builds the helper singletons
 * around the game activity and asks for the float window config. Only when that config lists at
 * least one tab does it create the float view and hook up its listeners. setValue must be called
 * with the game activity before the service starts, because onCreate hands that static activity to
 * every helper. On destroy the float layout is taken off the window manager and the window manager
 * singleton is dropped.
 */
package com.zalneto.androidClient.floatwindow;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

public class FloatService extends Service {

	/**
	 * Static so it can be set before the service exists; requestFloatTab reads it when the service
	 * is created.
	 */
	public static Activity mGameActivity;
	private static String TAG = FloatService.class.getSimpleName();

	private static FloatWindowManager mFloatWindowManagerInstance;
	private static FloatAnimationManager mFloatAnimationManagerInstance;

	public static boolean mIsShowReply = false;
	public static boolean mIsTempUser = false;

	/**
	 * The tab click handlers in InvokeListener act on a tap only while both of these are true.
	 */
	public static boolean mSpreadIsClick = true;
	public static boolean mRetractIsClick = false;

	/**
	 * Binding hands back this service object itself, so a bound caller reaches it through
	 * getService.
	 */
	private MyBinder myBinder = new MyBinder();
	public class MyBinder extends Binder {
		public FloatService getService() {
			return FloatService.this;
		}
	}
	public static void setValue(Activity GameActivity)
	{
		mGameActivity = GameActivity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try{
			LedoSdkLog.i(TAG, "onCreate" , true , true);	 	
			requestFloatTab();
		}catch(Exception e){
			if(e != null)
				LedoSdkLog.w(TAG, "onCreate::Exception::" + e.toString(), true , true);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		LedoSdkLog.i(TAG, "Service is binded" , true, false);
		return myBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			stopSelf();
			// No ball was made when the config had no tabs, failed or had not arrived yet.
			if(mFloatWindowManagerInstance != null && mFloatWindowManagerInstance.mFloatLayout != null){
				mFloatWindowManagerInstance.mWindowManager.removeView(mFloatWindowManagerInstance.mFloatLayout);
				LedoSdkLog.i(TAG, "onDestroy", true , true);
			}	
			FloatWindowManager.RemoveInstance();
		}catch(Exception e){
			if(e != null)
				LedoSdkLog.w(TAG, "onDestroy::Exception::" + e.toString(), true , true);
		}
	}

	private void requestFloatTab(){
		/* 创建相关工具类实例 */
		FloatGetInformation.createGetInformation(mGameActivity);
		FloatWindowManager.CreateInstance(mGameActivity , this);
		FloatAnimationManager.CreateInstance(mGameActivity, this);
		InvokeListener.CreateInstance(mGameActivity, this);
		DataManager.CreateInstance(mGameActivity);
		/* 开始请求初始化 */
		LedoSdkLog.i(TAG, "requestFloatTab=" , true, false);
		// The float view is built only inside this callback, so nothing appears until the config
		// answer arrives.
		FloatGetInformation.getGetInformation().getFloatWindowConfig(mGameActivity, new INetTaskListener() {
			
			@Override
			public String getResult(String result) {
				try{
					FloatGetInformation.getGetInformation().handleFloatWindowConfig(result);
					if(FloatGetInformation.getGetInformation().mTabContent.length > 0)
					{
						// Kept in static fields so that onDestroy can later find and remove the
						// layout.
						mFloatWindowManagerInstance = FloatWindowManager.GetInstance();
						mFloatAnimationManagerInstance = FloatAnimationManager.GetInstance();
						mFloatWindowManagerInstance.createFloatView();
						mFloatWindowManagerInstance.viewListener();
						RecordEventUtil.ledoSdkRecordEvent("suspend_init", true);
					}	
					LedoSdkLog.i(TAG, "mTabContent=" + FloatGetInformation.getGetInformation().mTabContent , true, true);
				}catch(Exception e){
					if(e != null)
						LedoSdkLog.w(TAG, "AsyncHttpsPostTask::Exception::" + e.toString(), true , true);
				}
				return null;
			}
			
			// A network interruption is left unhandled: no retry is made and no ball is shown.
			@Override
			public void onNetInterrupt() {
				
			}
		});
	}
}
