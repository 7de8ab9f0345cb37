/*
 * Statistics adapter that passes init and reportEvent to the TrackSDK object that YMSDK holds
 * under "TrackSDK". supportMethod lists both names, so callers that check isSupportMethod send
 * those calls here. receiveMessage does nothing.
 */
package com.ym.sdk.track;

import android.app.Activity;

import com.ym.sdk.YMSDK;
import com.ym.sdk.base.IStats;
import com.ym.sdk.utils.Arrays;

public final class TrackSDKStats implements IStats {

    final static String[] supportMethod ={"init","reportEvent",""};

    @Override
    public void init(Activity activity) {

        // The SDK object is looked up on every call instead of being cached; it must be a TrackSDK
        // for the cast to succeed.
        TrackSDK sdk = (TrackSDK) YMSDK.getSdkObject("TrackSDK");
        sdk.init(activity);
    }

    @Override
    public void reportEvent(String type, String eventName, String[] params) {
        TrackSDK sdk = (TrackSDK) YMSDK.getSdkObject("TrackSDK");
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
