/*
 * Handles a tap on a push notification by collapsing the status bar panel, then opening the game
 * activity, or the game activity with FcmUrlPage on top when MyMessagingService.url holds a link.
 * MyMessagingService writes url as static state when a message arrives, and this receiver reads it
 * when the tap happens, so the tap follows the most recent message.
 */
package com.zalneto.androidClient.fcm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.LedoSdkLog;

import java.lang.reflect.Method;

public class FcmNotificationReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		collapseStatusBar(context);
		// A null or empty url means the message carried no link, so only the game is launched.
		if (MyMessagingService.url == null || "".equals(MyMessagingService.url)) {
			try {// 自启动游戏
				Intent gameIntent = LedoCore.gameActivityIntent(context);
				// NEW_TASK is needed because a receiver's context is not an activity, and
				// CLEAR_TOP drops anything above an existing game activity.
				gameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				LedoSdkLog.i("FcmNotificationReceiver", "changetogameactivity", false, false);
				context.startActivity(gameIntent);
			} catch (Exception e) {
				LedoSdkLog.w("FcmNotificationReceiver", "url为null" + e.toString(), false, false);
			}
		} else {
			try {
				Intent gameIntent = LedoCore.gameActivityIntent(context);
				gameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

				Intent urlPageIntent = new Intent(context, FcmUrlPage.class);
				gameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

				// Game activity first, then the URL page on top of it
				Intent[] intents = { gameIntent, urlPageIntent };

				LedoSdkLog.i("FcmNotificationReceiver", "MyMessagingService.url" + MyMessagingService.url, false,
						false);
				context.startActivities(intents);
			} catch (Exception e) {
				LedoSdkLog.w("FcmNotificationReceiver", "url" + MyMessagingService.url + "::" + e.toString(), false,
						false);
				// If starting both pages throws, the game activity is started alone.
				Intent gameIntent = LedoCore.gameActivityIntent(context);
				gameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				LedoSdkLog.i("FcmNotificationReceiver", "changetogameactivity", false, false);
				context.startActivity(gameIntent);
			}
		}
	}

	/**
	 * Collapses the notification shade by calling collapsePanels on the status bar service through
	 * reflection; any failure, including a null service, is only logged.
	 */
	private static void collapseStatusBar(Context context) {
		try {

			Object statusBarService = context.getSystemService("statusbar");
			Method collapse = statusBarService.getClass().getMethod("collapsePanels");

			collapse.invoke(statusBarService);
		} catch (Exception ex) {
			LedoSdkLog.w("FcmNotificationReceiver", "collapseStatusBar() " + ex, false, false);
		}
	}

}
