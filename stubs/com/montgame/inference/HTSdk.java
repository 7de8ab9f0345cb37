// 替身: 广告推理 SDK 的入口 HTSdk。宿主(测试或示例)用 setGame 设定要推荐的游戏(id 与包名);
// getInfer 在主线程上把这个游戏交给 setDownloadCall 登记的 CallDownload, 没有设定游戏时不推荐。不联网。
package com.montgame.inference;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HTSdk {
    private static final String TAG = "HTSdk";
    private static HTSdk instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private CallDownload downloadCall;
    private String gameId;
    private String packageName;

    public static synchronized HTSdk getInstance() {
        if (instance == null) {
            instance = new HTSdk();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Log.i(TAG, "init " + this.context.getPackageName());
    }

    public void setDownloadCall(CallDownload call) {
        downloadCall = call;
    }

    /**
     * 宿主设置: 推理要推荐的游戏, gameId 为升级服务器上的包 id, packageName 为游戏包名; gameId 为 null 时不推荐
     */
    public void setGame(String gameId, String packageName) {
        this.gameId = gameId;
        this.packageName = packageName;
    }

    public void getInfer(Activity activity) {
        final String id = gameId;
        final String link = packageName;
        final CallDownload call = downloadCall;
        if (context == null || call == null || id == null) {
            Log.i(TAG, "getInfer 无推荐: 未初始化或未设定游戏");
            return;
        }
        Log.i(TAG, "getInfer 推荐 " + id + " " + link + " @" + activity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                call.download(id, link);
            }
        });
    }
}
