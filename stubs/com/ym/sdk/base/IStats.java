// 替身: 宿主框架 YMSDK 的 IStats 统计插件接口, 只含本项目调用与实现的成员。
package com.ym.sdk.base;

import android.app.Activity;

public interface IStats {
    void init(Activity activity);

    void reportEvent(String type, String eventName, String[] params);

    boolean isSupportMethod(String methodName);

    void receiveMessage(String data);
}
