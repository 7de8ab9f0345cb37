/*
 * Native ads go through a fixed sequence. showAd picks a source and starts loading. When the
 * source calls onReady, the ad is put on the main thread into a container in the Activity's
 * content view. onFailed hands loading to the next source through retryNextSource, and onClose
 * clears and hides the container. The explicit-source overload ignores the name, and scheduling
 * and reward callbacks are no-ops for this type.
 */
package com.xm.cmycontrol.control

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xm.cmycontrol.R
import com.xm.cmycontrol.adsource.INativeAd
import com.xm.cmycontrol.callback.RewardCallBack
import com.xm.cmycontrol.utils.UIHandler

/**
 * 原生广告控制类
 */
class NativeAdControl : BaseAdControl<INativeAd>() {

    private var adContainer: ViewGroup? = null

    override fun myAdType(): String = "native"

    override fun addRewardCallBack(callBack: RewardCallBack) {

    }

    /**
     * 原生广告容器: Activity 内容布局上的 native_ad_layout, 没有则添加
     */
    override fun createAdContainer(adContainer: ViewGroup?, position: Position?) {
        // mActivity must already be set, which showAd does when given a non-null Activity;
        // otherwise the !! throws.
        val content = mActivity!!.findViewById<ViewGroup>(android.R.id.content)!!
        // An existing view with id native_ad_container is reused; otherwise native_ad_layout is
        // inflated and added, and the inflated root becomes the container.
        this.adContainer = content.findViewById<ViewGroup>(R.id.native_ad_container)
            ?: LayoutInflater.from(mActivity).inflate(R.layout.native_ad_layout, content, false).also {
                content.addView(it)
            } as ViewGroup
    }

    override fun hideAd() {
        // Posted to the main thread because the views must be changed there; a null container
        // makes this a no-op.
        UIHandler.post {
            adContainer?.removeAllViews()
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
        // The retry state is reset before choosing, so each request starts with a fresh run
        // through the sources; the "oncall" report gets "" when no source was chosen.
        resetRetry()
        chooseAdSource()
        currAdSource?.loadAd()
        reportEvent("oncall", currAdSource?.getPosId() ?: "")
    }

    override fun showAd(activity: Activity?, adPoint: String, adSource: String) {
        showAd(activity, adPoint)
    }

    override fun startSchedule(time: Int, isStart: Boolean) {
    }

    override fun onReady(adSource: String) {
        // 加载成功后在主线程放进容器展示
        UIHandler.post {
            // The container is re-resolved inside the posted task, so the view work runs on the
            // main thread with the current Activity.
            createAdContainer(null, null)
            adContainer?.removeAllViews()
            adContainer?.visibility = View.VISIBLE
            currAdSource?.showAd(adContainer!!)
        }
    }

    override fun onShow(adSource: String) {
        resetRetry()
    }

    override fun onClick(adSource: String) {

    }

    override fun onFailed(adSource: String, errCode: String, errMsg: String) {
        // The result of retryNextSource is ignored; when no source is left, nothing is shown and
        // no callback fires.
        retryNextSource { currAdSource?.loadAd() }
    }

    override fun onClose(adSource: String) {
        hideAd()
    }
}
