package com.ym.sdk.rgsdk;

import android.app.Activity;
import android.app.AlertDialog;

import java.lang.ref.SoftReference;

/**
 * Download status prompt with a single button, shown over an activity held only softly.
 */
final class RgAlertDialog {

    /**
     * A soft reference lets the activity be collected even while this helper is alive.
     */
    private SoftReference<Activity> currentActivity;

    RgAlertDialog(Activity activity) {
        currentActivity = new SoftReference<>(activity);
    }

    /**
     * 弹出下载状态框
     * @param message 下载状态
     */
    void showAlert(String message) {
        // If the activity has been collected nothing is shown.
        if (currentActivity.get() == null) {
            return;
        }
        // The button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(currentActivity.get())
                .setMessage(message)
                .setPositiveButton(R.string.str_alert_download_confirm, null)
                .show();
    }
}
