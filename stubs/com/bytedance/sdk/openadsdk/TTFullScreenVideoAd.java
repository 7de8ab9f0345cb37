// 替身: 穿山甲 SDK 的全屏视频广告 (空白视频视图, 1 秒后播完并关闭)。
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        StandIn.post(() -> {
            View view = StandIn.showOver(activity, v -> listener.onAdVideoBarClick());
            listener.onAdShow();
            if (StandIn.closeEarly) {
                StandIn.postDelayed(() -> {
                    listener.onSkippedVideo();
                    StandIn.remove(view);
                    listener.onAdClose();
                }, StandIn.CLOSE_EARLY_MS);
                return;
            }
            StandIn.postDelayed(() -> {
                listener.onVideoComplete();
                StandIn.remove(view);
                listener.onAdClose();
            }, StandIn.VIDEO_MS);
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
