/*
 * Supplies the click handlers for the bbs and share tabs of the floating ball, held in one shared
 * instance built from the game activity and the service. Each handler is made on first request and
 * reused after that. A handler acts on a tap only while FloatService.mSpreadIsClick and
 * mRetractIsClick are both true. It highlights its tab in FloatWindowManager, then opens the page
 * through LedoCore on the game activity when no MainActivity exists, or through MainActivity
 * otherwise, and records an event.
 */
package com.zalneto.androidClient.floatwindow;

import android.app.Activity;
import android.view.View;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

public class InvokeListener {

	private static Activity mActivity;
	private static FloatService mFloatService;
	private static String TAG = InvokeListener.class.getSimpleName();
	private static InvokeListener mInstance;
	
	public InvokeListener(Activity act, FloatService fs){
		mActivity = act;
		mFloatService = fs;
	}
	
	/**
	 * Later calls are ignored while an instance exists, so the activity and service from the first
	 * call stay in use until RemoveInstance.
	 */
	public static void CreateInstance(Activity act, FloatService fs){
		if(mInstance == null){
			mInstance = new InvokeListener(act, fs);
		}
	}
	
	public static InvokeListener GetInstance(){
		return mInstance;
	}
	
	public static void RemoveInstance(){
		mInstance = null;
	}
	
	private View.OnClickListener mBbsListener;
	public View.OnClickListener invokeBbsListener(){
		if(mBbsListener == null){
			mBbsListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						// With either flag false the tap is dropped with no highlight, no page and
						// no event.
						if(FloatService.mSpreadIsClick  && FloatService.mRetractIsClick){
							FloatWindowManager.GetInstance().highlightSelectImageView(FloatWindowManager.BBS_TAB_ID);
							if(MainActivity.GetMainActivity() == null){
								/* 进入游戏内论坛 */
								LedoCore.GetInstance().floatWindowPage(mActivity, "bbs");
							}
							else{
								/* 进入SDK论坛 */
								MainActivity.GetMainActivity().startBBsFragment();
							}
							RecordEventUtil.ledoSdkRecordEvent("suspend_bbsBtn_click" , true);
						}
					}catch(Exception e){
						if(e != null){
							e.printStackTrace();
							LedoSdkLog.w(TAG, "invokeBbsListener::" + e.toString(), true , true);
						}
					}
				}
			};
			return mBbsListener;
		}
		else
		{
			return mBbsListener;
		}
	}
	
	private View.OnClickListener mShareListener;
	public View.OnClickListener invokeShareListener(){
		if(mShareListener == null){
			mShareListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						if(FloatService.mSpreadIsClick && FloatService.mRetractIsClick)
						{
							FloatWindowManager.GetInstance().highlightSelectImageView(FloatWindowManager.SHARE_TAB_ID);
							/* 收回悬浮窗 */
							FloatWindowManager.GetInstance().retractFloatTabWindow();
							if(MainActivity.GetMainActivity() == null){
								/* 进入游戏内分享 */
								LedoCore.GetInstance().floatWindowPage(mActivity, "share");
							}
							else{
								/* 进入SDK分享 */
								MainActivity.GetMainActivity().ReturnSharePageToGameApp(true);
							}
							RecordEventUtil.ledoSdkRecordEvent("suspend_shareBtn_click" , true);
						}	
					}catch(Exception e){
						if(e != null){
							e.printStackTrace();
							LedoSdkLog.w(TAG, "invokeShareListener::" + e.toString(), true , true);
						}
					}
				}
			};
			return mShareListener;
		}
		else{
			return mShareListener;
		}
	}
	
}
