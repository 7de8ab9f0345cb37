/*
 * Runnable that shows the banner with a "time" trigger on each run, or logs why it skipped.
 */
package com.xm.cmycontrol.time

import com.xm.cmycontrol.control.BannerAdControl
import com.xm.smallprograminterface.Log

internal class BannerThread(private val bannerAd: BannerAdControl): Runnable {

    override fun run() {
        // isHideBanner is read from the class, not this instance, so hiding stops timed runs for
        // every banner control.
        if (!BannerAdControl.isHideBanner && !bannerAd.isStopLoadAd) {
            Log.e("CMY", "banner 定时任务执行 $bannerAd")
            bannerAd.showAd(null, "time")
        } else {
            Log.e("CMY", "banner 定时任务跳过，原因 >> 是否已隐藏 = ${BannerAdControl.isHideBanner}, 是否已停止请求 = ${bannerAd.isStopLoadAd}")
        }
    }
}
