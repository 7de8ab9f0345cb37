/*
 * Singleton that forwards host events to SmallProgramMain statistics and watches
 * system-dialog-close broadcasts while the activity is in the foreground. init opens logging,
 * stores the activity and gives YMSDK an activity callback. That callback registers the receiver
 * on resume and unregisters it on pause, in both cases using the activity stored by init, so init
 * must run first. A static receiver field is shared by both steps and keeps at most one
 * registration live. reportEvent sends each event together with YMSDK's top activity.
 */
package com.xm.smallprogram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.xm.smallprograminterface.Log;
import com.xm.smallprograminterface.SmallProgramMain;
import com.xm.smallprograminterface.view.StatisticalReturnView;
import com.ym.sdk.YMSDK;
import com.ym.sdk.listener.BaseActivityCallback;
import com.ym.sdk.utils.LogUtil;

public class SmallProgramSDK implements StatisticalReturnView {
    private static SmallProgramSDK instance;
    private static String TAG = "edlog_smallprogram";
    /**
     * Reset to false each time a receiver is registered.
     */
    public static boolean once;
    public Activity actcontext;

    private SmallProgramSDK(){}

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SmallProgramSDK getInstance(){
        if(instance == null){
            instance = new SmallProgramSDK();
        }
        return instance;
    }

    void init(Activity activity){
        // 小程序SDK初始化
        Log.openLog(activity);
        actcontext = activity;
        cbsetup();
    }

    /**
     * For kind "GAME", only the types "GAME" and "countly" are sent, and callers must pass at
     * least two args. For any other kind, the event is sent only when there are at least two args
     * and is dropped otherwise. In both cases only args[0] and args[1] are used.
     */
    void reportEvent(String eventKind, String eventType, String... args){
        LogUtil.d(TAG, "reportEvent: eventKind: " + eventKind + " eventType:" + eventType);
        if (("GAME").equals(eventKind)) {
            if (("GAME").equals(eventType) || ("countly").equals(eventType)) {
                String successRate = args[0];
                String moneyAmount = args[1];

                // replaceAll takes a regex, so the pipe is escaped; for example "80|90" becomes
                // "80!90". Null or empty values pass through unchanged.
                if (successRate != null && !("").equals(successRate)) {
                    successRate = successRate.replaceAll("\\|", "!");
                }
                if (moneyAmount != null && !("").equals(moneyAmount)) {
                    moneyAmount = moneyAmount.replaceAll("\\|", "!");
                }

                SmallProgramMain.getInstance().statistics(YMSDK.getInstance().getTopActivity(), eventKind, eventType, successRate, moneyAmount, null, null);
            }
        } else {
            if(args.length >= 2){
                SmallProgramMain.getInstance().statistics(YMSDK.getInstance().getTopActivity(),  eventKind,  eventType,  args[0],  args[1],  null,  null);
            }
        }
    }

    private void cbsetup(){
        try {
            YMSDK.getInstance().setActivityCallback(new BaseActivityCallback() {
                @Override
                public void onResume() {
                    registerHomeKeyReceiver(actcontext);
                }

                @Override
                public void onPause() {
                    unregisterHomeKeyReceiver(actcontext);
                }

                @Override
                public void onDestroy() {

                }
            });
        } catch (Exception e) {
            // If the callback cannot be set, YMSDK gets result code 7 with the exception message.
            YMSDK.getInstance().onResult(7,e.getMessage());
            e.printStackTrace() ;
        }

    }

    /**
     * Null means no receiver is registered. Both methods check it, so repeated resumes do not
     * register twice and repeated pauses do not unregister twice.
     */
    private static HomeWatcherReceiver mHomeKeyReceiver = null;

    /**
     * 注册广播
     * @param context 上下文
     */
    private static void registerHomeKeyReceiver(Context context) {
        if(mHomeKeyReceiver == null){
            Log.i(TAG, "registerHomeKeyReceiver");
            mHomeKeyReceiver = new HomeWatcherReceiver();
            // The system sends ACTION_CLOSE_SYSTEM_DIALOGS when transient system dialogs should
            // close, for example when the home key is pressed.
            final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(mHomeKeyReceiver, homeFilter);
            once = false;
        }
    }

    /**
     * 注销广播
     * @param context 上下文
     */
    private static void unregisterHomeKeyReceiver(Context context) {
        if(mHomeKeyReceiver != null){
            Log.i(TAG, "unregisterHomeKeyReceiver");
            // Unregistering needs the same context that registered the receiver; both calls pass
            // actcontext.
            context.unregisterReceiver(mHomeKeyReceiver);
            mHomeKeyReceiver = null;
        }
    }

    @Override
    public void onErrorStatistical(String s) {

    }

    @Override
    public void onSuccessStatistical(String s) {

    }

}
