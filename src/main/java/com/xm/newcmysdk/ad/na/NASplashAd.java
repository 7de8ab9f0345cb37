/*
 * Wraps the openadsdk splash API behind ISplashAd and sends its outcomes to the AdLifecycle with
 * the tag "c". init only records the lifecycle and position id, and loadAd only logs. The real
 * request is made in showAd with a 4000 ms timeout. When the ad loads, its splash view replaces
 * whatever the container held. Both a skip and the end of the countdown are reported as a close.
 */
package com.xm.newcmysdk.ad.na;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.ISplashAd;

public class NASplashAd  implements ISplashAd, TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener{
    private String TAG = "CMY_CSJ_SPLASH";

    private String posId;
    /**
     * Timeout in milliseconds passed to loadSplashAd; if it runs out, onTimeout is called instead
     * of a load result.
     */
    private static final int AD_TIME_OUT = 4000;
    private TTAdNative mTTAdNative;
    private AdSlot adSlot;
    private ViewGroup adContainer = null;

    private AdLifecycle adLifecycle = null;

    @Override
    public void init(Activity activity, AdLifecycle adLifecycle, String id){
        Log.e(TAG, "穿山甲 Splash id:" + id);
        this.adLifecycle = adLifecycle;
        posId = id;
    }

    @Override
    public void loadAd(){
        Log.e(TAG, "穿山甲 splash load");
    }

    @Override
    public void showAd(Activity activity, ViewGroup container){
        Log.e(TAG, "穿山甲 splash show");
        // The container is kept for onSplashAdLoad, which runs after this method returns.
        adContainer = container;
        // Each call creates a new loader and slot, so every showAd starts a fresh request.
        mTTAdNative= TTAdManagerHolder.get().createAdNative(activity);
        adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        mTTAdNative.loadSplashAd(adSlot, this, AD_TIME_OUT);
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        if(ad == null){
            Log.e(TAG, "splash 广告请求错误, 广告为空");
            adLifecycle.onAdFailed("c", "null", "c splash 广告为空");
            return;
        }
        Log.e(TAG, "穿山甲 splash 开屏广告请求成功");
        // Ready is reported before the splash view is attached to the container.
        adLifecycle.onAdReady("c");
        View view = ad.getSplashView();
        // Cleared first, so the splash view is the only child of the container.
        adContainer.removeAllViews();
        adContainer.addView(view);
        // Attaching this listener routes the click, show, skip and time-over events to the methods
        // below.
        ad.setSplashInteractionListener(this);
    }

    @Override
    public void onError(int i, String s) {
        Log.e(TAG, "穿山甲 splash 广告请求错误，errCode = " + i + ", errMsg = " + s);
        adLifecycle.onAdFailed("c", String.valueOf(i), s);
    }

    @Override
    public void onTimeout() {
        Log.e(TAG, "穿山甲 splash 开屏广告加载超时");
        // A timeout is reported as a failure with the code string "null".
        adLifecycle.onAdFailed("c", "null", "穿山甲 splash 开屏广告加载超时");
    }

    @Override
    public void onAdClicked(View view, int i) {
        Log.e(TAG, "穿山甲 splash 广告点击!");
        adLifecycle.onAdClick("c");
    }

    @Override
    public void onAdShow(View view, int i) {
        Log.e(TAG, "穿山甲 splash 广告显示!");
        adLifecycle.onAdShow("c");
    }

    @Override
    public void onAdSkip() {
        Log.e(TAG, "穿山甲 splash 广告跳过!");
        // A skip and a natural end both map to onAdClose, so the lifecycle cannot tell them apart.
        adLifecycle.onAdClose("c");
    }

    @Override
    public void onAdTimeOver() {
        Log.e(TAG, "穿山甲 splash 广告播放结束!");
        adLifecycle.onAdClose("c");
    }

    @Override
    public String getPosId() {
        return posId;
    }
}
