/*
 * Wraps the Adjust attribution SDK behind a process-wide singleton. init configures the SDK once
 * with a production-environment config and an attribution listener. After that, getInstance
 * returns the object whose onResume, onPause and TrackEvent forward to the static Adjust calls.
 * Whenever the SDK reports a changed attribution, the listener writes its adid, network, tracker
 * name and full text as a properties file named adjust.ini under the update engine's assets output
 * directory.
 */
package com.dorrolin.shihun.game;

import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.dorrolin.shihun.update.UpdateEngineActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

public class AdjustAgent {

    public  Context        m_context           = null;

    private static AdjustAgent   instance        = null;
    /**
     * Returns null until init has run, so onResume, onPause and TrackEvent can only be reached
     * after init.
     */
    public static AdjustAgent getInstance() {
        return instance;
    }

    private AdjustAgent(){
    }

    public static void init(Context con) {
        // Only checked when JVM assertions are enabled; otherwise a second call replaces the
        // instance and hands a new config to Adjust.onCreate again.
        assert(instance == null);

        instance = new AdjustAgent();

        String appToken =  "YOUR_ADJUST_APP_TOKEN";
        Log.i("Adjust", "Adjust - init");
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(con, appToken, environment);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                Log.i("Adjust", "Attribution callback called!");

                // Properties.setProperty rejects null values with NullPointerException, and these
                // calls sit outside the try below, so a null field ends the callback before any
                // file is written.
                Properties p = new Properties();
                p.setProperty("adid",adjustAttribution.adid);
                p.setProperty("network",adjustAttribution.network);
                p.setProperty("trackerName",adjustAttribution.trackerName);
                p.setProperty("all",adjustAttribution.toString());

                try {
                    String iniPath =  UpdateEngineActivity.getAssetsOutDir() + "/artres/adjust.ini";
                    File iniFile = new File( iniPath ) ;
                    // The file is created only when absent; FileOutputStream then truncates it, so
                    // each callback replaces the earlier contents rather than appending.
                    if ( !iniFile.exists() ) {
                        iniFile.createNewFile();
                    }
                    try (FileOutputStream fos = new FileOutputStream( iniFile )) {
                        // store writes the argument as a leading comment line, then a timestamp
                        // comment, then one key=value line per property.
                        p.store(fos, "[adjust]");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        config.setLogLevel(LogLevel.INFO);         // emit Info-level and higher logs
        config.setAppSecret(1L, 0L, 0L, 0L, 0L);
        Adjust.onCreate(config);
    }

    public void onResume() {
        Adjust.onResume();
    }

    public void onPause() {
        Adjust.onPause();
    }

    /**
     * eventName is used as the Adjust event token; no revenue or callback parameters are attached.
     */
    public void TrackEvent(String eventName) {
        AdjustEvent adjustEvent = new AdjustEvent(eventName);
        Adjust.trackEvent(adjustEvent);
    }
}
