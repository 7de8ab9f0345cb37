// 替身: 穿山甲 SDK 的开屏广告 (空白视图, 展示后倒计时 2 秒报告播放结束)。
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    /**
     * 开屏展示时长, 毫秒
     */
    private static final long SHOW_MS = 2000;
    /**
     * 交互类型: 打开落地页 (非下载类)
     */
    private static final int INTERACTION_TYPE_BROWSER = 2;
    private final View splashView;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        splashView = new View(context);
        splashView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, INTERACTION_TYPE_BROWSER);
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * 加载应答之后开始展示与倒计时
     */
    void start() {
        StandIn.post(() -> {
            if (listener != null) {
                listener.onAdShow(splashView, INTERACTION_TYPE_BROWSER);
            }
        });
        // Ends after a fixed 2 seconds on a blank view with no skip button, so onAdSkip is never
        // called, unlike the real SDK.
        StandIn.postDelayed(() -> {
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }, SHOW_MS);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
