/*
 * Supplies a performance-SDK callback that ignores every system-info notification.
 */
package com.dorrolin.shihun.game;

import com.tencent.kgvmp.VmpCallback;

public class TGPACallback implements VmpCallback {
    @Override
    public void notifySystemInfo(String content) {
    }
}
