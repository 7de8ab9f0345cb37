package com.xm.cmycontrol.adsource

import android.view.ViewGroup

/**
 * 横幅(banner)广告
 */
interface IBannerAd : IBaseAd {

    /**
     * 展示广告
     * @param adContainer 广告容器
     */
    fun showAd(adContainer: ViewGroup)
}
