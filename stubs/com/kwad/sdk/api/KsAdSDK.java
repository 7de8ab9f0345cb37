// 替身: 快手联盟 SDK 入口, 提供广告加载管理器。
package com.kwad.sdk.api;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();

    /**
     * No KsAdSDK.init is needed here, unlike Kuaishou.
     */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
