/*
 * Wraps a banner view from the ad SDK behind the IBannerAd interface and relays its callbacks to
 * an AdLifecycle under the source tag "y". init builds the view with this object as its listener
 * and turns off rotation. loadAd only logs; the request actually starts in showAd, which first
 * remembers the target container. When onADReceive fires, the view is sized and placed into that
 * remembered container, so showAd must run before a successful load is reported. Errors,
 * exposures, clicks and closes each become one lifecycle call.
 */
package com.xm.newcmysdk.ad.gdt;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.IBannerAd;

/**
 * 优量汇banner广告
 */
public class GDTBanner implements IBannerAd, UnifiedBannerADListener {

    private String TAG = "CMY_GDT_BANNER";
    /**
     * Created in init, so every other method needs init to have run first.
     */
    private UnifiedBannerView bannerView;
    /**
     * Set in showAd and read later in onADReceive, which has no container argument of its own.
     */
    private ViewGroup bannerContainer;
    private AdLifecycle adLifecycle;
    private String posId;

    @Override
    public void init(Activity context, AdLifecycle adLifecycle, String id) {
        Log.e(TAG, "优量汇 banner id:" + id);
        this.posId = id;
        this.adLifecycle = adLifecycle;
        this.bannerView = new UnifiedBannerView(context, id, this);
        //不轮播
        this.bannerView.setRefresh(0);
    }

    @Override
    public void loadAd() {
        Log.e(TAG, "优量汇 banner load");

    }

    @Override
    public void showAd(ViewGroup adContainer) {
        Log.e(TAG, "优量汇 banner show");
        // The container is stored before loadAD() because the view is added only when the SDK
        // later calls onADReceive.
        this.bannerContainer = adContainer;
        bannerView.loadAD();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG, "优量汇 banner 加载失败 onNoAD，eCode =" + adError.getErrorCode() + ",eMsg =" + adError.getErrorMsg());
        // The reported code is the numeric error code as text, and the message is appended only
        // for code 6000. For example, 6000 with message "m" gives "6000_msg:m", while any other
        // code, such as 101, gives just "101".
        StringBuilder sb = new StringBuilder();
        sb.append(adError.getErrorCode());
        if ("6000".equals(String.valueOf(adError.getErrorCode()))) {
            sb.append("_msg:").append(adError.getErrorMsg());
        }
        adLifecycle.onAdFailed("y", sb.toString(), adError.getErrorMsg());
    }

    @Override
    public void onADReceive() {
        Log.e(TAG, "优量汇 banner 加载成功！");
        // Width is 400 dp converted to pixels with the system display metrics, for example 800 px
        // at density 2.0, and height fills the parent. Existing params are edited in place;
        // otherwise new RelativeLayout params are built with the same sizes.
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        if (layoutParams != null) {
            //设置Banner宽
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, Resources.getSystem().getDisplayMetrics());
            //设置Banner高
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            //设置Banner宽高
            layoutParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, Resources.getSystem().getDisplayMetrics()), ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Clearing the container first leaves the banner as its only child, so a repeated load
        // does not stack views.
        this.bannerContainer.removeAllViews();
        this.bannerContainer.addView(bannerView, layoutParams);
        // Readiness is reported only after the view is attached to the container.
        adLifecycle.onAdReady("y");
    }

    @Override
    public void onADExposure() {
        Log.e(TAG, "优量汇 banner 成功展示！");
        adLifecycle.onAdShow("y");
    }

    @Override
    public void onADClosed() {
        Log.e(TAG, "优量汇 banner 关闭！");
        adLifecycle.onAdClose("y");
    }

    @Override
    public void onADClicked() {
        Log.e(TAG, "优量汇 banner 被点击！");
        adLifecycle.onAdClick("y");
    }

    @Override
    public void onADLeftApplication() {
        Log.e(TAG, "优量汇 banner onADLeftApplication");

    }

    @Override
    public void onADOpenOverlay() {
        Log.e(TAG, "优量汇 banner onADOpenOverlay");

    }

    @Override
    public void onADCloseOverlay() {
        Log.e(TAG, "优量汇 banner onADCloseOverlay");

    }

    @Override
    public String getPosId() {
        return posId;
    }

}
