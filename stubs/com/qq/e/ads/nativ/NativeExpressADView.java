// 替身: 优量汇 SDK 的模板广告视图 (空白图片广告)。render 在主线程报告渲染成功与曝光; 点击视图报告点击。
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.StandIn;

public class NativeExpressADView extends FrameLayout {
    /**
     * 广告素材类型: 图片
     */
    private static final int PATTERN_IMAGE = 1;
    private final NativeExpressAD.NativeExpressADListener listener;
    /**
     * Every ad reports an image pattern, never video.
     */
    private final AdData boundData = new AdData(PATTERN_IMAGE);
    private NativeExpressMediaListener mediaListener;
    private boolean destroyed = false;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void render() {
        StandIn.post(() -> {
            if (destroyed) {
                return;
            }
            // Rendering always succeeds here, so onRenderFail is never called, while the real SDK
            // can fail to render.
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * 广告的素材信息
     */
    public static class AdData {
        private final int adPatternType;

        AdData(int adPatternType) {
            this.adPatternType = adPatternType;
        }

        public int getAdPatternType() {
            return adPatternType;
        }
    }
}
