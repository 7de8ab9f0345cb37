// 替身: 优量汇 SDK 的开屏广告 (主线程应答, 空白视图放进容器, 倒计时 2 秒后关闭)。
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.StandIn;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final String TAG = "GDTStandIn";
    /**
     * 开屏展示时长, 毫秒
     */
    private static final long SHOW_MS = 2000;
    private static final long VALID_MS = 30 * 60 * 1000;
    private final Activity activity;
    private final View skipContainer;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipContainer = skipContainer;
        this.posId = posId;
        this.listener = listener;
        // fetchDelay and skipContainer are stored but never used here, while the real SDK uses
        // them for the fetch timeout and a custom skip view.
        this.fetchDelay = fetchDelay;
    }

    public void fetchAndShowIn(ViewGroup container) {
        Log.d(TAG, "splash fetchAndShowIn " + posId);
        StandIn.post(() -> {
            if (StandIn.noFill) {
                listener.onNoAD(new AdError(StandIn.NO_FILL_CODE, "没有广告"));
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MS);
            View view = new View(activity);
            view.setOnClickListener(v -> listener.onADClicked());
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            for (long t = 0; t < SHOW_MS; t += 1000) {
                final long left = SHOW_MS - t;
                StandIn.postDelayed(() -> listener.onADTick(left), t);
            }
            StandIn.postDelayed(() -> {
                StandIn.remove(view);
                listener.onADDismissed();
            }, SHOW_MS);
        });
    }
}
