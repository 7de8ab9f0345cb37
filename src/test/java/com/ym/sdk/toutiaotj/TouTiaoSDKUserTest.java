/*
 * Tests, under Robolectric, how the TouTiao user plugin starts AppLog from manifest meta-data and
 * what it hands to the AppLog and GameReportHelper stubs. setUp puts the meta-data into the
 * shadowed package info. It resets the YMSDK singleton and the isInit flag of TouTiaoSDK by
 * reflection, and empties the stubs' static records. It then attaches the application and
 * registers the user plugin together with a TouTiaoSDKStats plugin. Each test calls init on a
 * built activity and then reads the stubs' static fields back.
 */
package com.ym.sdk.toutiaotj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.ym.sdk.YMSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoSDKUserTest {
    private Application app;
    private TouTiaoSDKUser user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("TouTiaoAppId", "tt-app");
        metaData.putString("TouTiaoChannel", "tt-channel");
        // Robolectric's internal mutable PackageInfo is the one the package manager reports, so
        // this Bundle is what code under test reads as manifest meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // Static state outlives a single test in the same JVM, so the singleton field, the init
        // flag and the stubs' lists are all reset before each test.
        Field instance = YMSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field isInit = TouTiaoSDK.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.setBoolean(TouTiaoSDK.getInstance(), false);
        AppLog.config = null;
        AppLog.events.clear();
        GameReportHelper.events.clear();
        YMSDK.getInstance().attach(app);
        user = new TouTiaoSDKUser();
        YMSDK.getInstance().addPlugin(user);
        YMSDK.getInstance().addPlugin(new TouTiaoSDKStats());
    }

    @Test
    public void initStartsAppLogAndActivationSendsRegisterAndPurchase() {
        user.init(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("tt-app", AppLog.config.appId);
        assertEquals("tt-channel", AppLog.config.channel);
        assertTrue(AppLog.config.autoStart);
        // init alone is expected to send both activation events. The first is a register by
        // "mobile". The second is a purchase whose string fields are all null, with content number
        // 1, success true and currency amount 1.
        assertEquals(Arrays.asList("register:mobile,true", "purchase:null,null,null,1,null,null,true,1"),
                GameReportHelper.events);
    }

    @Test
    public void countlyEventsReachAppLogOnceInitialised() {
        // This is reported before init, and it is missing from the expected list at the end, so
        // events sent before initialisation are expected to be lost.
        YMSDK.getInstance().reportEvent("GAME", "countly", "early", "a-1");
        user.init(Robolectric.buildActivity(Activity.class).setup().get());
        YMSDK.getInstance().reportEvent("GAME", "countly", "level_up", "lv-5|class-mage");
        YMSDK.getInstance().reportEvent("GAME", "countly", "shop_buy", "");
        // Two values instead of one, and the "page" type on the next line, are both expected to
        // reach AppLog as nothing.
        YMSDK.getInstance().reportEvent("GAME", "countly", "three", "a-1", "b-2");
        YMSDK.getInstance().reportEvent("GAME", "page", "shop", "start");
        // "lv-5|class-mage" is expected to split on '|' into pairs and on '-' into key and value,
        // giving {"lv":"5","class":"mage"} with key order kept. An empty value gives {}.
        assertEquals(Arrays.asList("level_up {\"lv\":\"5\",\"class\":\"mage\"}", "shop_buy {}"), AppLog.events);
    }

    @Test
    public void preferenceTurnsItOffAndActivationThenSendsNothing() {
        // Storing the string "false" under TouTiaoSDK_PR before init is expected to keep AppLog
        // from starting. The activation report that follows is then expected to send nothing.
        app.getSharedPreferences("TouTiaoSDK_SharedPreferences", Activity.MODE_PRIVATE).edit()
                .putString("TouTiaoSDK_PR", "false").commit();
        user.init(Robolectric.buildActivity(Activity.class).setup().get());
        YMSDK.getInstance().reportEvent("AS", "SGA", "TouTiaoSDK_local_ac", "model");
        assertNull(AppLog.config);
        assertTrue(GameReportHelper.events.isEmpty());
    }
}
