// 替身: 优量汇 SDK 的激励视频广告 (主线程应答加载, 展示空白视频视图, 1 秒后奖励、播完并关闭)。
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.qq.e.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {
    private static final String TAG = "GDTStandIn";
    /**
     * 广告加载后的有效期, 毫秒
     */
    private static final long VALID_MS = 30 * 60 * 1000;
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Log.d(TAG, "reward loadAD " + posId);
        StandIn.post(() -> {
            if (StandIn.noFill) {
                listener.onError(new AdError(StandIn.NO_FILL_CODE, "没有广告"));
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /**
     * 过期时间, 以 SystemClock.elapsedRealtime() 计
     */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        StandIn.post(() -> {
            View view = context instanceof Activity ? StandIn.showOver((Activity) context, v -> listener.onADClick()) : null;
            listener.onADShow();
            listener.onADExpose();
            if (StandIn.closeEarly) {
                StandIn.postDelayed(() -> {
                    StandIn.remove(view);
                    listener.onADClose();
                }, StandIn.CLOSE_EARLY_MS);
                return;
            }
            StandIn.postDelayed(() -> {
                // Passes an empty map, while the real SDK may include reward details.
                listener.onReward(new HashMap<>());
                listener.onVideoComplete();
                StandIn.remove(view);
                listener.onADClose();
            }, StandIn.VIDEO_MS);
        });
    }
}
