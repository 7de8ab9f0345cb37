/*
 * Implements the IUser plugin contract, but only init and gameEvent do work. Both look up the
 * object registered as "RgSDK" and forward the call to it; every other method returns without
 * effect. isSupportMethod checks names against supportMethod.
 */
package com.ym.sdk.rgsdk;

import android.app.Activity;

import com.ym.sdk.YMSDK;
import com.ym.sdk.base.IUser;
import com.ym.sdk.utils.Arrays;

/**
 * Only init and gameEvent are backed by real work, delegating to the shared RgSDK; every other
 * user method is empty.
 */
public final class RgSDKUser implements IUser {
    /**
     * The names isSupportMethod passes to Arrays.contain.
     */
    final static String[] supportMethod = {"init", "gameEvent", ""};

    public RgSDKUser() {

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
        // The lookup runs on each call, so the object registered at call time is used rather than
        // one captured when this class is built.
        RgSDK sdk = (RgSDK) YMSDK.getSdkObject("RgSDK");
        sdk.gameEvent(eventName, params);
    }

    @Override
    public void init(Activity activity) {
        RgSDK sdk = (RgSDK) YMSDK.getSdkObject("RgSDK");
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
        return Arrays.contain(supportMethod, methodName);
    }

    @Override
    public void receiveMessage(String data) {

    }
}
