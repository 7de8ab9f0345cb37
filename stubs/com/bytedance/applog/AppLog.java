// 替身: 头条统计 AppLog。init 与 onEventV3 只记下收到的值(可读)并写日志, 不发送。
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static final String TAG = "AppLog";
    public static Context context;
    public static InitConfig config;
    /**
     * 收到的事件, 每条为 "事件名 JSON"
     */
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, InitConfig config) {
        AppLog.context = context;
        AppLog.config = config;
        Log.i(TAG, "init appId=" + config.appId + " channel=" + config.channel);
    }

    public static void onEventV3(String event, JSONObject params) {
        events.add(event + " " + params);
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }
}
