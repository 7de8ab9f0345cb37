// 替身: 友盟游戏统计 UMGameAgent。记下关卡事件(可读)并写日志, 再交给真实的 MobclickAgent(未配置 UMENG_APPKEY 时不发送)。
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {
    private static final String TAG = "UMGameAgent";
    public static Context context;
    /**
     * 收到的关卡事件, 每条为 "level_start:关卡" 等
     */
    public static final List<String> levels = new ArrayList<>();

    public static void init(Context context) {
        UMGameAgent.context = context;
        Log.i(TAG, "init " + context);
    }

    public static void startLevel(String level) {
        onLevel("level_start", level);
    }

    public static void finishLevel(String level) {
        onLevel("level_finish", level);
    }

    public static void failLevel(String level) {
        onLevel("level_fail", level);
    }

    private static void onLevel(String event, String level) {
        levels.add(event + ":" + level);
        Log.i(TAG, event + " " + level);
        MobclickAgent.onEvent(context, event, level);
    }
}
