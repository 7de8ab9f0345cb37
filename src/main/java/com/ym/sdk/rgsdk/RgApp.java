/*
 * Tracks the app's activities through lifecycle callbacks registered on YMSDK.mainappref, so the
 * SDK can find a host activity for dialogs and close every open activity before the process exits.
 * onProxyCreate must run first. Until it does, getTopActivity returns null and exitApp finishes
 * nothing before ending the process. The activity set and the top activity are static, so every
 * caller shares them.
 */
package com.ym.sdk.rgsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ym.sdk.YMSDK;

import java.util.LinkedHashSet;
import java.util.Set;

public final class RgApp {

    private static Activity topActivity;
    /**
     * Insertion order is kept, so exitApp finishes activities from the oldest created to the
     * newest.
     */
    private static Set<Activity> activitySet = new LinkedHashSet<>();

    public static void onProxyCreate() {
        YMSDK.mainappref.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activitySet.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The last resumed activity. Nothing clears this field, so it still holds an
                // activity after that activity is destroyed.
                RgApp.topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activitySet.remove(activity);
            }
        });
    }

    static void exitApp() {
        if (!activitySet.isEmpty()) {
            for (Activity activity: activitySet) {
                activity.finish();
            }
        }
        activitySet.clear();
        // System.exit ends the process whether or not the finish calls above have completed.
        System.exit(0);
    }

    static Activity getTopActivity() {
        return topActivity;
    }

}
