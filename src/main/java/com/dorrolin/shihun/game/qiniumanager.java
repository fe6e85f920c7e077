/*
 * Moves files between the device and cloud storage and reports each result to the native game
 * through GameJNILib, always queued onto the game thread. initQiniu must run before UploadFile,
 * which returns without doing anything while the shared service config is null. DownloadFile
 * fetches a URL into dir/filename through one shared AsyncHttpClient backed by a fixed pool of ten
 * threads. It records each file's full path in m_downloadFiles, keyed by file name, so the
 * response handlers can check or delete the file, and they remove the entry once they are done.
 */
package com.dorrolin.shihun.game;

import android.widget.Toast;

import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.BinaryHttpResponseHandler;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class qiniumanager {
    /**
     * Created lazily by the first DownloadFile and then reused by the shared HTTP client.
     */
    static ThreadPoolExecutor m_QiniuThreadPool = null;
    static String appid = "YOUR_COS_APPID";
    static String region = "ap-guangzhou";
    static String localbucket = "YOUR_BUCKET-YOUR_COS_APPID";
    static CosXmlServiceConfig serviceConfig = null;
    static long keyDuration = 600000;
    static AsyncHttpClient m_httpClient = null;

    public static void initQiniu() {
        if (serviceConfig == null) {
            // Built only once; later calls keep the first config.
            serviceConfig = new CosXmlServiceConfig.Builder().setAppidAndRegion(appid, region).setDebuggable(true).builder();
        }
    }

    public static void UploadFile(final String path, final String key, String secretid, String secretkey, String token, long beginTime, long expiretime) {
        if (serviceConfig == null) {
            return;
        }
        // Credentials arrive with each call, so a new COS service object is built for every
        // upload.
        QCloudCredentialProvider qCloudCredentialProvider = new MyCredentialProvider(secretid, secretkey, token, beginTime, expiretime);
        CosXmlService cosXmlService = new CosXmlService(GameApp.getApp().getApplicationContext(), serviceConfig, qCloudCredentialProvider);
        PutObjectRequest putObjectRequest = new PutObjectRequest(localbucket, key, path);
        // Upload progress is received but ignored.
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
            }
        });
        cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // The SDK calls back on its own thread, so the result is queued to the game thread
                // before it crosses into native code, with key naming the uploaded object.
                GameApp.mView.gameThreadQueueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GameJNILib.OnQiniuUploadResult(key, true);
                    }
                });
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                GameApp.mView.gameThreadQueueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GameJNILib.OnQiniuUploadResult(key, false);
                    }
                });
            }
        });
    }

    /**
     * Maps a file name to its full local path; two downloads that share a file name share one
     * entry, and the later call overwrites the earlier path.
     */
    static Map<String, String> m_downloadFiles = new HashMap<>();

    public static void DownloadFile(String url, String dir, String filename, int timeout) {
        // Recorded before the request starts, so a handler can find the path as soon as it runs.
        m_downloadFiles.put(filename, dir + "/" + filename);
        if (m_QiniuThreadPool == null) {
            m_QiniuThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
        }
        if (m_httpClient == null) {
            m_httpClient = new AsyncHttpClient();
        }
        // Header, pool and timeout are set again on the shared client on every call.
        m_httpClient.addHeader("Content-Type", "application/octet-stream");
        m_httpClient.setThreadPool(m_QiniuThreadPool);
        m_httpClient.setTimeout(timeout);
        // The handler is given the file name and the directory with a trailing slash, and both
        // callbacks look up m_downloadFiles with the key they receive.
        m_httpClient.get(url, new BinaryHttpResponseHandler(filename, dir + "/") {
            @Override
            public void onSuccess(final int statusCode, final String key) {
                // Files of 200 bytes or less are discarded without notifying the game
                if (qiniumanager.m_downloadFiles.get(key) != null) {
                    String filePath = qiniumanager.m_downloadFiles.get(key);
                    File file = new File(filePath);
                    // For example, a 150-byte file is deleted and never reported, while a 201-byte
                    // file is reported as a success.
                    if (file.exists() && file.length() <= 200) {
                        file.delete();
                        qiniumanager.m_downloadFiles.remove(key);
                        return;
                    }
                }
                // A key with no recorded path still reaches the game as a success.
                qiniumanager.m_downloadFiles.remove(key);
                GameApp.mView.gameThreadQueueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GameJNILib.OnQiniuDownloadSeccess(key, statusCode);
                    }
                });
            }

            @Override
            public void onFailure(final Throwable error, final String key) {
                // Matches only the exact IOException class, not its subclasses, and only when its
                // text contains the disk-full message.
                if (IOException.class == error.getClass() && error.toString().indexOf("No space left on device") != -1) {
                    // Fallback text, used when the no_space_tip resource cannot be looked up.
                    String strTips = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";
                    try {
                        strTips = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A Toast needs a looper's thread: it is shown on the UI thread.
                    final String tips = strTips;
                    GameApp.getApp().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GameApp.getApp(), tips, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // A null or empty key gets no cleanup and no failure notice.
                if (key == null || key.isEmpty()) {
                    return;
                }
                if (qiniumanager.m_downloadFiles.get(key) != null) {
                    String filePath = qiniumanager.m_downloadFiles.get(key);
                    File file = new File(filePath);
                    // Deletes any partial file, so nothing is left at the recorded path after a
                    // failed download.
                    if (file.exists()) {
                        file.delete();
                    }
                }
                qiniumanager.m_downloadFiles.remove(key);
                NativeCrashManager.SDXLLog("StartDownloadUrl onFailure error=" + error.toString() + ",key = " + key);
                GameApp.mView.gameThreadQueueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The error's hashCode is passed as the failure code, not an HTTP status.
                        GameJNILib.OnQiniuDownloadFail(key, error.hashCode());
                    }
                });
            }
        });
    }
}
