package com.xm.cmycontrol.adsource

import android.view.ViewGroup

/**
 *  ViewGroup):原生广告
 */
interface INativeAd : IBaseAd {

    /**
     * 展示广告
     */
    fun showAd(adContainer
}
