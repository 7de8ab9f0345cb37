package com.xm.cmycontrol.adsource

import android.view.ViewGroup

/**
 *  ViewGroup):横幅(banner)广告
 */
interface IBannerAd : IBaseAd {

    /**
     * 展示广告
     */
    fun showAd(adContainer
}
