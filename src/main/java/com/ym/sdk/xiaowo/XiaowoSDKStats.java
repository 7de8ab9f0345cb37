/*
 * Stats adapter that forwards init and reportEvent to the object registered as "XiaowoSDK" in
 * YMSDK, cast to XiaowoSDK. isSupportMethod checks names against supportMethod, and receiveMessage
 * ignores its input.
 */
package com.ym.sdk.xiaowo;

import android.app.Activity;

import com.ym.sdk.YMSDK;
import com.ym.sdk.base.IStats;
import com.ym.sdk.utils.Arrays;

public final class XiaowoSDKStats implements IStats{
    static final String[] supportMethod = new String[]{
            "init",
            "reportEvent",
            ""
    };

    @Override
    public void init(Activity activity) {
        ((XiaowoSDK) YMSDK.getSdkObject("XiaowoSDK")).init(activity);
    }

    @Override
    public void reportEvent(String type, String action, String[] extras) {
        ((XiaowoSDK) YMSDK.getSdkObject("XiaowoSDK")).reportEvent(type, action, extras);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportMethod, methodName);
    }

    @Override
    public void receiveMessage(String data) {

    }
}
