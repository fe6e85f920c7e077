/*
 * Wraps the Facebook app events logger in a lazily created singleton. CreateInstance must run
 * before GetInstance returns anything but null, and the constructor initializes the SDK and builds
 * the one static logger that the three Log methods send standard events through. LogActivityApp
 * and LogEventsLogger are static and need no instance; they call activateApp and deactivateApp and
 * drop any exception.
 */
package com.zalneto.androidClient.Interface;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FaceBookDataAnalytics
{
	private static FaceBookDataAnalytics instance_ = null;
	private static Activity mActivity;
	private static AppEventsLogger mLogger;
	
	public static void CreateInstance(Activity activity)
	{
		// A second call is ignored, so a later activity is never stored; RemoveInstance clears
		// only this reference, and the static activity and logger stay set.
		if (instance_ == null) 
		{
			instance_ = new FaceBookDataAnalytics(activity);
		}
	}

	public static FaceBookDataAnalytics GetInstance()
	{
		return instance_;
	}

	public static void RemoveInstance()
	{
		instance_ = null;
	}

	public FaceBookDataAnalytics(Activity activity)
	{
		mActivity = activity;
		try
		{
			// An exception from SDK initialization is printed and construction still goes on to
			// create the logger.
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		mLogger = AppEventsLogger.newLogger(activity);
	}
	
	/**
	 * price is passed as the event's value to sum, next to the currency, content type and id
	 * parameters.
	 */
	public void LogPurchase(String currency , String type, String id , double price)
	{
		// 创建参数参数
		Bundle parameters = new Bundle();
		parameters.putString("fb_currency", currency);
		parameters.putString("fb_content_type", type);
		parameters.putString("fb_content_id", id);

		// 通过logger发送事件和参数
		mLogger.logEvent("fb_mobile_purchase", price,
				parameters);
	}
	
	public void LogLevelUp(String level)
	{
		Bundle parameters = new Bundle();
		parameters.putString("fb_mobile_level_achieved", level);
		mLogger.logEvent("fb_mobile_level_achieved", parameters);
	}
	
	public void LogCompletedTutorial()
	{
		mLogger.logEvent("fb_mobile_tutorial_completion");
	}
	

	public static void LogActivityApp(Activity activity)
	{
		try
		{
			AppEventsLogger.activateApp (activity);
		}
		catch (Exception e) 
		{
		}
	}
	
	public static void LogEventsLogger(Activity activity)
	{
		try
		{
			AppEventsLogger.deactivateApp (activity);
		}
		catch (Exception e) 
		{
		}
	
	}
	
}
