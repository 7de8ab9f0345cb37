// 替身: 穿山甲 SDK 的广告加载器。每次加载在主线程应答 (模板广告为 AdSlot 所请求的条数), 无填充时 onError。
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private static final String TAG = "CSJStandIn";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        Log.d(TAG, "loadBannerExpressAd " + adSlot.codeId);
        loadExpressAds(adSlot, listener);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        Log.d(TAG, "loadNativeExpressAd " + adSlot.codeId);
        loadExpressAds(adSlot, listener);
    }

    private void loadExpressAds(AdSlot adSlot, NativeExpressAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.noFill) {
                listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Exactly adCount ads are built, and the code id is never checked. The public SDK can
            // return fewer ads than requested, or an error for an unknown code id.
            for (int i = 0; i < adSlot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, adSlot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        Log.d(TAG, "loadFullScreenVideoAd " + adSlot.codeId);
        StandIn.post(() -> {
            if (StandIn.noFill) {
                listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            // The load and cached callbacks fire back to back here. In the public SDK the cached
            // callback comes only once the video has been downloaded.
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        Log.d(TAG, "loadRewardVideoAd " + adSlot.codeId);
        StandIn.post(() -> {
            if (StandIn.noFill) {
                listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
            listener.onRewardVideoCached();
        });
    }

    /**
     * 替身即时应答, 不会超时
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        Log.d(TAG, "loadSplashAd " + adSlot.codeId);
        StandIn.post(() -> {
            if (StandIn.noFill) {
                listener.onError(StandIn.NO_FILL_CODE, StandIn.NO_FILL_MSG);
                return;
            }
            TTSplashAd ad = new TTSplashAd(context);
            listener.onSplashAdLoad(ad);
            ad.start();
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
