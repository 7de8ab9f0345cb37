/*
 * Holds the tracking log tag, the debug flag, and the app key read from YMSDK when the class
 * loads.
 */
package com.ym.sdk.track;

import com.ym.sdk.YMSDK;

public final class AppConfig {

    public static final boolean DEBUG = false;	// 是否开启调试模式
    public static String TAG = "track";
   public static String appkey = YMSDK.getParams("TrackAppKey");	// appkey
}
