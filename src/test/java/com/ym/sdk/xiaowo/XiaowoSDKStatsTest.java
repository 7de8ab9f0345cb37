/*
 * Checks that the Xiaowo stats plugin sends countly and ad-show events as JSON to a report URL
 * taken from meta-data. The test starts a StubServer on a local port and puts its URL, a version
 * name and an android id into the shadowed package info and Settings. It initialises the plugin on
 * an activity that has only been created. After reporting four events it polls the server and
 * expects two reports, each holding the event plus app and device fields. The server is stopped in
 * finally.
 */
package com.ym.sdk.xiaowo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.ym.sdk.YMSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XiaowoSDKStatsTest {

    @Test
    public void countlyAndCmyEventsReachTheReportServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = new StubServer(new File("packages.json"), app.getFilesDir());
        // A port of 0 asks for any free one. The port that is returned goes into the report URL
        // below.
        int port = server.start(0);
        try {
            PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
            info.versionName = "2.3.4";
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putString("XiaowoReportUrl", "http://127.0.0.1:" + port + "/report");
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-7");
            Field instance = YMSDK.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            YMSDK ym = YMSDK.getInstance();
            ym.attach(app);
            XiaowoSDKStats stats = new XiaowoSDKStats();
            ym.addPlugin(stats);
            // 游戏在 onCreate 里就上报(如开屏广告), 还没有 onResume
            Activity activity = Robolectric.buildActivity(Activity.class).create().get();

            stats.init(activity);
            ym.reportEvent("GAME", "countly", "buy", "gold-10");
            ym.reportEvent("GAME", "countly", "alone");
            ym.reportEvent("GAME", "page", "shop", "start");
            ym.reportEvent("CMY", "onshow", "1001_x", "c_2");
            List<String> reports = server.getReports();
            // Reports are expected to arrive after reportEvent returns, so the test polls up to
            // 100 times, 100 ms apart (about 10 seconds), until two have arrived.
            for (int i = 0; i < 100 && reports.size() < 2; i++) {
                Thread.sleep(100);
                reports = server.getReports();
            }
            // Only two of the four reports are expected to arrive: a countly event with no value
            // and a page event are both expected to send nothing.
            assertEquals(2, reports.size());
            // For the ad event, "onshow" is expected as the name and the first value "1001_x" as
            // the value, in the order the events were sent.
            String[][] events = {{"buy", "gold-10"}, {"onshow", "1001_x"}};
            for (int i = 0; i < 2; i++) {
                JSONObject report = new JSONObject(reports.get(i));
                assertEquals(events[i][0], report.getString("eventName"));
                assertEquals(events[i][1], report.getString("eventValue"));
                assertEquals(app.getPackageName(), report.getString("packageName"));
                assertEquals("2.3.4", report.getString("versionName"));
                assertEquals(Build.MODEL, report.getString("model"));
                assertEquals(Build.VERSION.RELEASE, report.getString("osVersion"));
                // The android id here comes from Settings.Secure, as set above.
                assertEquals("aid-7", report.getString("androidId"));
            }
        } finally {
            // Stopping in finally frees the port and the server thread even when an assertion
            // fails.
            server.stop();
        }
    }
}
