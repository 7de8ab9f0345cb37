/*
 * Hooks the SDK into the host application's proxy calls. onProxyCreate fetches the object YMSDK
 * holds under "RgSDK" and has it register the activity lifecycle callbacks. The other proxy hooks
 * do nothing. isSupportMethod checks a method name against supportMethod.
 */
package com.ym.sdk.rgsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ym.sdk.YMSDK;
import com.ym.sdk.base.IApp;
import com.ym.sdk.utils.Arrays;

public final class RgSDKApp implements IApp {

    /**
     * Besides onProxyCreate, the list holds an empty string.
     */
    static final String[] supportMethod = new String[]{
            "onProxyCreate",
            "",
    };

    @Override
    public void onProxyCreate() {
        //注册Activity生命周期监听
        ((RgSDK) YMSDK.getSdkObject("RgSDK")).appInit();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void receiveMessage(String key) {

    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportMethod, method);
    }
}
