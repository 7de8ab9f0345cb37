/*
 * Checks the RgSDK upgrade and ad-game flows with Robolectric against a local StubServer. It
 * covers the self-upgrade dialog and install for this app's own package, a separate new package
 * that is opened when the game returns to the foreground, and an ad event that downloads, installs
 * or opens a game according to its task state. setUp clears the static singletons and caches these
 * flows use, then attaches a new YMSDK with ydk 99 and the RgSDKApp, RgSDKUser and Stats plugins.
 * Outcomes are read from captured events, YMSDK.results, the latest AlertDialog and the activities
 * started on the application.
 */
package com.ym.sdk.rgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.montgame.inference.HTSdk;
import com.xs.upgrade.Manager;
import com.xs.upgrade.UpgradeActivity;
import com.ym.sdk.YMSDK;
import com.ym.sdk.base.IStats;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RgSDKTest {
    /**
     * The entry for this app's own package at 1.1. Each test fills in replace_type through
     * String.format.
     */
    private static final String APP = "{\"packageId\":\"1\",\"packageName\":\"com.xm.newcmysdk\",\"version\":\"1.1\",\"file\":\"app.apk\","
            + "\"addition\":\"{\\\"replace_type\\\":\\\"%s\\\",\\\"show_message\\\":\\\"新版本\\\"}\"}";
    /**
     * A different package whose app field ties it to this app, with replace_type 3.
     */
    private static final String NEW_APP = "{\"packageId\":\"3\",\"packageName\":\"com.xm.newgame\",\"app\":\"com.xm.newcmysdk\","
            + "\"className\":\"com.xm.newgame.Main\",\"version\":\"1.1\",\"file\":\"app.apk\","
            + "\"addition\":\"{\\\"replace_type\\\":\\\"3\\\",\\\"show_message\\\":\\\"新包\\\"}\"}";
    /**
     * The game entry for packageId 7, the id the ad tests pass to HTSdk.setGame.
     */
    private static final String GAME = "{\"packageId\":\"7\",\"packageName\":\"com.game.one\",\"className\":\"com.game.one.Main\","
            + "\"version\":\"2.0\",\"file\":\"game.apk\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private StubServer server;
    private File packages;
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Filled by the Stats plugin. awaitEvents compares it as an ordered list, so the order of
     * reports matters.
     */
    private final List<String> events = new ArrayList<>();

    /** 记录 YMSDK.reportEvent 收到的事件, 记为 kind:type:result */
    private class Stats implements IStats {
        public void init(Activity activity) {
        }

        public void reportEvent(String type, String eventName, String[] params) {
            // UPD:start:true, for example, comes from eventName UPD with params[1] start and
            // params[0] true.
            events.add(eventName + ":" + params[1] + ":" + params[0]);
        }

        public boolean isSupportMethod(String methodName) {
            return "reportEvent".equals(methodName);
        }

        public void receiveMessage(String data) {
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File files = tmp.newFolder("files");
        Files.write(new File(files, "app.apk").toPath(), new byte[20000]);
        Files.write(new File(files, "game.apk").toPath(), new byte[30000]);
        packages = tmp.newFile("packages.json");
        // The package list starts empty. Tests that need entries call serve again before start,
        // and the server reads the file on each query.
        serve();
        server = new StubServer(packages, files);
        int port = server.start(0);

        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.0";
        Bundle metaData = new Bundle();
        metaData.putString("UpgradeServer", "http://127.0.0.1:" + port);
        info.applicationInfo.metaData = metaData;

        // Clears every static the flows keep, such as the Manager singleton and the remembered
        // activities. Otherwise a test would run with objects left over from an earlier one.
        setStatic(YMSDK.class, "instance", null);
        setStatic(RgSDK.class, "instance", null);
        setStatic(RgSDK.class, "initStatus", false);
        setStatic(RgApp.class, "topActivity", null);
        setStatic(RgApp.class, "activitySet", new java.util.LinkedHashSet<Activity>());
        setStatic(RgWakeUp.class, "callback", null);
        setStatic(RgWakeUp.class, "application", null);
        setStatic(Manager.class, "sInstance", null);
        setStatic(HTSdk.class, "instance", null);
        resetFileProvider();
        // ydk 99 is the value under which these flows act. init_notYdk99_nothingHappens sets
        // another value and expects nothing to happen.
        YMSDK.ydk = "99";
        YMSDK.getInstance().attach(app);
        YMSDK.getInstance().addPlugin(new RgSDKApp());
        YMSDK.getInstance().addPlugin(new RgSDKUser());
        YMSDK.getInstance().addPlugin(new Stats());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        resetFileProvider();
    }

    /** FileProvider 按授权缓存首个测试的 files 目录, 每个测试的目录都不同 */
    private static void resetFileProvider() throws Exception {
        setStatic(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private void serve(String... entries) throws Exception {
        Files.write(packages.toPath(), ("[" + String.join(",", entries) + "]").getBytes("UTF-8"));
    }

    /** 宿主的启动顺序: Application 创建时 onProxyCreate, 首个 Activity 上 init, 1 秒后查询升级 */
    private void start(int orientation) {
        new RgSDKApp().onProxyCreate();
        controller = Robolectric.buildActivity(Activity.class).create();
        // The orientation is requested before start; the strong-upgrade test passes landscape, all
        // others portrait.
        controller.get().setRequestedOrientation(orientation);
        activity = controller.start().resume().get();
        new RgSDKUser().init(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void start() {
        start(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The timeout message includes the events recorded so far, to show how far the flow got.
        assertTrue("timed out, events " + events, done.getAsBoolean());
    }

    private void awaitEvents(String... expected) throws InterruptedException {
        // Waits only until enough events have arrived, then requires the exact list. An extra,
        // missing or reordered event fails the check.
        await(() -> events.size() >= expected.length);
        assertEquals(Arrays.asList(expected), events);
    }

    private AlertDialog awaitDialog() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** 等待安装窗口, 由系统安装器返回 result */
    private void install(int result) throws InterruptedException {
        // Waits for UpgradeActivity to be started on the application and builds it from that
        // intent. It hands the installer's result back, then drains the installer start that is
        // left on the application's queue.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), start.getComponent().getClassName());
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, start).setup().get();
        Intent installer = shadowOf(upgrade).getNextStartedActivityForResult().intent;
        shadowOf(upgrade).receiveResult(installer, result, null);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) ; // 安装器
    }

    /**
     * Installs the package with a launcher activity named packageName plus .Main, so the SDK can
     * open it.
     */
    private void addLauncher(String packageName, String versionName) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        installed.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void selfUpgrade_strong_noCancel_agreeInstallsAndReports() throws Exception {
        // Uses replace_type 1 in landscape. The dialog must hide the cancel button and the version
        // detail, and show V1.1 in its message.
        serve(String.format(APP, "1"));
        start(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        AlertDialog dialog = awaitDialog();
        // Before any click, YMSDK.results holds only 14:true and the only report is the start
        // event.
        assertEquals(Arrays.asList("14:true"), YMSDK.getInstance().results);
        assertEquals(Arrays.asList("UPD:start:true"), events);
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.bt_alert_dialog_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_alert_dialog_version_detail).getVisibility());
        String text = ((TextView) dialog.findViewById(R.id.tv_alert_dialog_message)).getText().toString();
        assertTrue(text, text.contains("V1.1"));

        // Agreeing starts the installer. An OK result then adds the install and installed events
        // after start.
        dialog.findViewById(R.id.bt_alert_dialog_agree).performClick();
        install(Activity.RESULT_OK);
        // 强制升级 3.5 秒后退出游戏: 时钟不再前进, 不会走到 System.exit
        awaitEvents("UPD:start:true", "UPD:install:true", "UPD:installed:true");
    }

    @Test
    public void selfUpgrade_weak_repeatLaunch_cancelReports() throws Exception {
        serve(String.format(APP, "2"));
        // Stores 1 under RgConstant.SP_KEY before start. The weak dialog is then expected to show
        // the version detail, and its text must contain 93% and V1.1.
        app.getSharedPreferences(RgConstant.SP_NAME, 0).edit().putLong(RgConstant.SP_KEY, 1L).commit();
        start();

        AlertDialog dialog = awaitDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_alert_dialog_version_detail).getVisibility());
        String text = ((TextView) dialog.findViewById(R.id.tv_alert_dialog_message)).getText().toString();
        assertTrue(text, text.contains("93%") && text.contains("V1.1"));

        // With this stored value, the first report is newest:false instead of start:true. Cancel
        // reports install false with the cancel text and starts no installer.
        dialog.findViewById(R.id.bt_alert_dialog_cancel).performClick();
        awaitEvents("UPD:newest:false", "UPD:install:false_点击取消更新");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void selfUpgrade_versionWithSuffix_countsAsNew() throws Exception {
        // The served version 1.1-beta, against the installed 1.0, still shows the dialog and
        // reports start true.
        serve(String.format(APP, "2").replace("\"1.1\"", "\"1.1-beta\""));
        start();
        awaitDialog();
        awaitEvents("UPD:start:true");
    }

    @Test
    public void selfUpgrade_newPackage_installsThenWakesOnResume() throws Exception {
        // replace_type 3 for a new package goes straight to the installer without any dialog.
        serve(NEW_APP);
        start();
        install(Activity.RESULT_OK);
        awaitEvents("UPD:start:true", "UPD:install:true");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 新包装好后游戏回到前台: 拉起新包
        addLauncher("com.xm.newgame", "1.1");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(new ComponentName("com.xm.newgame", "com.xm.newgame.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void selfUpgrade_queryFails_reportsStartFalse() throws Exception {
        // With the server stopped, the delayed query fails and only UPD:start:false is reported.
        server.stop();
        start();
        awaitEvents("UPD:start:false");
    }

    @Test
    public void init_notYdk99_nothingHappens() throws Exception {
        // With ydk 1, neither startup nor an ad event reports anything, sets results or shows a
        // dialog. This holds after 2 seconds of clock time and a short real wait for background
        // work.
        YMSDK.ydk = "1";
        serve(String.format(APP, "2"));
        start();
        HTSdk.getInstance().setGame("7", "com.game.one");
        new RgSDKUser().gameEvent(RgConstant.RG_AD_EVENT, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        assertTrue(YMSDK.getInstance().results.isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void adGame_installed_wokenAndOpened() throws Exception {
        // The package list is empty here, so the first event is UPD:start:false. The installed
        // game with a launcher is then opened by the ad event, which reports WT:opened:7.
        addLauncher("com.game.one", "2.0");
        start();
        // Waits for that first upgrade event, so it is already in the list before the ad events
        // are added.
        await(() -> events.size() == 1);
        HTSdk.getInstance().setGame("7", "com.game.one");
        new RgSDKUser().gameEvent(RgConstant.RG_AD_EVENT, "");
        awaitEvents("UPD:start:false", "WT:opened:7");
        assertEquals("com.game.one", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void adGame_inTheFirstSecondOfInit_downloads() throws Exception {
        serve(GAME);
        new RgSDKApp().onProxyCreate();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HTSdk.getInstance().setGame("7", "com.game.one");
        RgSDKUser user = new RgSDKUser();
        user.init(activity);
        user.gameEvent(RgConstant.RG_AD_EVENT, "");
        assertEquals(app.getString(R.string.str_alert_download_status_start),
                shadowOf(awaitDialog()).getMessage().toString());
    }

    @Test
    public void adGame_byState_downloadInstallThenStartThenReinstall() throws Exception {
        serve(GAME);
        start();
        await(() -> events.size() == 1);
        events.clear();
        HTSdk.getInstance().setGame("7", "com.game.one");
        RgSDKUser user = new RgSDKUser();
        // An event with any other name adds nothing. Only RG_AD_EVENT starts the game flow.
        user.gameEvent("other", "");
        user.gameEvent(RgConstant.RG_AD_EVENT, "");
        // 新包: 提示开始下载, 下载后安装
        assertEquals(app.getString(R.string.str_alert_download_status_start),
                shadowOf(awaitDialog()).getMessage().toString());
        install(Activity.RESULT_OK);
        awaitEvents("WT:install:7", "WT:installed:7");

        // 已安装(无启动窗口, 拉不起): 按 className 启动
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.game.one";
        installed.versionName = "2.0";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The package is now on the device without a launcher activity, yet the ad event must
        // still start com.game.one.Main through the task's className.
        user.gameEvent(RgConstant.RG_AD_EVENT, "");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(new ComponentName("com.game.one", "com.game.one.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());

        // 设备上已没有: 回到已下载, 提示下载完成并安装, 安装被取消
        shadowOf(app.getPackageManager()).removePackage("com.game.one");
        // The package is gone again, so the task drops back to downloaded. The ad event skips the
        // download and goes to the installer, which is cancelled and reported as noinstall.
        user.gameEvent(RgConstant.RG_AD_EVENT, "");
        install(Activity.RESULT_CANCELED);
        awaitEvents("WT:install:7", "WT:installed:7", "WT:install:7", "WT:noinstall:7");
        // The last dialog shows the downloaded message, not the download-start one, because no new
        // download was needed.
        assertEquals(app.getString(R.string.str_alert_download_status_downloaded),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
