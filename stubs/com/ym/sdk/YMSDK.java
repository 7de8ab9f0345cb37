// 替身: 加载插件的宿主框架 YMSDK。宿主设置 mainappref 与 ydk, 用 attach/addPlugin 登记 Application 与插件;
// getParams 读取 Application 的 meta-data, getSdkObject 按名取插件包内的单例, reportEvent 分发给各 IStats 插件。
package com.ym.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.ym.sdk.base.IStats;
import com.ym.sdk.listener.BaseActivityCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class YMSDK {
    private static final String TAG = "YMSDK";
    public static Application mainappref;
    public static String ydk;
    private static YMSDK instance;

    private final List<Object> plugins = new ArrayList<>();
    private final List<BaseActivityCallback> activityCallbacks = new ArrayList<>();
    /**
     * onResult 收到的结果, 依次为 "code:msg"
     */
    public final List<String> results = new ArrayList<>();
    private Activity topActivity;

    public static synchronized YMSDK getInstance() {
        if (instance == null) {
            instance = new YMSDK();
        }
        return instance;
    }

    /**
     * 宿主入口: 登记 Application, 跟踪顶层 Activity 的生命周期
     */
    public void attach(Application application) {
        mainappref = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
                for (BaseActivityCallback callback : new ArrayList<>(activityCallbacks)) callback.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity != topActivity) return;
                for (BaseActivityCallback callback : new ArrayList<>(activityCallbacks)) callback.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != topActivity) return;
                for (BaseActivityCallback callback : new ArrayList<>(activityCallbacks)) callback.onDestroy();
                topActivity = null;
            }
        });
    }

    /**
     * 宿主入口: 登记插件(IApp、IStats、IUser 的实现)
     */
    public void addPlugin(Object plugin) {
        plugins.add(plugin);
    }

    /**
     * 宿主配置, 取自 Application 的 meta-data
     */
    public static String getParams(String key) {
        if (mainappref == null) return null;
        Bundle metaData = mainappref.getApplicationInfo().metaData;
        if (metaData == null || metaData.get(key) == null) return null;
        return String.valueOf(metaData.get(key));
    }

    /**
     * 在已登记插件的包里找名为 name 的类, 返回其静态 getInstance() 的单例
     */
    public static Object getSdkObject(String name) {
        for (Object plugin : getInstance().plugins) {
            try {
                Class<?> cls = Class.forName(plugin.getClass().getPackage().getName() + "." + name);
                Method method = cls.getDeclaredMethod("getInstance");
                method.setAccessible(true);
                return method.invoke(null);
            } catch (ClassNotFoundException e) {
                // 不在这个插件的包里
            } catch (Exception e) {
                Log.e(TAG, "getSdkObject " + name + " 失败: " + e);
            }
        }
        Log.e(TAG, "getSdkObject 找不到 " + name);
        return null;
    }

    public void reportEvent(String type, String eventName, String... params) {
        Log.i(TAG, "reportEvent " + type + ", " + eventName + ", " + java.util.Arrays.toString(params));
        for (Object plugin : plugins) {
            if (plugin instanceof IStats && ((IStats) plugin).isSupportMethod("reportEvent")) {
                ((IStats) plugin).reportEvent(type, eventName, params);
            }
        }
    }

    public void setActivityCallback(BaseActivityCallback callback) {
        activityCallbacks.add(callback);
    }

    /**
     * 最后创建或恢复的 Activity
     */
    public Activity getTopActivity() {
        return topActivity;
    }

    public void onResult(int code, String msg) {
        Log.i(TAG, "onResult " + code + ": " + msg);
        results.add(code + ":" + msg);
    }
}
