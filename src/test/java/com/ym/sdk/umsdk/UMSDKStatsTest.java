/*
 * Checks that the Umeng plugins configure Umeng and turn YMSDK reports into Umeng calls. It does
 * this through Robolectric shadows of UMConfigure and MobclickAgent. Each shadowed method appends
 * a readable string to the shared static calls list, then calls the real method through a
 * reflector interface marked @Direct. The test registers UMSDKApp and UMSDKStats on a fresh YMSDK
 * and runs onProxyCreate. It checks the configure call, clears the list, and then compares every
 * call made after init with one expected list.
 */
package com.ym.sdk.umsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.ym.sdk.YMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Records what reaches the real Umeng SDK (which then runs, without an app key, so it sends nothing). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UMSDKStatsTest.ShadowUMConfigure.class, UMSDKStatsTest.ShadowMobclickAgent.class})
public class UMSDKStatsTest {
    // Static so the static shadow methods can reach it. Only this test clears it, and only after
    // the configure check.
    static final List<String> calls = new ArrayList<>();

    static void record(Context context, String call) {
        // A call made with the application context is stored bare. Any other context, such as an
        // activity, is appended to the string, so the comparison fails if the plugin passes the
        // wrong context.
        calls.add(context == RuntimeEnvironment.getApplication() ? call : call + " with context " + context);
    }

    @Test
    public void onProxyCreateConfiguresUmengAndEventsReachIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field instance = YMSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        YMSDK ym = YMSDK.getInstance();
        ym.attach(app);
        UMSDKApp umApp = new UMSDKApp();
        UMSDKStats stats = new UMSDKStats();
        ym.addPlugin(umApp);
        ym.addPlugin(stats);

        umApp.onProxyCreate();
        // onProxyCreate is expected to call UMConfigure.init exactly once with device type 1.
        assertEquals(Arrays.asList("configure:1"), calls);
        calls.clear();

        stats.init(Robolectric.buildActivity(Activity.class).setup().get());
        ym.reportEvent("AS", "PFSG");
        // The expected list shows that the "x" argument is not used: this call is expected as
        // StartGameActivity with label PlayerFirstStartGame.
        ym.reportEvent("AS", "SGA", "x");
        ym.reportEvent("AS", "RequestPermissionsFail");
        // "gold-10|x||vip-1-2" is expected to give {gold=10, vip=1}. The pieces "x" and "" have no
        // '-' and are dropped, and "vip-1-2" keeps only the first value after its key.
        ym.reportEvent("GAME", "countly", "buy", "gold-10|x||vip-1-2");
        ym.reportEvent("GAME", "countly", "open", "");
        ym.reportEvent("GAME", "countly", "three", "a-1", "b-2");
        ym.reportEvent("GAME", "page", "shop", "start");
        ym.reportEvent("GAME", "page", "shop", "end");
        ym.reportEvent("GAME", "StartLevel", "3");
        ym.reportEvent("GAME", "FinishLevel", "3");
        ym.reportEvent("GAME", "FailLevel", "4");
        // The four numbers are expected to map in order to game_amount 1, game_price 30,
        // game_level 5 and game_user_level 12, with the item name as game_item.
        ym.reportEvent("GAME", "sword", "1", "30", "5", "12");
        assertEquals(Arrays.asList("PlayerFirstStartGame:PlayerFirstStartGame",
                "StartGameActivity:PlayerFirstStartGame", "RequestPermissionsFail:ShowDialog",
                "buy{gold=10, vip=1}", "open", "pageStart:shop", "pageEnd:shop",
                "level_start:3", "level_finish:3", "level_fail:4",
                "um_plus_game_use{game_amount=1, game_item=sword, game_level=5, game_price=30, game_user_level=12}"),
                calls);
    }

    // Calls made through this interface with @Direct run the real UMConfigure.init rather than the
    // shadow, so the shadow can forward to it without calling itself again.
    @ForType(UMConfigure.class)
    interface RealUMConfigure {
        @Static @Direct
        void init(Context context, int deviceType, String pushSecret);
    }

    @Implements(UMConfigure.class)
    public static class ShadowUMConfigure {
        @Implementation
        protected static void init(Context context, int deviceType, String pushSecret) {
            record(context, "configure:" + deviceType);
            // Forwarding after recording lets the real SDK run its own init, so the test exercises
            // more than the string it records.
            reflector(RealUMConfigure.class).init(context, deviceType, pushSecret);
        }
    }

    // Mirrors each shadowed MobclickAgent method, so that every shadow can hand its arguments to
    // the real implementation.
    @ForType(MobclickAgent.class)
    interface RealMobclickAgent {
        @Static @Direct
        void onEvent(Context context, String id);

        @Static @Direct
        void onEvent(Context context, String id, String label);

        @Static @Direct
        void onEvent(Context context, String id, Map<String, String> map);

        @Static @Direct
        void onPageStart(String page);

        @Static @Direct
        void onPageEnd(String page);
    }

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        @Implementation
        protected static void onEvent(Context context, String id) {
            record(context, id);
            reflector(RealMobclickAgent.class).onEvent(context, id);
        }

        @Implementation
        protected static void onEvent(Context context, String id, String label) {
            record(context, id + ":" + label);
            reflector(RealMobclickAgent.class).onEvent(context, id, label);
        }

        @Implementation
        protected static void onEvent(Context context, String id, Map<String, String> map) {
            // Copying into a TreeMap sorts the keys, so the recorded string does not depend on the
            // order of the map the plugin built.
            record(context, id + new TreeMap<>(map));
            reflector(RealMobclickAgent.class).onEvent(context, id, map);
        }

        @Implementation
        protected static void onPageStart(String page) {
            // The page methods take no context, so they add to the list directly instead of going
            // through record.
            calls.add("pageStart:" + page);
            reflector(RealMobclickAgent.class).onPageStart(page);
        }

        @Implementation
        protected static void onPageEnd(String page) {
            calls.add("pageEnd:" + page);
            reflector(RealMobclickAgent.class).onPageEnd(page);
        }
    }
}
