/*
 * Runs the SDK's ad timers on one shared pool of ten scheduler threads. Each ad kind has a pending
 * flag: its schedule method ignores a new task while the flag is true and sets the flag before
 * queuing. Nothing here clears a flag; the full-screen and reward tasks clear theirs at the start
 * of each run.
 */
package com.xm.cmycontrol.time

import com.xm.smallprograminterface.Log

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object ScheduledManager {

    private val threadPools: ScheduledExecutorService = Executors.newScheduledThreadPool(10)

    fun schedule(thread: Runnable, delay: Long, timeUnit: TimeUnit = TimeUnit.SECONDS) {
        threadPools.schedule(thread, delay, timeUnit)
    }
    /**
     * Set by scheduleFullVideo and reset when FullScreenThread runs; while true, new full-screen
     * requests are only logged and ignored.
     */
    @JvmStatic
    var hasScheduleFullVideo = false
    fun scheduleFullVideo(thread: Runnable, delay: Long, timeUnit: TimeUnit = TimeUnit.SECONDS) {
         if (hasScheduleFullVideo) {
             Log.e("CMY", "fullScreen 定时任务已经在线程池中了!!!")
             return
         }
        hasScheduleFullVideo = true
        schedule(thread, delay, timeUnit)
    }
    @JvmStatic
    var hasScheduleNative = false
    fun scheduleNative(thread: Runnable, delay: Long, timeUnit: TimeUnit = TimeUnit.SECONDS) {
        if (hasScheduleNative) {
            Log.e("CMY", "native 定时任务已经在线程池中了!!!")
            return
        }
        hasScheduleNative = true
        schedule(thread, delay, timeUnit)
    }
    @JvmStatic
    var hasScheduleRewardVideo = false
    fun scheduleRewardVideo(thread: Runnable, delay: Long, timeUnit: TimeUnit = TimeUnit.SECONDS) {
        if (hasScheduleRewardVideo) {
            Log.e("CMY", "reward 定时任务已经在线程池中了!!!")
            return
        }
        hasScheduleRewardVideo = true
        schedule(thread, delay, timeUnit)
    }
    @JvmStatic
    var hasScheduleBanner = false
    /**
     * The task repeats every period after initDelay, e.g. period 30 with initDelay 0 fires at 0s,
     * 30s, 60s and so on; while the flag stays true, later calls are ignored.
     */
    fun scheduleBannerAtFixedRate(thread: Runnable, period: Long, initDelay: Long = 0L, timeUnit: TimeUnit = TimeUnit.SECONDS) {
        if (hasScheduleBanner) {
            Log.e("CMY", "banner 定时任务已经在线程池中了!!!")
            return
        }

        hasScheduleBanner = true
        threadPools.scheduleAtFixedRate(thread, initDelay, period, timeUnit)
    }

    @JvmStatic
    var hasScheduleLockScreen = false

    fun scheduleLockScreen(thread: Runnable, delay: Long, timeUnit: TimeUnit = TimeUnit.SECONDS) {
        if (hasScheduleLockScreen) {
            Log.i("CMY-lock", "lock screen task is in thread pool!!!")
            return
        }
        hasScheduleLockScreen = true
        schedule(thread, delay, timeUnit)
    }

    /**
     * Has no pending flag, so every call adds another repeating task, timed at a fixed rate in
     * seconds.
     */
    fun scheduleAtFixedDelay(thread: Runnable, period: Long, initDelay: Long = 0L) {
        threadPools.scheduleAtFixedRate(thread, initDelay, period, TimeUnit.SECONDS)
    }
}
