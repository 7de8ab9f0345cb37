package com.xm.cmycontrol.adsource

/**
 * 全屏视频广告
 */
interface IFullScreenVideoAd : IBaseAd {

    /**
     * 展示广告
     */
    fun showAd()
}
