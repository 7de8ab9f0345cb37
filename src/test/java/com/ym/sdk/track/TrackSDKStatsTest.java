/*
 * Tests that the Track stats plugin passes its app key, register, exit, custom and ad events to
 * the Tracking stub. The test puts the app key into the shadowed meta-data and an android id into
 * Settings. It resets the YMSDK singleton by reflection, registers the plugin and clears
 * Tracking.events before init. It then reports a sequence of events through YMSDK and compares the
 * recorded strings as one list.
 */
package com.ym.sdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.reyun.tracking.sdk.Tracking;
import com.ym.sdk.YMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrackSDKStatsTest {

    @Test
    public void initRegisterExitCustomAndAdEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("TrackAppKey", "track-key");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // A device answers System's android_id from Secure; Robolectric keeps the two apart.
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "aid-1");
        Field instance = YMSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The singleton survives from earlier tests in the same JVM, so it is cleared before a
        // fresh one is attached to this application.
        instance.set(null, null);
        YMSDK ym = YMSDK.getInstance();
        ym.attach(app);
        TrackSDKStats stats = new TrackSDKStats();
        ym.addPlugin(stats);
        Tracking.events.clear();

        stats.init(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("track-key", Tracking.appKey);

        ym.reportEvent("AS", "PFSG");
        ym.reportEvent("AS", "EXIT", "其他");
        ym.reportEvent("AS", "EXIT", "退出按钮");
        ym.reportEvent("AS", "EXIT", "退出按钮");
        // From the PFSG report and the three EXIT reports, the test expects just two records:
        // register with the android id, then a duration entry. The duration value varies, so that
        // entry is removed by index before the exact comparison.
        assertTrue(Tracking.events.remove(1).startsWith("duration:"));
        // Of these numbers only 1, 9 and 12 are expected through. This rules out 0, 13 and the
        // non-numeric 1x, so the suffix must be a number from 1 to 12.
        for (String n : new String[]{"0", "1", "9", "12", "13", "1x"}) {
            ym.reportEvent("GAME", "custom", "ReYun", "TrackType-event_" + n);
        }
        // This has an in-range number but a name other than "ReYun", and it is expected to be
        // dropped.
        ym.reportEvent("GAME", "custom", "Other", "TrackType-event_2");
        // For ad events the test expects these results. "c_2" maps to csj and "y_1" to ylh, while
        // "q" falls back to unknow. In each case the number before '_' in the first value becomes
        // the ad id. An onclick with no second value is expected to record nothing.
        ym.reportEvent("CMY", "onshow", "1001_x", "c_2");
        ym.reportEvent("CMY", "onclick", "2002_y", "y_1");
        ym.reportEvent("CMY", "onshow", "3003_z", "q");
        ym.reportEvent("CMY", "onclick", "4004_z");
        assertEquals(Arrays.asList("register:aid-1", "event:event_1", "event:event_9", "event:event_12",
                "adShow:csj,1001,1", "adClick:ylh,2002", "adShow:unknow,3003,1"), Tracking.events);
    }
}
