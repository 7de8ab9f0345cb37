/*
 * Connects the host SDK to the AppLog analytics library. init first checks a SharedPreferences
 * switch, initialises AppLog only once, and reports a local activation event through YMSDK.
 * reportEvent sorts events by type. An AS activation sends AppLog register and purchase events. A
 * GAME "countly" event becomes a custom AppLog event whose parameters are parsed from a
 * "key-value|key-value" string. CMY events are dropped. The isInit flag gates both senders, so
 * nothing reaches AppLog before a successful init.
 */
package com.ym.sdk.toutiaotj;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.ym.sdk.YMSDK;
import com.ym.sdk.listener.BaseActivityCallback;
import com.ym.sdk.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 头条sdk上报
 */
public class TouTiaoSDK {
    private final static boolean isOpen = false;  // 是否开启头条数据统计

    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null.
     */
    private final static TouTiaoSDK instance = new TouTiaoSDK();

    /**
     * Set on the first allowed init; it stops AppLog from being initialised twice and gates
     * sendRegisterEvent and reportGameEvent.
     */
    private boolean isInit = false;

    private TouTiaoSDK() {
    }

    public static TouTiaoSDK getInstance() {
        return instance;
    }

    void init(final Activity activity) {

        // The switch is checked before isInit is set, so while it is disabled isInit stays false
        // and each later init call reads the preference again.
        if (!doInit(activity)) {
            LogUtil.i(AppConfig.TAG, "头条统计不初始化");
            return;
        }

        if (!isInit) {
            isInit = true;
        } else {
            return;
        }

        // The AppLog configuration takes its app id and channel from AppConfig.
        final InitConfig config = new InitConfig(AppConfig.appid, AppConfig.appChannel);
        config.setUriConfig(0);
        config.setEnablePlay(true);//【选填】用来统计视频 play 相关事件
        config.setAbEnable(true); //【选填】用来开启渠道包的ab测试功能
        config.setAutoStart(true);
        AppLog.init(activity.getApplication(), config);

        //头条数据统计激活事件上报
        YMSDK.getInstance().reportEvent("AS", "SGA", "TouTiaoSDK_local_ac", Build.MODEL + "_" + Build.VERSION.RELEASE);
        // Called only after AppLog.init, so it runs once per process, on the same path as the
        // first successful init.
        cbsetup();

    }


    /**
     * A missing preference means enabled. Any stored string that Boolean.parseBoolean does not
     * read as true disables it: "TRUE" keeps it on, while "no" or "false" turns it off.
     */
    private boolean doInit(Context context) {
        boolean isIni = true;
        SharedPreferences sp = context.getSharedPreferences("TouTiaoSDK_SharedPreferences", Activity.MODE_PRIVATE);
        String pr = sp.getString("TouTiaoSDK_PR", null);
        if (pr != null && !Boolean.parseBoolean(pr)) {// 未设置时默认初始化
            isIni = false;
        }
        LogUtil.i(AppConfig.TAG, "是否初始化头条统计：" + isIni);

        return isIni;
    }

    /**
     * 上报事件
     *
     * @param type
     * @param eventName
     * @param params
     */
    void reportEvent(String type, String eventName, String... params) {

        // CMY and unrecognised types fall through without reporting anything.
        switch (type) {

            case "AS"://激活
                reportASEvent(eventName, params);
                break;
            case "CMY"://变现
                break;

            case "GAME"://游戏内
                reportGameEvent(eventName, params);
                break;

            default:
                break;
        }

    }

    /**
     * 管理sdk控制事件
     */
    void reportASEvent(String eventName, String... params) {
        LogUtil.i(AppConfig.TAG, "头条事件：" + eventName + "参数： " + params[0]);
        // Only the SGA event whose first parameter is TouTiaoSDK_local_ac counts as activation,
        // which is the same pair init reports.
        if (eventName.equals("SGA") && "TouTiaoSDK_local_ac".equals(params[0])) {//游戏激活

            getInstance().sendRegisterEvent();
            Log.i(AppConfig.TAG, "头条上报激活事件");
        }

    }

    private void sendRegisterEvent() {
        if (!isInit) {
            return;
        }
        LogUtil.i(AppConfig.TAG, "注册和支付事件上报");
        // Sends a "mobile" register event, then a successful purchase event with mostly null
        // fields and counts of 1.
        GameReportHelper.onEventRegister("mobile", true);
        GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, 1);

    }

    /**
     * 游戏内管理sdk的打点事件
     */
    void reportGameEvent(String eventName, String... params) {
        // 初始化后才上报; countly: params[0] 事件名, params[1] 参数 "a-b|c-d", 为空则不带参数
        if (isInit && "countly".equals(eventName) && params.length == 2) {
            // A null second parameter is turned into an empty string, so strToHash returns an
            // empty map and the event is sent with no properties.
            sendCustomEvent(params[0], strToHash(params[1] == null ? "" : params[1]));
        }
    }


    /**
     * @param eventName
     * @param params
     */
    private void sendCustomEvent(String eventName, HashMap<String, String> params) {

        // The map is wrapped as the JSON properties object that AppLog.onEventV3 takes.
        final JSONObject jsonObject = new JSONObject(params);

        LogUtil.e(AppConfig.TAG, "上报：" + eventName + ", " + jsonObject.toString());

        AppLog.onEventV3(eventName, jsonObject);
    }

    /**
     * 接收及注册事件
     */
    private void cbsetup() {
        try {
            YMSDK.getInstance().setActivityCallback(new BaseActivityCallback() {
            });


        } catch (Exception e) {
            // Any exception from registering the callback is passed to YMSDK.onResult with its
            // message instead of being thrown.
            YMSDK.getInstance().onResult(7, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Splits "a-b|c-d" into {a=b, c=d}; empty segments and segments without "-" are skipped,
     * "a-b-c" keeps only b, and "a-" gives a with an empty value.
     */
    private HashMap<String, String> strToHash(String str) {
        // For a key that appears twice, the later value wins: "a-1|a-2" gives {a=2}.
        HashMap<String, String> map = new HashMap<>();
        String[] parts = str.split("\\|");
        for (String temp : parts) {
            if (temp == null || "".equals(temp)) {
                continue;
            }
            if (temp.contains("-")) {
                // The -1 limit keeps trailing empty strings, so "a-" splits into ["a", ""] and
                // index 1 exists.
                String[] tempArry = temp.split("-", -1);
                map.put(tempArry[0], tempArry[1]);
            }

        }
        return map;
    }


}
