/*
 * Collects, at construction time, the package name, its version name and the UpgradeServer
 * meta-data value, then logs all three. Any exception from the package lookups is printed and
 * swallowed. The object is still built, with PackageVersion and UpgradeServer possibly null.
 */
package com.xs.upgrade;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 描述: 本地应用信息, 升级服务器地址取自应用的 meta-data: UpgradeServer
 *
 */
public class LocalInfo {
    public String PackageName;    // 应用包名
    public String PackageVersion; // 应用版本名
    public String UpgradeServer;  // 升级服务器地址

    public LocalInfo(Context context) {
        PackageName = context.getPackageName();
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(PackageName, 0);
            PackageVersion = info.versionName;
            // GET_META_DATA is needed for metaData to be filled in; without it, UpgradeServer
            // would stay null.
            ApplicationInfo appInfo = manager.getApplicationInfo(PackageName, PackageManager.GET_META_DATA);
            // An app with no meta-data, or no UpgradeServer key, leaves UpgradeServer null.
            if (appInfo.metaData != null) {
                UpgradeServer = appInfo.metaData.getString("UpgradeServer");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("package=" + PackageName + ",version=" + PackageVersion + ",server=" + UpgradeServer);
    }
}
