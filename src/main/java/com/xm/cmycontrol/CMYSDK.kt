/*
 * CMYSDK keeps process-wide state: the game Activity, whether it is stopped, and one control per
 * configured ad type. init must come first. It parses the JSON and builds each control from the
 * sub-object named by that control's myAdType(). It then starts the full-screen and reward
 * schedules. The show functions hand the request to the matching control and return silently when
 * that control is null, either because init was not called or because the type was missing from
 * the config. A lifecycle callback keeps gameActivityIsStop in step with the game Activity's start
 * and stop.
 */
package com.xm.cmycontrol

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import com.xm.cmycontrol.callback.RewardCallBack
import com.xm.cmycontrol.control.BannerAdControl
import com.xm.cmycontrol.control.BaseAdControl
import com.xm.cmycontrol.control.FullScreenVideoAdControl
import com.xm.cmycontrol.control.FusionData
import com.xm.cmycontrol.control.NativeAdControl
import com.xm.cmycontrol.control.Position
import com.xm.cmycontrol.control.RewardVideoAdControl
import com.xm.cmycontrol.control.SplashAdControl
import com.xm.cmycontrol.time.ScheduledManager
import com.xm.smallprograminterface.Log
import org.json.JSONObject

/**
 * 广告聚合入口: init 按配置创建各广告类型的控制类、初始化广告平台并开启定时任务, 之后按广告类型展示广告
 */
object CMYSDK {

    /**
     * 游戏的 Activity(init 时传入)
     */
    @JvmStatic
    @Volatile
    var gameActivity: Activity? = null

    /**
     * 游戏的 Activity 是否已停止(不在前台)
     */
    @JvmStatic
    @Volatile
    var gameActivityIsStop = false

    /**
     * Set from the config by init; optBoolean yields false when "blackBox" is absent.
     */
    private var blackBox = false

    internal var bannerAdControl: BannerAdControl? = null
    internal var fullScreenVideoAdControl: FullScreenVideoAdControl? = null
    internal var nativeAdControl: NativeAdControl? = null
    internal var rewardVideoAdControl: RewardVideoAdControl? = null
    internal var splashAdControl: SplashAdControl? = null

    /**
     * 初始化
     * @param activity 游戏的 Activity
     * @param config 配置(JSON): "blackBox", 以及各广告类型(banner, fullScreenVideo, rewardVideo, native, splash)的
     *               advertisingModel, proportionalModeParameters, adSources, time, isStart
     */
    @JvmStatic
    fun init(activity: Activity, config: String) {
        Log.e("CMY", "CMYSDK 初始化, 配置 = $config")
        gameActivity = activity
        gameActivityIsStop = false
        // Each init call registers another callback. Because each callback compares against the
        // current gameActivity, only the Activity from the latest init flips the flag.
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                if (activity == gameActivity) gameActivityIsStop = false
            }
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                if (activity == gameActivity) gameActivityIsStop = true
            }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })

        // A malformed config throws here, after gameActivity and the lifecycle callback have
        // already been set up, and before any control is created.
        val json = JSONObject(config)
        blackBox = json.optBoolean("blackBox")
        // Each control is stored whether or not the config has its type; a missing type stores
        // null.
        bannerAdControl = newControl(activity, json, BannerAdControl())
        fullScreenVideoAdControl = newControl(activity, json, FullScreenVideoAdControl())
        nativeAdControl = newControl(activity, json, NativeAdControl())
        rewardVideoAdControl = newControl(activity, json, RewardVideoAdControl())
        splashAdControl = newControl(activity, json, SplashAdControl())
        // banner 的定时任务在第一次展示时开启(需要先有广告容器)
        fullScreenVideoAdControl?.let { it.startSchedule(it.time, it.adHolder.fusionData.isStart) }
        rewardVideoAdControl?.let { it.startSchedule(it.time, it.adHolder.fusionData.isStart) }
    }

    /**
     * 配置里有该广告类型才创建控制类
     */
    private fun <C : BaseAdControl<*>> newControl(activity: Activity, json: JSONObject, control: C): C? {
        // optJSONObject returns null both when the key is missing and when its value is not an
        // object; either case leaves this type unconfigured.
        val data = json.optJSONObject(control.myAdType())
        if (data == null) {
            Log.e("CMY", "${control.myAdType()} 没有配置")
            return null
        }
        // init runs only for configured types, so every non-null control has its FusionData.
        control.init(activity, FusionData(data))
        return control
    }

    /**
     * 是否在全屏广告关闭后展示原生广告
     */
    @JvmStatic
    fun isBlackBox(): Boolean = blackBox

    /**
     * 展示 banner 广告, 配置了定时任务时第一次展示开启定时任务
     * @param position banner 位置
     * @param adPoint 广告位名字
     * @param adSource 指定的广告平台(c, y, ks), 不指定则按模式选择
     */
    @JvmStatic
    @JvmOverloads
    fun showBanner(activity: Activity, position: Position, adPoint: String, adSource: String? = null) {
        // No banner control means the call does nothing, including no container creation.
        val control = bannerAdControl ?: return
        // 未配置的广告平台: 不展示, 屏幕上的 banner 保持不变
        if (adSource != null && adSource !in control.adSourceNames) return
        // The control gets this Activity before createAdContainer builds the banner container.
        control.mActivity = activity
        control.createAdContainer(null, position)
        // A named source always shows at once. Without one, the first call with time > 0 and
        // isStart starts the banner schedule instead of showing. Once
        // ScheduledManager.hasScheduleBanner is true, later calls fall through to an immediate
        // showAd.
        if (adSource != null)
            control.showAd(activity, adPoint, adSource)
        else if (control.time > 0 && control.adHolder.fusionData.isStart && !ScheduledManager.hasScheduleBanner)
            control.startSchedule(control.time, true)
        else
            control.showAd(activity, adPoint)
    }

    /**
     * 隐藏 banner 广告, 定时任务不再展示, 直到再次展示
     */
    @JvmStatic
    fun hideBanner() {
        bannerAdControl?.hideAd()
    }

    /**
     * 展示全屏视频广告
     * @param adPoint 广告位名字
     * @param adSource 指定的广告平台(c, y, ks), 不指定则按模式选择
     */
    @JvmStatic
    @JvmOverloads
    fun showFullScreenVideo(activity: Activity, adPoint: String, adSource: String? = null) {
        val control = fullScreenVideoAdControl ?: return
        // Unlike showBanner, no adSourceNames check is made here; an unknown name goes straight to
        // the control.
        if (adSource != null) control.showAd(activity, adPoint, adSource) else control.showAd(activity, adPoint)
    }

    /**
     * 展示激励视频广告
     * @param adPoint 广告位名字
     * @param rewardCallBack 奖励回调
     * @param adSource 指定的广告平台(c, y, ks), 不指定则按模式选择
     */
    @JvmStatic
    @JvmOverloads
    fun showRewardVideo(activity: Activity, adPoint: String, rewardCallBack: RewardCallBack, adSource: String? = null) {
        val control = rewardVideoAdControl ?: return
        // The callback is stored before showAd, so a failure raised inside showAd (for example, an
        // unknown source name) still reaches this caller.
        control.addRewardCallBack(rewardCallBack)
        if (adSource != null) control.showAd(activity, adPoint, adSource) else control.showAd(activity, adPoint)
    }

    /**
     * 展示原生广告(native_ad_layout)
     * @param adPoint 广告位名字
     */
    @JvmStatic
    fun showNative(activity: Activity, adPoint: String) {
        // There is no adSource parameter; the native control always chooses its source by mode.
        nativeAdControl?.showAd(activity, adPoint)
    }

    /**
     * 展示开屏广告, 关闭后容器隐藏
     * @param adContainer 开屏广告容器(快手开屏需要 FragmentActivity 与有 id 的容器)
     * @param adPoint 广告位名字
     */
    @JvmStatic
    fun showSplash(activity: Activity, adContainer: ViewGroup, adPoint: String) {
        val control = splashAdControl ?: return
        // The container must be stored before showAd, because the splash control's posted show
        // task dereferences it.
        control.createAdContainer(adContainer, null)
        control.showAd(activity, adPoint)
    }
}
