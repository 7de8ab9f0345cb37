/*
 * Wraps the ad SDK's unified interstitial in full-screen mode behind IFullScreenVideoAd and
 * reports to an AdLifecycle under the source tag "y". The call order is init, then loadAd, then
 * showAd. init creates the UnifiedInterstitialAD and applies the video options, loadAd requests a
 * full-screen ad, and showAd displays it in the activity kept from init. Readiness arrives through
 * onADReceive, and both request failures and playback errors become onAdFailed. Lifecycle calls
 * here are not null-checked, so init must receive a non-null lifecycle before any callback fires.
 */
package com.xm.newcmysdk.ad.gdt;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.IFullScreenVideoAd;

public class GDTUnifiedInterstitialAd implements IFullScreenVideoAd, UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    private Activity mActivity;
    private String TAG = "CMY_GDT_FULL_SCREEN_VIDEO";
    private AdLifecycle adLifecycle;
    private String posId;
    private UnifiedInterstitialAD iad;
    private boolean isTimeOut = false;

    public GDTUnifiedInterstitialAd() {
    }

    @Override
    public void init(Activity activity, AdLifecycle adLifecycle, String posId) {
        Log.e(TAG, "优量汇 GDTUnifiedInterstitial id:" + posId);
        this.posId = posId;
        this.adLifecycle = adLifecycle;
        this.mActivity = activity;

        // A repeated init closes and destroys the previous ad before replacing it, so only one
        // UnifiedInterstitialAD is held at a time.
        if (null != this.iad) {
            this.iad.close();
            this.iad.destroy();
            this.iad = null;
        }
        this.iad = new UnifiedInterstitialAD(activity, posId, this);
        // setVideoOption dereferences iad, so it must run after the assignment above.
        setVideoOption();
    }


    @Override
    public void loadAd() {
        // Before init, iad is null and both load and show do nothing without reporting any
        // failure.
        if (this.iad != null){
            this.iad.loadFullScreenAD();
        }
    }

    @Override
    public void showAd() {
        if (this.iad != null){
            this.iad.showFullScreenAD(mActivity);
        }
    }

    /**
     * Configures playback on the current iad: autoplay with sound, play policy 1, and min and max
     * duration 0, each passed to the SDK as is. It also registers this object as the media
     * listener so that the onVideo* callbacks below fire.
     */
    private void setVideoOption() {
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build();
        this.iad.setVideoOption(videoOption);
        this.iad.setVideoPlayPolicy(1);
        iad.setMinVideoDuration(0);
        iad.setMaxVideoDuration(0);
        iad.setMediaListener(this);
    }


    @Override
    public void onADReceive() {

        Log.e(TAG,"优量汇 fullScreen 插屏2.0广告加载完毕!");
        adLifecycle.onAdReady("y");


    }

    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG,"优量汇 fullScreen 广告请求失败: code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
        StringBuilder extraInfo = new StringBuilder();
        extraInfo.append(adError.getErrorCode());
        // Same rule as the splash adapter: for code 6000 with message m the extra info is
        // "6000_msg:m", and for any other code it is the bare code.
        if(String.valueOf(adError.getErrorCode()).equals("6000")) {
            extraInfo.append("_msg:").append(adError.getErrorMsg());
        }
        adLifecycle.onAdFailed("y", extraInfo.toString(), adError.getErrorMsg());

    }


    @Override
    public void onVideoCached() {
        Log.e(TAG,"优量汇 fullScreen 视频素材缓存成功！");
    }

    @Override
    public void onADOpened() {
        Log.e(TAG,"优量汇 fullScreen 成功展开！");
    }

    @Override
    public void onADExposure() {
        Log.e(TAG,"优量汇 fullScreen 成功曝光！");
        // Exposure, not onADOpened, is what the lifecycle counts as a show.
        adLifecycle.onAdShow("y");
    }

    @Override
    public void onADClicked() {
        Log.e(TAG,"优量汇 fullScreen 广告被点击！");
        adLifecycle.onAdClick("y");
    }

    @Override
    public void onADLeftApplication() {
        Log.e(TAG,"优量汇 fullScreen 插屏2.0广告点击离开应用时回调！");
    }

    @Override
    public void onADClosed() {
        Log.e(TAG,"优量汇 fullScreen 广告关闭！");
        adLifecycle.onAdClose("y");
    }


    @Override
    public void onVideoInit() {
        Log.e(TAG,"优量汇 fullScreen 视频播放 View 初始化完成！");
    }

    @Override
    public void onVideoLoading() {
        Log.e(TAG,"优量汇 fullScreen 视频下载中！");
    }

    @Override
    public void onVideoReady(long l) {
        Log.e(TAG,"优量汇 fullScreen 视频播放器初始化完成！");
    }

    @Override
    public void onVideoStart() {
        Log.e(TAG,"优量汇 fullScreen 视频开始播放！");
    }

    @Override
    public void onVideoPause() {
        Log.e(TAG,"优量汇 fullScreen 视频暂停！");
    }

    @Override
    public void onVideoComplete() {
        Log.e(TAG,"优量汇 fullScreen 视频播放结束！");
    }

    @Override
    public void onVideoError(AdError adError) {
        Log.e(TAG,"优量汇 fullScreen 视频播放时出现错误: code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
        StringBuilder extraInfo = new StringBuilder();
        extraInfo.append(adError.getErrorCode());
        // Playback errors go through the same onAdFailed path and extra-info format as request
        // failures in onNoAD.
        if(String.valueOf(adError.getErrorCode()).equals("6000")) {
            extraInfo.append("_msg:").append(adError.getErrorMsg());
        }
        adLifecycle.onAdFailed("y", extraInfo.toString(), adError.getErrorMsg());
    }

    @Override
    public void onVideoPageOpen() {
        Log.e(TAG,"优量汇 fullScreen 进入视频落地页！");
    }

    @Override
    public void onVideoPageClose() {
        Log.e(TAG,"优量汇 fullScreen 退出视频落地页！");
    }

    @Override
    public String getPosId() {
        return this.posId;
    }

}
