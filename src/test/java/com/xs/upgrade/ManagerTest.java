/*
 * Runs the upgrade Manager against a local StubServer that serves a package-list JSON file and APK
 * bytes from a temporary folder. The app's own versionName is faked as 1.0, and the server URL is
 * placed in the UpgradeServer metadata. Each helper resets the callback fields, calls one Manager
 * method, then polls the main looper until the callback sets code. This lets the asynchronous work
 * finish before anything is asserted. The tests cover how query merges server entries with stored
 * tasks and installed packages. They also cover full and resumed downloads with their reports, the
 * install round trip through UpgradeActivity, and starting another package.
 */
package com.xs.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private Activity activity;
    private Manager manager;
    private StubServer server;
    private File packages;
    private byte[] appApk, gameApk;

    // 回调结果
    private int code = -100;
    private String message;
    private List<UpgradeInfo> list;
    private UpgradeInfo task;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File files = tmp.newFolder("files");
        // Random contents of two different sizes let each download be compared byte for byte, and
        // packageSize be compared with the served length.
        appApk = randomBytes(20000);
        gameApk = randomBytes(30000);
        Files.write(new File(files, "app.apk").toPath(), appApk);
        Files.write(new File(files, "game.apk").toPath(), gameApk);
        packages = tmp.newFile("packages.json");
        writePackages("1.1", "game.apk");
        server = new StubServer(packages, files);
        // Port 0 lets the server pick any free port. The chosen port then goes into the
        // UpgradeServer metadata.
        int port = server.start(0);

        // The installed version is set to 1.0, so the 1.1 entry served for this app's package
        // comes back as a task to upgrade.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.0";
        Bundle metaData = new Bundle();
        metaData.putString("UpgradeServer", "http://127.0.0.1:" + port);
        info.applicationInfo.metaData = metaData;

        // Drops the Manager singleton, so getInstance and initialize build one that sees this
        // test's server and activity.
        Field instance = Manager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = Manager.getInstance();
        manager.initialize(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes two entries. The first is this app's own package at appVersion, with a weak
     * replace_type addition. The second is com.game.one at 2.0, whose file name can be swapped for
     * one the server does not have.
     */
    private void writePackages(String appVersion, String gameFile) throws Exception {
        Files.write(packages.toPath(), ("[{\"packageId\":\"1\",\"packageName\":\"com.xm.newcmysdk\",\"version\":\"" + appVersion
                + "\",\"file\":\"app.apk\",\"addition\":\"{\\\"replace_type\\\":\\\"weak\\\"}\"},"
                + "{\"packageId\":\"2\",\"packageName\":\"com.game.one\",\"className\":\"com.game.one.Main\","
                + "\"version\":\"2.0\",\"file\":\"" + gameFile + "\"}]").getBytes("UTF-8"));
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes the bytes the same on every run.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    /**
     * Polls up to 1000 times. Each pass idles the main looper so posted callbacks run, then sleeps
     * 10 ms so background threads can progress. That allows roughly 10 seconds before the timeout
     * assertion fails.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void reset() {
        code = -100;
        message = null;
        list = null;
        task = null;
    }

    /**
     * The query with no id is expected to return the entries for this app: its own package, and
     * packages whose app field names it. It does not return com.game.one.
     */
    private List<UpgradeInfo> queryOwn() throws Exception {
        reset();
        manager.query((c, m, l) -> { code = c; message = m; list = l; });
        await(() -> code != -100);
        return list;
    }

    /**
     * Queries a single packageId and waits for the callback in the same way as queryOwn.
     */
    private List<UpgradeInfo> queryId(String id) throws Exception {
        reset();
        manager.query(id, (c, m, l) -> { code = c; message = m; list = l; });
        await(() -> code != -100);
        return list;
    }

    private UpgradeInfo download(UpgradeInfo info) throws Exception {
        reset();
        manager.download(info, (c, m, t) -> { code = c; message = m; task = t; });
        await(() -> code != -100);
        return task;
    }

    /**
     * Reads the tasks persisted by LocalTasks, to check that Manager saved its changes and did not
     * only update the returned objects.
     */
    private UpgradeInfo stored(String packageName) {
        for (UpgradeInfo info : new LocalTasks(app).query()) {
            if (info.packageName.equals(packageName)) return info;
        }
        return null;
    }

    /**
     * Waits until the server has received a JSON report with both the given code and the given
     * packageName. A body that is not valid JSON aborts the wait with an exception.
     */
    private JSONObject awaitReport(String reportCode, String packageName) throws Exception {
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (String body : server.getReports()) {
                try {
                    JSONObject obj = new JSONObject(body);
                    if (obj.getString("code").equals(reportCode) && obj.getString("packageName").equals(packageName)) {
                        found[0] = obj;
                        return true;
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void queryOwnApp_newThenChangedThenInstalledButDifferent() throws Exception {
        List<UpgradeInfo> tasks = queryOwn();
        assertEquals(Constant.SUCCESS, code);
        assertEquals(1, tasks.size());
        UpgradeInfo info = tasks.get(0);
        assertEquals("1", info.packageId);
        assertEquals("1.1", info.version);
        // A new task starts at state 0. Its packageSize is the served length of 20000 bytes, and
        // its packageFile is named after the package inside the app's files directory.
        assertEquals(0, info.state);
        assertEquals(appApk.length, info.packageSize);
        assertTrue(info.downloadUrl.endsWith("/files/app.apk"));
        assertEquals("{\"replace_type\":\"weak\"}", info.addition);
        assertEquals(new File(app.getFilesDir(), "com.xm.newcmysdk.apk").getPath(), info.packageFile);
        assertEquals("1.1", stored("com.xm.newcmysdk").version);

        // 已下载的任务遇到新版本: 回到初始状态
        info.state = 2;
        info.progress = 5;
        // Serving 1.2 must reset the task to state 0 with progress 0, even though the returned
        // object was changed to downloaded at 5.
        writePackages("1.2", "game.apk");
        tasks = queryOwn();
        assertEquals(1, tasks.size());
        assertEquals("1.2", tasks.get(0).version);
        assertEquals(0, tasks.get(0).state);
        assertEquals(0, tasks.get(0).progress);

        // 标记已安装, 但应用仍是 1.0: 回到已下载
        tasks.get(0).state = 3;
        tasks = queryOwn();
        assertEquals(2, tasks.get(0).state);
        assertEquals(2, stored("com.xm.newcmysdk").state);

        // 提供给本应用的另一个包, 标记已安装且设备上正是该版本: 跳过
        Files.write(packages.toPath(), ("[{\"packageId\":\"3\",\"packageName\":\"com.game.new\","
                + "\"app\":\"com.xm.newcmysdk\",\"version\":\"2.0\",\"file\":\"game.apk\"}]").getBytes("UTF-8"));
        // The task is marked installed and version 2.0 is installed on the device. With both
        // matching, the task is dropped from the result.
        queryOwn().get(0).state = 3;
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.game.new";
        installed.versionName = "2.0";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertTrue(queryOwn().isEmpty());
    }

    @Test
    public void queryOwnApp_serverDown_errorQuery() throws Exception {
        // With the server stopped, the query fails with ERROR_QUERY. The callback still delivers
        // an empty list rather than null.
        server.stop();
        List<UpgradeInfo> tasks = queryOwn();
        assertEquals(Constant.ERROR_QUERY, code);
        assertTrue(tasks.isEmpty());
    }

    @Test
    public void queryByPackageId_newUnknownAndInstalledState() throws Exception {
        List<UpgradeInfo> tasks = queryId("2");
        assertEquals(Constant.SUCCESS, code);
        assertEquals(1, tasks.size());
        UpgradeInfo game = tasks.get(0);
        assertEquals("com.game.one", game.packageName);
        assertEquals("com.game.one.Main", game.className);
        assertEquals(0, game.state);
        assertEquals("2", stored("com.game.one").packageId);

        // An unknown packageId gives SUCCESS with an empty list, not an error code.
        assertTrue(queryId("9").isEmpty());
        assertEquals(Constant.SUCCESS, code);

        // 标记已安装但设备上没有: 回到已下载
        game.state = 3;
        assertEquals(2, queryId("2").get(0).state);
        // 设备上装的正是该版本: 保持已安装
        game.state = 3;
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.game.one";
        installed.versionName = "2.0";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertEquals(3, queryId("2").get(0).state);
    }

    @Test
    public void download_freshAndResumed_reported() throws Exception {
        // A download from state 0 writes the full file to packageFile and stores state 2. The
        // report's result is the HTTP status: 200 here, 206 for the ranged resume below, and 404
        // for a missing file.
        UpgradeInfo info = download(queryOwn().get(0));
        assertEquals(Constant.SUCCESS, code);
        assertEquals(2, info.state);
        assertArrayEquals(appApk, Files.readAllBytes(new File(info.packageFile).toPath()));
        assertEquals(2, stored("com.xm.newcmysdk").state);
        JSONObject report = awaitReport("1000", "com.xm.newcmysdk");
        assertEquals(200, report.getInt("result"));
        assertEquals("1", report.getString("packageId"));
        assertEquals("1.1", report.getString("version"));

        // 未下载完的文件: 续传其余部分
        UpgradeInfo game = queryId("2").get(0);
        // State 1 with the first 10000 bytes already on disk leads to a 206 answer from the stub
        // server. The file still ends up equal to all 30000 bytes.
        game.state = 1;
        try (FileOutputStream out = new FileOutputStream(game.packageFile)) {
            out.write(Arrays.copyOf(gameApk, 10000));
        }
        download(game);
        assertEquals(Constant.SUCCESS, code);
        assertEquals(2, game.state);
        assertArrayEquals(gameApk, Files.readAllBytes(new File(game.packageFile).toPath()));
        assertEquals(206, awaitReport("1000", "com.game.one").getInt("result"));

        // 服务器不理 Range, 回 200 和整个文件: 从头写, 不接在已有数据之后
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> {
            ex.sendResponseHeaders(200, gameApk.length);
            ex.getResponseBody().write(gameApk);
            ex.close();
        });
        plain.start();
        try (FileOutputStream out = new FileOutputStream(game.packageFile)) {
            out.write(Arrays.copyOf(gameApk, 10000));
        }
        game.state = 1;
        game.downloadUrl = "http://127.0.0.1:" + plain.getAddress().getPort() + "/game.apk";
        download(game);
        plain.stop(0);
        assertEquals(Constant.SUCCESS, code);
        assertArrayEquals(gameApk, Files.readAllBytes(new File(game.packageFile).toPath()));
    }

    @Test
    public void download_missingOnServer_errorDownload() throws Exception {
        // Sets the backend's mRetry to 1 through reflection before the download of a file the
        // server does not have.
        Field backend = Manager.class.getDeclaredField("mBackend");
        backend.setAccessible(true);
        ((Backend) backend.get(manager)).mRetry = 1;
        writePackages("1.1", "missing.apk");
        UpgradeInfo game = download(queryId("2").get(0));
        assertEquals(Constant.ERROR_DOWNLOAD, code);
        // A failed download leaves the task at state 1, both on the returned object and in
        // storage.
        assertEquals(1, game.state);
        assertEquals(1, stored("com.game.one").state);
        assertEquals(404, awaitReport("1000", "com.game.one").getInt("result"));
    }

    /**
     * Drains activities started in earlier rounds, so the next one seen belongs to this call. It
     * then waits for either a callback or a started activity, because the success callback comes
     * only after the installer returns.
     */
    private Intent upgrade(UpgradeInfo info) throws Exception {
        reset();
        while (shadowOf(activity).getNextStartedActivity() != null) ; // 上一轮的安装器
        manager.upgrade(activity, info, (c, m, t) -> { code = c; message = m; task = t; });
        await(() -> code != -100 || shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void upgrade_installerResult() throws Exception {
        UpgradeInfo info = download(queryOwn().get(0));
        // Upgrades the same downloaded task twice: first the installer is cancelled, then it
        // succeeds. This shows that a cancelled install can be tried again.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            Intent start = upgrade(info);
            assertEquals(UpgradeActivity.class.getName(), start.getComponent().getClassName());
            // UpgradeActivity must start the package installer for a result. The installer gets a
            // content URI from the app's FileProvider under the upgrade path, not a raw file path.
            UpgradeActivity upgradeActivity = Robolectric.buildActivity(UpgradeActivity.class, start).setup().get();
            Intent installer = shadowOf(upgradeActivity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());
            Uri uri = installer.getData();
            assertEquals("com.xm.newcmysdk.FileProvider", uri.getAuthority());
            assertEquals("content://com.xm.newcmysdk.FileProvider/upgrade/com.xm.newcmysdk.apk", uri.toString());
            // Returning the installer result must finish UpgradeActivity. OK gives SUCCESS and
            // stored state 3. Cancel gives ERROR_INSTALL and leaves the task at 2.
            shadowOf(upgradeActivity).receiveResult(installer, result, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(upgradeActivity.isFinishing());
            if (result == Activity.RESULT_OK) {
                assertEquals(Constant.SUCCESS, code);
                assertEquals(3, stored("com.xm.newcmysdk").state);
            } else {
                assertEquals(Constant.ERROR_INSTALL, code);
                assertEquals(2, info.state);
            }
        }
    }

    @Test
    public void upgrade_missingFile_errorInstall() throws Exception {
        UpgradeInfo info = queryOwn().get(0);
        // State 2 claims a download that never happened, so no file exists. No activity is
        // started, and the callback reports ERROR_INSTALL with the failure message.
        info.state = 2;
        assertEquals(null, upgrade(info));
        assertEquals(Constant.ERROR_INSTALL, code);
        assertEquals("调用安装失败", message);
    }

    @Test
    public void startup_installedAndNotFound_reported() throws Exception {
        // Installs com.game.one with a MAIN/LAUNCHER activity, so startup can resolve an activity
        // for it.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.game.one";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName("com.game.one", "com.game.one.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        UpgradeInfo game = queryId("2").get(0);
        game.className = null; // 取首个启动窗口
        reset();
        // Startup opens the resolved launcher activity and reports result 0 under code 1002. For a
        // package missing from the device, it reports ERROR_STARTUP and result 1 under the same
        // code.
        manager.startup(activity, game, (c, m, t) -> { code = c; message = m; task = t; });
        await(() -> code != -100);
        assertEquals(Constant.SUCCESS, code);
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals(0, awaitReport("1002", "com.game.one").getInt("result"));

        UpgradeInfo none = new UpgradeInfo();
        none.packageName = "com.game.none";
        reset();
        manager.startup(activity, none, (c, m, t) -> { code = c; message = m; task = t; });
        await(() -> code != -100);
        assertEquals(Constant.ERROR_STARTUP, code);
        assertEquals(1, awaitReport("1002", "com.game.none").getInt("result"));
    }
}
