/*
 * Builds the banner area in the Activity's content view. Any earlier banner layout is emptied and
 * removed, so at most one banner layout is added this way. A fresh banner_layout is inflated, and
 * its banner_container is placed top or bottom, then right with a margin or centred. The close
 * button calls CMYSDK.hideBanner. A layout listener shows that button only while the container is
 * visible and holds a child.
 */
package com.xm.cmycontrol.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.xm.cmycontrol.CMYSDK
import com.xm.cmycontrol.R

object AppUtils {

    /**
     * 在 Activity 的内容布局上添加 banner 布局(banner_layout), 之前添加的会被移除
     * @param isTop 是否在顶部, 否则在底部
     * @param isLandscape 是否横屏, 横屏时靠右显示, 否则水平居中
     * @param marginRight 横屏时距右边的距离(dp)
     * @return banner 广告容器
     */
    @JvmStatic
    fun newBannerContainer(activity: Activity, isTop: Boolean, isLandscape: Boolean, marginRight: Int): ViewGroup {
        // The !! assumes the Activity already has its content view, which holds for an Activity
        // that has been created.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        content.findViewById<View>(R.id.rl_banner)?.let {
            // 广告视图(如优量汇只有一个 UnifiedBannerView)先移出旧布局, 才能放进新布局
            it.findViewById<ViewGroup>(R.id.banner_container)?.removeAllViews()
            content.removeView(it)
        }
        val bannerLayout = LayoutInflater.from(activity).inflate(R.layout.banner_layout, content, false)
        val bannerContainer = bannerLayout.findViewById<ViewGroup>(R.id.banner_container)!!
        // The cast requires banner_container's parent in banner_layout to be a RelativeLayout; the
        // rules below are relative to that parent.
        val params = bannerContainer.layoutParams as RelativeLayout.LayoutParams
        params.addRule(if (isTop) RelativeLayout.ALIGN_PARENT_TOP else RelativeLayout.ALIGN_PARENT_BOTTOM)
        if (isLandscape) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // Converts dp to pixels; for example, 20 dp at density 2.0 gives 40 px, with toInt
            // truncating fractions.
            params.rightMargin = (marginRight * activity.resources.displayMetrics.density).toInt()
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        // 关闭按钮: 隐藏 banner, 只在 banner 有广告且显示时出现
        val close = bannerLayout.findViewById<View>(R.id.fl_close)!!
        close.setOnClickListener { CMYSDK.hideBanner() }
        // The listener runs on every global layout pass, so the close button follows ads being
        // added, removed or hidden.
        bannerContainer.viewTreeObserver.addOnGlobalLayoutListener {
            close.visibility =
                if (bannerContainer.visibility == View.VISIBLE && bannerContainer.childCount > 0) View.VISIBLE else View.GONE
        }
        content.addView(bannerLayout)
        return bannerContainer
    }
}
