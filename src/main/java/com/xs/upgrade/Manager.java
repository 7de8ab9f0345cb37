/*
 * A process-wide singleton that forwards query, download, install and launch calls to one Backend,
 * which is created on the first initialize. initialize must run before any other method, because
 * they all call mBackend directly.
 */
package com.xs.upgrade;

import android.app.Activity;

/**
 * 描述: 升级管理入口, 查询/下载/安装/启动均交给 Backend
 *
 */
public class Manager {
    private static Manager sInstance;
    protected Backend mBackend;

    private Manager() {
    }

    public static synchronized Manager getInstance() {
        if (sInstance == null) {
            sInstance = new Manager();
        }
        return sInstance;
    }

    /**
     * 初始化, 须在主线程调用
     */
    public void initialize(Activity activity) {
        if (mBackend == null) {
            // Keeps the application context, not the activity; later initialize calls keep the
            // first Backend.
            mBackend = new Backend(activity.getApplicationContext());
        }
    }

    /**
     * 查询本应用的升级包
     */
    public void query(QueryListener listener) {
        mBackend.query(listener);
    }

    /**
     * 查询指定包Id的升级包
     */
    public void query(String packageId, QueryListener listener) {
        // A single id is wrapped in a one-element array so it uses the same multi-id query.
        mBackend.query(new String[]{packageId}, listener);
    }

    public void download(UpgradeInfo upgradeInfo, DownloadListener listener) {
        mBackend.download(upgradeInfo, listener);
    }

    public void upgrade(Activity activity, UpgradeInfo upgradeInfo, UpgradeListener listener) {
        mBackend.upgrade(activity, upgradeInfo, listener);
    }

    public void startup(Activity activity, UpgradeInfo upgradeInfo, StartupListener listener) {
        mBackend.startup(activity, upgradeInfo, listener);
    }
}
