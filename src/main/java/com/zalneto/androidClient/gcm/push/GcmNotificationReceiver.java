/*
 * Handles a tap on a push notification. It makes sure the log record exists, then posts the stored
 * click_id as JSON to the click URL from resources and ignores the response. It then opens the
 * game activity. When GCMIntentService holds a non-empty url, it opens the game activity together
 * with a GcmUrlPage stacked on top of it.
 */
package com.zalneto.androidClient.gcm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalneto.androidClient.GCMIntentService;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.loggather.LogRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmNotificationReceiver extends BroadcastReceiver {
	private String url;
	@Override
	public void onReceive(Context context, Intent intent) {
		// The process may have been started again for this tap, with no game activity or log record.
		LogRecord.CreateLogRecord(context);
		LogRecord.GetLogRecord().WriterLog("GcmNotificationReceiver: onReceive: ||| ");
		
		url = context.getResources().getString(context.getResources().
	    		getIdentifier("GCM_push_click", "string",context.getPackageName()));
		JSONObject data = new JSONObject();
		try {
			// Read from a static field on GCMIntentService; if put throws, the post still goes out
			// with whatever the object holds.
			data.put("click_id", GCMIntentService.click_id);
			LogRecord.GetLogRecord().WriterLog("GcmNotificationReceiver: onReceive: ||| click_id : " +  GCMIntentService.click_id);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The listener does nothing, so a failed or interrupted post is neither retried nor
		// reported.
		new AsyncHttpsPostTask(url, data.toString(),  new INetTaskListener() {
			public String getResult(String netResult) {
				
				return null;
			}
			public void onNetInterrupt() {
			
			}
		  }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
		
		
		if(GCMIntentService.url != null &&! "".equals(GCMIntentService.url)){
			// open the game activity with the url page on top of it
		     Intent gameIntent = LedoCore.gameActivityIntent(context);
			 gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 Intent urlPageIntent = new Intent(context, GcmUrlPage.class);
			 gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 // startActivities puts the last intent on top, so the URL page shows above the game
			 // activity.
			 Intent []intents = {gameIntent,urlPageIntent};
			 context.startActivities(intents);
			 }
		else {
			Intent gameIntent = LedoCore.gameActivityIntent(context);
			gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(gameIntent);
		}
	}
}
