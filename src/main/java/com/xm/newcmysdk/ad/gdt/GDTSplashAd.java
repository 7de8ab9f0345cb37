/*
 * Adapts the ad SDK's splash ad to ISplashAd and forwards its callbacks to an AdLifecycle under
 * the source tag "y". init only records the lifecycle and position id. showAd then builds a fresh
 * SplashAD with this object as listener and lets it fetch and render into the given container.
 * Exposure, click, dismiss and failure are reported to the lifecycle, while load, present and tick
 * are only logged. loadAd is empty, so showAd is the only way a request starts.
 */
package com.xm.newcmysdk.ad.gdt;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.ISplashAd;

public class GDTSplashAd implements ISplashAd, SplashADListener {
    private String TAG = "CMY_GDT_SPLASH";
    private String splashId;
    private AdLifecycle adLifecycle;


    public GDTSplashAd() {
    }

    @Override
    public void init(Activity activity, AdLifecycle adLifecycle, String splashId) {
        Log.e(TAG, "优量汇 splash id:" + splashId);
        this.adLifecycle = adLifecycle;
        this.splashId = splashId;
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup) {
        Log.e(TAG, "优量汇 splash show");
        // The ad is built on each show, so init only stores the id; the null skip view and 0 are passed
        // straight to SplashAD.
        SplashAD splashAD = new SplashAD(activity, null, splashId, this, 0);
        // fetchAndShowIn both requests and displays; the result comes back only through the
        // listener callbacks below.
        splashAD.fetchAndShowIn(viewGroup);
    }

    @Override
    public void onADLoaded(long submitTime) {
        Log.e(TAG, "优量汇 splash 加载成功！");
    }

    @Override
    public void onADExposure() {
        Log.e(TAG, "优量汇 splash 广告成功曝光!");
        // Each lifecycle call in this class is null-guarded, so with a null lifecycle from init
        // the events are only logged.
        if (adLifecycle != null) {
            adLifecycle.onAdShow("y");
        }

    }

    @Override
    public void onADPresent() {
        Log.e(TAG, "优量汇 splash 广告成功展示!");
    }

    @Override
    public void onADClicked() {
        Log.e(TAG, "优量汇 splash 广告被点击!");
        if (adLifecycle != null) {
            adLifecycle.onAdClick("y");
        }
    }

    @Override
    public void onADTick(long l) {
        Log.e(TAG, "优量汇 splash 广告倒计时：" + l);
    }

    @Override
    public void onADDismissed() {
        Log.e(TAG, "优量汇 splash 广告被关闭!");
        if (adLifecycle != null) {
            adLifecycle.onAdClose("y");
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG, "优量汇 splash 广告请求失败: code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
        StringBuilder extraInfo = new StringBuilder();
        extraInfo.append(adError.getErrorCode());
        // Only code 6000 gets the SDK message appended: code 6000 with message m yields
        // "6000_msg:m", while a code like 4001 yields just "4001". The message is always passed
        // separately as the third argument.
        if(String.valueOf(adError.getErrorCode()).equals("6000")) {
            extraInfo.append("_msg:").append(adError.getErrorMsg());
        }
        if (adLifecycle != null) {
            adLifecycle.onAdFailed("y", extraInfo.toString(), adError.getErrorMsg());
        }
    }

    @Override
    public void loadAd() {
    }

    @Override
    public String getPosId() {
        return this.splashId;
    }
}
