/*
 * Receives Firebase push messages, shows each one as a system notification and reports it to the
 * server. onMessageReceived builds the notification first, then stores the message's url and
 * click_id in static fields, then posts click_id to the GCM_push_click endpoint on a background
 * task. Tapping the notification fires FcmNotificationReceiver, which reads url at that moment,
 * and FcmUrlPage reads it again to load the page.
 */
package com.zalneto.androidClient.fcm.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyMessagingService";
    /**
     * url and id are overwritten by each message and shared with FcmNotificationReceiver and
     * FcmUrlPage; a message without these keys sets them to null.
     */
    public static String url = null;
    public static String id = null;
    /**
     * Every notification uses this same id, so each new one replaces the one already shown.
     */
    private static int notificationId = 123;
    private Context context = null;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // This service is the context, so a message that arrives while no game activity is
            // alive (the process started for it) still gets its notification and click post.
            context = this;
            LedoSdkLog.i("notifyMessage", "fcm消息接收服务", true, false);
        } catch (Exception e) {
            LedoSdkLog.w("notifyMessage", "fcm消息接收服务", true, false);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            LedoSdkLog.i(TAG, "remoteMessage:", true, false);
            context = this;
            notifyMessage(remoteMessage);
            // The notification's tap intent carries no extras, so setting url after notifyMessage
            // still takes effect when the user taps.
            url = remoteMessage.getData().get("url");
            id = remoteMessage.getData().get("click_id");
            LedoSdkLog.i("onMessageReceived", "click_id:" + id, true, false);
        } catch (Exception e) {
            LedoSdkLog.w("TAG", "onMessageReceived" + "title"
                    + remoteMessage.getNotification().getTitle() + ":"
                    + remoteMessage.getNotification().getBody() + ":"
                    + remoteMessage.getFrom(), true, false);
        }
        // This post runs for every received message, whether or not the notification is tapped. If
        // the try above failed before reading click_id, id still holds the previous message's
        // value.
        String clickUrl = context.getResources()
                .getString(context.getResources().getIdentifier("GCM_push_click", "string",
                        context.getPackageName()));

        final JSONObject data = new JSONObject();
        try {
            // With a null id, put removes the key, so the body sent is {}.
            data.put("click_id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AsyncHttpsPostTask(clickUrl, data.toString(), new INetTaskListener() {
            @Override
            public void onNetInterrupt() {
            }

            @Override
            public String getResult(String result) {
                LedoSdkLog.i("click_id_result", "click_id_result:" + result, true, false);
                return null;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void notifyMessage(RemoteMessage remoteMessage) {

        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);

            // An empty "ticker" falls back to the notification body
            if (remoteMessage.getData().get("ticker") != null
                    && "".endsWith(remoteMessage.getData().get("ticker"))) {
                // "".endsWith(t) is true only when t is "", so a ticker of "" reaches here and the
                // body is used, while a missing ticker takes the else branch and sets a null
                // ticker.
                builder.setTicker(remoteMessage.getNotification().getBody());
            } else {
                try {
                    builder.setTicker(remoteMessage.getData().get("ticker"));
                } catch (Exception e) {
                    LedoSdkLog.w("notifyMessage1", "ticker" + e.toString(), false, false);
                }
            }

            // Title and body each sit in their own try, so a message with no notification payload
            // loses only those fields, not the whole notification.
            try {
                builder.setContentTitle(remoteMessage.getNotification().getTitle());
            } catch (Exception e) {
                LedoSdkLog.w("notifyMessage2", "title" + e.toString(), true, false);
            }
            try {
                builder.setContentText(remoteMessage.getNotification().getBody());
            } catch (Exception e) {
                LedoSdkLog.w("notifyMessage3", "getBody" + e.toString(), true, false);
            }
            try {
                // An unknown drawable name yields 0, which is passed to setSmallIcon as is.
                int icon = context.getResources().getIdentifier("fcm_icon", "drawable", context.getPackageName());
                builder.setSmallIcon(icon);
            } catch (Exception e) {
                LedoSdkLog.w("notifyMessage:", "setSmallIcon" + e.toString(), true, false);
            }
            LedoSdkLog.i("notifyMessage:", "setLargeIcon", false, false);
            builder.setWhen(System.currentTimeMillis());
            // DEFAULT_ALL turns on the default sound, vibration and lights.
            builder.setDefaults(Notification.DEFAULT_ALL);
            Intent intent = new Intent(context, FcmNotificationReceiver.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels the pending intent from the previous
            // notification and replaces it with this one.
            PendingIntent p = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(p);
            // Tapping the notification removes it from the shade.
            builder.setAutoCancel(true);


            manager.notify(notificationId, builder.build());
        } catch (Exception e) {
            LedoSdkLog.w("notifyMessage4", e.toString(), true, false);
        }
    }

}
