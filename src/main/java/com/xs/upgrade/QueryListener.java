package com.xs.upgrade;

import java.util.List;

/**
 * 描述: 用于接收查询升级任务结果异步回调
 *
 */
public interface QueryListener {
    // 通知查询结果
    void onNotify(int resultCode, String message, List<UpgradeInfo> tasks);
}
