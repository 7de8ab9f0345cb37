/*
 * Drives CMYSDK end to end under Robolectric on a FragmentActivity and reads its behaviour from
 * the event strings that a registered IStats plugin receives. setUp resets the YMSDK singleton and
 * the StandIn ad classes, clears the static schedule and visibility flags, and builds a fresh
 * activity, since all of these outlive a single test. Each test builds a JSON config with adType
 * and init, calls a show method, and then advances the main looper with idle so posted callbacks
 * and delayed closes run. Timer paths are driven by running the thread classes directly or by
 * polling with waitFor.
 */
package com.xm.cmycontrol

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.xm.cmycontrol.callback.RewardCallBack
import com.xm.cmycontrol.control.BannerAdControl
import com.xm.cmycontrol.control.BaseAdControl
import com.xm.cmycontrol.control.Position
import com.xm.cmycontrol.time.BannerThread
import com.xm.cmycontrol.time.FullScreenThread
import com.xm.cmycontrol.time.RewardVideoThread
import com.xm.cmycontrol.time.ScheduledManager
import com.ym.sdk.YMSDK
import com.ym.sdk.base.IStats
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class CMYSDKTest {

    /** 收到的 CMY 事件, 如 "onshow 101_p c_banner" */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Kept so the reward timer test can pause, stop and resume the activity.
     */
    private lateinit var controller: ActivityController<FragmentActivity>
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // YMSDK keeps a static instance; setting it to null by reflection gives each test a new
        // YMSDK before its plugin is added.
        YMSDK::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        YMSDK.getInstance().addPlugin(object : IStats {
            override fun init(activity: Activity) {}
            override fun reportEvent(type: String, eventName: String, params: Array<String>) {
                // An event named "onshow" with params ["101_p","c_banner"] is stored as "onshow
                // 101_p c_banner", i.e. posId_placement then source_type.
                events.add(eventName + " " + params.joinToString(" "))
            }
            override fun isSupportMethod(methodName: String) = true
            override fun receiveMessage(data: String) {}
        })
        com.qq.e.StandIn.reset()
        com.kwad.sdk.api.StandIn.reset()
        com.bytedance.sdk.openadsdk.StandIn.reset()
        // These flags are static and survive between tests, so each test's checks on them start
        // from false.
        ScheduledManager.hasScheduleBanner = false
        ScheduledManager.hasScheduleFullVideo = false
        ScheduledManager.hasScheduleRewardVideo = false
        BannerAdControl.isHideBanner = false
        BaseAdControl.setShowVideo(false)
        // setup() moves the activity through create, start and resume, so it is in the foreground
        // when a test begins.
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        activity = controller.get()
    }

    @After
    fun tearDown() {
        // banner 的定时任务不会被取消: 让它之后跳过
        CMYSDK.bannerAdControl?.isStopLoadAd = true
    }

    /**
     * Builds one ad-type entry with its mode, its timer value, isStart set only when time > 0, and
     * one source per name with its posId from POS_IDS. For example, adType("a","c",time=1) gives
     * {"advertisingModel":"a","time":1,"isStart":true,"adSources":[{"name":"c","posId":"101"}]}.
     */
    private fun adType(model: String, vararg names: String, time: Int = 0) = JSONObject()
        .put("advertisingModel", model).put("time", time).put("isStart", time > 0)
        .put("adSources", JSONArray(names.map { JSONObject().put("name", it).put("posId", POS_IDS[it]) }))

    private fun init(vararg types: Pair<String, JSONObject>, blackBox: Boolean = false) {
        // Each pair becomes a top-level key such as "banner"; several tests call init again
        // mid-test to swap the config.
        val config = JSONObject().put("blackBox", blackBox)
        types.forEach { config.put(it.first, it.second) }
        CMYSDK.init(activity, config.toString())
    }

    /**
     * idleFor runs main-looper tasks due within the given seconds, so idle() runs only what is
     * already due, while idle(2) also runs work posted with delays up to two seconds.
     */
    private fun idle(seconds: Long = 0) = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** 等后台定时任务, 最多 10 秒 */
    private fun waitFor(condition: () -> Boolean) {
        // Polls the real clock because the paused looper does not control these timers; each round
        // also idles the looper so the UI work they post can run.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        // Fails if the condition still does not hold once the 10 seconds have passed.
        assertTrue(condition())
    }

    private fun noFillEverywhere() {
        com.qq.e.StandIn.noFill = true
        com.kwad.sdk.api.StandIn.noFill = true
        com.bytedance.sdk.openadsdk.StandIn.noFill = true
    }

    private fun count(event: String) = events.count { it == event }

    private fun content(): ViewGroup = activity.findViewById(android.R.id.content)!!

    private fun <V : View> find(id: Int): V = content().findViewById<V>(id)!!

    @Test
    fun bannerShownInItsContainerAndHiddenByItsCloseButton() {
        init("banner" to adType("a", "c", "y"))
        // Position(true, true, 10) is expected to give the container top and right alignment
        // rules.
        CMYSDK.showBanner(activity, Position(true, true, 10), "p")
        idle()
        val container = find<ViewGroup>(R.id.banner_container)
        assertEquals(1, container.childCount)
        assertEquals(View.VISIBLE, container.visibility)
        val rules = (container.layoutParams as RelativeLayout.LayoutParams).rules
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP])
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT])
        // With every source filling, only the first source c is called, and the call, load and
        // show are all tagged with the caller's placement p.
        assertEquals(listOf("oncall 101_p c_banner", "onload 101_p c_banner", "onshow 101_p c_banner"), events)

        find<View>(R.id.fl_close).performClick()
        idle()
        assertEquals(View.GONE, container.visibility)
        // 隐藏后定时任务跳过
        BannerThread(CMYSDK.bannerAdControl!!).run()
        idle()
        // After the close, the timer body made no new call: there is still one oncall for p and
        // none tagged time.
        assertEquals(1, count("oncall 101_p c_banner"))
        assertEquals(0, count("oncall 101_time c_banner"))
    }

    @Test
    fun bannerNextSourceOnNoFillAndNamedSource() {
        // With the first source empty, the next source y shows, tagged with placement reload
        // instead of p.
        com.bytedance.sdk.openadsdk.StandIn.noFill = true
        init("banner" to adType("a", "c", "y", "ks"))
        CMYSDK.showBanner(activity, Position(false, false, 0), "p")
        idle()
        assertEquals(1, count("onshow 102_reload y_banner"))

        // Naming ks skips the configured order and shows ks under placement q; the container still
        // holds a single view.
        CMYSDK.showBanner(activity, Position(false, false, 0), "q", "ks")
        idle()
        assertEquals(1, count("onshow 103_q ks_banner"))
        assertEquals(1, find<ViewGroup>(R.id.banner_container).childCount)
    }

    @Test
    fun bannerFailOverTriesEachSourceOnceInOrderButNotInModeE() {
        noFillEverywhere()
        init("banner" to adType("b", "c", "y", "ks"))
        CMYSDK.showBanner(activity, Position(false, false, 0), "p")
        idle(5)
        // Mode b starts at y and then tries ks and c once each, tagging the retries reload. With
        // every source empty the chain stops after three calls.
        assertEquals(listOf("oncall 102_p y_banner", "oncall 103_reload ks_banner", "oncall 101_reload c_banner"), events)

        events.clear()
        init("banner" to adType("e", "c", "y", "ks"))
        CMYSDK.showBanner(activity, Position(false, false, 0), "p")
        idle(5)
        // Mode e makes only the first call and does not fail over.
        assertEquals(listOf("oncall 101_p c_banner"), events)
    }

    @Test
    fun bannerShownAgainMovesToTheNewLayoutAndAnUnknownSourceKeepsIt() {
        init("banner" to adType("a", "c", "y", "ks"))
        // Each source is shown twice at different positions, and after each pair the container
        // holds exactly one child.
        for (source in listOf("y", "c", "ks")) {
            CMYSDK.showBanner(activity, Position(false, false, 0), "p", source)
            idle()
            CMYSDK.showBanner(activity, Position(true, false, 0), "p", source)
            idle()
            assertEquals(1, find<ViewGroup>(R.id.banner_container).childCount)
        }
        val container = find<ViewGroup>(R.id.banner_container)
        events.clear()
        // An unknown source name does nothing: no event is sent, and the same container keeps its
        // single child.
        CMYSDK.showBanner(activity, Position(false, false, 0), "q", "vivo")
        idle()
        assertEquals(container, find<ViewGroup>(R.id.banner_container))
        assertEquals(1, container.childCount)
        assertTrue(events.isEmpty())
    }

    @Test
    fun bannerRepeatsOnItsTimer() {
        init("banner" to adType("a", "y", time = 1))
        CMYSDK.showBanner(activity, Position(false, false, 0), "p")
        // With time = 1 the banner reloads by itself, and each reload is tagged time.
        waitFor { count("onshow 102_time y_banner") >= 2 }
    }

    @Test
    fun fullScreenShownThenTimerRestartedAndBlackBoxNative() {
        init("fullScreenVideo" to adType("a", "c", time = 3600), "native" to adType("a", "c"), blackBox = true)
        // A positive time in the config schedules the full-screen timer during init.
        assertTrue(ScheduledManager.hasScheduleFullVideo)

        // 定时任务到时
        FullScreenThread(CMYSDK.fullScreenVideoAdControl!!).run()
        // Running the timer clears the schedule flag until the video closes.
        assertFalse(ScheduledManager.hasScheduleFullVideo)
        idle()
        assertEquals(1, count("onshow 101_time c_fullScreenVideo"))
        // isShowVideo stays true while a video is on screen; the reward timer test relies on it to
        // skip.
        assertTrue(BaseAdControl.isShowVideo())

        idle(2)
        assertEquals(1, count("closed 101_time c_fullScreenVideo"))
        assertFalse(BaseAdControl.isShowVideo())
        // Closing the video sets the timer flag again and, because blackBox is true, shows a
        // native ad from the native config tagged black.
        assertTrue(ScheduledManager.hasScheduleFullVideo)
        assertEquals(1, count("onshow 101_black c_native"))
        assertEquals(1, find<ViewGroup>(R.id.native_ad_container).childCount)
    }

    @Test
    fun fullScreenRetriesEachOtherSourceOnceButNotInModeE() {
        noFillEverywhere()
        init("fullScreenVideo" to adType("a", "c", "y", "ks"))
        CMYSDK.showFullScreenVideo(activity, "p")
        idle()
        // Mode a tries c, y and ks once each, all under placement p, whereas the banner chain tags
        // its retries reload.
        assertEquals(listOf("oncall 101_p c_fullScreenVideo", "oncall 102_p y_fullScreenVideo", "oncall 103_p ks_fullScreenVideo"), events)

        events.clear()
        init("fullScreenVideo" to adType("e", "c", "y", "ks"))
        CMYSDK.showFullScreenVideo(activity, "p")
        idle()
        assertEquals(listOf("oncall 101_p c_fullScreenVideo"), events)
    }

    @Test
    fun fullScreenFromNamedSource() {
        init("fullScreenVideo" to adType("a", "c", "y", "ks"))
        CMYSDK.showFullScreenVideo(activity, "p", "ks")
        idle()
        assertEquals(1, count("onshow 103_p ks_fullScreenVideo"))
        // 播完后页面关闭: 只报一次关闭
        idle(2)
        assertEquals(1, count("closed 103_p ks_fullScreenVideo"))
        // A source name with no configured entry adds no new call to ks.
        CMYSDK.showFullScreenVideo(activity, "p", "none")
        idle()
        assertEquals(1, count("oncall 103_p ks_fullScreenVideo"))
    }

    @Test
    fun nativeShownInItsLayoutFromTheNextSource() {
        com.bytedance.sdk.openadsdk.StandIn.noFill = true
        // The first source is empty, so ks fills and shows in the native container.
        init("native" to adType("a", "c", "ks"))
        CMYSDK.showNative(activity, "p")
        idle()
        val container = find<ViewGroup>(R.id.native_ad_container)
        assertEquals(1, container.childCount)
        assertEquals(1, count("onshow 103_p ks_native"))
    }

    /**
     * Records each reward outcome in order: true for onReward and false for onRewardFailed.
     */
    private class Rewards : RewardCallBack {
        val results = ArrayList<Boolean>()
        override fun onReward() { results.add(true) }
        override fun onRewardFailed() { results.add(false) }
    }

    @Test
    fun rewardGrantedAtTheEndRefusedWhenClosedEarly() {
        init("rewardVideo" to adType("a", "y"))
        val rewards = Rewards()
        CMYSDK.showRewardVideo(activity, "p", rewards)
        idle()
        // isShowVideo is true while the reward video plays.
        assertTrue(BaseAdControl.isShowVideo())
        idle(2)
        assertEquals(listOf(true), rewards.results)

        // closeEarly makes the next video close before its end; this is reported through
        // onRewardFailed and still produces a closed event.
        com.qq.e.StandIn.closeEarly = true
        CMYSDK.showRewardVideo(activity, "p", rewards)
        idle(2)
        assertEquals(listOf(true, false), rewards.results)
        assertEquals(2, count("closed 102_p y_rewardVideo"))
    }

    @Test
    fun rewardFromTheNextSourceOnNoFill() {
        com.kwad.sdk.api.StandIn.noFill = true
        init("rewardVideo" to adType("a", "ks", "c"))
        val rewards = Rewards()
        CMYSDK.showRewardVideo(activity, "p", rewards)
        idle(2)
        assertEquals(listOf(true), rewards.results)
        // ks is called but returns nothing, so c (posId 101) shows and pays the reward.
        assertEquals(1, count("oncall 103_p ks_rewardVideo"))
        assertEquals(1, count("onshow 101_p c_rewardVideo"))
    }

    @Test
    fun rewardRefusedOnceWhenARequestEndsWithoutAVideoAndNotPaidByTheTimer() {
        noFillEverywhere()
        init("rewardVideo" to adType("a", "ks", "c", "y"))
        val rewards = Rewards()
        CMYSDK.showRewardVideo(activity, "p", rewards)
        idle(2)
        assertEquals(listOf(false), rewards.results)
        // An unknown source name refuses the reward at once, without any looper time.
        CMYSDK.showRewardVideo(activity, "p", rewards, "oppo")
        assertEquals(listOf(false, false), rewards.results)
        // Mode e with nothing filling also refuses exactly once.
        init("rewardVideo" to adType("e", "ks", "c", "y"))
        CMYSDK.showRewardVideo(activity, "p", rewards)
        idle(2)
        assertEquals(listOf(false, false, false), rewards.results)

        com.kwad.sdk.api.StandIn.noFill = false
        // A timer-driven video from ks shows under placement time but pays nothing to the earlier
        // callback.
        RewardVideoThread(CMYSDK.rewardVideoAdControl!!).run()
        idle(2)
        assertEquals(1, count("onshow 103_time ks_rewardVideo"))
        assertEquals(listOf(false, false, false), rewards.results)
    }

    @Test
    fun rewardTimerSkipsWhileAVideoShowsOrTheGameIsStopped() {
        init("rewardVideo" to adType("a", "c", time = 3600))
        assertTrue(ScheduledManager.hasScheduleRewardVideo)
        val thread = RewardVideoThread(CMYSDK.rewardVideoAdControl!!)

        BaseAdControl.setShowVideo(true)
        // Skipped because a video is already showing.
        thread.run()
        // 游戏不在前台时也跳过
        controller.pause().stop()
        BaseAdControl.setShowVideo(false)
        // Skipped because the activity is stopped, even though no video is showing.
        thread.run()
        idle()
        assertTrue(ScheduledManager.hasScheduleRewardVideo)
        // Neither skipped run made a call, and the schedule flag stayed set.
        assertEquals(0, count("oncall 101_time c_rewardVideo"))

        controller.start().resume()
        thread.run()
        // In the foreground with no video showing, the run goes ahead and clears the flag; the
        // flag is set again once the video closes.
        assertFalse(ScheduledManager.hasScheduleRewardVideo)
        idle(2)
        assertEquals(1, count("onshow 101_time c_rewardVideo"))
        assertTrue(ScheduledManager.hasScheduleRewardVideo)
    }

    @Test
    fun splashShownInItsContainerFromTheNextSourceThenHidden() {
        com.bytedance.sdk.openadsdk.StandIn.noFill = true
        init("splash" to adType("a", "c", "ks"))
        // The splash needs a container from the caller; a generated id makes it a separate view
        // inside the content frame.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        content().addView(container)
        CMYSDK.showSplash(activity, container, "p")
        idle()
        assertEquals(1, count("onshow 103_p ks_splash"))
        assertTrue(container.childCount > 0)
        assertEquals(View.VISIBLE, container.visibility)

        // After about four seconds the splash closes and hides its container.
        idle(4)
        assertEquals(1, count("closed 103_p ks_splash"))
        assertEquals(View.GONE, container.visibility)

        // 用户跳过开屏: 同样关闭
        com.kwad.sdk.api.StandIn.closeEarly = true
        // With closeEarly set, the second splash ends within one second and sends the same closed
        // event.
        CMYSDK.showSplash(activity, container, "p")
        idle(1)
        assertEquals(2, count("closed 103_p ks_splash"))
        assertEquals(View.GONE, container.visibility)
    }

    private companion object {
        /**
         * posIds by source name; events use them as the prefix, so c appears as 101_p.
         */
        val POS_IDS = mapOf("c" to "101", "y" to "102", "ks" to "103")
    }
}
