/*
 * Wraps the SDK's template-rendered native ad behind INativeAd and relays its callbacks to an
 * AdLifecycle under the tag "y". init builds the loader with a full-width, auto-height size and
 * video options. loadAd requests a single ad, and onADLoaded keeps that ad's view and reports
 * ready. showAd then adds the view to a container and renders it, and the render result arrives
 * later through onRenderSuccess or onRenderFail. showAd relies on onADLoaded having stored a view
 * first. Request, render and video-playback failures all go through the same onAdFailed call.
 */
package com.xm.newcmysdk.ad.gdt;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.INativeAd;

import java.util.List;

/**
 * 优量汇模板渲染广告
 */
public class GDTNativeExpressAd implements INativeAd, NativeExpressAD.NativeExpressADListener, NativeExpressMediaListener {

    private String TAG = "CMY_GDT_NATIVE";
    private NativeExpressAD nativeExpressAD;
    /**
     * Holds the view from the latest load only; each new load destroys the previous one before
     * replacing it.
     */
    private NativeExpressADView nativeExpressADView;
    private AdLifecycle adLifecycle;
    private String posId;

    @Override
    public void init(Activity context, AdLifecycle adLifecycle, String nativeAdPosId) {
        Log.e(TAG, "优量汇 native id:" + nativeAdPosId);
        this.posId = nativeAdPosId;
        this.adLifecycle = adLifecycle;
        //第一个参数：上下文context
        //第二个参数：自适应广告尺寸（宽度铺满，高度自适应）
        //第三个参数：在优量汇联盟平台上申请的广告位ID
        //第四个参数：NativeExpressAD.NativeExpressADListener类型，用来监听广告拉取、展示、点击、错误等的回调
        nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                nativeAdPosId, this);
        //设置视频配置
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0);
        // 自动播放时静音
        builder.setAutoPlayMuted(true);
        // Video options are applied here in init, before any loadAd call, so every request made by
        // this loader carries them.
        nativeExpressAD.setVideoOption(builder.build());
        //单独设置视频播放策略
        nativeExpressAD.setVideoPlayPolicy(1);
        //视频最小时长，0表示不校验
        nativeExpressAD.setMinVideoDuration(0);
        //视频最大时长，0表示不校验
        nativeExpressAD.setMaxVideoDuration(0);
    }

    @Override
    public void loadAd() {
        Log.e(TAG, "优量汇 native load");
        // 一次最多拉取一条广告
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void showAd(ViewGroup adContainer) {
        Log.e(TAG, "优量汇 native show");
        // The view is attached before render() is called, and the outcome is not known until
        // onRenderSuccess or onRenderFail arrives. If no ad has loaded yet, the field is still
        // null at this point.
        adContainer.addView(nativeExpressADView);
        nativeExpressADView.render();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.e(TAG, "优量汇 native 广告请求成功！");
        // The older view is destroyed before the field is overwritten, so calling loadAd again
        // keeps only the newest ad.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // If the list were empty, List.get(0) would throw IndexOutOfBoundsException.
        nativeExpressADView = adList.get(0);
        // 视频广告才监听视频回调
        if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
            nativeExpressADView.setMediaListener(this);
        }
        // Ready means a view is stored and showAd can be called; nothing is on screen yet.
        adLifecycle.onAdReady("y");
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG, "优量汇 native 广告请求失败: code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
        // Same code format as the other failure paths: the message is appended only for 6000, for
        // example "6000_msg:m", and any other code becomes its digits alone.
        StringBuilder sb = new StringBuilder();
        sb.append(adError.getErrorCode());
        if ("6000".equals(String.valueOf(adError.getErrorCode()))) {
            sb.append("_msg:").append(adError.getErrorMsg());
        }
        adLifecycle.onAdFailed("y", sb.toString(), adError.getErrorMsg());
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.d(TAG, "优量汇 native 渲染失败！");
        // A render failure carries no SDK error object, so the code passed is the literal text
        // "null".
        adLifecycle.onAdFailed("y", "null", "优量汇 native 渲染失败");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native 渲染成功！");
        // Here the lifecycle's show event is tied to a successful render, not to exposure.
        adLifecycle.onAdShow("y");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        // Exposure is only logged; onAdShow has already been sent from onRenderSuccess.
        Log.e(TAG, "优量汇 native 曝光成功！");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native 广告被点击！");
        adLifecycle.onAdClick("y");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native 广告关闭！");
        // Close is relayed directly, and the stored view is left as it is.
        adLifecycle.onAdClose("y");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native onADLeftApplication！");

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native onADOpenOverlay！");

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native onADCloseOverlay！");

    }

    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native onVideoInit！");

    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native onVideoLoading！");

    }

    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native onVideoCached！");

    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        Log.e(TAG, "优量汇 native onVideoReady！");

    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native onVideoStart！");

    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native onVideoPause！");

    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native onVideoComplete！");

    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        Log.e(TAG, "优量汇 native 视频播放时出现错误: code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
        // Playback errors use the same onAdFailed call and code format as request failures, so the
        // lifecycle receives them the same way as a failed load.
        StringBuilder sb = new StringBuilder();
        sb.append(adError.getErrorCode());
        if ("6000".equals(String.valueOf(adError.getErrorCode()))) {
            sb.append("_msg:").append(adError.getErrorMsg());
        }
        adLifecycle.onAdFailed("y", sb.toString(), adError.getErrorMsg());
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native onVideoPageOpen！");

    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "优量汇 native onVideoPageClose！");
    }

    @Override
    public String getPosId() {
        // Returns the id passed to init, or null before init.
        return posId;
    }

}
