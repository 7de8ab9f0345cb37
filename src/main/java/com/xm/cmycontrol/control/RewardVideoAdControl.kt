/*
 * Reward video requests go through a fixed sequence. A request stores one RewardCallBack, picks a
 * source by mode or by name, and loads it. onReady posts the show to the main thread. onShow and
 * onClose switch the shared BaseAdControl.setShowVideo flag. onClose also restarts the
 * ScheduledManager schedule with the stored time and isStart. getReward and rewardFailed call the
 * stored callback once and then clear it.
 */
package com.xm.cmycontrol.control

import android.app.Activity
import android.view.ViewGroup
import com.xm.cmycontrol.adsource.IRewardVideoAd
import com.xm.cmycontrol.callback.RewardCallBack
import com.xm.cmycontrol.time.RewardVideoThread
import com.xm.cmycontrol.time.ScheduledManager
import com.xm.cmycontrol.utils.UIHandler
import com.xm.smallprograminterface.Log

/**
 * 激励视频广告控制类
 */
class RewardVideoAdControl : BaseAdControl<IRewardVideoAd>() {

    /**
     * Remembers the last isStart, so onClose can restart the schedule the same way.
     */
    private var isStartSchedule = false

    /**
     * 本次请求的奖励回调, 回调后清空
     */
    private var rewardCallBack: RewardCallBack? = null

    override fun myAdType(): String = "rewardVideo"

    override fun addRewardCallBack(callBack: RewardCallBack) {
        // A later call replaces an earlier callback that has not fired yet; the earlier caller
        // then never hears back.
        rewardCallBack = callBack
    }

    override fun createAdContainer(adContainer: ViewGroup?, position: Position?) {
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
        reportEvent("oncall", currAdSource?.getPosId() ?: "")
    }

    override fun showAd(activity: Activity?, adPoint: String, adSource: String) {
        activity?.let {
            mActivity = it
        }

        this.adPoint = adPoint
        resetRetry()

        // An unknown source name ends the request at once with rewardFailed; nothing is loaded and
        // no "oncall" report is sent.
        if (!chooseAdSourceByName(adSource)) return rewardFailed(adSource)

        currAdSource?.loadAd()
        reportEvent("oncall", currAdSource?.getPosId() ?: "")
    }

    override fun startSchedule(time: Int, isStart: Boolean) {
        Log.e("CMY", "reward 定时任务时间间隔为 time = $time, 0则不开启定时任务")
        isStartSchedule = isStart
        // this.time changes only when a schedule is started; for example, startSchedule(0, true)
        // records isStart but schedules nothing.
        if (time > 0 && isStart) {
            this.time = time
            ScheduledManager.scheduleRewardVideo(RewardVideoThread(this), time.toLong())
        }
    }

    override fun onReady(adSource: String) {
        UIHandler.post {
            // The show is posted to the main thread, because onReady may arrive on any thread.
            currAdSource?.showAd()
        }
    }

    override fun onShow(adSource: String) {
        BaseAdControl.setShowVideo(true)
        resetRetry()
    }

    override fun onClick(adSource: String) {

    }

    override fun onFailed(adSource: String, errCode: String, errMsg: String) {
        // 所有广告平台都失败(或模式 e 不重试): 本次请求没有视频, 回调未获得奖励
        if (!retryNextSource { currAdSource?.loadAd() }) rewardFailed(adSource)
    }

    override fun onClose(adSource: String) {
        BaseAdControl.setShowVideo(false)
        // 关闭后重新开始定时任务
        startSchedule(time, isStartSchedule)
    }

    override fun getReward(adSource: String) {
        // The base handling runs first; clearing afterwards makes the callback fire at most once
        // per stored callback.
        super.getReward(adSource)
        rewardCallBack?.onReward()
        rewardCallBack = null
    }

    /**
     * Clearing after the call also means a later getReward for the same request finds no callback.
     */
    override fun rewardFailed(adSource: String) {
        super.rewardFailed(adSource)
        rewardCallBack?.onRewardFailed()
        rewardCallBack = null
    }
}
