/*
 * Shows full-screen video ads in two steps: showAd only asks the chosen source to load, and
 * onReady then shows it on the UI thread. While one is on screen, the shared showVideo flag in
 * BaseAdControl is true. onClose clears it and re-arms the schedule with the saved time and
 * isStart. When CMYSDK.isBlackBox() is true, onClose also shows a native ad under the ad point
 * "black".
 */
package com.xm.cmycontrol.control

import android.app.Activity
import android.view.ViewGroup
import com.xm.cmycontrol.CMYSDK
import com.xm.cmycontrol.adsource.IFullScreenVideoAd
import com.xm.cmycontrol.callback.RewardCallBack
import com.xm.cmycontrol.time.FullScreenThread
import com.xm.cmycontrol.time.ScheduledManager
import com.xm.cmycontrol.utils.UIHandler
import com.xm.smallprograminterface.Log

/**
 * 全屏广告位控制类
 */
class FullScreenVideoAdControl: BaseAdControl<IFullScreenVideoAd>() {

    /**
     * Last isStart given to startSchedule, reused by onClose.
     */
    private var isStartSchedule = false


    override fun myAdType(): String = "fullScreenVideo"

    override fun addRewardCallBack(callBack: RewardCallBack) {

    }

    override fun createAdContainer(adContainer: ViewGroup?,position: Position?) {
    }

    override fun hideAd() {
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
        currAdSource?.loadAd()
        reportEvent( "oncall", currAdSource?.getPosId()?:"")
    }

    override fun showAd(activity: Activity?, adPoint: String, adSource: String) {
        activity?.let {
            mActivity = it
        }

        this.adPoint = adPoint
        resetRetry()

        // For an unconfigured or unreachable name nothing is loaded or reported.
        if( !chooseAdSourceByName(adSource) )   return

        currAdSource?.loadAd()
        reportEvent( "oncall", currAdSource?.getPosId()?:"")
    }

    override fun startSchedule(time: Int, isStart: Boolean) {
        Log.e("CMY","fullScreen 定时任务时间间隔为 time = $time, 0则不开启定时任务")
        isStartSchedule = isStart
        if( time > 0 && isStart) {
            // Stored only when scheduling, so onClose re-arms with the same interval; otherwise
            // time keeps the value set in init.
            this.time = time
            ScheduledManager.scheduleFullVideo(FullScreenThread(this),time.toLong())
        }
    }

    override fun onReady(adSource: String) {
        UIHandler.post{
            currAdSource?.showAd()
        }
    }

    override fun onShow(adSource: String) {
        BaseAdControl.setShowVideo(true)
        // A successful show starts a new count, so the next failure may again try every source.
        resetRetry()
    }

    override fun onClick(adSource: String) {

    }

    override fun onFailed(adSource: String,errCode: String,errMsg: String) {
        // Stops after each configured source has been tried once, e.g. with 3 sources at most 2
        // retries follow the first attempt. In advertising model "e" a failure is not retried with
        // another source.
        retryNextSource { currAdSource?.loadAd() }
    }

    override fun onClose(adSource: String) {
        BaseAdControl.setShowVideo(false)
        // With time 0 or isStartSchedule false this schedules nothing.
        startSchedule( time, isStartSchedule )
        if(CMYSDK.isBlackBox())
            CMYSDK.showNative(mActivity!!, "black")
    }
}
