/*
 * Application-level adapter that YMSDK calls through IApp. Only onProxyCreate does work: it
 * fetches the object registered as "UMSDK", casts it, and runs the base configuration. The other
 * hooks are empty.
 */
package com.ym.sdk.umsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ym.sdk.YMSDK;
import com.ym.sdk.base.IApp;
import com.ym.sdk.utils.Arrays;

public final class UMSDKApp implements IApp {

    /**
     * Method names this adapter reports as supported through isSupportMethod.
     */
    static final String[] supportMethod = new String[]{
            "onProxyCreate",
            ""
    };

    @Override
    public void onProxyCreate() {
        ((UMSDK) YMSDK.getSdkObject("UMSDK")).onProxyCreate();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportMethod, methodName);
    }

    @Override
    public void receiveMessage(String data) {

    }

    @Override
    public void init(Application application) {
    }
}
