// 替身: 热云统计 Tracking。只记下收到的调用(可读)并写日志, 不发送。
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracking {
    private static final String TAG = "Tracking";
    public static Context context;
    public static String appKey;
    public static String channelId;
    public static boolean debugMode;
    public static boolean exited;
    /**
     * 收到的事件, 依次为 "register:id"、"event:名"、"adShow:平台,广告位,结果"、"adClick:平台,广告位"、"duration:毫秒"
     */
    public static final List<String> events = new ArrayList<>();

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Tracking.context = context;
        Tracking.appKey = appKey;
        Tracking.channelId = channelId;
        exited = false;
        Log.i(TAG, "init appKey=" + appKey + " channelId=" + channelId);
    }

    public static void setDebugMode(boolean debugMode) {
        Tracking.debugMode = debugMode;
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register:" + accountId);
    }

    public static void setEvent(String eventName) {
        record("event:" + eventName);
    }

    public static void setAdShow(String adPlatform, String adId, String isSuccess) {
        record("adShow:" + adPlatform + "," + adId + "," + isSuccess);
    }

    public static void setAdClick(String adPlatform, String adId) {
        record("adClick:" + adPlatform + "," + adId);
    }

    public static void setAppDuration(long duration) {
        record("duration:" + duration);
    }

    public static void exitSdk() {
        exited = true;
        Log.i(TAG, "exitSdk");
    }

    private static void record(String event) {
        events.add(event);
        Log.i(TAG, event);
    }
}
