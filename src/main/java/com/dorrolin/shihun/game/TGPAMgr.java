/*
 * Keeps one static performance adjuster and passes game information to its SDK through it.
 * InitTGPA must run first: it creates the adjuster, enables logging, registers a TGPACallback,
 * reports the calling thread's id under key 51 and sends key 4 with "1". Later calls forward key
 * and content pairs through the same static instance.
 */
package com.dorrolin.shihun.game;

import android.content.Context;

import com.tencent.kgvmp.PerformanceAdjuster;

public class TGPAMgr {
    private static PerformanceAdjuster perX = null;

    public static void InitTGPA(Context context) {
        perX = new PerformanceAdjuster();
        if (perX != null) {
            perX.init(context);
            perX.setLogAble(true);
            perX.registerCallback(new TGPACallback());
            // Reports the tid of whichever thread runs InitTGPA.
            SendThreadTid();
            GameInfoToSDK(4, "1");
        }
    }

    public static void GameInfoToSDK(int key, String content) {
        switch (key) {
            // Key 5 goes to the SDK as a float array and every other key as the raw string; for
            // example "1.5#x#2" becomes [1.5, 0, 2].
            case 5:
                // "#"-separated list of floats; unparsable entries stay 0
                String[] arr_str = content.split("#");
                float[] arr_float = new float[arr_str.length];
                for (int i = 0; i < arr_str.length; i++) {
                    try {
                        arr_float[i] = Float.parseFloat(arr_str[i]);
                    } catch (Exception e) {
                    }
                }
                if (arr_float.length > 0 && perX != null) {
                    perX.updateGameInfo(5, arr_float);
                    break;
                }
                break;
            default:
                perX.updateGameInfo(key, content);
                break;
        }
    }

    public static void GameInfoToSDK_StrKey(String key, String content) {
        if (perX != null) {
            perX.updateGameInfo(key, content);
        }
    }

    public static void SendThreadTid() {
        int gametid;
        // The tid is sent only when the SDK returns a value greater than zero.
        if (perX != null && (gametid = perX.getCurrentThreadTid()) > 0) {
            perX.updateGameInfo(51, String.valueOf(gametid));
        }
    }
}
