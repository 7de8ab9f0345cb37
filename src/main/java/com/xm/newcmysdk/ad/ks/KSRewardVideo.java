/*
 * Wraps a KsAdSDK reward video behind IRewardVideoAd and reports each event to the AdLifecycle
 * given in init. loadAd drops any cached ad and requests a new one, and onRewardVideoAdLoad keeps
 * the first result and signals ready. showAd resets the isADShow flag and plays the cached ad.
 * onVideoPlayEnd sets that flag, and onPageDismiss reads it to choose between granting and failing
 * the reward before it reports the close.
 */
package com.xm.newcmysdk.ad.ks;

import android.app.Activity;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.IRewardVideoAd;

import java.util.List;

public class KSRewardVideo implements IRewardVideoAd, KsLoadManager.RewardVideoAdListener, KsRewardVideoAd.RewardAdInteractionListener {
    private String TAG = "CMY_KS_REWARD_VIDEO";
    private KsRewardVideoAd mRewardVideoAd;
    /**
     * Set only when playback reaches its end, and reset by each showAd. The dismiss callback reads
     * it to decide the reward.
     */
    private boolean isADShow = false;
    private AdLifecycle adLifecycle = null;
    private Activity activity = null;

    private String posId;
    private KsScene scene;

    @Override
    public void init(Activity activity, AdLifecycle lifecycle, String id) {
        Log.e(TAG, "快手 Reward id:"+id);
        // The id must parse as a long for the scene built below, or init throws
        // NumberFormatException.
        posId = id;
        adLifecycle = lifecycle;
        this.activity = activity;

        //创建参数构造类
        scene = new KsScene.Builder(Long.parseLong(id)).build();
    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public void loadAd() {
        Log.e(TAG, "快手 Reward load");
        mRewardVideoAd = null;
        //调用SDK的相应接口加载广告
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, this);
    }

    @Override
    public void showAd() {
        Log.e(TAG, "快手 Reward show");
        // Resetting here stops a flag left by an earlier full play from granting a reward for this
        // one.
        isADShow = false;
        showRewardVideoAd(null);
    }

    @Override
    public void onError(int i, String s) {
        Log.e(TAG, "快手 Reward onError: code="+i+"， msg: "+s);
        adLifecycle.onAdFailed("ks",String.valueOf(i),s);
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        Log.e(TAG, "快手 reward 激励视频请求成功!");
        // A null or empty list counts as a load failure, so onAdReady is sent only when an ad is
        // actually cached.
        if( list != null && list.size() > 0) {
            Log.e(TAG, "广告数量："+list.size());
            mRewardVideoAd = list.get(0);
            adLifecycle.onAdReady("ks");
        }else{
            adLifecycle.onAdFailed("ks","null","快手 reward 激励视频内容为空");
        }
    }

    @Override
    public void onAdClicked() {
        Log.e(TAG, "快手 reward 激励视频被点击！");
        adLifecycle.onAdClick("ks");
    }

    @Override
    public void onPageDismiss() {
        Log.e(TAG, "快手 reward 激励视频关闭！");
        // Example: the user closes the page halfway through. onVideoPlayEnd never ran, so isADShow
        // is false and rewardFailed is sent. onAdClose follows in both cases.
        if (isADShow){
            adLifecycle.getReward("ks");
        }else{
            adLifecycle.rewardFailed("ks");
        }
        adLifecycle.onAdClose("ks");
    }

    @Override
    public void onVideoPlayError(int i, int i1) {
        Log.d(TAG, "快手 reward 激励视频 Error: "+i+", "+i1);
        // Only the first code reaches the lifecycle as the error code; the second value is only
        // logged.
        adLifecycle.onAdFailed("ks",String.valueOf(i),"快手 reward 播放出错");
    }

    @Override
    public void onVideoPlayEnd() {
        Log.e(TAG, "快手 reward 激励视频播放完成！");
        isADShow = true;
    }

    @Override
    public void onVideoPlayStart() {
        Log.e(TAG, "快手 reward 激励视频开始播放！");
        adLifecycle.onAdShow("ks");
    }

    @Override
    public void onRewardVerify() {
        // Logs only. The reward decision rests on isADShow in onPageDismiss.
        Log.e(TAG, "快手 reward onRewardVerify！");
    }

    /**
     * 展示激励视频广告
     *
     * @param config 自定义配置，不自定义可传null
     */
    private void showRewardVideoAd(KsVideoPlayConfig config) {
        // The cached ad must also pass isAdEnable, so an ad the SDK no longer treats as usable
        // reports failure instead of playing. The listener is set before the show call so playback
        // events arrive here.
        if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
            mRewardVideoAd.setRewardAdInteractionListener(this);
            //展示广告
            mRewardVideoAd.showRewardVideoAd(activity,config);
        } else {
            Log.e(TAG, "暂无可用激励视频广告，请等待缓存加载或者重新刷新");
            adLifecycle.onAdFailed("ks","null","暂无可用激励视频广告，请等待缓存加载或者重新刷新");
        }
    }
}
