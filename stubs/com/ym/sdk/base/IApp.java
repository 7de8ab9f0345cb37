// 替身: 宿主框架 YMSDK 的 IApp 插件接口(宿主在 Application 创建时调用), 只含本项目调用与实现的成员。
package com.ym.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApp {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration configuration);

    boolean isSupportMethod(String methodName);

    void receiveMessage(String data);

    void init(Application application);
}
