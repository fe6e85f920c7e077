/*
 * A Firebase instance-ID service whose token refresh does nothing, so a new token reaches the
 * server only when FcmPush.getRegId runs again.
 */
package com.zalneto.androidClient.fcm.push;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyIDService";


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onTokenRefresh() {
    }
}
