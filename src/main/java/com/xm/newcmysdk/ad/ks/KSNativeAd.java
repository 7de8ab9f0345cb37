/*
 * Adapts a KsAdSDK feed ad to the INativeAd contract and passes its events to the AdLifecycle
 * given in init. init must run first: it stores the lifecycle and activity and builds a scene that
 * asks for one ad. loadAd clears any earlier ad and starts a request, which answers through
 * onFeedAdLoad or onError. showAd puts the stored ad's view into the given container. The
 * interaction callbacks then report show, click and dislike, and click and dislike also clear the
 * container's white background.
 */
package com.xm.newcmysdk.ad.ks;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.INativeAd;

import java.util.List;

public class KSNativeAd implements INativeAd, KsLoadManager.FeedAdListener, KsFeedAd.AdInteractionListener {
    private static final String TAG = "CMY_KS_NATIVE";

    private AdLifecycle adLifecycle = null;
    private Activity mActivity = null;
    private ViewGroup adContainer;
    private String posId;
    private KsFeedAd ksFeedAd;
    private KsScene ksScene;

    @Override
    public void init(Activity activity, AdLifecycle lifecycle, String id) {
        Log.d(TAG, "KSNative id:"+id);
        // The id must be a decimal long, because the scene builder below parses it. A non-numeric
        // id throws NumberFormatException after these fields are already set.
        posId = id;
        adLifecycle = lifecycle;
        mActivity = activity;

        //创建参数构造类
        ksScene = new KsScene.Builder(Long.parseLong(id))
                 .adNum(1)
                 .build();
    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public void loadAd() {
        Log.e(TAG, "快手 Native load");
        // Clearing the old ad means a showAd that runs before this request answers reports failure
        // instead of reusing a stale ad.
        ksFeedAd = null;
        //调用SDK的相应接口加载广告
        KsAdSDK.getLoadManager().loadFeedAd(ksScene, this);
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        // The container is kept so the click and dislike callbacks can reset its background later.
        // They read it directly, so showAd must come before them.
        adContainer = viewGroup;
        Log.e(TAG, "快手 Native show");
        if(ksFeedAd == null) {
            adLifecycle.onAdFailed("ks","null","无广告数据");
        }else{
            //获取信息流组件View
            ksFeedAd.setAdInteractionListener(this);
            // The listener is attached just above, before the view is built, so events from this
            // view come back to this object. The white background makes the container opaque
            // behind the feed.
            View feedView = ksFeedAd.getFeedView(mActivity);
            viewGroup.addView(feedView);
            viewGroup.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onError(int i, String s) {
        Log.e(TAG, "快手 Native 请求失败 errCode = "+i+", errMsg = "+s);
        adLifecycle.onAdFailed("ks",String.valueOf(i),s);
    }

    @Override
    public void onFeedAdLoad(List<KsFeedAd> list) {
        Log.e(TAG,"快手 native 广告请求成功！");

        if(list==null || list.isEmpty()){
            Log.e(TAG, "快手 native 广告数据为空！");
            adLifecycle.onAdFailed("ks","null","快手 native 原生内容为空");
            return;
        }
        // Only the first ad is kept, and the scene asked for one with adNum(1).
        ksFeedAd = list.get(0);
        adLifecycle.onAdReady("ks");
    }

    @Override
    public void onAdClicked() {
        Log.e(TAG,"快手 native 广告被点击");
        adLifecycle.onAdClick("ks");
        // Undoes the white background set in showAd.
        adContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onAdShow() {
        Log.e(TAG, "快手 native 显示成功");
        adLifecycle.onAdShow("ks");
    }

    @Override
    public void onDislikeClicked() {
        Log.e(TAG,"快手 native 广告被点击");
        // A dislike is reported to the lifecycle as a close, not a click.
        adLifecycle.onAdClose("ks");
        adContainer.setBackgroundColor(Color.TRANSPARENT);
    }
}
