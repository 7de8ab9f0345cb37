package com.xm.cmycontrol.adsource

/**
 * 广告回调
 */
interface AdLifecycle {

    /**
     * 广告平台返回成功
     * @param adSource 广告平台
     */
    fun onAdReady(adSource: String)

    /**
     * 广告类型显示成功
     * @param adSource 广告平台
     */
    fun onAdShow(adSource: String)

    /**
     * 广告点击
     * @param adSource 广告平台
     */
    fun onAdClick(adSource: String)

    /**
     * 广告平台返回失败
     * @param adSource 广告平台
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    fun onAdFailed(adSource: String, errCode: String, errMsg: String)

    /**
     * 广告关闭
     * @param adSource 广告平台
     */
    fun onAdClose(adSource: String)

    /**
     * 获取到奖励啦
     * @param adSource 广告平台
     */
    fun getReward(adSource: String)

    /**
     * 没有获取到奖励
     * @param adSource 广告平台
     */
    fun rewardFailed(adSource: String)
}
