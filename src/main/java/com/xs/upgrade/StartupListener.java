package com.xs.upgrade;

/**
 * 描述: 用于接收启动应用结果异步回调
 *
 */
public interface StartupListener {
    // 通知启动结果
    void onNofity(int resultCode, String message, UpgradeInfo task);
}
