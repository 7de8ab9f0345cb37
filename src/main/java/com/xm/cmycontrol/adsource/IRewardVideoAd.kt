package com.xm.cmycontrol.adsource

/**
 * 激励视频广告
 */
interface IRewardVideoAd : IBaseAd {

    /**
     * 展示广告
     */
    fun showAd()
}
