/*
 * Each call fetches the object registered under "SmallProgramSDK" from YMSDK and casts it, with no
 * cached reference, so every call sees whatever object is registered at that moment.
 */
package com.xm.smallprogram;

import android.app.Activity;

import com.ym.sdk.YMSDK;
import com.ym.sdk.base.IStats;
import com.ym.sdk.utils.Arrays;

/**
 * Forwards init and events to the shared SmallProgramSDK object.
 */
public final class SmallProgramSDKStats implements IStats {

    /**
     * Checked by isSupportMethod; "init" and "reportEvent" are listed, so host loops like
     * Example's init step call this plugin.
     */
    final static String[] supportMethod = {"init", "reportEvent", ""};

    @Override
    public void init(Activity activity) {
        // If the lookup returns null, the call below throws NullPointerException; an object of
        // another type fails the cast.
        SmallProgramSDK sdk = (SmallProgramSDK) YMSDK.getSdkObject("SmallProgramSDK");
        sdk.init(activity);
    }

    @Override
    public void reportEvent(String type, String eventName, String[] params) {
        SmallProgramSDK sdk = (SmallProgramSDK) YMSDK.getSdkObject("SmallProgramSDK");
        sdk.reportEvent(type, eventName, params);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Membership test against supportMethod, so only listed names return true.
        return Arrays.contain(supportMethod, methodName);
    }

    @Override
    public void receiveMessage(String data) {

    }
}
