/*
 * Registers SmallProgramSDKStats on a freshly built YMSDK singleton and drives a Robolectric
 * activity through it. It checks which reportEvent calls are copied into SmallProgramMain's
 * statistics list, and how they are rewritten. It also checks that a close-system-dialogs receiver
 * is registered only while the activity is resumed. Finally, it checks that the
 * SmallProgramSDK.once flag is set only for the homekey reason and cleared again on resume.
 */
package com.xm.smallprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xm.smallprograminterface.SmallProgramMain;
import com.ym.sdk.YMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SmallProgramSDKStatsTest {

    @Test
    public void statisticsReachSmallProgramAndHomeReceiverFollowsResumeAndPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nulls the YMSDK singleton by reflection, so getInstance builds a new one rather than
        // reusing one another test already attached.
        Field instance = YMSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        YMSDK ym = YMSDK.getInstance();
        ym.attach(app);
        SmallProgramSDKStats stats = new SmallProgramSDKStats();
        ym.addPlugin(stats);
        // The statistics list lives on a singleton, so it is emptied here to drop entries from
        // earlier tests.
        SmallProgramMain.getInstance().statistics.clear();

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        // The plugin gets the activity before the activity is started and resumed, so the resume
        // that follows is the one the receiver checks below depend on.
        stats.init(controller.get());
        controller.start().resume();
        ym.reportEvent("GAME", "countly", "a|b|c", "d|e");
        ym.reportEvent("CMY", "onshow", "x|1", "c");
        ym.reportEvent("CMY", "onclick", "x");
        // GAME events have every '|' turned into '!'. The CMY onshow event is kept unchanged. The
        // CMY onclick event is not recorded at all. Each kept entry is padded with two nulls to
        // six items.
        assertEquals(Arrays.asList(Arrays.asList("GAME", "countly", "a!b!c", "d!e", null, null),
                Arrays.asList("CMY", "onshow", "x|1", "c", null, null)), SmallProgramMain.getInstance().statistics);

        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        // A recentapps reason must leave once false. Only the homekey broadcast sent next sets it,
        // and only after the main looper is idled so the broadcast is delivered.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SmallProgramSDK.once);
        app.sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SmallProgramSDK.once);

        // Pause must leave no registered receivers. Resume must register exactly one again and
        // reset once to false.
        controller.pause();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        controller.resume();
        assertFalse(SmallProgramSDK.once);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
    }
}
