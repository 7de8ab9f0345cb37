package com.xm.cmycontrol.adsource

import android.app.Activity
import android.view.ViewGroup

/**
 * 开屏广告
 */
interface ISplashAd : IBaseAd {

    /**
     * 展示广告
     * @param activity 当前的Activity
     * @param adContainer 开屏广告容器
     */
    fun showAd(activity: Activity, adContainer: ViewGroup)
}
