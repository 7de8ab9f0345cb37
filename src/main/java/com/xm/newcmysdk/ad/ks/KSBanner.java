/*
 * Adapts a single feed ad to IBannerAd and reports its events to an AdLifecycle tagged with
 * Constants.AD_SOURCE_NAME. init builds a one-ad scene from the numeric position id. showAd stores
 * the container and starts the request, and onFeedAdLoad adds the first ad's view to that
 * container before signalling ready. loadAd is empty, so a request happens only on showAd.
 */
package com.xm.newcmysdk.ad.ks;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.IBannerAd;

import java.util.List;

public class KSBanner implements IBannerAd, KsLoadManager.FeedAdListener, KsFeedAd.AdInteractionListener {
    private String TAG = "CMY_KS_BANNER";
    private Activity mActivity = null;
    private AdLifecycle adLifecycle = null;
    private String posId;
    private KsScene ksScene;
    private KsFeedAd ksFeedAd;
    private ViewGroup adContainer;

    public KSBanner() {
    }

    @Override
    public void init(Activity activity, AdLifecycle adLifecycle, String posId) {
        Log.e(TAG, "KSBanner id:" + posId);
        this.posId = posId;
        this.adLifecycle = adLifecycle;
        this.mActivity = activity;
        // posId must be a decimal long, because a non-numeric id makes Long.parseLong throw
        // NumberFormatException inside init.
        this.ksScene = new KsScene.Builder(Long.parseLong(posId))
                .adNum(1).build();
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void showAd(ViewGroup response) {
        this.adContainer = response;
        // adContainer is set before the request because onFeedAdLoad reads it when the ad arrives.
        KsAdSDK.getLoadManager().loadFeedAd(ksScene, this);
    }

    @Override
    public void onError(int code, String msg) {
        Log.e(TAG, "快手Banner 请求失败 errCode = " + code + ", errMsg = " + msg);
        adLifecycle.onAdFailed(Constants.AD_SOURCE_NAME, String.valueOf(code), msg);
    }

    @Override
    public void onFeedAdLoad(List<KsFeedAd> list) {
        Log.e(TAG, "快手Banner 请求成功");
        // A null or empty list is reported as a failure with extra info "null". Otherwise only
        // list.get(0) is used, which matches adNum(1).
        if (list != null && !list.isEmpty()) {
            ksFeedAd = list.get(0);
            ksFeedAd.setAdInteractionListener(this);
            View adView = ksFeedAd.getFeedView(mActivity);
            this.adContainer.addView(adView);
            adLifecycle.onAdReady(Constants.AD_SOURCE_NAME);
        } else {
            Log.e(TAG, "快手Banner 广告数据为空");
            adLifecycle.onAdFailed(Constants.AD_SOURCE_NAME, "null", "快手Banner 广告数据为空");
        }
    }

    @Override
    public void onAdClicked() {
        Log.e(TAG, "广告被点击");
        adLifecycle.onAdClick(Constants.AD_SOURCE_NAME);
    }

    @Override
    public void onAdShow() {
        Log.e(TAG, "广告成功展示");
        adLifecycle.onAdShow(Constants.AD_SOURCE_NAME);
    }

    @Override
    public void onDislikeClicked() {
        Log.e(TAG, "点击不喜欢");
        // A dislike click is reported to the lifecycle as a close.
        adLifecycle.onAdClose(Constants.AD_SOURCE_NAME);
    }

    @Override
    public String getPosId() {
        return this.posId;
    }

}
