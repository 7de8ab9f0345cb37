/*
 * Holds the log tag shared by the xiaowo classes.
 */
package com.ym.sdk.xiaowo;

public final class AppConfig {
    public static String TAG = "xiaowo_sdk";
}
