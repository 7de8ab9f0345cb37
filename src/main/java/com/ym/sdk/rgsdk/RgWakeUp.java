/*
 * Arranges for another installed app to be launched the next time an activity of this app resumes,
 * and can then close this app. Both register methods keep one lifecycle callback in shared static
 * state and replace any earlier one. On each resume the callback waits 500 ms on the main thread
 * and runs its task. A task that reports success removes the hook. wakeUpAndExit does the launch
 * through the package's launcher intent and, when asked, calls RgApp.exitApp afterwards.
 */
package com.ym.sdk.rgsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

final class RgWakeUp {
    /**
     * One main-looper handler is shared by every Callback, so the delayed tasks run on the UI
     * thread.
     */
    private static final Handler WAKE_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * At most one hook is live: the register methods unregister this one before replacing it, and
     * null means no hook is registered.
     */
    private static Application.ActivityLifecycleCallbacks callback;
    /**
     * Taken from the first activity passed in and never reset, so later registrations and
     * unregisterToWakeUp reuse it.
     */
    private static Application application;

    /**
     * Returning true reports success and lets the callback remove itself; false keeps the hook for
     * the next resume.
     */
    interface WakeUpTask {
        boolean run();
    }

    /**
     * Calling this twice replaces the earlier task rather than running both, because the old
     * callback is unregistered first.
     */
    static void registerToWakeUp(final Activity activity, final WakeUpTask task) {
        if (application == null) {
            application = activity.getApplication();
        }
        if (callback != null) {
            application.unregisterActivityLifecycleCallbacks(callback);
        }
        callback = new Callback(task);
        application.registerActivityLifecycleCallbacks(callback);
    }

    static void registerToWakeUp(final Activity activity, final String packageName) {
        if (application == null) {
            application = activity.getApplication();
        }
        if (callback != null) {
            application.unregisterActivityLifecycleCallbacks(callback);
        }
        Callback callback = new Callback(new WakeUpTask() {
            @Override
            public boolean run() {
                return wakeUpAndExit(activity, packageName, true);
            }
        });
        // The local variable hides the static field, so this assignment is what makes
        // unregisterToWakeUp and the identity check in Callback see the new hook.
        RgWakeUp.callback = callback;
        application.registerActivityLifecycleCallbacks(callback);
    }

    /**
     * Does nothing when no hook is registered; clearing the field lets the next registration skip
     * its unregister step.
     */
    static void unregisterToWakeUp() {
        if (application != null && callback != null) {
            application.unregisterActivityLifecycleCallbacks(callback);
            callback = null;
        }
    }

    static boolean wakeUp(Activity activity, String packageName) {
        return wakeUpAndExit(activity, packageName, false);
    }

    /**
     * Returns false for a null argument, for a package with no launcher intent (for example one
     * that is not installed), or for an intent that no activity resolves. The exit runs only after
     * startActivity and only when exit is true.
     */
    static boolean wakeUpAndExit(Activity activity, String packageName, boolean exit) {
        if (null == activity || null == packageName) {
            return false;
        }
        PackageManager pManager = activity.getPackageManager();
        Intent intent = pManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            List<ResolveInfo> apps = pManager.queryIntentActivities(intent, 0);
            // Checking that at least one activity resolves first keeps startActivity from being
            // called with an intent nothing can handle.
            if (apps.size() > 0) {
                activity.startActivity(intent);
                if (exit) {
                    RgApp.exitApp();
                }
                return true;
            }
        }
        return false;
    }

    private static class Callback implements Application.ActivityLifecycleCallbacks {
        private WakeUpTask task;

        Callback(WakeUpTask task) {
            this.task = task;
        }

        public void onActivityResumed(Activity activity) {
            Log.e("rgsdk", activity.getComponentName().getShortClassName());
            // Worked out at resume time because the runnable runs 500 ms later; a resume of the
            // named upgrade activity never runs the task.
            final boolean isAppRun = !"com.xs.upgrade.UpgradeActivity".equals(activity.getComponentName().getShortClassName());
            WAKE_HANDLER.postDelayed(new Runnable() {
                public void run() {
                    // The hook is removed only when the task reports success and it is still the
                    // registered one, so failed attempts retry on the next resume.
                    if(isAppRun && task.run() && RgWakeUp.callback == Callback.this) {
                        unregisterToWakeUp();
                    }
                }
            }, 500);
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
