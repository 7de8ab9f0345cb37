package com.xm.cmycontrol.adsource

import android.app.Activity

/**
 * Ad source contract: init supplies the activity, the callback and the slot id before loadAd is
 * called.
 */
interface IBaseAd {


    /**
     * 初始化数据
     * @param activity 上下文
     * @param adLifecycle 回调
     * @param posId 广告位id
     */
    fun init(activity: Activity, adLifecycle: AdLifecycle,posId: String)

    /**
     * 广告位id 获取
     */
    fun getPosId(): String

    /**
     * 加载广告
     */
    fun loadAd()
}
