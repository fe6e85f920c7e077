/*
 * Initializes the Facebook SDK once per process, before any activity is created.
 */
package com.solvalor.commander.android.application;

import android.app.Application;

import com.facebook.FacebookSdk;

public class MSCApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        FacebookSdk.sdkInitialize( getApplicationContext() );
    }
}
