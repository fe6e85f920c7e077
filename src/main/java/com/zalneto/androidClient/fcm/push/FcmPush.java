/*
 * Sets up Firebase and registers this device's push token with the game server. init creates the
 * Firebase app once, reads the last user id and LedoCore.gameID_, and passes them to getRegId.
 * getRegId reads the Firebase token and posts it with the app and user ids on a background task.
 * getRegId is public and can also be called on its own.
 */
package com.zalneto.androidClient.fcm.push;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.manager.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmPush {
	private static final String TAG = "FcmPush";

	public static void init(Context context, String mobilesdk_app_id) {
		// A missing context or app id makes init return silently, so Firebase stays uninitialised
		// and no token is registered.
		if (context == null || mobilesdk_app_id == null || "".equals(mobilesdk_app_id)) {
			return;
		}
		try {
			// 获取初始化FirebaseAPP
			FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId(mobilesdk_app_id).build();
			// Only the first call creates the app, and later calls reuse it instead of
			// initialising a second default app.
			if (FirebaseApp.getApps(context).isEmpty()) {
				FirebaseApp.initializeApp(context, options);
			}
			Log.i(TAG, "FirebaseAPP初始化完成");
			String uid = "";
			try {
				// If this lookup throws, uid stays "" and still passes the null check below, so
				// registration runs with an empty user id.
				uid = DataManager.GetDataManager().GetLastUserid();
			} catch (Exception e) {

				Log.i(TAG, "FirebaseAPP初始化获取uid失败");
			}
			if (uid != null && LedoCore.gameID_ != null) {
				getRegId(context, LedoCore.gameID_, uid);
			}
		} catch (Exception e) {
			Log.w(TAG, "FirebaseAPP初始化异常" + e.toString());
		}
	}

	/**
	 * Posts gcmRegId, appid and userid as JSON to the URL in the string resource
	 * GCM_push_register_id. Without a token no request is sent, and every exception here is
	 * logged and dropped.
	 */
	public static void getRegId(final Context context, String appId, String userId) {
		try {
			String regId = "";
			// Without an initialised Firebase app the token stays "" and no request is sent.
			if (!FirebaseApp.getApps(context).isEmpty()) {
				regId = FirebaseInstanceId.getInstance().getToken();
			}
			// The endpoint is looked up by resource name at run time; an unknown name yields id 0,
			// getString then throws, and the outer catch logs it.
			String urlGcmPush = context.getResources().getString(context.getResources()
					.getIdentifier("GCM_push_register_id", "string", context.getPackageName()));
			final JSONObject data = new JSONObject();
			// The token is null until Firebase has made one; a later login registers it.
			if (regId == null || regId.equals("")) {
				Log.i(TAG, "注册regId为空");
			} else {
				Log.i(TAG, "appid  =  " + DataManager.GetDataManager().GetLastUserid().toString());
				Log.i(TAG, "注册regId  =  " + regId);
				try {
					data.put("gcmRegId", regId);
					data.put("appid", appId);
					data.put("userid", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// THREAD_POOL_EXECUTOR lets this post run in parallel with other AsyncTasks
				// instead of queuing on the serial default.
				new AsyncHttpsPostTask(urlGcmPush, data.toString(), new INetTaskListener() {
					@Override
					public void onNetInterrupt() {
						Log.i(TAG, "onNetInterrupt");
					}

					@Override
					public String getResult(String result) {
						System.out.println();
						Log.i(TAG, "上传结果result" + result.toString());
						return null;
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Exception e) {
			Log.w(TAG, "getRegId" + e.toString());
		}
	}
}
