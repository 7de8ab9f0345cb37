// 替身: 优量汇 SDK 的 banner 广告视图。loadAD 在主线程应答 (或无填充时 onNoAD), 收到后报告曝光; 点击视图报告点击。
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.StandIn;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private static final String TAG = "GDTStandIn";
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int refresh;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked());
    }

    /**
     * 轮播间隔, 秒; 0 为不轮播
     */
    public void setRefresh(int refresh) {
        // Stored only; this stub never rotates the banner, unlike the real SDK.
        this.refresh = refresh;
    }

    public void loadAD() {
        Log.d(TAG, "banner loadAD " + posId);
        StandIn.post(() -> {
            if (StandIn.noFill) {
                listener.onNoAD(new AdError(StandIn.NO_FILL_CODE, "没有广告"));
                return;
            }
            listener.onADReceive();
            StandIn.post(listener::onADExposure);
        });
    }
}
