/*
 * Adapts the full-screen video ad to IFullScreenVideoAd and reports events to an AdLifecycle
 * tagged with Constants.AD_SOURCE_NAME. init builds the scene and a play config whose landscape
 * flag follows the activity's requested orientation. loadAd requests an ad,
 * onFullScreenVideoAdLoad keeps the first result, and showAd plays it if it is still usable. The
 * held ad is the state shared between load and show, so showAd needs a completed load. The start
 * of playback is what gets reported as a show.
 */
package com.xm.newcmysdk.ad.ks;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.IFullScreenVideoAd;

import java.util.List;

public class KSFullScreenVideo implements IFullScreenVideoAd, KsLoadManager.FullScreenVideoAdListener, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private String TAG = "CMY_KS_FULL_SCREEN_VIDEO";
    private AdLifecycle adLifecycle = null;
    private Activity mActivity = null;
    private String posId;
    private KsScene scene;
    private KsFullScreenVideoAd mFullScreenVideoAd;
    private KsVideoPlayConfig videoPlayConfig;

    public KSFullScreenVideo() {
    }

    @Override
    public void init(Activity activity, AdLifecycle adLifecycle, String posId) {
        Log.e(TAG, "快手 FullScreenVideo id:" + posId);
        this.posId = posId;
        this.adLifecycle = adLifecycle;
        this.mActivity = activity;
        // posId must parse as a long, or init throws NumberFormatException.
        this.scene = new KsScene.Builder(Long.parseLong(posId)).build();
        this.videoPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(false).build();
        // Only an exact SCREEN_ORIENTATION_LANDSCAPE request turns landscape on; any other
        // requested value, including sensor or reverse landscape, leaves it false.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayConfig.setShowLandscape(true);
        }
    }

    @Override
    public void loadAd() {
        Log.e(TAG, "快手 FullScreenVideo load");
        // Clearing the previous ad first means a showAd made while this request is pending finds
        // null and reports failure instead of replaying the old ad.
        mFullScreenVideoAd = null;
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, this);
    }

    @Override
    public void showAd() {
        Log.e(TAG, "快手 FullScreenVideo show");
        showFullScreenVideoAd(videoPlayConfig);
    }


    @Override
    public void onError(int code, String msg) {
        Log.e(TAG, "快手 FullScreen 请求失败 errCode = " + code + ", errMsg = " + msg);
        adLifecycle.onAdFailed(Constants.AD_SOURCE_NAME, String.valueOf(code), msg);
    }

    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
        Log.e(TAG, "快手 FullScreen 全屏视频请求成功！");
        if (list != null && list.size() > 0) {
            Log.e(TAG, "快手 FullScreen 广告数量：" + list.size());
            mFullScreenVideoAd = list.get(0);
            adLifecycle.onAdReady(Constants.AD_SOURCE_NAME);
        } else {
            adLifecycle.onAdFailed(Constants.AD_SOURCE_NAME, "null", "快手 FullScreen 全屏视频内容为空");
        }
    }

    @Override
    public void onAdClicked() {
        Log.e(TAG, "快手 fullScreen 全屏视频被点击！");
        adLifecycle.onAdClick(Constants.AD_SOURCE_NAME);
    }

    @Override
    public void onPageDismiss() {
        Log.e(TAG, "快手 fullScreen 全屏视频广告关闭！");
        adLifecycle.onAdClose(Constants.AD_SOURCE_NAME);
    }

    @Override
    public void onVideoPlayError(int code, int msg) {
        Log.d(TAG, "快手 fullScreen 全屏视频 Error: " + code + ", " + msg);
        // The int msg from the player is only logged; the lifecycle gets the code plus a fixed
        // text.
        adLifecycle.onAdFailed(Constants.AD_SOURCE_NAME, String.valueOf(code), "快手 fullScreen 播放出错");
    }

    @Override
    public void onVideoPlayEnd() {
        Log.e(TAG, "快手 fullScreen 全屏视频播放完成！");
    }

    @Override
    public void onVideoPlayStart() {
        Log.e(TAG, "快手 fullScreen 全屏视频开始播放！");
        adLifecycle.onAdShow(Constants.AD_SOURCE_NAME);
    }


    @Override
    public void onSkippedVideo() {
        Log.e(TAG, "快手 fullScreen 全屏视频广告跳过！");
    }

    private void showFullScreenVideoAd(KsVideoPlayConfig videoPlayConfig) {
        // Reports failure with extra info "null" when nothing is loaded or when isAdEnable returns
        // false for the loaded ad.
        if (mFullScreenVideoAd == null || !mFullScreenVideoAd.isAdEnable()) {
            Log.e(TAG, "快手 fullScreen 暂无可用全屏视频广告，请等待缓存加载或者重新刷新");
            adLifecycle.onAdFailed(Constants.AD_SOURCE_NAME, "null", "暂无可用全屏视频广告，请等待缓存加载或者重新刷新");
        } else {
            // The interaction listener is attached only here, so play, click and dismiss callbacks
            // reach this object only after a show.
            mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
            mFullScreenVideoAd.showFullScreenVideoAd(mActivity, videoPlayConfig);
        }
    }

    @Override
    public String getPosId() {
        return this.posId;
    }

}
