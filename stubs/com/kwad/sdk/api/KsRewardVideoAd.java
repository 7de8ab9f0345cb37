// 替身: 快手联盟 SDK 的激励视频广告 (空白视频视图, 1 秒后验证奖励、播完并关闭页面, 每条只展示一次)。
package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;

public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;
    private boolean shown = false;

    KsRewardVideoAd() {
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        StandIn.post(() -> {
            View view = StandIn.showOver(activity, v -> listener.onAdClicked());
            listener.onVideoPlayStart();
            if (StandIn.closeEarly) {
                StandIn.postDelayed(() -> {
                    StandIn.remove(view);
                    listener.onPageDismiss();
                }, StandIn.CLOSE_EARLY_MS);
                return;
            }
            StandIn.postDelayed(() -> {
                // The reward is reported without server verification, unlike the real SDK; the
                // closeEarly path reports no reward.
                listener.onRewardVerify();
                listener.onVideoPlayEnd();
                StandIn.remove(view);
                listener.onPageDismiss();
            }, StandIn.VIDEO_MS);
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
