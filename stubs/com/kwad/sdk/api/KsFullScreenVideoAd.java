// 替身: 快手联盟 SDK 的全屏视频广告 (空白视频视图, 1 秒后播完并关闭页面, 每条只展示一次)。
package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;

public class KsFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown = false;

    KsFullScreenVideoAd() {
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The config is ignored here, while the real SDK applies it, for example for landscape
     * playback.
     */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        StandIn.post(() -> {
            View view = StandIn.showOver(activity, v -> listener.onAdClicked());
            listener.onVideoPlayStart();
            if (StandIn.closeEarly) {
                StandIn.postDelayed(() -> {
                    listener.onSkippedVideo();
                    StandIn.remove(view);
                    listener.onPageDismiss();
                }, StandIn.CLOSE_EARLY_MS);
                return;
            }
            StandIn.postDelayed(() -> {
                listener.onVideoPlayEnd();
                StandIn.remove(view);
                listener.onPageDismiss();
            }, StandIn.VIDEO_MS);
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
