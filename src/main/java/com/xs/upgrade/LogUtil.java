/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.xs.upgrade;

import android.util.Log;

/**
 * 日志工具类
 *
 */
public class LogUtil {
    private static final String TAG = "Upgrade";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
