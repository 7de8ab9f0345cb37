// 替身: 优量汇 SDK 的插屏 2.0 全屏视频广告 (主线程应答加载, 展示空白视频视图, 1 秒后播完并关闭)。
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.qq.e.StandIn;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private static final String TAG = "GDTStandIn";
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private int videoPlayPolicy;
    private int minVideoDuration;
    private int maxVideoDuration;
    private View videoView;
    private boolean destroyed = false;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * This and the setters below only store values that this stub never reads, so playback ignores
     * them, unlike the real SDK.
     */
    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
        this.videoPlayPolicy = videoPlayPolicy;
    }

    public void setMinVideoDuration(int minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadFullScreenAD() {
        Log.d(TAG, "interstitial loadFullScreenAD " + posId);
        StandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (StandIn.noFill) {
                listener.onNoAD(new AdError(StandIn.NO_FILL_CODE, "没有广告"));
                return;
            }
            listener.onADReceive();
            // onVideoCached follows onADReceive at once with no video download, unlike the real
            // SDK.
            listener.onVideoCached();
        });
    }

    public void showFullScreenAD(Activity activity) {
        StandIn.post(() -> {
            if (destroyed) {
                return;
            }
            videoView = StandIn.showOver(activity, v -> listener.onADClicked());
            listener.onADOpened();
            listener.onADExposure();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
            StandIn.postDelayed(() -> {
                if (destroyed || videoView == null) {
                    return;
                }
                if (!StandIn.closeEarly && mediaListener != null) {
                    mediaListener.onVideoComplete();
                }
                close();
            }, StandIn.closeEarly ? StandIn.CLOSE_EARLY_MS : StandIn.VIDEO_MS);
        });
    }

    /**
     * 关闭正在展示的广告
     */
    public void close() {
        if (videoView == null) {
            return;
        }
        StandIn.remove(videoView);
        videoView = null;
        listener.onADClosed();
    }

    public void destroy() {
        destroyed = true;
    }
}
