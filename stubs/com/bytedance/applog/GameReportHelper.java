// 替身: 头条统计的游戏事件工具 GameReportHelper。只记下收到的事件(可读)并写日志, 不发送。
package com.bytedance.applog;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GameReportHelper {
    private static final String TAG = "GameReportHelper";
    /**
     * 收到的事件, 每条为 "register:..." 或 "purchase:..."
     */
    public static final List<String> events = new ArrayList<>();

    public static void onEventRegister(String method, boolean isSuccess) {
        record("register:" + method + "," + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        record("purchase:" + contentType + "," + contentName + "," + contentId + "," + contentNumber + ","
                + paymentChannel + "," + currency + "," + isSuccess + "," + currencyAmount);
    }

    private static void record(String event) {
        events.add(event);
        Log.i(TAG, event);
    }
}
