/*
 * Statistics adapter that passes reportEvent calls to the TouTiaoSDK object that YMSDK holds under
 * "TouTiaoSDK". init and receiveMessage do nothing, and isSupportMethod answers from
 * supportMethod.
 */
package com.ym.sdk.toutiaotj;

import android.app.Activity;

import com.ym.sdk.YMSDK;
import com.ym.sdk.base.IStats;
import com.ym.sdk.utils.Arrays;

public final class TouTiaoSDKStats implements IStats {
    final static String[] supportMethod ={"reportEvent",""};

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void reportEvent(String type, String eventName, String[] params) {
        // The object registered under this key is cast to TouTiaoSDK, which needs that exact type.
        TouTiaoSDK sdk = (TouTiaoSDK) YMSDK.getSdkObject("TouTiaoSDK");
        sdk.reportEvent(type,eventName,params);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportMethod,methodName);
    }

    @Override
    public void receiveMessage(String data) {

    }
}
