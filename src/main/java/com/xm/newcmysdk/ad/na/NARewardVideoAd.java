/*
 * Wraps the openadsdk reward video API behind IRewardVideoAd and reports each event to the
 * AdLifecycle with the source tag "c". init builds the loader and the AdSlot. loadAd sends the
 * request. onRewardVideoAdLoad stores the ad and makes this object its interaction listener.
 * showAd then plays that ad in the activity given to init. When the ad closes, the isADShow flag
 * decides the reward: loadAd clears it and onVideoComplete sets it. So init must come before
 * loadAd, and showAd needs a successful load first.
 */
package com.xm.newcmysdk.ad.na;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.IRewardVideoAd;

public class NARewardVideoAd implements IRewardVideoAd, TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    private String TAG = "CMY_CSJ_REWARD_VIDEO";

    private String posId;
    /**
     * True only once the current ad's video has played to the end since the last loadAd; onAdClose
     * reads it to choose getReward or rewardFailed.
     */
    private boolean isADShow = false;
    private AdLifecycle adLifecycle = null;
    private Activity mActivity = null;
    private TTRewardVideoAd rewardVideoAd;
    private TTAdNative ttAdNative;
    private AdSlot adSlot;

    @Override
    public void init(Activity activity, AdLifecycle adLifecycle, String id){
        Log.e(TAG, "穿山甲 reward id: " + id);
        this.posId = id;
        this.adLifecycle = adLifecycle;
        mActivity = activity;

        // The loader is bound to the activity passed here, and every later loadAd reuses it with
        // the same AdSlot.
        ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
        //创建广告请求参数AdSlot
        adSlot = new AdSlot.Builder()
                .setCodeId(this.posId)
                .setSupportDeepLink(true)
                .setAdCount(2) //请求广告数量为2条
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(500, 500)
                .setRewardName("激励视频") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("")//用户id
                .setMediaExtra("") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
    }

    @Override
    public void loadAd(){
        Log.e(TAG, "穿山甲 reward load");
        // Cleared so that a completion from an earlier ad cannot grant a reward for this one.
        isADShow = false;
        // The result comes back to this object, either through onRewardVideoAdLoad or through
        // onError.
        ttAdNative.loadRewardVideoAd(adSlot, this);
    }

    @Override
    public void showAd(){
        // Plays the ad kept by the latest successful load, in the activity stored by init.
        rewardVideoAd.showRewardVideoAd(mActivity);
    }

    // 广告相关回调
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // A null ad counts as a load failure and is reported with the code string "null".
        if(ad == null){
            Log.e(TAG, "reward 广告请求错误, 广告为空");
            adLifecycle.onAdFailed("c", "null", "c reward 广告为空");
            return;
        }
        Log.e(TAG, "穿山甲 reward 广告请求成功");
        rewardVideoAd = ad;
        //设置广告的交互回调
        rewardVideoAd.setRewardAdInteractionListener(this);
        // Ready is reported only after the interaction listener is attached, so show, click and
        // close events reach this object.
        adLifecycle.onAdReady("c");
    }

    @Override
    public void onError(int i, String s) {
        Log.e(TAG, "穿山甲 reward 广告请求错误，errCode = " + i + ", errMsg = " + s);
        adLifecycle.onAdFailed("c", String.valueOf(i), s);
    }

    @Override
    public void onRewardVideoCached() {
        Log.e(TAG, "穿山甲 reward 视频缓存成功!");
    }

    @Override
    public void onAdShow() {
        Log.e(TAG, "穿山甲 reward 显示成功!");
        adLifecycle.onAdShow("c");
    }

    @Override
    public void onAdVideoBarClick() {
        Log.e(TAG, "穿山甲 reward 广告点击!");
        adLifecycle.onAdClick("c");
    }

    @Override
    public void onAdClose() {
        Log.e(TAG, "穿山甲 reward 广告关闭!");
        // For example, a close after onVideoComplete gives getReward and then onAdClose, while a
        // close mid-video gives rewardFailed and then onAdClose; the close always comes after the
        // reward result.
        if(isADShow){
            adLifecycle.getReward("c");
        }else {
            adLifecycle.rewardFailed("c");
        }
        adLifecycle.onAdClose("c");
    }

    @Override
    public void onVideoComplete() {
        Log.e(TAG, "穿山甲 reward 播放完成!");
        isADShow = true;
    }

    @Override
    public void onVideoError() {
        Log.e(TAG, "穿山甲 reward 视频出错!");
        // A playback error uses the same onAdFailed path as a load failure, with code "-1".
        adLifecycle.onAdFailed("c", "-1", "穿山甲 reward 视频出错");
    }

    /**
     * 激励视频奖励验证回调
     *
     * @param rewardVerify 是否有效（奖励是否达成）
     * @param rewardAmount 奖励总数量
     * @param rewardName   奖励名称
     * @param errCode      错误码
     * @param errMsg       错误信息
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg) {
        Log.e(TAG, "穿山甲 reward onRewardVerify!");
    }

    @Override
    public void onSkippedVideo() {
        // A skip does not set isADShow, so the close that follows reports rewardFailed.
        Log.e(TAG, "穿山甲 reward 广告跳过!");
    }

    @Override
    public String getPosId() {
        return posId;
    }
}
