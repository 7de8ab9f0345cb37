/*
 * User adapter whose only working method is init, which looks up the TouTiaoSDK object in YMSDK
 * and starts AppLog through it. Every other IUser method here is empty. isSupportMethod answers
 * from supportMethod, which lists init. This lets callers that check support before calling send
 * only initialisation to this class.
 */
package com.ym.sdk.toutiaotj;

import android.app.Activity;

import com.ym.sdk.YMSDK;
import com.ym.sdk.base.IUser;
import com.ym.sdk.utils.Arrays;

public final class TouTiaoSDKUser implements IUser {
    final static String[] supportMethod ={"init",""};
    public TouTiaoSDKUser() {

    }
    @Override
    public void ADEvent(String adname, String admode) {

    }

    @Override
    public void CountlyLevel(String level, String Name) {

    }

    @Override
    public void SendEvent(String EventType, String EventSign, String isVip) {

    }

    @Override
    public void aboutInfo() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void gameEvent(String eventName, String params) {

    }

    @Override
    public void init(Activity activity) {
        // Initialisation is delegated, so the once-only guard and the preference switch in
        // TouTiaoSDK apply here as well.
        TouTiaoSDK sdk = (TouTiaoSDK) YMSDK.getSdkObject("TouTiaoSDK");
        sdk.init(activity);
    }


    @Override
    public void login() {

    }

    @Override
    public void moreGame() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
       return Arrays.contain(supportMethod,methodName);
    }

    @Override
    public void receiveMessage(String data) {

    }
}
