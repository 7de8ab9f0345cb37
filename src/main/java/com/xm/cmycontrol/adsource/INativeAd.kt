package com.xm.cmycontrol.adsource

import android.view.ViewGroup

/**
 * 原生广告
 */
interface INativeAd : IBaseAd {

    /**
     * 展示广告
     * @param adContainer 广告容器
     */
    fun showAd(adContainer: ViewGroup)
}
