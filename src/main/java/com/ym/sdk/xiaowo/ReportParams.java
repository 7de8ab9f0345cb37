/*
 * Collects app and device fields plus one event name and value into a string map for reporting.
 * requestParams fills the device part and setReportEvent fills the event part. Both overwrite
 * earlier values for the same keys, so one instance can be reused across events, and
 * getReportParams returns a snapshot.
 */
package com.ym.sdk.xiaowo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.ym.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报参数：应用与设备信息，加上事件名和值
 */
public class ReportParams {
    private static final String TAG = AppConfig.TAG;
    private final Map<String, String> params = new HashMap<>();

    /**
     * 采集包名、版本名、机型、系统版本、Android id
     */
    public void requestParams(Activity activity) {
        params.put("packageName", activity.getPackageName());
        try {
            // If the package lookup fails, versionName is left out of the map and the remaining
            // fields are still collected.
            params.put("versionName", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "获取版本名失败：" + e.getMessage());
        }
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("androidId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public void setReportEvent(String eventName, String eventValue) {
        params.put("eventName", eventName);
        params.put("eventValue", eventValue);
    }

    /**
     * A copy, so a later event does not change a report that is still being sent.
     */
    public Map<String, String> getReportParams() {
        return new HashMap<>(params);
    }

    @Override
    public String toString() {
        return "ReportParams" + params;
    }
}
