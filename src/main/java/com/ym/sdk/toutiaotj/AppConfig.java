/*
 * Reads the app id and channel from host parameters once, when the class first loads.
 */
package com.ym.sdk.toutiaotj;

import com.ym.sdk.YMSDK;

public final class AppConfig {

    public static String TAG = "toutiao";
    public static String appid = YMSDK.getParams("TouTiaoAppId");	// 头条 appid
    public static String appChannel = YMSDK.getParams("TouTiaoChannel");	// 渠道
}
