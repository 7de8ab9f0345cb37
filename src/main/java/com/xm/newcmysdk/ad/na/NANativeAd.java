/*
 * Wraps a native express ad for INativeAd. loadAd requests one ad, and onNativeExpressAdLoad keeps
 * the first result, wires this object as its interaction listener and reports ready. showAd later
 * puts the ad view into the caller's container and renders it, so rendering happens at show time.
 * The container background is set to white then, and switched to transparent on a click or a
 * render failure. Request and render errors go to onAdFailed, while clicks and impressions are
 * forwarded, all with source tag "c".
 */
package com.xm.newcmysdk.ad.na;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.INativeAd;

import java.util.List;

public class NANativeAd implements INativeAd, TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {

    /**
     * Static so the static download listener, which cannot reach instance fields, can log with it.
     */
    private static final String TAG = "CMY_CSJ_INTERSTITIAL";

    private AdLifecycle adLifecycle = null;
    private Activity mActivity = null;

    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private AdSlot mAdSlot;
    /**
     * Set in showAd and read by the click and render-failure callbacks, which follow the render
     * started there.
     */
    private ViewGroup adContainer;

    private String posId;


    @Override
    public void init(Activity context, AdLifecycle adLifecycle, String posId) {
        Log.e(TAG, "穿山甲 native id = " + posId);
        this.posId = posId;
        this.adLifecycle = adLifecycle;
        this.mActivity = context;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);

        // setAdCount(1) fits onNativeExpressAdLoad, which uses only the first element of the
        // returned list.
        mAdSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 0)
                .setImageAcceptedSize(640, 320)
                .build();
    }

    @Override
    public void loadAd() {
        Log.e(TAG, "穿山甲 native load");
        mTTAdNative.loadNativeExpressAd(mAdSlot, this);
    }

    @Override
    public void showAd(ViewGroup adContainer) {
        // Stored even when no ad is loaded yet, so it always holds the latest container given.
        this.adContainer = adContainer;
        Log.e(TAG, "穿山甲 native show");
        // Without a successful load this returns silently: nothing is added and no lifecycle event
        // fires.
        if (mTTAd == null) {
            return;
        }

        // The view is added before render, and the white background stays until a click or a
        // render failure clears it.
        adContainer.addView(mTTAd.getExpressAdView());
        adContainer.setBackgroundColor(Color.WHITE);
        mTTAd.render();
    }

    @Override
    public void onError(int code, String message) {
        Log.e(TAG, "穿山甲 native 广告请求错误，errCode = " + code + ", errMsg = " + message);
        adLifecycle.onAdFailed("c",String.valueOf(code),message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads == null || ads.size() == 0) {
            Log.e(TAG, "穿山甲 native 广告请求错误, 广告为空");
            adLifecycle.onAdFailed("c", "null", "c native 广告为空");
            return;
        }
        Log.e(TAG, "穿山甲 native 广告请求成功");
        mTTAd = ads.get(0);
        bindAdListener(mTTAd);
        // Ready is reported before any rendering, so a later render failure reaches onAdFailed
        // after onAdReady has already fired.
        adLifecycle.onAdReady("c");
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(this);
        // 4: 下载类广告
        if (ad.getInteractionType() != 4) {
            return;
        }
        // Each downloadable ad gets a fresh listener, so its once-only flag is tracked per ad
        // rather than per wrapper.
        ad.setDownloadListener(new NativeDownloadListener());
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.e(TAG, "穿山甲 native 广告点击!");
        adLifecycle.onAdClick("c");
        adContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.e(TAG, "穿山甲 native 显示成功!");
        adLifecycle.onAdShow("c");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Log.e(TAG, "穿山甲 native 广告渲染错误，errCode = " + code + ", errMsg = " + msg);
        adLifecycle.onAdFailed("c",String.valueOf(code),msg);
        adContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Render success only logs; readiness was already signalled at load time.
        Log.e(TAG, "穿山甲 banner 渲染成功");
    }

    @Override
    public String getPosId() {
        return posId;
    }


    /**
     * Holds no reference to the wrapper or the activity and only logs download state changes.
     */
    private static class NativeDownloadListener implements TTAppDownloadListener {
        private boolean mHasShowDownloadActive;
        @Override
        public void onIdle() {
            Log.d(TAG, "点击开始下载");
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Logs the first progress callback only; the flag is never reset, so later resumed
            // downloads stay silent.
            if (!mHasShowDownloadActive) {
                mHasShowDownloadActive = true;
                Log.d(TAG, "下载中，点击暂停");
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d(TAG, "下载暂停，点击继续");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d(TAG, "下载失败，点击重新下载");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Log.d(TAG, "安装完成，点击图片打开");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Log.d(TAG, "点击安装");
        }
    }


}
