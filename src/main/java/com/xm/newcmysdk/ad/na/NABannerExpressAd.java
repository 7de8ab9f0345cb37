/*
 * Wraps a single banner express ad behind the IBannerAd contract and relays ad SDK events to the
 * AdLifecycle passed to init. init must run first: it creates the TTAdNative loader and builds the
 * AdSlot that every request reuses. The network request is sent by showAd, not loadAd. The
 * container passed to showAd is where onNativeExpressAdLoad adds the first returned ad's view, and
 * bindAdListener then renders it. Render, click, show, dislike and error events reach the
 * lifecycle, each with the source tag "c".
 */
package com.xm.newcmysdk.ad.na;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.IBannerAd;

import java.util.List;

/**
 * The instance is both the load listener and the express interaction listener, so every SDK
 * callback lands on these methods and shares these fields.
 */
public class NABannerExpressAd implements IBannerAd, TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {

    private String TAG = "CMY_CSJ_BANNER";


    private AdLifecycle adLifecycle = null;
    private Activity mActivity = null;
    /**
     * Assigned in showAd just before the request is sent, so it is the container in place when
     * onNativeExpressAdLoad adds the view.
     */
    private ViewGroup adContainer;

    private TTAdNative mTTAdNative;
    /**
     * Holds the first ad of the latest successful load and is replaced on each new load.
     */
    private TTNativeExpressAd mTTAd;
    private AdSlot adSlot;


    private String posId;

    @Override
    public void init(Activity context, AdLifecycle adLifecycle, String posId) {
        Log.e(TAG, "穿山甲 banner id:" + posId);
        this.posId = posId;
        this.mActivity = context;
        this.adLifecycle = adLifecycle;

        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        // setAdCount(1) fits onNativeExpressAdLoad, which only ever uses the first list element;
        // 360 by 50 is the banner's expected express width and height.
        adSlot = new AdSlot.Builder()
                .setCodeId(posId) //广告id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(360, 50) //期望模板广告view的size
                .setImageAcceptedSize(640, 320)
                .build();


    }

    @Override
    public void loadAd() {
        // Only logs: no request is made here, so the lifecycle hears nothing until showAd is
        // called.
        Log.e(TAG, "穿山甲 banner load");

    }

    @Override
    public void showAd(ViewGroup adContainer) {
        Log.e(TAG, "穿山甲 banner show");
        this.adContainer = adContainer;
        // Sends the banner request with the slot built in init; the result arrives on
        // onNativeExpressAdLoad or onError.
        mTTAdNative.loadBannerExpressAd(adSlot, this);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list is reported as a failure with code "null", and nothing is added to
        // the container.
        if (ads == null || ads.size() == 0) {
            Log.e(TAG, "banner 广告请求错误, 广告为空");
            adLifecycle.onAdFailed("c", "null", "c banner 广告为空");
            return;
        }
        Log.e(TAG, "穿山甲 banner 广告请求成功");
        mTTAd = ads.get(0);

        View adView = ads.get(0).getExpressAdView();
        // The view is added before render is called in bindAdListener, and readiness is signalled
        // only later from onRenderSuccess, not here.
        adContainer.addView(adView);

        bindAdListener(mTTAd);
    }


    @Override
    public void onError(int code, String message) {
        Log.e(TAG, "banner 广告请求错误，errCode = " + code + ", errMsg = " + message);
        adLifecycle.onAdFailed("c", String.valueOf(code), message);
    }


    @Override
    public void onAdClicked(View view, int type) {
        Log.e(TAG, "banner 广告被点击");
        adLifecycle.onAdClick("c");
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.e(TAG, "banner 广告展示");
        adLifecycle.onAdShow("c");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Log.e(TAG, "banner 广告渲染错误，errCode = " + code + ", errMsg = " + msg);
        // Render failures use the same onAdFailed path as request errors, with the numeric code
        // turned into a string.
        adLifecycle.onAdFailed("c", String.valueOf(code), msg);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.e(TAG, "banner 渲染成功");
        // Ready is reported after rendering finishes, not on load as the native wrapper does.
        adLifecycle.onAdReady("c");
    }


    /**
     * Shared with the anonymous download listener so the downloading message is logged once per
     * wrapper instance rather than on every progress callback; it is never reset.
     */
    private boolean mHasShowDownloadActive = false;


    private void bindAdListener(TTNativeExpressAd ad) {
        // The listener is set before render so render results reach onRenderSuccess or
        // onRenderFail; mTTAd equals the ad argument at the only call site.
        mTTAd.setExpressInteractionListener(this);
        mTTAd.render();
        // Passing false selects the SDK dislike-callback branch of bindDislike, so the custom
        // dialog branch is not used from here.
        bindDislike(mTTAd, false);

        // 4: 下载类广告
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.e(TAG, "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.e(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.e(TAG, "下载失败，点击重新下载");
            }


            @Override
            public void onInstalled(String fileName, String appName) {
                Log.e(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.e(TAG, "点击安装");
            }
        });
    }


    /**
     * With customStyle true, a DislikeDialog is set only when the ad supplies a non-empty
     * filter-word list; otherwise no dislike handling is attached. With false, the SDK callback is
     * used. In both branches, choosing a reason reports onAdClose.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(mActivity, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    adLifecycle.onAdClose("c");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value) {
                Log.d(TAG, "banner 关闭选择原因：" + value);
                adLifecycle.onAdClose("c");
            }

            @Override
            public void onCancel() {
                // Cancelling only logs, so the banner stays and no close event is sent.
                Log.d(TAG, "banner 关闭取消");
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    @Override
    public String getPosId() {
        return posId;
    }
}
