/*
 * Splash ads work differently from the other types. The caller supplies the container through
 * createAdContainer. showAd picks a source and posts the show straight away, since the source
 * draws into the container itself, so onReady does nothing. A failure posts a show for the next
 * source, and close, like hideAd, sets the container GONE.
 */
package com.xm.cmycontrol.control

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.xm.cmycontrol.adsource.ISplashAd
import com.xm.cmycontrol.callback.RewardCallBack
import com.xm.cmycontrol.utils.UIHandler

/**
 * 开屏广告控制类
 */
class SplashAdControl : BaseAdControl<ISplashAd>() {

    private var adContainer: ViewGroup? = null

    override fun myAdType(): String = "splash"

    override fun addRewardCallBack(callBack: RewardCallBack) {

    }

    /**
     * 开屏广告容器由调用方提供
     */
    override fun createAdContainer(adContainer: ViewGroup?, position: Position?) {
        // A null container is stored as is; the posted show would then fail on adContainer!!.
        this.adContainer = adContainer
    }

    override fun hideAd() {
        UIHandler.post {
            adContainer?.visibility = View.GONE
        }
    }

    override fun loadAd() {
    }

    override fun showAd(activity: Activity?, adPoint: String) {
        activity?.let {
            this.mActivity = it
        }
        this.adPoint = adPoint
        resetRetry()
        chooseAdSource()
        showCurrAdSource()
        // The "oncall" report is sent before the posted show task runs.
        reportEvent("oncall", currAdSource?.getPosId() ?: "")
    }

    override fun showAd(activity: Activity?, adPoint: String, adSource: String) {
        // The name is ignored; the source is always chosen by mode.
        showAd(activity, adPoint)
    }

    override fun startSchedule(time: Int, isStart: Boolean) {
    }

    /**
     * 开屏广告在 showAd 里请求并展示到容器
     */
    private fun showCurrAdSource() {
        UIHandler.post {
            adContainer?.visibility = View.VISIBLE
            // Requires showAd to have stored an Activity and createAdContainer to have stored a
            // container; otherwise the !! throws on the main thread.
            currAdSource?.showAd(mActivity!!, adContainer!!)
        }
    }

    override fun onReady(adSource: String) {

    }

    override fun onShow(adSource: String) {
        resetRetry()
    }

    override fun onClick(adSource: String) {

    }

    override fun onFailed(adSource: String, errCode: String, errMsg: String) {
        retryNextSource { showCurrAdSource() }
    }

    override fun onClose(adSource: String) {
        hideAd()
    }
}
