/*
 * Delayed task that shows a reward video when its timer fires, unless ads are stopped, the game
 * activity is stopped or a video is already showing; in those cases it re-arms the timer instead.
 */
package com.xm.cmycontrol.time

import com.xm.cmycontrol.CMYSDK
import com.xm.cmycontrol.adsource.IRewardVideoAd
import com.xm.cmycontrol.control.BaseAdControl
import com.xm.smallprograminterface.Log

class RewardVideoThread(private val rewardVideo: BaseAdControl<IRewardVideoAd>) :
    Runnable {
    override fun run() {
        // Cleared before the checks so a later scheduleRewardVideo call is not dropped as already
        // pending.
        ScheduledManager.hasScheduleRewardVideo = false
        if (!rewardVideo.isStopLoadAd && !CMYSDK.gameActivityIsStop &&
                !BaseAdControl.isShowVideo()
        ) {
            Log.e("CMY", "reward video doing by $rewardVideo}")
            rewardVideo.showAd(CMYSDK.gameActivity, "time")
        } else {
            Log.e(
                "CMY",
                "reward video timer doing failed: ${rewardVideo.isStopLoadAd}, ${CMYSDK.gameActivityIsStop}, ${BaseAdControl.isShowVideo() }"
            )
            rewardVideo.startSchedule(rewardVideo.time, true)
        }
    }
}
