// 替身: 宿主框架 YMSDK 的顶层 Activity 生命周期回调, 默认实现均为空。
package com.ym.sdk.listener;

public class BaseActivityCallback {
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
