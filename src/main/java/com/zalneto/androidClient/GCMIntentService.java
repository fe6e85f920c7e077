/*
 * Handles GCM callbacks for push messages. On registration it reads the last stored user id, and
 * when both that id and LedoCore.gameID_ are set it opens push for that user through
 * GcmPushHelper. Unregistration and errors are only logged. Each incoming message has its text and
 * title shown as a system notification, while its click_id and url are kept in public static
 * fields.
 */
package com.zalneto.androidClient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.gcm.push.GcmNotificationReceiver;
import com.zalneto.androidClient.gcm.push.GcmPushHelper;
import com.zalneto.androidClient.loggather.LogRecord;
import com.zalneto.androidClient.manager.DataManager;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService 
{
	private static final String TAG = "GCMIntentService";
	/**
	 * Overwritten by each onMessage call, so they hold only the latest message's values. A message
	 * without these extras sets them to null, because getString returns null for a missing key.
	 */
	public  static String click_id ="";
	public  static String url	   ="";

	public GCMIntentService() 
	{
		// The sender id from LedoCore goes to the GCM base class, which uses it when registering
		// the device.
		super(LedoCore.gcmSenderID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) 
	{
		Log.i(TAG, "Device registered: regId = " + registrationId);
    	// If the DataManager read throws, userId keeps this empty value and still passes the null
    	// check below. If GetLastUserid returns null, toString throws, the catch swallows it, and
    	// the null skips push setup.
    	String userId = "";         
		try
		{
			// The id may come after the SDK screen (and its DataManager) is gone: read the stored user.
			userId = new DataManager(LedoCore.gameActivity).GetLastUserid();
	    	LogRecord.GetLogRecord().WriterLog("GCMINtentService: onResgistered: userId = ||| " + userId.toString());
		}
		catch(Exception e){}
		
    	// Push setup needs both a user id and a game id; registrationId itself is only logged.
    	if( userId != null && (LedoCore.gameID_ != null))
    	{
    		GcmPushHelper.GetInstance( LedoCore.gameActivity ).openGcmPush( LedoCore.gameID_, userId );
    		LogRecord.GetLogRecord().WriterLog("GCMINtentService: onResgistered: LedoCore.gameID_ = ||| " + LedoCore.gameID_.toString() + "  uid = " + userId.toString());
    	}
    	
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) 
	{
		Log.i(TAG, "Device unregistered");
		if (GCMRegistrar.isRegisteredOnServer(context))
		{
        	 LogRecord.GetLogRecord().WriterLog("GCMINtentService: onUnresgistered: userId = ||| ");
             
		} 
		else 
		{
            Log.i(TAG, "Ignoring unregister callback");
            
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		Log.i(TAG, "Received message");
		// The process may have been started for this message, before LedoCore made the log record.
		LogRecord.CreateLogRecord(context);
		// getString returns null for a missing key, and those nulls flow into the notification and
		// the static fields.
		String pushText = intent.getExtras().getString("text");
		String pushTitle = intent.getExtras().getString("title");
		click_id = intent.getExtras().getString("click_id");
		url      = intent.getExtras().getString("url");
	    
	    generateNotification(context, pushText, pushTitle);
        LogRecord.GetLogRecord().WriterLog("GCMINtentService: generateNotification() ||| " + context.toString() + "pushText = " + pushText + "pushTitle" + pushTitle);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Returning the base result leaves the retry decision to the GCM library.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message, String title)
	{
        // Below Jelly Bean no notification is shown and the message is dropped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
        	// Because the id is fixed, each new push replaces the notification already shown
        	// instead of stacking.
        	int NOTIFICATION_ID = 123;
        	NotificationManager notificationManager = (NotificationManager)
        			context.getSystemService(Context.NOTIFICATION_SERVICE);  
        	// The icon is looked up by the drawable name held in LedoCore.gcmPushpicture.
        	// getIdentifier returns 0 when no such drawable exists.
        	int icon = context.getResources().
        			getIdentifier(LedoCore.gcmPushpicture, "drawable",context.getPackageName() );  
        	Notification.Builder builder = new Notification.Builder(context);  
        	builder.setSmallIcon(icon);  
        	builder.setTicker("123");  
        	builder.setContentTitle(title);  
        	builder.setContentText(message);
        	builder.setWhen(System.currentTimeMillis());    
        	builder.setDefaults(Notification.DEFAULT_ALL);  
    	    builder.setAutoCancel(true);  
        	Intent notificationIntent = new Intent(context, GcmNotificationReceiver.class);
        	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        	// A tap sends a broadcast to GcmNotificationReceiver. With request code 0 and no
        	// flags, an equal existing PendingIntent is reused.
        	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);  
        	builder.setContentIntent(pendingIntent);
        	Notification notification = builder.build();  
        	notificationManager.notify(NOTIFICATION_ID, notification);  
        }
	}
}
