/*
 * Drives one ad type. init turns the FusionData config into adapter instances, found by reflection
 * from the type and source name, and keeps them in adHolder.adSources with their names at the same
 * index in adSourceNames. Subclasses pick a source through chooseAdSource or chooseAdSourceByName,
 * which ask ModeContext for an index, and then load or show it. Adapters call back through the
 * AdLifecycle methods, which log, report an event through YMSDK and pass on to the abstract
 * onReady, onShow, onClick, onFailed and onClose. On failure subclasses call retryNextSource,
 * which counts attempts until resetRetry starts a new request.
 */
package com.xm.cmycontrol.control

import android.app.Activity
import android.view.ViewGroup
import com.xm.cmycontrol.adsource.AdLifecycle
import com.xm.cmycontrol.adsource.IBaseAd
import com.xm.cmycontrol.callback.RewardCallBack
import com.xm.cmycontrol.mode.ModeContext
import com.xm.smallprograminterface.Log
import com.ym.sdk.YMSDK
import org.json.JSONObject

/**
 * Upper bound on selectAdSource calls in one chooseAdSource when a different source is wanted.
 */
private const val MAX_LOOP = 3

/**
 * 广告控制基类: 按配置创建并初始化各广告平台, 按模式选择广告平台,
 * 把广告平台的回调转为 onReady/onShow/onClick/onFailed/onClose, 并上报事件
 */
abstract class BaseAdControl<T : IBaseAd> : AdLifecycle {

    companion object {
        /**
         * 广告类型 -> 广告平台(c 穿山甲, y 优量汇, ks 快手) -> 适配类
         */
        private val AD_SOURCE_CLASSES = mapOf(
            "banner" to mapOf(
                "c" to "com.xm.newcmysdk.ad.na.NABannerExpressAd",
                "y" to "com.xm.newcmysdk.ad.gdt.GDTBanner",
                "ks" to "com.xm.newcmysdk.ad.ks.KSBanner"
            ),
            "fullScreenVideo" to mapOf(
                "c" to "com.xm.newcmysdk.ad.na.NAFullScreenVideoAd",
                "y" to "com.xm.newcmysdk.ad.gdt.GDTUnifiedInterstitialAd",
                "ks" to "com.xm.newcmysdk.ad.ks.KSFullScreenVideo"
            ),
            "rewardVideo" to mapOf(
                "c" to "com.xm.newcmysdk.ad.na.NARewardVideoAd",
                "y" to "com.xm.newcmysdk.ad.gdt.GDTRewardVideoAd",
                "ks" to "com.xm.newcmysdk.ad.ks.KSRewardVideo"
            ),
            "native" to mapOf(
                "c" to "com.xm.newcmysdk.ad.na.NANativeAd",
                "y" to "com.xm.newcmysdk.ad.gdt.GDTNativeExpressAd",
                "ks" to "com.xm.newcmysdk.ad.ks.KSNativeAd"
            ),
            "splash" to mapOf(
                "c" to "com.xm.newcmysdk.ad.na.NASplashAd",
                "y" to "com.xm.newcmysdk.ad.gdt.GDTSplashAd",
                "ks" to "com.xm.newcmysdk.ad.ks.KSSplashAd"
            )
        )

        /**
         * 是否有视频广告(全屏、激励)正在展示
         */
        @Volatile
        private var showVideo = false

        @JvmStatic
        fun setShowVideo(isShow: Boolean) {
            // Lives in the companion, so one flag is shared by every control of every ad type.
            showVideo = isShow
        }

        @JvmStatic
        fun isShowVideo(): Boolean = showVideo
    }

    var mActivity: Activity? = null

    /**
     * 广告位名字
     */
    var adPoint: String = ""

    /**
     * 定时任务时间间隔(秒), 0 则不开启定时任务
     */
    var time: Int = 0

    /**
     * 是否停止请求广告
     */
    @Volatile
    var isStopLoadAd = false

    /**
     * Starts with an empty config, so before init there are no sources and chooseAdSource only
     * logs and returns.
     */
    var adHolder = AdHolder<T>(FusionData(JSONObject()))

    var currAdSource: T? = null
    var currAdSourceName: String = ""

    /**
     * 已初始化的广告平台名字, 与 adHolder.adSources 一一对应
     */
    val adSourceNames = ArrayList<String>()

    /**
     * Index of currAdSource in both adHolder.adSources and adSourceNames, passed to ModeContext as
     * the current position.
     */
    private var currIndex = 0
    private val modeContext = ModeContext()

    /**
     * 按配置创建并初始化各广告平台, 当前广告平台为第一个
     * @param activity 上下文
     * @param fusionData 该广告类型的配置
     */
    fun init(activity: Activity, fusionData: FusionData) {
        mActivity = activity
        time = fusionData.time
        adHolder = AdHolder(fusionData)
        adSourceNames.clear()
        modeContext.selectMode(fusionData.advertisingModel)
        for ((name, posId) in fusionData.adSources) {
            try {
                // An unknown type or name gives "", for which Class.forName throws, so that source
                // is logged and skipped like one whose init fails.
                val className = AD_SOURCE_CLASSES[myAdType()]?.get(name) ?: ""
                @Suppress("UNCHECKED_CAST")
                val adSource = Class.forName(className).getDeclaredConstructor().newInstance() as T
                adSource.init(activity, this, posId)
                // Added only after init returns, so a failed source never enters either list and
                // the two lists stay aligned by index.
                adHolder.adSources.add(adSource)
                adSourceNames.add(name)
            } catch (e: Exception) {
                Log.e("CMY", "${myAdType()} 广告平台 $name 初始化失败: $e")
            }
        }
        currIndex = 0
        // With no source initialized, currAdSource stays null and currAdSourceName empty.
        currAdSource = adHolder.adSources.firstOrNull()
        currAdSourceName = adSourceNames.firstOrNull() ?: ""
        Log.e("CMY", "${myAdType()} 初始化完成, 模式 = ${fusionData.advertisingModel}, 广告平台 = $adSourceNames")
    }

    /**
     * 按模式选择广告平台
     * @param isChange 是否换一个广告平台(如失败重试)
     */
    fun chooseAdSource(isChange: Boolean = false) {
        val sum = adHolder.adSources.size
        if (sum == 0) {
            Log.e("CMY", "${myAdType()} 没有可用的广告平台")
            return
        }
        // Without isChange the first index is taken; with it, selection repeats while it returns
        // currIndex, and the third result is kept even if it still equals currIndex.
        var index = currIndex
        // 随机的模式换平台时可能又选中当前平台, 最多选 MAX_LOOP 次
        for (i in 0 until MAX_LOOP) {
            index = modeContext.selectAdSource(currIndex, sum, adHolder.fusionData.proportionalModeParameters, isChange)
            if (!isChange || index != currIndex) break
        }
        currIndex = index
        currAdSource = adHolder.adSources[index]
        currAdSourceName = adSourceNames[index]
        Log.e("CMY", "${myAdType()} 选择广告平台 >> $currAdSourceName")
    }

    /**
     * 选中指定的广告平台
     * @return 是否已配置该广告平台
     */
    protected fun chooseAdSourceByName(adSource: String): Boolean {
        // An unconfigured name returns false at once, leaving the current source unchanged.
        // Otherwise at most adSourceNames.size changes are tried; with c, y, ks and a mode that
        // steps one place per change, asking for ks while on c takes two changes.
        if (currAdSourceName == adSource) return true
        if (adSourceNames.contains(adSource)) {
            for (i in 0 until adSourceNames.size) {
                chooseAdSource(true)
                if (currAdSourceName == adSource)
                    return true
            }
        }
        return false
    }

    /**
     * 本次请求已试过的广告平台数
     */
    private var triedSources = 1

    /**
     * 新的请求或展示成功: 重新计数
     */
    protected fun resetRetry() {
        // triedSources counts the first attempt, hence 1 rather than 0.
        triedSources = 1
    }

    /**
     * 失败后换下一个广告平台重试(模式 e 不换), 每个广告平台一次请求最多试一次
     * @param load 用新选中的广告平台请求
     * @return 是否重试了, 否则本次请求结束
     */
    protected fun retryNextSource(load: () -> Unit): Boolean {
        // Example with two sources: the first failure sees 1 < 2 and retries, raising the count to
        // 2; the second sees 2 >= 2 and returns false. With one source no retry happens.
        if (triedSources >= adSourceNames.size || adHolder.fusionData.advertisingModel == "e") return false
        // The new source is chosen before load runs, so both the lambda and the following oncall
        // report use it.
        chooseAdSource(true)
        load()
        reportEvent("oncall", currAdSource?.getPosId() ?: "")
        triedSources++
        return true
    }

    /**
     * 上报事件
     * @param key 事件名: oncall, onload, onshow, onclick, closed
     * @param posId 广告位id
     */
    fun reportEvent(key: String, posId: String) {
        // Example: posId "p1", adPoint "BannerAd", source c and type banner give "p1_BannerAd" and
        // "c_banner".
        YMSDK.getInstance().reportEvent("CMY", key, posId + "_" + adPoint, currAdSourceName + "_" + myAdType())
    }

    /**
     * 广告类型: banner, fullScreenVideo, rewardVideo, native, splash
     */
    abstract fun myAdType(): String

    /**
     * 展示广告
     * @param activity 当前的Activity, 为 null 则用上一次的
     * @param adPoint 广告位名字
     */
    abstract fun showAd(activity: Activity?, adPoint: String)

    /**
     * 用指定的广告平台展示广告
     * @param adSource 广告平台名字
     */
    abstract fun showAd(activity: Activity?, adPoint: String, adSource: String)

    abstract fun addRewardCallBack(callBack: RewardCallBack)

    abstract fun createAdContainer(adContainer: ViewGroup?, position: Position?)

    abstract fun hideAd()

    abstract fun loadAd()

    /**
     * 开启定时任务
     * @param time 时间间隔(秒)
     * @param isStart 是否开启
     */
    abstract fun startSchedule(time: Int, isStart: Boolean)

    abstract fun onReady(adSource: String)

    abstract fun onShow(adSource: String)

    abstract fun onClick(adSource: String)

    abstract fun onFailed(adSource: String, errCode: String, errMsg: String)

    abstract fun onClose(adSource: String)

    override fun onAdReady(adSource: String) {
        Log.e("CMY", "${myAdType()} 广告加载成功 >> $adSource")
        // Events use currAdSource's posId, not the adSource argument, which is only logged and
        // passed on.
        reportEvent("onload", currAdSource?.getPosId() ?: "")
        onReady(adSource)
    }

    override fun onAdShow(adSource: String) {
        Log.e("CMY", "${myAdType()} 广告展示成功 >> $adSource")
        reportEvent("onshow", currAdSource?.getPosId() ?: "")
        onShow(adSource)
    }

    override fun onAdClick(adSource: String) {
        Log.e("CMY", "${myAdType()} 广告点击 >> $adSource")
        reportEvent("onclick", currAdSource?.getPosId() ?: "")
        onClick(adSource)
    }

    /**
     * Reports nothing itself; a subclass retry reports a new oncall instead.
     */
    override fun onAdFailed(adSource: String, errCode: String, errMsg: String) {
        Log.e("CMY", "${myAdType()} 广告加载失败 >> $adSource, errCode = $errCode, errMsg = $errMsg")
        onFailed(adSource, errCode, errMsg)
    }

    override fun onAdClose(adSource: String) {
        Log.e("CMY", "${myAdType()} 广告关闭 >> $adSource")
        reportEvent("closed", currAdSource?.getPosId() ?: "")
        onClose(adSource)
    }

    override fun getReward(adSource: String) {
        Log.e("CMY", "${myAdType()} 获得奖励 >> $adSource")
    }

    override fun rewardFailed(adSource: String) {
        Log.e("CMY", "${myAdType()} 未获得奖励 >> $adSource")
    }
}

/**
 * 一种广告类型的配置, 取自 CMYSDK.init 的配置中以广告类型为名的对象
 */
class FusionData(json: JSONObject) {
    /**
     * 广告平台选择模式: a 优先, b 轮询, c 随机, d 按比例, e 唯一
     */
    val advertisingModel: String = json.optString("advertisingModel", "a")

    /**
     * 按比例模式(d)下各广告平台的权重, 与 adSources 一一对应
     */
    val proportionalModeParameters: List<String> =
        json.optJSONArray("proportionalModeParameters").let { array -> List(array?.length() ?: 0) { array!!.optString(it) } }

    /**
     * 广告平台, 按顺序: 平台名字(c, y, ks) to 广告位id
     */
    val adSources: List<Pair<String, String>> =
        json.optJSONArray("adSources").let { array ->
            List(array?.length() ?: 0) {
                // getJSONObject throws JSONException when an entry is not an object, so the whole
                // FusionData construction fails.
                val source = array!!.getJSONObject(it)
                // A missing name or posId becomes ""; an empty name matches no adapter class and
                // is skipped in init.
                source.optString("name") to source.optString("posId")
            }
        }

    /**
     * 定时任务时间间隔(秒), 0 则不开启定时任务
     */
    val time: Int = json.optInt("time")

    /**
     * 是否开启定时任务
     */
    val isStart: Boolean = json.optBoolean("isStart")
}

/**
 * 一种广告类型的配置与已初始化的广告平台
 */
class AdHolder<T>(val fusionData: FusionData) {
    /**
     * Filled only by BaseAdControl.init, with the sources whose init succeeded.
     */
    val adSources = ArrayList<T>()
}
