/*
 * Stats adapter that YMSDK calls through IStats. Each call looks up the object registered under
 * "UMSDK", casts it to UMSDK and forwards the call, so that registration has to hold a UMSDK.
 */
package com.ym.sdk.umsdk;

import android.app.Activity;

import com.ym.sdk.YMSDK;
import com.ym.sdk.base.IStats;
import com.ym.sdk.utils.Arrays;

public final class UMSDKStats implements IStats {
    static final String[] supportMethod = new String[]{
            "init",
            "reportEvent",
            ""
    };

    @Override
    public void init(Activity activity) {
        ((UMSDK) YMSDK.getSdkObject("UMSDK")).init(activity);
    }

    @Override
    public void reportEvent(String type, String action, String[] extras) {
        ((UMSDK) YMSDK.getSdkObject("UMSDK")).reportEvent(type, action, extras);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportMethod, methodName);
    }

    @Override
    public void receiveMessage(String data) {

    }
}
