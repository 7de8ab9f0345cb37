package com.xm.newcmysdk.ad.na;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the access to the Pangle ad manager; every na adapter creates its TTAdNative from it.
 */
public class TTAdManagerHolder {

    /**
     * 获取穿山甲广告管理器
     */
    public static TTAdManager get() {
        // Nothing is cached here. Every call asks TTAdSdk again.
        return TTAdSdk.getAdManager();
    }
}
