/*
 * Wraps the Tracking library. init starts Tracking with the app key, records a start time, and
 * registers a lifecycle hook that shuts tracking down when the Unity player activity stops while
 * finishing. reportEvent sorts events by type. AS events record registration or session length.
 * CMY events record ad shows and clicks after mapping the ad network key. GAME events pass on
 * custom event names that match the allowed pattern. The EXIT event and the shutdown hook share
 * startTime through durationEvent, and resetting it to zero means the duration is reported at most
 * once per init.
 */
package com.ym.sdk.track;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.reyun.tracking.sdk.Tracking;
import com.ym.sdk.utils.LogUtil;

/**
 * track上层sdk
 */

 class TrackSDK{
    private static String TAG = AppConfig.TAG;
    private final static String appkey = AppConfig.appkey;

    /**
     * Created lazily on the first getInstance call.
     */
    private static TrackSDK instance;
    /**
     * Set in init; registerEvent uses it to reach the content resolver.
     */
    private Application app;//用于添加account_id
    /**
     * Zero means the duration has already been reported or init has not run.
     */
    private long startTime;  //用于统计使用时长

    private TrackSDK(){}

    static TrackSDK getInstance(){
        if(instance == null){
            instance = new TrackSDK();
        }
        return  instance;
    }

    void init(Activity activity) {
        Tracking.initWithKeyAndChannelId(activity.getApplication(), appkey, AppConfig.DEBUG ? "_default_":"_default_");
        Tracking.setDebugMode(AppConfig.DEBUG);
        LogUtil.e(TAG,"TrackingSdk初始化");

        app = activity.getApplication();
        startTime = System.currentTimeMillis();
        // Registers a new lifecycle hook on every init call.
        obSetup(app);
    }

    /**
     * 监听主界面退出
     */
    private void obSetup(Application app) {

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Matched by substring of the short class name, and counted only when the activity
                // is finishing or destroyed, so sending the game to the background does not end
                // tracking.
                if(activity.getComponentName().getShortClassName().contains("UnityPlayerActivity")){
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        exit();//统计结束
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    void reportEvent(String type, String eventName, String... params) {
        LogUtil.d(AppConfig.TAG,"reportEvent " + eventName);
        // Unknown types are ignored after logging.
        switch (type) {
            case "AS"://激活
                reportASEvent(eventName, params);
                break;
            case "CMY"://变现
                reportCMYEvent(eventName, params);
                break;
            case "GAME"://游戏内
                reportGameEvent(eventName, params);
                break;

        }

    }

    /**
     * 管理sdk的游戏内打点事件
     */
    private void reportGameEvent(String eventName, String... params) {
        if(params.length<2)
            return;

        // The whole string must match. "TrackType-event_12" passes, while "TrackType-event_13" and
        // "TrackType-event_0" do not.
        if("ReYun".equals(params[0]) && params[1].matches("TrackType-event_([1-9]|1[0-2])$")){//自定义事件名称范围为 event_1~event_12，所以采用正则表达式

            // Splitting "TrackType-event_7" on "-" gives ["TrackType", "event_7"], so index 1 is
            // the event name passed to Tracking.
            String[] eventArray = params[1].split("-");
            if(eventArray[1]!=null && !"".equals(eventArray[1])){

                Tracking.setEvent(eventArray[1]);
                LogUtil.d(TAG, "track上传自定义事件：" + eventName + "  "+ params[0] + "  " + params[1]);
            }

        }else{
            LogUtil.d(TAG, "不符合track自定义事件的参数格式："+ eventName + "  "+ params[0] + "  " + params[1]);
        }
    }

    /**
     * 激活登陆事件
     *
     * @param eventName
     * @param params
     */
    private void reportASEvent(String eventName, String... params) {
        switch (eventName) {
            case "PFSG"://插入用户id，主流程
                registerEvent(app);
                break;

            case "EXIT"://退出,主流程 -- 统计用户使用时长
                // The duration is reported only when the first parameter is the exit-button label;
                // other EXIT events record nothing.
                if(params.length > 0 && "退出按钮".equals(params[0])){
                    durationEvent();
                }
                break;

        }
    }

    /**
     * 变现事件
     * @param eventName  上报事件名
     * @param params  2个参数 广告位id，广告sdk
     */
    private void reportCMYEvent(String eventName, String... params) {

        switch (eventName){
            case "onshow":
                //广告展示，调用接口
                adShowEvent(eventName, params);
                break;
            case "onclick":
                //广告点击，调用接口
                adClickEvent(eventName, params);
                break;
        }


    }

    //基于主流程
    private void registerEvent(Application app){
        //用户注册事件
        String accountId =  Settings.System.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device's ANDROID_ID setting is used as the registered account id.
        Tracking.setRegisterWithAccountID(accountId);
        LogUtil.d(TAG, "track上传统计用户注册事件：id"+" = "+accountId);
    }

    /**广告展现统计
     * params[0]:广告位，params[1]:广告服务商
     */
    private void adShowEvent(String eventName, String... params){
        if(2==params.length){
            // Keeps the text before the first underscore. With params "banner_01" and "c_x", the
            // ad slot is "banner", and key "c" maps to "csj".
            String adIdName= params[0].split("_")[0];
            String adNetKey= params[1].split("_")[0];
            String adNetVal=getNetVal(adNetKey);

            Tracking.setAdShow(adNetVal,adIdName,"1");
            LogUtil.d(TAG, "track统计广告展示事件："+adNetVal+" "+adIdName);
        }
    }
    /**
     * 广告点击
     * @param eventName
     * @param params
     */
    private void adClickEvent(String eventName, String... params){
        if(2==params.length){
            String adIdName= params[0].split("_")[0];
            String adNetKey= params[1].split("_")[0];
            String adNetVal=getNetVal(adNetKey);
            // Click events use the same slot and network parsing as ad shows, but without the
            // count argument.
            Tracking.setAdClick(adNetVal,adIdName);
            LogUtil.d(TAG, "track统计广告点击事件："+adNetVal+" "+adIdName);

        }
    }


    /**
     * 广告服务商字段转换
     * @param adNetKey
     * @return
     */
    private String getNetVal(String adNetKey){
        // A key that matches no case stays "unknow"; for example, "gdt" gives "unknow".
        String netSdkVal="unknow";
        switch (adNetKey){
            case "c":
                netSdkVal="csj";
                break;
            case "ks":
                netSdkVal="ks";
                break;

            case "y":
                netSdkVal="ylh";
                break;

            case "m":
                netSdkVal="mintegral";
                break;
        }

        return netSdkVal;
    }


    /**
     * 时长统计
     */
    private void durationEvent(){
        // Makes the EXIT event and the shutdown hook report the duration only once between them.
        if(startTime == 0){
            return;
        }
        long duration = System.currentTimeMillis()-startTime;
        // The duration is in milliseconds, measured from the moment init ran.
        Tracking.setAppDuration(System.currentTimeMillis()-startTime);
        startTime = 0;
        LogUtil.d(TAG, "统计使用时长事件："+duration);
    }

    //退出
    private void exit(){

        // The remaining duration is reported before exitSdk shuts Tracking down.
        durationEvent();
        Tracking.exitSdk();

    }
}
