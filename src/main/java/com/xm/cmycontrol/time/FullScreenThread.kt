/*
 * Delayed task that shows a full-screen video when its timer fires, or re-arms the timer when this
 * control has stopped loading ads or the game activity is stopped.
 */
package com.xm.cmycontrol.time

import com.xm.cmycontrol.CMYSDK
import com.xm.cmycontrol.adsource.IFullScreenVideoAd
import com.xm.cmycontrol.control.BaseAdControl
import com.xm.smallprograminterface.Log

class FullScreenThread(private val fullScreenVideo: BaseAdControl<IFullScreenVideoAd>) :
    Runnable {

    override fun run() {
        // Cleared first, before either branch, so a later scheduleFullVideo call is not dropped as
        // already pending.
        ScheduledManager.hasScheduleFullVideo = false
        if (!fullScreenVideo.isStopLoadAd && !CMYSDK.gameActivityIsStop) {
            Log.e("CMY", "full screen video doing $fullScreenVideo")
            fullScreenVideo.showAd(CMYSDK.gameActivity, "time")
        } else {
            Log.e(
                "CMY",
                "full screen video timer doing failed: ${fullScreenVideo.isStopLoadAd}, ${CMYSDK.gameActivityIsStop}"
            )
            fullScreenVideo.startSchedule(fullScreenVideo.time, true)
        }
    }

}
