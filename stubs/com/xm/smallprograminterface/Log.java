// 替身: 小程序接口库 smallprograminterface 的日志工具, 写入 android 日志。
package com.xm.smallprograminterface;

import android.content.Context;

public class Log {
    public static void openLog(Context context) {
        android.util.Log.i("smallprogram", "openLog " + context);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
