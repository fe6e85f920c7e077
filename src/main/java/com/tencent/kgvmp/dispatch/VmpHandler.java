/*
 * Routes game telemetry from callers to a local reporter and to whichever phone-vendor performance
 * channel the device supports. run() must be executed first: it starts a HandlerThread, picks the
 * reporter, probes vendor SDKs by device brand and records the chosen channel in the shared static
 * sdkType. The post methods only enqueue Messages on that thread (what 1 for a string, 2 for a
 * float array, 3 for a map, 4 for a key string). MessageHandler throttles them, merges any pending
 * ReportState.tagMap entries and passes each to reportKeyValue, reportMap or reportApmKeys. Those
 * check ReportState's report and scene switches and send to the reporter and, through sendKeyValue
 * or sendMap, to the vendor SDK in a payload format chosen by PayloadConverter.
 */
package com.tencent.kgvmp.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.kgvmp.VmpCallback;
import com.tencent.kgvmp.common.ApmKey;
import com.tencent.kgvmp.common.VmpConstants;
import com.tencent.kgvmp.report.BaseDataDealer;
import com.tencent.kgvmp.report.DataDealer;
import com.tencent.kgvmp.report.ReportState;
import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.report.SdkReporter;
import com.tencent.kgvmp.util.DeviceInfo;
import com.tencent.kgvmp.util.Logger2;
import com.tencent.kgvmp.vendor.ConnectMode;
import com.tencent.kgvmp.vendor.HuaweiSdk;
import com.tencent.kgvmp.vendor.OppoSdkManager;
import com.tencent.kgvmp.vendor.Samsung2Sdk;
import com.tencent.kgvmp.vendor.SamsungSdkManager;
import com.tencent.kgvmp.vendor.SocketClient;
import com.tencent.kgvmp.vendor.VivoSdkManager;
import com.tencent.kgvmp.vendor.XiaomiSdkManager;
import com.tencent.vmp.GCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton that implements Runnable, so setup in run() can happen on whatever thread
 * the caller picks; all later reporting runs on the handler thread that run() creates.
 */
public class VmpHandler implements Runnable{
    /**
     * Null until run() creates it; the post methods check it and silently drop data sent before
     * then.
     */
    private MessageHandler handler;
    /**
     * SdkReporter when GameSpecialTool.isSgameApp() is true, DataDealer otherwise; set once in
     * run().
     */
    private BaseDataDealer reporter;
    /**
     * Created only in the vivo branch and in the default branches of the init methods; the SOCKET
     * and VIVO2 paths write through it.
     */
    private SocketClient socketSdk;
    private final static String TAG = VmpConstants.sdkTag;
    /**
     * Vendor managers are static and assigned only in the brand branch that matches the device, so
     * the others stay null.
     */
    private static VivoSdkManager vivoSdk = null;
    private static XiaomiSdkManager xiaomiSdk = null;
    private static OppoSdkManager oppoSdk = null;
    private static SamsungSdkManager samsungSdk = null;
    private static Samsung2Sdk samsung2Sdk = null;
    private static HuaweiSdk huaweiSdk = null;
    private Context context = null;
    /**
     * Chosen channel, UNKOWN until a vendor check succeeds. Both the setup code and the Samsung2
     * probe thread write it, and every dispatch switch reads it.
     */
    public static ConnectMode sdkType = ConnectMode.UNKOWN;
    /**
     * Double-checked locking: volatile makes the fully built instance visible to threads that skip
     * the synchronized block.
     */
    private static volatile VmpHandler instance = null;
    /**
     * Set true at the start of run(); nothing in this class sets it back to false.
     */
    private static volatile boolean running = false;

    private VmpHandler(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static VmpHandler getInstance(Context context) {
        if (null == instance) {
            synchronized (VmpHandler.class) {
                if (null == instance) {
                    instance = new VmpHandler(context);
                }
            }
        }
        return instance;
    }

    private synchronized static void setRunning(boolean flag) {
        running = flag;
    }

    /**
     * Registers the callback with the SDK that matches sdkType and returns that SDK's result.
     * SOCKET only stores the callback and keeps VMP_SUCCESS, as does any mode without a case, such
     * as UNKOWN before run() finishes.
     */
    public ResultCode startWithCallback(VmpCallback callback) {
        ResultCode ret = ResultCode.VMP_SUCCESS;
        switch (sdkType) {
            case VIVO:
            case VIVO2:
                ret = vivoSdk.registerVmpCallback(context, callback);
                break;
            case XIAOMI:
                ret = xiaomiSdk.registerVmpCallback(context, callback);
                break;
            case OPPO:
                ret = oppoSdk.registerVmpCallback(context, callback);
                break;
            case HUAWEI:
                ret = huaweiSdk.registerVmpCallback(context, callback);
                break;
            case SAMSUNG:
                ret = samsungSdk.registerVmpCallback(context, callback);
                break;
            case SAMSUNG2:
                ret = samsung2Sdk.registerVmpCallback(context, callback);
                break;
            case SOCKET:
                socketSdk.setVmpCallback(callback);
        }
        return ret;
    }

    /**
     * With UNKOWN, or before run() has set a mode, it returns VMP_SUCCESS without registering
     * anything.
     */
    public ResultCode startWithGCallback(GCallback callback) {
        // Mirrors startWithCallback but registers a GCallback, returning the vendor result
        // unchanged.
        ResultCode ret = ResultCode.VMP_SUCCESS;
        switch (sdkType) {
            case VIVO:
            case VIVO2:
                ret = vivoSdk.registerGCallback(context, callback);
                break;
            case XIAOMI:
                ret = xiaomiSdk.registerGCallback(context, callback);
                break;
            case OPPO:
                ret = oppoSdk.registerGCallback(context, callback);
                break;
            case HUAWEI:
                ret = huaweiSdk.registerGCallback(context, callback);
                break;
            case SAMSUNG:
                ret = samsungSdk.registerGCallback(context, callback);
                break;
            case SAMSUNG2:
                ret = samsung2Sdk.registerGCallback(context, callback);
                break;
            case SOCKET:
                socketSdk.setGCallback(callback);
        }
        return ret;
    }
    /**
     * Message what 1, with arg1 set to 0 and arg2 to the apm key; the string travels in obj and is
     * turned back into text with String.valueOf in the handler.
     */
    public void postString(int apm, String value) {
        Logger2.debug(TAG, "VmpHandler: send string. ");
        if (null != handler) {
            Message.obtain(handler, 1, 0, apm, value).sendToTarget();
        };
    }

    /**
     * Message what 2; obj holds a reference to the array, so changes the caller makes before the
     * handler runs are seen there.
     */
    public void postFloats(int apm, float[] value) {
        Logger2.debug(TAG, "VmpHandler: send array: ");
        if (null != handler) {
            Message.obtain(handler, 2, 0, apm, value).sendToTarget();
        }
    }

    /**
     * Message what 4 carries a string whose characters line up with the positions of
     * ReportState.getKeyArray(); see reportApmKeys.
     */
    public void postApmKey(String value) {
        Logger2.debug(TAG, "VmpHandler: send apmkey: ");
        if (null != handler) {
            Message.obtain(handler, 4, value).sendToTarget();
        }
    }

    /**
     * Message what 3. Keys may be any object because the handler turns each into a string with
     * String.valueOf, but values must be strings or the cast there fails.
     */
    public void postMap(HashMap<Object, String> params) {
        Logger2.debug(TAG, "VmpHandler: send map: ");
        if (null != handler) {
            Message.obtain(handler, 3, 0, 0, params).sendToTarget();
        }
    }

    /**
     * Reads the volatile flag without locking; it is true once run() has started, even if setup
     * then failed.
     */
    public boolean isRunning() {
        return running;
    }
    @Override
    public void run() {
        // Marked running before setup, so isRunning() reports true even if an exception stops the
        // setup below.
        setRunning(true);
        try {
            // All message handling happens on this looper thread. It is started before the handler
            // is built because getLooper() waits for the looper to exist.
            HandlerThread thread = new HandlerThread("vmpss");
            thread.start();
            handler = new MessageHandler(thread.getLooper());
            // The sgame path probes only Xiaomi and Samsung; every other brand gets the socket
            // client.
            if (GameSpecialTool.isSgameApp()){
                reporter = new SdkReporter();
                initXiaomiOrSamsung();
            } else {
                reporter = new DataDealer();
                initVendorSdk();
            }
        } catch (Exception e) {
            Logger2.debug(TAG, "VmpHandler: vmp handler thread run exception. ");
        }
        // Sampling is turned on only if a vendor check has already chosen a mode. The Samsung2
        // probe finishes later on its own thread and turns sampling on itself.
        if (sdkType != ConnectMode.UNKOWN) {
            ReportState.setSampling(true);
        }
    }

    /**
     * Runs on the vmpss looper, so messages are handled one at a time in queue order and its
     * fields need no locking.
     */
    private class MessageHandler extends Handler {
        /**
         * Wall-clock time of the previous throttle check; 0 means the first message never sleeps.
         */
        private long lastMessageTime = 0;

        MessageHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // keep at least 20 ms between handled messages
                long currentTime = System.currentTimeMillis();
                // Sleeps a full 20 ms, not just the remainder: with messages at 1000 and 1005 ms,
                // the second one waits until about 1025. The sleep blocks the looper, so a burst
                // is spaced out, not dropped.
                if ((currentTime - lastMessageTime) < 20) {
                    SystemClock.sleep(20);
                }
                lastMessageTime = System.currentTimeMillis();
                int apm = 0;

                switch(msg.what) {
                    case 1: {
                        Logger2.debug(TAG, "handleMessage: 1 key value .");
                        apm = msg.arg2;
                        String value = String.valueOf(msg.obj);
                        // With no pending tag entries the pair takes the single-value route;
                        // otherwise it is merged into a map.
                        if (ReportState.tagMap.size() == 0) {
                            reportKeyValue(apm, value);
                        } else {
                            Logger2.debug(TAG, "handleMessage: 1 lost map data should send.");
                            HashMap<String, String> postValue = new HashMap<>();
                            // tagMap is copied but not cleared here, so its entries go out again
                            // with each later message for as long as it stays non-empty.
                            for (String key : ReportState.tagMap.keySet()) {
                                postValue.put(key, ReportState.tagMap.get(key));
                            }
                            // Added last, so it overrides a tagMap entry with the same key: tagMap
                            // {"5":"a"} plus apm 5 with "b" sends {"5":"b"}.
                            postValue.put(String.valueOf(apm), value);
                            reportMap(postValue);
                        }
                        break;
                    }
                    case 2: {
                        Logger2.debug(TAG, "handleMessage: 2 key float array.");
                     // send other data
                        if (ReportState.tagMap.size() != 0) {
                            Logger2.debug(TAG, "handleMessage: 2 lost map data should send.");
                            HashMap<String, String> postValue = new HashMap<>();
                            for (String key: ReportState.tagMap.keySet()) {
                                postValue.put(key, ReportState.tagMap.get(key));
                            }
                            reportMap(postValue);
                        }
                        // Float arrays go only to reporter.onData, and only when the report switch
                        // is on.
                        if (ReportState.isReportFuncEnabled()) {
                            apm = msg.arg2;
                            float[] value = (float[]) msg.obj;
                            reporter.onData(apm, value);
                        } else {
                            Logger2.debug(TAG, "handleMessage: 2 report func is not open. ");
                        }
                        break;
                    }
                    case 3: {
                        Logger2.debug(TAG, "handleMessage: 3 hashmap.");
                        HashMap<String, String> postValue = new HashMap<>();
                        // Unchecked cast; a value that is not a String throws ClassCastException
                        // during the copy, which the catch below handles.
                        HashMap<Object, String> intMap = (HashMap<Object, String>)msg.obj;
                    // send other data
                        if(ReportState.tagMap.size() != 0) {
                            Logger2.debug(TAG, "handleMessage: 3 lost map data should send.");
                        // send exist map data
                            for(Map.Entry map: ReportState.tagMap.entrySet()) {
                                postValue.put((String)map.getKey(), (String)map.getValue());
                            }
                        // add the map from the message
                            for(Map.Entry insertMap: intMap.entrySet()) {
                                postValue.put(String.valueOf(insertMap.getKey()), (String)insertMap.getValue());
                            }
                            reportMap(postValue);
                        } else {
                            // An empty message map still reaches reportMap, which may send an
                            // empty payload to the vendor.
                            for(Map.Entry insertMap: intMap.entrySet()) {
                                postValue.put(String.valueOf(insertMap.getKey()), (String)insertMap.getValue());
                            }
                            reportMap(postValue);
                        }
                        break;
                    }
                    case 4: {
                        Logger2.debug(TAG, "handleMessage: 4 apmkey.");
                        String apmkey = String.valueOf(msg.obj);
                        reportApmKeys(apmkey);
                        break;
                    }
                    default:
                        break;
                }
            } catch (Throwable t) {
                // Any Throwable, including parse and cast errors from the helpers, is logged and
                // uploaded as a map of the message type and the error text, and the looper keeps
                // running.
                Logger2.debug(TAG, "handleMessage: exception. msg what: " + msg.what);
                t.printStackTrace();
                HashMap<String, String> request = new HashMap<>();
                request.put("type", String.valueOf(msg.what));
                request.put("msg", t.toString());
                ReportUploader.upload(request);
            }
        }
    }

    /**
     * The report and scene switches are checked separately, so the reporter, the vendor channel,
     * both or neither may receive the pair.
     */
    private void reportKeyValue(int apm, String value) {
        if (ReportState.isReportFuncEnabled()) {
            reporter.onEvent(apm, value);
        } else {
            Logger2.debug(TAG, "handleMessage: 1 report data not support. ");
        }
        if (ReportState.isSceneFuncEnabled()) {
            sendKeyValue(apm, value);
        } else {
            Logger2.debug(TAG, "handleMessage: 1 func is not open. ");
        }
    }

    /**
     * Each character of val is the value for the key at the same index of
     * ReportState.getKeyArray(); if the lengths differ the whole string is dropped. For keys
     * {"10","11","12"} and val "a3b", key "11" gets "3".
     */
    private void reportApmKeys(String val) {
        String[] arr = ReportState.getKeyArray();
        if (arr != null && arr.length == val.length()) {
            HashMap<String, String> reportdata = new HashMap<>();
            for (int i = 0; i < val.length(); i ++){
                // When isPubgApp is true, position 2 is mapped through mapFpsCode and stored under
                // the FPS_TARGET key instead of arr[2], so arr[2] is neither reported nor sent.
                if (i == 2 && GameSpecialTool.isPubgApp()) {
                    String fps = GameSpecialTool.mapFpsCode(val.charAt(2));
                    reportdata.put(ApmKey.FPS_TARGET.getKeyStr(), fps);
                } else {
                    String localKey = arr[i];
                    // Keys in the key list go to the reporter as events. Integer.parseInt needs a
                    // numeric key, or the NumberFormatException ends this message in
                    // handleMessage's catch.
                    if (ReportState.getKeyList().contains(localKey)) {
                        if (ReportState.isReportFuncEnabled()) {
                            reporter.onEvent(Integer.parseInt(localKey), String.valueOf(val.charAt(i)));
                        }
                    }
                    // Keys in the value list are collected for the vendor; a key found in both
                    // lists goes to both places.
                    if (ReportState.getValueList().contains(localKey)) {
                        reportdata.put(localKey, String.valueOf(val.charAt(i)));
                    }
                }
            }
            // Sent even when reportdata is empty; isSceneFuncEnabled is not checked on this path.
            sendMap(reportdata);
        } else {
            Logger2.debug(TAG, "VmpHandler:handleAPMKey: get apmkey arr failed.");
        }
    }

    /**
     * Every key must parse as an int when reporting is on. A non-numeric key throws partway
     * through, after some events have already been sent and before sendMap runs.
     */
    private void reportMap(HashMap<String, String> params) {
        if (ReportState.isReportFuncEnabled()) {
            for (Map.Entry<String, String> mapper : params.entrySet()) {
                reporter.onEvent(Integer.parseInt(mapper.getKey()), mapper.getValue());
            }
        } else {
            Logger2.debug(TAG, "handleMessage: report func is not open. ");
        }
        if (ReportState.isSceneFuncEnabled()) {
            sendMap(params);
        } else {
            Logger2.debug(TAG, "handleMessage: func is not open. ");
        }
    }

    /**
     * Only keys that PayloadConverter.isReportKey accepts reach a vendor, and each mode gets its
     * own payload format.
     */
    private void sendKeyValue(int apm, String value) {
        if (PayloadConverter.isReportKey(apm)) {
            switch(sdkType) {
                case SOCKET: {
                    String datas = PayloadConverter.toSocketPayload(apm, value);
                    Logger2.debug(TAG, "updateGameInfo:" + datas);
                    socketSdk.send(datas);
                    break;
                }
                // VIVO2 sends through the socket client, not the vivo manager.
                case VIVO2: {
                    String msg = PayloadConverter.toVivo2Payload(apm, value);
                    Logger2.debug(TAG, "updateGameInfo:" + msg);
                    // VIVO2 and HUAWEI skip empty payloads; the other modes send whatever the
                    // converter returns.
                    if (msg.length() != 0) {
                        socketSdk.send(msg);
                    }
                    break;
                }
                case XIAOMI: {
                    String pay = PayloadConverter.toCommonPayload(apm, value);
                    Logger2.debug(TAG, "updateGameInfo: common type: " + pay);
                    xiaomiSdk.updateGameInfo(pay);
                    break;
                }
                case OPPO: {
                    String msg = PayloadConverter.toCommonPayload(apm, value);
                    Logger2.debug(TAG, "updateGameInfo: common type: " + msg);
                    oppoSdk.updateGameInfo(msg);
                    break;
                }
                case HUAWEI: {
                    String msg = PayloadConverter.toHuaweiPayload(apm, value);
                    Logger2.debug(TAG, "updateGameInfo:" + msg);
                    if (!msg.isEmpty()) {
                        huaweiSdk.updateGameInfo(msg);
                    }
                    break;
                }
                case SAMSUNG2: {
                    String pay = PayloadConverter.toCommonPayload(apm, value);
                    Logger2.debug(TAG, "updateGameInfo: common type: " + pay);
                    samsung2Sdk.updateGameInfo(pay);
                    break;
                }
                // Modes without a case here, such as SAMSUNG and VIVO, only log.
                default:
                    Logger2.debug(TAG, "no sdk type is available, do not need send data. ");
            }
        } else {
            Logger2.debug(TAG, "handleMessage: 1 report data not need send to vendor. ");
        }
    }

    /**
     * Unlike sendKeyValue, there is no key filter and no empty-payload check. UNKOWN, VIVO and
     * SAMSUNG fall to the default branch and send nothing.
     */
    private void sendMap(HashMap<String, String> params) {
        String payload = "";
        switch (sdkType) {
            case SOCKET: {
                payload = PayloadConverter.toSocketPayload(params);
                Logger2.debug(TAG, "updateGameInfo: socket type: " + payload);
                socketSdk.send(payload);
                break;
            }
            case VIVO2: {
                payload = PayloadConverter.toVivo2Payload(params);
                Logger2.debug(TAG, "updateGameInfo: vivo2 type: " + payload);
                socketSdk.send(payload);
                break;
            }
            case XIAOMI: {
                String newpay = PayloadConverter.toCommonPayload(params);
                Logger2.debug(TAG, "updateGameInfo: common type: " + newpay);
                xiaomiSdk.updateGameInfo(newpay);
                break;
            }
            case OPPO: {
                payload = PayloadConverter.toCommonPayload(params);
                Logger2.debug(TAG, "updateGameInfo: common type: " + payload);
                oppoSdk.updateGameInfo(payload);
                break;
            }
            case HUAWEI: {
                payload = PayloadConverter.toHuaweiPayload(params);
                Logger2.debug(TAG, "updateGameInfo: huawei type: " + payload);
                huaweiSdk.updateGameInfo(payload);
                break;
            }
            case SAMSUNG2: {
                payload = PayloadConverter.toCommonPayload(params);
                Logger2.debug(TAG, "updateGameInfo: common type: " + payload);
                samsung2Sdk.updateGameInfo(payload);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void initXiaomiOrSamsung() {
        // The brand is compared in lower case, so "Xiaomi" and "XIAOMI" both match.
        switch (DeviceInfo.getBrand().toLowerCase()) {
            case "xiaomi": {
                xiaomiSdk = XiaomiSdkManager.getInstance();
                if (ResultCode.VMP_SUCCESS == xiaomiSdk.checkAvailability()) {
                    sdkType = ConnectMode.XIAOMI;
                    Logger2.debug(TAG, "xiaomi sdk is available.");
                } else {
                    Logger2.debug(TAG, "xiaomi sdk is not available.");
                }
                break;
            }
            // The Samsung2 probe starts even when the first Samsung check succeeds, and it may
            // later replace SAMSUNG with SAMSUNG2.
            case "samsung": {
                samsungSdk = SamsungSdkManager.getInstance();
                if (ResultCode.VMP_SUCCESS == samsungSdk.checkAvailable()) {
                    sdkType = ConnectMode.SAMSUNG;
                    Logger2.debug(TAG, "samsung sdk is available.");
                } else {
                    Logger2.debug(TAG, "no samsung sdk is available.");
                }
                initSamsung2Async();
                break;
            }
            // Any other brand creates and connects a socket client with argument 1 but leaves
            // sdkType unchanged.
            default: {
                socketSdk = new SocketClient(1);
                socketSdk.connect();
            }
        }
    }

    /**
     * Probes the one vendor SDK that matches the device brand; sdkType changes only when that
     * SDK's availability check returns VMP_SUCCESS.
     */
    private void initVendorSdk() {
        switch (DeviceInfo.getBrand().toLowerCase()) {
            case "vivo": {
                vivoSdk = VivoSdkManager.getInstance();
                if (ResultCode.VMP_SUCCESS == vivoSdk.checkAvailability()) {
                    sdkType = ConnectMode.VIVO;
                    Logger2.debug(TAG, "vivo sdk is available.");
                } else {
                    Logger2.debug(TAG, "vivo sdk is not available.");
                }
                // The vivo branch connects a socket client with argument 0 whether or not the vivo
                // check succeeded.
                socketSdk = new SocketClient(0);
                socketSdk.connect();
                break;
            }
            case "oppo": {
                oppoSdk = OppoSdkManager.getInstance();
                if (ResultCode.VMP_SUCCESS == oppoSdk.checkAvailable()) {
                    sdkType = ConnectMode.OPPO;
                    Logger2.debug(TAG, "oppo sdk is available.");
                } else {
                    Logger2.debug(TAG, "oppo sdk is not available.");
                }
                break;
            }
            case "huawei": {
                huaweiSdk = HuaweiSdk.getInstance();
                if (ResultCode.VMP_SUCCESS == huaweiSdk.checkAvailable()) {
                    sdkType = ConnectMode.HUAWEI;
                    Logger2.debug(TAG, "huawei sdk is available.");
                } else {
                    Logger2.debug(TAG, "huawei sdk is not available.");
                }
                break;
            }
            case "xiaomi": {
                xiaomiSdk = XiaomiSdkManager.getInstance();
                if (ResultCode.VMP_SUCCESS == xiaomiSdk.checkAvailability()) {
                    sdkType = ConnectMode.XIAOMI;
                    Logger2.debug(TAG, "xiaomi sdk is available.");
                } else {
                    Logger2.debug(TAG, "xiaomi sdk is not available.");
                }
                break;
            }
            case "samsung": {
                samsungSdk = SamsungSdkManager.getInstance();
                if (ResultCode.VMP_SUCCESS == samsungSdk.checkAvailable()) {
                    sdkType = ConnectMode.SAMSUNG;
                    Logger2.debug(TAG, "samsung sdk is available.");
                } else {
                    Logger2.debug(TAG, "no samsung sdk is available.");
                }
                initSamsung2Async();
                break;
            }
            default: {
                socketSdk = new SocketClient(1);
                socketSdk.connect();
            }
        }
    }

    /**
     * The Samsung2 check runs on a new thread, so run() can return before it finishes and sdkType
     * may change while messages are already being handled.
     */
    private void initSamsung2Async() {
        samsung2Sdk = Samsung2Sdk.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ResultCode.VMP_SUCCESS == samsung2Sdk.checkAvailable(context)) {
                        // Overwrites any mode set earlier, including SAMSUNG.
                        sdkType = ConnectMode.SAMSUNG2;
                        Logger2.debug(TAG, "samsung2 sdk is available. ");
                    } else {
                        Logger2.debug(TAG, "samsung2 sdk is not available. ");
                    }
                    // Repeats run()'s sampling step, because run() may have checked sdkType before
                    // this probe succeeded.
                    if (sdkType != ConnectMode.UNKOWN) {
                        ReportState.setSampling(true);
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "samsung2 check available exception. ");
                }
            }
        }).start();
    }

}
