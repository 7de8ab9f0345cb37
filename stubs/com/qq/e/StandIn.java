// 替身: 优量汇 SDK 替身的测试开关 (noFill 无填充, closeEarly 视频提前关闭) 与主线程投递、全屏视频的空白视图。
package com.qq.e;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class StandIn {
    /**
     * 为 true 时, 加载以错误回调应答
     */
    public static boolean noFill = false;
    /**
     * 为 true 时, 视频在播完前关闭
     */
    public static boolean closeEarly = false;
    /**
     * 视频播完 (或提前关闭) 的时间, 毫秒
     */
    public static final long VIDEO_MS = 1000;
    public static final long CLOSE_EARLY_MS = 500;
    /**
     * 无填充的错误码
     */
    public static final int NO_FILL_CODE = 5004;

    public static void reset() {
        noFill = false;
        closeEarly = false;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    /**
     * 全屏广告: 在 Activity 内容之上铺一个空白视图, 点击它即点击广告
     */
    public static View showOver(Activity activity, View.OnClickListener onClick) {
        View view = new View(activity);
        view.setOnClickListener(onClick);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
