package com.xs.upgrade;

/**
 * 描述: 用于接收安装升级包结果异步回调
 *
 */
public interface UpgradeListener {
    // 通知安装结果
    void onNofity(int resultCode, String message, UpgradeInfo task);
}
