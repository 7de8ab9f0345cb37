// 替身共用: 三个广告 SDK 替身 (优量汇、快手、穿山甲) 的主线程投递与全屏视频的空白视图; 各 SDK 的 StandIn 继承它。
package standin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class AdStandIn {
    /**
     * 视频播完 (或提前关闭) 的时间, 毫秒
     */
    public static final long VIDEO_MS = 1000;
    public static final long CLOSE_EARLY_MS = 500;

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
