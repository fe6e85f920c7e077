/*
 * Runs the SDK's setup off the caller's thread: init does the quick steps at once (report tag,
 * report folder, device id) and queues start, which downloads the config, applies its rules and,
 * if the SDK ends up on, stores the running VmpHandler in handler. Every later game call is queued
 * as a WhenOn task on the same single thread, so it runs after start and reaches the handler only
 * if handler was set.
 */
package com.tencent.kgvmp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.kgvmp.cloud.CloudChecker;
import com.tencent.kgvmp.cloud.ConfigDownloader;
import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.config.OptConfigLoader;
import com.tencent.kgvmp.dispatch.VmpHandler;
import com.tencent.kgvmp.report.BatteryInfoReceiver;
import com.tencent.kgvmp.report.QimeiHolder;
import com.tencent.kgvmp.report.ReportState;
import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.util.Logger2;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The game's entry to the SDK. init downloads and applies the cloud config; where it turns the SDK
 * on for this device, it starts VmpHandler (and the vendor SDK it picks), listens to the battery
 * and loads the optimizing config if that is switched on. One thread runs init and then every
 * later call in order, so the game's calls made during init wait for it; while the SDK is off
 * they are dropped.
 */
public class PerformanceAdjuster {
    private static final String TAG = VmpConstants.sdkTag;

    // a daemon thread, as are the threads it starts, so the SDK never keeps the process alive
    private final ExecutorService queue = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "vmpinit");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * The application context, so the SDK never holds an Activity; written in init and read by
     * start, and queuing start on the executor makes that write visible to the queue thread.
     */
    private Context context = null;
    /**
     * Written only at the end of start and read only by WhenOn tasks, all on the queue thread, so
     * it needs no locking; null means the SDK is off.
     */
    private VmpHandler handler = null;

    public void init(Context context) {
        this.context = context.getApplicationContext();
        ReportState.setExtraTag(this.context.getPackageName());
        // Set before start is queued, so records made during start have a folder to go to.
        ReportUploader.setRootDir(this.context.getExternalFilesDir("").getPath());
        QimeiHolder.init(this.context);
        queue.execute(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    private void start() {
        // Runs to completion on this thread before the checker reads the local config.
        new ConfigDownloader(context).run();
        try {
            CloudChecker checker = new CloudChecker(context);
            // Any result but VMP_SUCCESS, or an exception below, returns with handler still null,
            // so every queued call is dropped.
            if (checker.loadLocalConfig() != ResultCode.VMP_SUCCESS) {
                Logger2.debug(TAG, "PerformanceAdjuster: no cloud config, sdk stays off.");
                return;
            }
            checker.collectDeviceInfo().applySdkSwitch().applyFeatureSwitches();
        } catch (Exception e) {
            Logger2.debug(TAG, "PerformanceAdjuster: cloud config rule exception, sdk stays off.");
            return;
        }
        if (!ReportState.isFuncEnabled()) {
            Logger2.debug(TAG, "PerformanceAdjuster: sdk is off on this device.");
            return;
        }
        VmpHandler vmpHandler = VmpHandler.getInstance(context);
        // VmpHandler is shared, so it is started only if another caller has not already done so.
        if (!vmpHandler.isRunning()) {
            vmpHandler.run();
        }
        // Assigned only after the handler runs, so calls queued meanwhile wait behind start and
        // find it ready.
        handler = vmpHandler;
        context.registerReceiver(new BatteryInfoReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (ReportState.isOptCfgFuncEnabled()) {
            new OptConfigLoader().start();
        }
    }

    public void setLogAble(boolean able) {
        // Runs on the caller's thread, not the queue, so it applies at once, even before init.
        Logger2.setLogLevel(able ? 6 : 1);
    }

    public void registerCallback(final VmpCallback callback) {
        queue.execute(new WhenOn() {
            @Override
            void call(VmpHandler vmp) {
                Logger2.debug(TAG, "registerCallback: " + vmp.startWithCallback(callback).getStringCode());
            }
        });
    }

    public void updateGameInfo(final int key, final String value) {
        queue.execute(new WhenOn() {
            @Override
            void call(VmpHandler vmp) {
                vmp.postString(key, value);
            }
        });
    }

    public void updateGameInfo(final int key, final float[] values) {
        queue.execute(new WhenOn() {
            @Override
            void call(VmpHandler vmp) {
                vmp.postFloats(key, values);
            }
        });
    }

    public void updateGameInfo(String key, String value) {
        // The map is built on the caller's thread and only read later on the queue thread.
        final HashMap<Object, String> params = new HashMap<Object, String>();
        params.put(key, value);
        queue.execute(new WhenOn() {
            @Override
            void call(VmpHandler vmp) {
                vmp.postMap(params);
            }
        });
    }

    /** A call queued after init; it reaches VmpHandler only if init turned the SDK on. */
    private abstract class WhenOn implements Runnable {
        abstract void call(VmpHandler vmp);

        @Override
        public void run() {
            if (handler != null) {
                call(handler);
            }
        }
    }

    public int getCurrentThreadTid() {
        // Gives the id of the calling thread, so it must be called on the thread whose id is
        // wanted.
        return android.os.Process.myTid();
    }
}
