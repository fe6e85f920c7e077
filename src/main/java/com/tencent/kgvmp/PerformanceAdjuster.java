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
import java.util.function.Consumer;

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
    private final ExecutorService queue = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "vmpinit");
        thread.setDaemon(true);
        return thread;
    });
    private Context context = null;
    private VmpHandler handler = null;

    public void init(Context context) {
        this.context = context.getApplicationContext();
        ReportState.setExtraTag(this.context.getPackageName());
        ReportUploader.setRootDir(this.context.getExternalFilesDir("").getPath());
        QimeiHolder.init(this.context);
        queue.execute(this::start);
    }

    private void start() {
        new ConfigDownloader(context).run();
        try {
            CloudChecker checker = new CloudChecker(context);
            if (checker.loadLocalConfig() != ResultCode.VMP_SUCCESS) {
                Logger2.debug(TAG, "PerformanceAdjuster: no cloud config, sdk stays off.");
                return;
            }
            checker.collectDeviceInfo().applySdkSwitch().applyFeatureSwitches();
        } catch (Exception e) {
            Logger2.debug(TAG, "PerformanceAdjuster: cloud config rule exception, sdk stays off.");
            return;
        }
        if (!ReportState.isFrameMissEnabled()) {
            Logger2.debug(TAG, "PerformanceAdjuster: sdk is off on this device.");
            return;
        }
        VmpHandler vmpHandler = VmpHandler.getInstance(context);
        if (!vmpHandler.isRunning()) {
            vmpHandler.run();
        }
        handler = vmpHandler;
        context.registerReceiver(new BatteryInfoReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (ReportState.isDynamicEnabled()) {
            new OptConfigLoader().start2();
        }
    }

    public void setLogAble(boolean able) {
        Logger2.setLogLevel(able ? 6 : 1);
    }

    public void registerCallback(VmpCallback callback) {
        whenOn(vmp -> Logger2.debug(TAG, "registerCallback: " + vmp.startWithCallback(callback).getStringCode()));
    }

    public void updateGameInfo(int key, String value) {
        whenOn(vmp -> vmp.postString(key, value));
    }

    public void updateGameInfo(int key, float[] values) {
        whenOn(vmp -> vmp.postFloats(key, values));
    }

    public void updateGameInfo(String key, String value) {
        HashMap<Object, String> params = new HashMap<>();
        params.put(key, value);
        whenOn(vmp -> vmp.postMap(params));
    }

    /** Queues the call after init; it reaches VmpHandler only if init turned the SDK on. */
    private void whenOn(Consumer<VmpHandler> call) {
        queue.execute(() -> {
            if (handler != null) {
                call.accept(handler);
            }
        });
    }

    public int getCurrentThreadTid() {
        return android.os.Process.myTid();
    }
}
