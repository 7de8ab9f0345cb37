// 替身: 小程序接口库的统计入口 SmallProgramMain。statistics 只记下每条统计(可读)并写日志, 不发送。
package com.xm.smallprograminterface;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmallProgramMain {
    private static SmallProgramMain instance;
    /**
     * 收到的统计, 每条为 kind, type, a, b, x, y
     */
    public final List<List<String>> statistics = new ArrayList<>();

    public static synchronized SmallProgramMain getInstance() {
        if (instance == null) {
            instance = new SmallProgramMain();
        }
        return instance;
    }

    public void statistics(Activity activity, String kind, String type, String a, String b, String x, String y) {
        List<String> record = Arrays.asList(kind, type, a, b, x, y);
        Log.i("smallprogram", "statistics " + record + " @" + activity);
        statistics.add(record);
    }
}
