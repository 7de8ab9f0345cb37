/*
 * Shows banner ads inside a container it builds itself, on top of the source selection, retry and
 * reporting in BaseAdControl. createAdContainer must run after mActivity is set and before showAd,
 * because showAd only fills adContainer. Each showAd resets the retry count, picks a source, makes
 * the container visible and, on the UI thread, clears it and asks the current source to show into
 * it. A failure repeats that with the next source.
 */
package com.xm.cmycontrol.control

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.xm.cmycontrol.adsource.IBannerAd
import com.xm.cmycontrol.callback.RewardCallBack
import com.xm.cmycontrol.time.BannerThread
import com.xm.cmycontrol.time.ScheduledManager
import com.xm.cmycontrol.utils.AppUtils
import com.xm.cmycontrol.utils.UIHandler
import com.xm.smallprograminterface.Log

/**
 * banner 广告控制类
 */

internal class BannerAdControl: BaseAdControl<IBannerAd>() {

    companion object{
        /**
         * Companion state, so one flag serves every BannerAdControl; hideAd sets it and any
         * successful show clears it.
         */
        @JvmStatic
        var isHideBanner = false
    }

    private var adContainer: ViewGroup? = null

    override fun myAdType(): String = "banner"

    /**
     * 显示banner广告
     * @param activity 当前的Activity
     * @param adPoint 广告位名字
     */
    override fun showAd(activity: Activity?, adPoint: String) {
        activity?.let {
            mActivity = it
        }
        this.adPoint = adPoint
        // Starts a new request, so sources tried after earlier failures count again.
        resetRetry()
        chooseAdSource()
        showContainer()

        UIHandler.post {
            adContainer?.removeAllViews()
            currAdSource?.showAd(adContainer!!)
        }

        // Reports with the posId of the source just chosen, although the show itself runs later on
        // the UI thread.
        reportEvent( "oncall",currAdSource?.getPosId()?:"")
    }

    override fun showAd(activity: Activity?,adPoint: String, adSource: String) {
        activity?.let {
            mActivity = it
        }
        this.adPoint = adPoint
        resetRetry()
        // Returns without showing or reporting when adSource is not a configured name or could not
        // be reached.
        if( !chooseAdSourceByName(adSource) ) return
        showContainer()

        UIHandler.post {
            adContainer?.removeAllViews()
            currAdSource?.showAd(adContainer!!)
        }

        reportEvent( "oncall",currAdSource?.getPosId()?:"")
    }

    override fun addRewardCallBack(callBack: RewardCallBack) {

    }

    override fun createAdContainer(adContainer: ViewGroup?,position: Position?) {
        // A null position leaves any earlier container in place; the adContainer argument is not
        // used.
        position?:return
        this.adContainer = AppUtils.newBannerContainer(
            mActivity!!,
            position.isTop,
            position.isLandscape,
            position.marginRight
        )
    }

    /**
     * 隐藏 banner 页面
     */
    override fun hideAd() {
        isHideBanner = true
        hideContainer()
    }

    override fun loadAd() {

    }

    override fun startSchedule(time: Int ,isStart: Boolean){
        Log.e("CMY","banner 定时任务时间间隔为 time = $time, 0 则不开启定时任务")
        // Example: interval 30 with isStart true schedules a BannerThread; time 0 or isStart false
        // shows one banner now under the ad point "BannerAd".
        if( time > 0 && isStart )
            ScheduledManager.scheduleBannerAtFixedRate(BannerThread(this),time.toLong())
        else{
            chooseAdSource()
            showAd(mActivity,"BannerAd" )
        }
    }

    private fun showContainer(){
        UIHandler.post{
            adContainer?.visibility = View.VISIBLE
        }
    }

    private fun hideContainer(){
        UIHandler.post {
            adContainer?.visibility = View.GONE
        }
    }

    override fun onReady(adSource: String) {

    }

    override fun onShow(adSource: String) {
        isHideBanner = false
    }

    override fun onClick(adSource: String) {

    }

    override fun onFailed(adSource: String,errCode: String,errMsg: String) {
        // A failure moves to the next source and shows again (not in mode e), each configured
        // source at most once per request.
        retryNextSource {
            // retryNextSource reports oncall after this lambda, so the retry is reported under the
            // ad point "reload", as posId_reload.
            adPoint = "reload"
            showContainer()
            UIHandler.post {
                adContainer?.removeAllViews()
                currAdSource?.showAd(adContainer!!)
            }
        }
    }

    override fun onClose(adSource: String) {

    }

}
