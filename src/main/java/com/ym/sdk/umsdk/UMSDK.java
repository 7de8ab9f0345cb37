/*
 * Connects the host SDK's stats calls to the Umeng analytics and game agents. commInit runs base
 * configuration from the proxy application's create hook, using YMSDK.mainappref. init runs later
 * with an activity: it sets up the game agent, stores the context that every event call uses, and
 * registers session callbacks. reportEvent routes "AS" requests to fixed named events and "GAME"
 * requests to custom events, page timing, level tracking or item-use events.
 */
package com.ym.sdk.umsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.ym.sdk.YMSDK;
import com.ym.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class UMSDK {
    private static UMSDK umInstance;

    /**
     * Creates the shared instance on the first call; the lock is taken only while the field is
     * still null.
     */
    static UMSDK getInstance() {
        if (umInstance == null) {
            synchronized (UMSDK.class) {
                if (umInstance == null) {
                    umInstance = new UMSDK();
                }
            }
        }
        return umInstance;
    }

    public void onProxyCreate() {
        // Configures with the application reference that YMSDK holds in mainappref, not with an
        // activity.
        UMSDK.getInstance().commInit(YMSDK.mainappref);
    }

    private static final String TAG = "UMSDK";

    /**
     * Context passed to every MobclickAgent.onEvent call; it is set only in umInit, so it stays
     * null until init runs.
     */
    private Context app;

    void init(Activity activity) {
        // Stores the application context rather than the activity for later event calls.
        umInit(activity.getApplicationContext());
        // Callbacks are registered on the Application, so they see every activity that is resumed
        // or paused from now on.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only activities whose short class name contains "UnityPlayerActivity" start
                // session timing.
                if (activity.getComponentName().getShortClassName().contains("UnityPlayerActivity")) {
                    MobclickAgent.onResume(activity);
                }
            }

            @Override
            public void onActivityPaused(final Activity activity) {
                // Uses the same name check as onActivityResumed, so each counted resume has a
                // matching pause.
                if (activity.getComponentName().getShortClassName().contains("UnityPlayerActivity")) {
                    MobclickAgent.onPause(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(final Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(final Activity activity) {
            }
        });
    }

    void commInit(Context app) {
        // The third argument is the push secret, left null here.
        UMConfigure.init(app, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
        LogUtil.d(TAG, "umInit: UMConfigure init");
    }

    private void umInit(Context app) {
        this.app = app;
        UMGameAgent.init(app);
        // In manual mode pages are counted only through the onPageStart and onPageEnd calls in
        // reportPage.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        LogUtil.d(TAG, "umInit: UMGameAgent init");
    }

    /**
     * Types other than "AS" and "GAME" are ignored. Example: ("GAME", "page", "Shop", "start")
     * starts timing the Shop page.
     */
    void reportEvent(String type, String action, String... extras) {
        switch (type) {
            case "AS":
                reportAS(action, extras);
                break;
            case "GAME":
                reportGame(type, action, extras);
                break;
        }
    }

    private static final String TYPE_COUNTLY = "countly";

    /**
     * Maps short action codes to fixed event ids and labels. Extras are not read, and an unknown
     * action sends nothing.
     */
    private void reportAS(String action, String... extras) {
        switch (action) {
            case "PFSG": // PlayerFirstStartGame
                MobclickAgent.onEvent(app, "PlayerFirstStartGame", "PlayerFirstStartGame");
                break;
            case "SGA": // StartGameActivity
                MobclickAgent.onEvent(app, "StartGameActivity", "PlayerFirstStartGame");
                break;
            case "RequestPermissionsFail":
                MobclickAgent.onEvent(app, "RequestPermissionsFail", "ShowDialog");
                break;
        }
    }

    private static final String TYPE_PAGE = "page";
    private static final String TYPE_LEVEL = "Level";

    /**
     * The first match wins, in this order: "countly", "page", any action containing "Level", then
     * exactly four extras. The type argument is not read. A request that matches no branch sends
     * nothing, and neither does "countly" with other than two extras.
     */
    private void reportGame(String type, String action, String... extras) {
        if (TYPE_COUNTLY.equals(action)) {
            if (extras.length == 2) {
                if (extras[1] != null && !"".equals(extras[1])) {
                    // Example: extras {"buy", "id-7|n-2"} sends event buy with attributes id=7 and
                    // n=2. A null or empty second extra sends the bare event.
                    MobclickAgent.onEvent(app, extras[0], strToHash(extras[1]));
                } else {
                    MobclickAgent.onEvent(app, extras[0]);
                }
            }
        } else if (TYPE_PAGE.equals(action) && extras.length >= 2) {
            // Any second value other than "start" ends the page.
            reportPage(extras[0], "start".equals(extras[1]));
        } else if (action.contains(TYPE_LEVEL) && extras.length > 0) {
            // The whole action is passed on, so only the exact names StartLevel, FinishLevel and
            // FailLevel do anything.
            reportLevel(action, extras[0]);
        } else if (extras.length == 4) {
            // The action becomes the item name, and the four extras fill amount, price, level and
            // user level in that order, all as strings.
            Map<String, String> map = new HashMap<>();
            map.put("game_item", action);
            map.put("game_amount", extras[0]);
            map.put("game_price", extras[1]);
            map.put("game_level", extras[2]);
            map.put("game_user_level", extras[3]);
            MobclickAgent.onEvent(app, "um_plus_game_use", map);
        }
    }

    private void reportPage(String page, boolean start) {
        if (start) {
            MobclickAgent.onPageStart(page);
        } else {
            MobclickAgent.onPageEnd(page);
        }
    }

    private void reportLevel(String level, String extra) {
        switch (level) {
            case "StartLevel":
                UMGameAgent.startLevel(extra);
                break;
            case "FinishLevel":
                UMGameAgent.finishLevel(extra);
                break;
            case "FailLevel":
                UMGameAgent.failLevel(extra);
                break;
        }
    }

    // Parses "key-value|key-value" into a map
    private HashMap<String, String> strToHash(String info) {
        HashMap<String, String> map = new HashMap<>();
        // split takes a regex, so the pipe is escaped. Trailing empty parts are dropped, and
        // leading or middle empty parts are skipped below.
        String[] infos = info.split("\\|");
        for (String item : infos) {
            if (item == null || "".equals(item)) continue;
            // Skipping items without a dash ensures pair has at least two entries.
            if (!item.contains("-")) continue;
            // Only the first two parts are kept, so "a-1-2" gives a=1; "a-" gives a with an empty
            // value.
            String[] pair = item.split("-", -1);
            // If a key repeats, the later value replaces the earlier one.
            map.put(pair[0], pair[1]);
        }
        return map;
    }
}
