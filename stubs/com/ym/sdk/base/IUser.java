// 替身: 宿主框架 YMSDK 的 IUser 用户插件接口, 只含本项目调用与实现的成员。
package com.ym.sdk.base;

import android.app.Activity;

public interface IUser {
    void ADEvent(String adname, String admode);

    void CountlyLevel(String level, String name);

    void SendEvent(String eventType, String eventSign, String isVip);

    void aboutInfo();

    void exit();

    void gameEvent(String eventName, String params);

    void init(Activity activity);

    void login();

    void moreGame();

    boolean isSupportMethod(String methodName);

    void receiveMessage(String data);
}
