package com.zalneto.androidClient.gcm.push;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.loggather.LogRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; the context from the first GetInstance call is kept until
 * RemoveInstance, and later contexts passed to GetInstance are ignored.
 */
public class GcmPushHelper {
	private static GcmPushHelper instance_ = null;
	private static Context mContext = null;
	
	AsyncTask<Void, Void, Void> mRegisterTask;
	
	public static GcmPushHelper GetInstance(Context context) {
		if (instance_ == null) {
			instance_ = new GcmPushHelper(context);
		}
		return instance_;
	}

	public static void RemoveInstance() {
		instance_ = null;
	}

	/**
	 * mContext is static, so constructing any new instance replaces the context used by all of
	 * them.
	 */
	public GcmPushHelper(Context context) {
		mContext = context;
	}

	public void openGcmPush(String appId, String userId) {

		final String urlGcmPush  = mContext.getResources()
				.getString(mContext.getResources().
			    		getIdentifier("GCM_push_register_id", "string",mContext.getPackageName()));
		
		final String  regId = GCMRegistrar.getRegistrationId(mContext);
		LogRecord.GetLogRecord().WriterLog(this.toString() + "regId: ||| " + regId.toString());
		LogRecord.GetLogRecord().WriterLog(this.toString() + "senderId: ||| " +LedoCore.gcmSenderID.toString());
		
		// An empty id means the device has no registration yet; this call only requests one and
		// posts nothing to the server.
		if (regId.equals("")) {
			// Not registered yet: registers the device with GCM.
			
			GCMRegistrar.register(mContext, LedoCore.gcmSenderID);
			LogRecord.GetLogRecord().WriterLog("regId = null" + "senderId: ||| " +LedoCore.gcmSenderID.toString());
		} else {
			// Device is already registered on GCM, needs to check if it is
			// registered on our server as well.
			if (GCMRegistrar.isRegisteredOnServer(mContext)) {
				// Skips registration.
				LogRecord.GetLogRecord().WriterLog("GCMRegistrar.isRegisteredOnServer() ||| ");
				
			} else {
				// Register on our server, but not in the UI thread.
				LogRecord.GetLogRecord().WriterLog("userId = ||| "+ userId.toString());
				LogRecord.GetLogRecord().WriterLog("appid  = ||| "+ appId.toString());
				// appId and userId must not be null here, as the log lines above call toString on
				// them.
				JSONObject data = new JSONObject();
				try {
					data.put("gcmRegId", regId);
					data.put("appid", appId);
					data.put("userid", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Once the server has answered, the device counts as registered there and this post
				// is not repeated.
				new AsyncHttpsPostTask(urlGcmPush, data.toString(),  new INetTaskListener() {
					public String getResult(String netResult) {
						System.out.println();
						GCMRegistrar.setRegisteredOnServer(mContext, true);
						LogRecord.GetLogRecord().WriterLog("getResult() ||| ");
						return null;
					}
					public void onNetInterrupt() {
						LogRecord.GetLogRecord().WriterLog("onNetInterrupt() ||| ");
					}
				  }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);			    
				}

		}
	}
}
