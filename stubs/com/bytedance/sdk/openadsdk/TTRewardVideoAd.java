// 替身: 穿山甲 SDK 的激励视频广告 (空白视频视图, 1 秒后播完、按 AdSlot 的奖励验证并关闭)。
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public class TTRewardVideoAd {
    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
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
                // Reports the reward as verified with the AdSlot's amount and name without
                // contacting a server, unlike the real SDK.
                listener.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName, 0, "");
                StandIn.remove(view);
                listener.onAdClose();
            }, StandIn.VIDEO_MS);
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg);

        void onSkippedVideo();
    }
}
