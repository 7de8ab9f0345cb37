package com.xs.upgrade;

/**
 * 描述: 用于接收升级任务包结果异步回调
 *
 */
public interface DownloadListener {
    // 通知下载结果
    void onNotify(int resultCode, String message, UpgradeInfo task);
}
