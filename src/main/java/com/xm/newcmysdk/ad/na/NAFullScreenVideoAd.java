/*
 * Loads and shows one full-screen video ad through the IFullScreenVideoAd contract, forwarding ad
 * SDK events to the AdLifecycle given to init. The calls must run in this order: init, then
 * loadAd, then showAd after onAdReady. init builds the loader and slot, loadAd sends the request,
 * and onFullScreenVideoAdLoad stores the ad and registers this object for its interaction
 * callbacks. showAd then plays the stored ad on the activity saved in init. Show, bar click and
 * close are relayed with source tag "c"; caching, completion and skip only log.
 */
package com.xm.newcmysdk.ad.na;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.IFullScreenVideoAd;

public class NAFullScreenVideoAd implements IFullScreenVideoAd, TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private String TAG = "CMY_CSJ_FULL_VIDEO";


    private AdLifecycle adLifecycle = null;
    private Activity mActivity = null;

    private TTAdNative ttAdNative;
    /**
     * Null until a load succeeds; showAd calls it directly, so it requires onAdReady to have fired
     * first.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    private AdSlot adSlot;

    private String posId;

    @Override
    public void init(Activity context, AdLifecycle adLifecycle, String posId) {
        Log.e(TAG, "穿山甲 FullScreenVideo id:" + posId);
        this.posId = posId;
        this.adLifecycle = adLifecycle;
        this.mActivity = context;
        ttAdNative = TTAdManagerHolder.get().createAdNative(context);
        // setOrientation(TTAdConstant.VERTICAL) requests portrait playback; the 1080x1920 image size
        // matches that portrait shape.
        adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(500, 500)//期望模板广告view的size
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向
                .build();
    }

    @Override
    public void loadAd() {
        Log.e(TAG, "穿山甲 fullScreen load");
        // The outcome arrives on onFullScreenVideoAdLoad or onError, both on this object.
        ttAdNative.loadFullScreenVideoAd(adSlot, this);
    }

    @Override
    public void showAd() {
        Log.e(TAG, "穿山甲 fullScreen show");
        mttFullVideoAd.showFullScreenVideoAd(mActivity);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // A null ad is reported as a failure with code "null" and leaves any previously stored ad
        // in place.
        if (ad == null) {
            Log.e(TAG, "fullScreen 广告请求错误, 广告为空");
            adLifecycle.onAdFailed("c", "null", "c fullScreen 广告为空");
            return;
        }
        Log.e(TAG, "穿山甲 fullScreen 广告请求成功");
        mttFullVideoAd = ad;
        // The interaction listener is set before onAdReady, so a show started from the ready event
        // already has its callbacks wired.
        mttFullVideoAd.setFullScreenVideoAdInteractionListener(this);
        adLifecycle.onAdReady("c");
    }

    @Override
    public void onError(int code, String message) {
        Log.e(TAG, "穿山甲 fullScreen 广告请求错误，errCode = " + code + ", errMsg = " + message);
        adLifecycle.onAdFailed("c", String.valueOf(code), message);
    }

    @Override
    public void onFullScreenVideoCached() {
        // Only logs; readiness was already reported when the ad loaded.
        Log.d(TAG, "穿山甲 fullScreen onFullScreenVideoCached");
    }

    /**
     * 视频广告展示回调
     */
    @Override
    public void onAdShow() {
        Log.e(TAG, "穿山甲 fullScreen 显示成功!");
        adLifecycle.onAdShow("c");
    }

    /**
     * 视频广告点击回调
     */
    @Override
    public void onAdVideoBarClick() {
        Log.e(TAG, "穿山甲 fullScreen 广告点击!");
        adLifecycle.onAdClick("c");
    }

    /**
     * 视频广告关闭回调
     */
    @Override
    public void onAdClose() {
        Log.e(TAG, "穿山甲 fullScreen 广告关闭!");
        adLifecycle.onAdClose("c");
    }

    /**
     * 视频广告播放完成回调
     */
    @Override
    public void onVideoComplete() {
        // Completion and skip are not forwarded, so the lifecycle learns that playback ended only
        // through onAdClose.
        Log.e(TAG, "穿山甲 fullScreen 播放完成!");
    }

    @Override
    public void onSkippedVideo() {
        Log.e(TAG, "穿山甲 fullScreen 广告跳过!");
    }

    @Override
    public String getPosId() {
        return posId;
    }
}
