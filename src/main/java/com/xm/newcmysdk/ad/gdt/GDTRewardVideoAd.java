package com.xm.newcmysdk.ad.gdt;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.IRewardVideoAd;

import java.util.Map;

/**
 * Wraps the SDK's reward video behind IRewardVideoAd and relays its callbacks to an AdLifecycle
 * under the tag "y". loadAd clears the completion flag and requests an ad, and onADLoad marks it
 * loaded and reports ready. showAd plays the ad only if it has loaded, has not already been shown
 * and is more than one second away from expiry; otherwise it reports a failure. onVideoComplete
 * records full playback, and onADClose uses that flag to send getReward or rewardFailed, always
 * followed by onAdClose. onReward only logs.
 */
public class GDTRewardVideoAd implements IRewardVideoAd, RewardVideoADListener {

    private String TAG = "CMY_GDT_REWARD_VIDEO";
    private RewardVideoAD rewardVideoAD;
    private AdLifecycle adLifecycle;
    private String posId;

    /**
     * Gates showAd and is set to true in onADLoad.
     */
    private boolean adLoaded = false;//广告是否已加载成功
    /**
     * Set to true only by onVideoComplete and cleared by loadAd. onADClose reads it to decide
     * whether to grant the reward.
     */
    private boolean isADShow = false;//视频是否已播放完成

    @Override
    public void init(Activity context, AdLifecycle adLifecycle, String rewardVideoPosId) {
        Log.e(TAG, "优量汇 reward id: " + rewardVideoPosId);
        this.posId = rewardVideoPosId;
        this.adLifecycle = adLifecycle;
        //第一个参数：上下文context
        //第二个参数：在优量汇联盟平台上申请的广告位ID
        //第三个参数：激励视频广告的回调参数
        rewardVideoAD = new RewardVideoAD(context, rewardVideoPosId, this);
    }

    @Override
    public void loadAd() {
        Log.e(TAG, "优量汇 reward load");
        // Clearing the flag for each load keeps a completion from an earlier ad from granting a
        // reward for the next one.
        this.isADShow = false;
        rewardVideoAD.loadAD();
    }

    @Override
    public void showAd() {
        // When no ad has loaded, showAd returns without calling the lifecycle at all.
        if (adLoaded) {//广告成功加载后，可进行广告展示
            if (!rewardVideoAD.hasShown()) {//一条广告只能展示一次
                //广告展示时检查广告是否在有效期内
                long delta = 1000;//给广告过期时间加个buffer，单位ms
                // Worked case: with an expire timestamp of 60000 ms, the time limit is 59000. At
                // 58500 the ad is shown, but at 59500 it is reported as expired.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    rewardVideoAD.showAD();
                } else {
                    Log.e(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！");
                    adLifecycle.onAdFailed("y", "null", "y reward 激励视频广告已过期，请再次请求广告后进行广告展示！");
                }
            } else {
                Log.e(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！");
                adLifecycle.onAdFailed("y", "null", "y reward 此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        }
    }


    @Override
    public void onError(AdError error) {
        Log.e(TAG, "优量汇 reward 广告请求失败: code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
        StringBuilder sb = new StringBuilder();
        sb.append(error.getErrorCode());
        // The code format matches the other ad types: "6000_msg:m" for code 6000, and the bare
        // digits for any other code.
        if ("6000".equals(String.valueOf(error.getErrorCode()))) {
            sb.append("_msg:").append(error.getErrorMsg());
        }
        adLifecycle.onAdFailed("y", sb.toString(), error.getErrorMsg());

    }

    @Override
    public void onADLoad() {
        Log.d(TAG, "优量汇 reward 广告请求成功！");
        this.adLoaded = true;
        this.adLifecycle.onAdReady("y");
    }

    @Override
    public void onVideoCached() {
        Log.d(TAG, "优量汇 reward 视频素材缓存成功");
    }

    @Override
    public void onADShow() {
        Log.e(TAG, "优量汇 reward 成功展示！");
        adLifecycle.onAdShow("y");
    }

    @Override
    public void onADExpose() {
        Log.e(TAG, "优量汇 reward 成功曝光！");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The SDK's reward callback only logs here; whether to grant the reward is decided in
        // onADClose from the playback flag.
        Log.e(TAG, "优量汇 reward 获取奖励！");
    }

    @Override
    public void onADClick() {
        Log.e(TAG, "优量汇 reward 广告被点击！");
        adLifecycle.onAdClick("y");
    }

    @Override
    public void onVideoComplete() {
        Log.e(TAG, "优量汇 reward 播放完成！");
        this.isADShow = true;

    }

    @Override
    public void onADClose() {
        Log.e(TAG, "优量汇 reward 广告关闭！");
        // If the video was watched to the end, the result is getReward then onAdClose. If it was
        // closed before completion, the result is rewardFailed then onAdClose, so the reward
        // outcome always comes before the close.
        if (isADShow) {
            adLifecycle.getReward("y");
        } else {
            adLifecycle.rewardFailed("y");
        }
        adLifecycle.onAdClose("y");
    }

    @Override
    public String getPosId() {
        return posId;
    }
}
