/*
 * Shows a KsAdSDK splash screen as a support fragment inside a container supplied by the caller.
 * The request is made in showAd, not in loadAd, which does nothing. showAd records the container
 * and starts loading. onSplashScreenAdLoad signals ready, builds the ad fragment with this object
 * as its listener, and swaps it into the container through the activity's fragment manager. Start,
 * click, end, skip and error callbacks map onto the AdLifecycle, and both end and skip report a
 * close.
 */
package com.xm.newcmysdk.ad.ks;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.ISplashAd;
import com.xm.smallprograminterface.Log;

public class KSSplashAd implements ISplashAd, KsSplashScreenAd.SplashScreenAdInteractionListener, KsLoadManager.SplashScreenAdListener {
    private String TAG = "CMY_KS_SPLASH";
    private AdLifecycle adLifecycle = null;
    private FragmentActivity mActivity = null;
    private ViewGroup adContainer;

    private String posId;
    private KsScene scene;

    @Override
    public void init(Activity activity, AdLifecycle lifecycle, String id) {
        Log.e(TAG, "快手 Splash id: "+id);
        posId = id;
        adLifecycle = lifecycle;
        // This cast requires a FragmentActivity, and any other Activity throws ClassCastException,
        // because the ad is shown through the support fragment manager.
        mActivity = (FragmentActivity) activity;
        scene = new KsScene.Builder(Long.parseLong(id)).build();
    }

    /**
     * Left empty on purpose, since the request is made in showAd. Ready is therefore signalled
     * only after showAd is called.
     */
    @Override
    public void loadAd() {

    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup) {
        Log.e(TAG,"快手 Splash show");
        // The fragment replace uses the container's id, so the container needs an id that the
        // activity's view hierarchy can resolve.
        adContainer = viewGroup;
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, this);
    }

    @Override
    public void onAdClicked() {
        Log.e(TAG,"快手 Splash 开屏广告点击");
        adLifecycle.onAdClick("ks");
    }

    @Override
    public void onAdShowError(int i, String s) {
        Log.e(TAG,"快手 Splash 开屏广告显示错误："+ i+",错误信息："+s);
        adLifecycle.onAdFailed("ks",String.valueOf(i),s);
    }

    @Override
    public void onAdShowEnd() {
        Log.d(TAG,"快手 Splash 开屏广告显示结束");
        adLifecycle.onAdClose("ks");
    }

    @Override
    public void onAdShowStart() {
        Log.e(TAG,"快手 Splash 开屏广告显示开始");
        adLifecycle.onAdShow("ks");
    }

    @Override
    public void onSkippedAd() {
        // A skip is reported as a close, the same as a normal end.
        Log.e(TAG, "开屏广告跳过");
        adLifecycle.onAdClose("ks");
    }

    @Override
    public void onError(int i, String s) {
        Log.e(TAG,"快手 Splash 开屏广告请求错误 onError: "+i +",message: "+s);
        adLifecycle.onAdFailed("ks",String.valueOf(i), s);
    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
        Log.e(TAG,"快手 Splash 开屏广告请求成功");
        if(ksSplashScreenAd == null){
            adLifecycle.onAdFailed("ks","null","快手 Splash 开屏广告为空");
            return;
        }
        adLifecycle.onAdReady("ks");
        Fragment fragment = ksSplashScreenAd.getFragment(this);
        // If the activity is finishing or no fragment comes back, failure is reported, even though
        // onAdReady was already sent above.
        if(!mActivity.isFinishing() && fragment != null) {
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state, where a plain commit would throw.
            mActivity.getSupportFragmentManager().beginTransaction().replace(adContainer.getId(), fragment).commitAllowingStateLoss();
        }else{
            adLifecycle.onAdFailed("ks","null","activity is finish");
        }
    }
}
