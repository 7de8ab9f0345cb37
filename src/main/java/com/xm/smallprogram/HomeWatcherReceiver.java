/*
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS broadcasts and logs a Home press only while
 * SmallProgramSDK.once is false. It then sets that flag to true, so later presses stay silent
 * until other code resets it.
 */
package com.xm.smallprogram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xm.smallprograminterface.Log;

/**
 * 监听 Home 键
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String TAG = "edlog_smallprogram";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored.
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        // The reason extra may be absent; comparing from the constant side handles a null reason
        // as "not Home".
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        // Only the first press after each registration is noted.
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) && !SmallProgramSDK.once) {
            SmallProgramSDK.once = true;
            Log.i(TAG, "按下Home键");
        }
    }
}
