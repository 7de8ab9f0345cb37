// 示例: 扮演宿主(游戏 App 与宿主框架 YMSDK)。在 Robolectric 里启动 127.0.0.1 上的替身服务器, 登记并启动各插件,
// 上报几个事件, 再用 CMYSDK 展示每种广告各一次; 日志打到标准输出, 跑完自行结束。
// 运行: mvn -q -Pexample test
package com.xm.newcmysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.montgame.inference.HTSdk;
import com.xm.cmycontrol.CMYSDK;
import com.xm.cmycontrol.callback.RewardCallBack;
import com.xm.cmycontrol.control.Position;
import com.xm.smallprogram.SmallProgramSDKStats;
import com.ym.sdk.YMSDK;
import com.ym.sdk.base.IApp;
import com.ym.sdk.base.IStats;
import com.ym.sdk.base.IUser;
import com.ym.sdk.rgsdk.RgSDKApp;
import com.ym.sdk.rgsdk.RgSDKUser;
import com.ym.sdk.toutiaotj.TouTiaoSDKStats;
import com.ym.sdk.toutiaotj.TouTiaoSDKUser;
import com.ym.sdk.track.TrackSDKStats;
import com.ym.sdk.umsdk.UMSDKApp;
import com.ym.sdk.umsdk.UMSDKStats;
import com.ym.sdk.xiaowo.XiaowoSDKStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // ShadowLog.stream sends Robolectric's android.util.Log output to standard output, so the
        // "CMY" and plugin logs print in order with the "==" markers below.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();

        // 替身服务器: 一个广告游戏包
        File dir = Files.createTempDirectory("example").toFile();
        // The stub server gets a package list plus a files directory; the entry's "file" value
        // "game.apk" names the 4096-byte file written into that directory.
        File files = new File(dir, "files");
        files.mkdirs();
        Files.write(new File(files, "game.apk").toPath(), new byte[4096]);
        File packages = new File(dir, "packages.json");
        Files.write(packages.toPath(), ("[{\"packageId\":\"1001\",\"packageName\":\"com.xm.game.one\","
                + "\"className\":\"com.xm.game.one.Main\",\"version\":\"1.0\",\"file\":\"game.apk\",\"app\":\"-\"}]")
                .getBytes(StandardCharsets.UTF_8));
        // Package id "1001" and name "com.xm.game.one" in this entry are the same values passed to
        // HTSdk.setGame further down.
        StubServer server = new StubServer(packages, files);
        // The port that start returns is reused in every URL below, so the meta-data always points
        // at this server instance.
        int port = server.start(0);
        System.out.println("== 替身服务器 http://127.0.0.1:" + port);

        // 宿主配置
        Bundle meta = new Bundle();
        meta.putString("UpgradeServer", "http://127.0.0.1:" + port);
        meta.putString("XiaowoReportUrl", "http://127.0.0.1:" + port + "/report");
        meta.putString("TrackAppKey", "example-track-key");
        meta.putString("TouTiaoAppId", "100001");
        meta.putString("TouTiaoChannel", "example");
        // The meta-data is set on the package info that PackageManager returns, so code such as
        // LocalInfo reads UpgradeServer from it; versionName "1.0" becomes
        // LocalInfo.PackageVersion.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";

        // 宿主登记插件并按宿主的顺序启动
        YMSDK.ydk = "99";
        YMSDK host = YMSDK.getInstance();
        host.attach(app);
        // All plugins are registered with addPlugin before any of them is started;
        // IApp.onProxyCreate runs next, before an Activity exists.
        IApp[] apps = {new RgSDKApp(), new UMSDKApp()};
        IUser[] users = {new RgSDKUser(), new TouTiaoSDKUser()};
        IStats[] stats = {new UMSDKStats(), new TrackSDKStats(), new TouTiaoSDKStats(), new XiaowoSDKStats(), new SmallProgramSDKStats()};
        for (Object plugin : apps) host.addPlugin(plugin);
        for (Object plugin : users) host.addPlugin(plugin);
        for (Object plugin : stats) host.addPlugin(plugin);
        System.out.println("== IApp.onProxyCreate");
        for (IApp plugin : apps) plugin.onProxyCreate();

        // setup() takes the activity through create, start and resume, so IUser/IStats init and
        // CMYSDK.init all receive a started FragmentActivity.
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        System.out.println("== IUser.init / IStats.init");
        for (IUser plugin : users) plugin.init(game);
        // A stats plugin's init runs only if it lists "init" in isSupportMethod;
        // SmallProgramSDKStats does.
        for (IStats plugin : stats) if (plugin.isSupportMethod("init")) plugin.init(game);
        // idle lets work started by the plugin inits run before any event is reported.
        idle(2);

        System.out.println("== 事件");
        host.reportEvent("AS", "PFSG", "first");
        host.reportEvent("GAME", "countly", "level_1", "win|3");
        HTSdk.getInstance().setGame("1001", "com.xm.game.one");
        // gameEvent is sent only to user plugins that report support for "gameEvent".
        for (IUser plugin : users) if (plugin.isSupportMethod("gameEvent")) plugin.gameEvent("HTGame", "");
        idle(3);

        System.out.println("== CMYSDK");
        // All five ad types are present, so CMYSDK creates every control. Each type has its own
        // advertisingModel letter and source order, and only native carries weights, "2","1","1"
        // for c, y, ks.
        CMYSDK.init(game, "{\"blackBox\":false,"
                + "\"banner\":{\"advertisingModel\":\"a\",\"adSources\":[{\"name\":\"c\",\"posId\":\"c-banner\"},{\"name\":\"y\",\"posId\":\"y-banner\"},{\"name\":\"ks\",\"posId\":\"1001\"}]},"
                + "\"fullScreenVideo\":{\"advertisingModel\":\"b\",\"adSources\":[{\"name\":\"y\",\"posId\":\"y-full\"},{\"name\":\"c\",\"posId\":\"c-full\"},{\"name\":\"ks\",\"posId\":\"1002\"}]},"
                + "\"rewardVideo\":{\"advertisingModel\":\"c\",\"adSources\":[{\"name\":\"ks\",\"posId\":\"1003\"},{\"name\":\"c\",\"posId\":\"c-reward\"},{\"name\":\"y\",\"posId\":\"y-reward\"}]},"
                + "\"native\":{\"advertisingModel\":\"d\",\"proportionalModeParameters\":[\"2\",\"1\",\"1\"],\"adSources\":[{\"name\":\"c\",\"posId\":\"c-native\"},{\"name\":\"y\",\"posId\":\"y-native\"},{\"name\":\"ks\",\"posId\":\"1004\"}]},"
                + "\"splash\":{\"advertisingModel\":\"e\",\"adSources\":[{\"name\":\"ks\",\"posId\":\"1005\"},{\"name\":\"c\",\"posId\":\"c-splash\"},{\"name\":\"y\",\"posId\":\"y-splash\"}]}}");
        // Position(false, true, 20) places the banner at the bottom, aligned right, with a 20 dp
        // right margin; no source is named, so showBanner picks between the schedule branch and an
        // immediate showAd.
        CMYSDK.showBanner(game, new Position(false, true, 20), "home");
        idle(1);
        CMYSDK.showFullScreenVideo(game, "level_end");
        idle(3);
        // RewardVideoAdControl keeps only this callback and clears it after the first onReward or
        // onRewardFailed.
        CMYSDK.showRewardVideo(game, "double_coin", new RewardCallBack() {
            @Override
            public void onReward() {
                System.out.println("== 激励视频: 获得奖励");
            }

            @Override
            public void onRewardFailed() {
                System.out.println("== 激励视频: 没有获得奖励");
            }
        });
        idle(3);
        CMYSDK.showNative(game, "pause");
        idle(1);
        // The splash container is given an id and added at MATCH_PARENT (-1) size before
        // showSplash, which needs the container and the FragmentActivity.
        FrameLayout splash = new FrameLayout(game);
        splash.setId(0x00ff0001);
        game.addContentView(splash, new FrameLayout.LayoutParams(-1, -1));
        CMYSDK.showSplash(game, splash, "launch");
        idle(4);

        // The report count is read after the last idle, so it includes reports sent while the ads
        // ran.
        System.out.println("== 替身服务器收到的上报: " + server.getReports().size());
        for (String report : server.getReports()) System.out.println("   " + report);
        server.stop();
        System.out.println("== 结束");
    }

    /**
     * 让主线程上的消息与后台线程跑一会儿
     */
    private static void idle(int seconds) throws InterruptedException {
        // Each of seconds × 10 steps advances the paused main looper by 100 ms and sleeps 100 ms
        // of real time for background threads; for example, idle(3) runs 30 steps.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
