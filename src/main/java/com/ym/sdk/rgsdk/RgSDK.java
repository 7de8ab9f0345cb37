/*
 * Runs two flows on top of the upgrade Manager: the game's own upgrade, and installs of advertised
 * games. init runs once, and only when YMSDK.ydk is "99". It sets up Manager and HTSdk and routes
 * HTSdk download requests to downloadApk, and one second later rgSDKInit queries for an upgrade,
 * downloads it if needed and shows the prompt through showDialog. downloadApk either wakes an
 * installed game or queries it by id and then downloads, installs or starts it depending on its
 * state. Steps are reported through reportUPDEvent or reportWTEvent, and exitGame closes the
 * dialog and ends the process.
 */
package com.ym.sdk.rgsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.montgame.inference.CallDownload;
import com.montgame.inference.HTSdk;
import com.xs.upgrade.DownloadListener;
import com.xs.upgrade.Manager;
import com.xs.upgrade.QueryListener;
import com.xs.upgrade.StartupListener;
import com.xs.upgrade.UpgradeInfo;
import com.xs.upgrade.UpgradeListener;
import com.ym.sdk.YMSDK;
import com.ym.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RgSDK {

    private static final String TAG = "rgsdk";
    private static final Long DELAY_TIME = 1000L;
    /**
     * Static flag that makes init a one-time call. It is set only after the ydk check passes, so a
     * call rejected by that check does not block a later one.
     */
    private static boolean initStatus = false;
    private RgDialog alertDialog;
    private Activity activity;
    private Manager manager;
    private static RgSDK instance;

    private RgSDK() {}

    /**
     * Creates the single instance lazily on the first call, with no locking.
     */
    static RgSDK getInstance() {
        if (instance == null) {
            instance = new RgSDK();
        }
        return instance;
    }

    /**
     * 注册Activity生命周期监听
     */
    void appInit() {
        // Must run before any prompt can appear, because RgApp.getTopActivity stays null until
        // these callbacks exist and some activity resumes.
        RgApp.onProxyCreate();
    }

    /**
     * SDK初始化
     */
    void init(final Activity activity) {
        if (initStatus) return;
        if (!"99".equals(YMSDK.ydk)) return;
        Log.e(RgConstant.TAG, "init: RgSDK");
        initStatus = true;
        /**
         * 初始化广告sdk以及变现sdk
         */
        YMSDK.getInstance().onResult(14,"true");
        // downloadApk, showDialog and showDownloadDialog read this stored activity later. Before
        // init it is null, and downloadApk then only reports "opened".
        this.activity = activity;
        manager = Manager.getInstance();
        // Manager has to be initialized here before rgSDKInit or downloadApk call query on it.
        manager.initialize(activity);
        HTSdk.getInstance().init(activity);
        HTSdk.getInstance().setDownloadCall(new CallDownload() {
            @Override
            public void download(String gameId, String linkUrl) {
                downloadApk(gameId, linkUrl);
            }
        });
        // The self-upgrade query starts one second after init on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                rgSDKInit(activity);
            }
        }, DELAY_TIME);
    }

    /**
     * 游戏事件触发
     * @param key 事件id
     * @param value 事件参数值
     */
    void gameEvent(String key, String value) {
        // Only the RG_AD_EVENT key triggers an ad request. Other keys are ignored.
        if (RgConstant.RG_AD_EVENT.equals(key)) {
            HTSdk.getInstance().getInfer(activity);
        }
    }

    /**
     * 广告下载回调
     * @param gameId 游戏id
     * @param linkUrl 游戏下载链接
     */
    void downloadApk(final String gameId, String linkUrl) {
        final Activity activity = this.activity;
        // A missing activity and a successful wake-up both report EVENT_WT_TYPE_OPENED and skip
        // the query.
        if (activity == null || RgWakeUp.wakeUp(activity, linkUrl)) {
            reportWTEvent(RgConstant.EVENT_WT_TYPE_OPENED, gameId);
            return;
        }
        // A query by gameId targets the advertised game's package rather than this game's own
        // upgrade.
        manager.query(gameId, new QueryListener() {
            @Override
            public void onNotify(int code, String message, List<UpgradeInfo> list) {
                LogUtil.e(RgConstant.TAG, "query gameId " + gameId + " code: " + code);
                LogUtil.e(RgConstant.TAG, "query gameId " + gameId + " message: " + message);
                // Only the first UpgradeInfo is used. A null or empty list ends the flow with no
                // dialog and no WT event.
                if (list != null && !list.isEmpty()) {
                    UpgradeInfo upgradeInfo = list.get(0);
                    logInfo("query", upgradeInfo);
                    // Runs for every state, before the matching action starts (a download changes
                    // the state on its own thread); installed state shows no dialog.
                    showDownloadDialog(upgradeInfo.state);
                    // STATUS_DOWNLOADING and unknown states only get the status dialog. No
                    // download, install or startup starts for them.
                    if (upgradeInfo.state == RgConstant.STATUS_DOWNLOADED) {
                        //上报广告包下载完成
                        reportWTEvent(RgConstant.EVENT_WT_TYPE_INSTALL, gameId);
                        manager.upgrade(RgSDK.this.activity, upgradeInfo, new UpgradeListener() {
                            @Override
                            public void onNofity(int code, String message, UpgradeInfo upgradeInfo) {
                                LogUtil.d(RgConstant.TAG, "startup gameId " + gameId + " code: " + code);
                                LogUtil.d(RgConstant.TAG, "startup gameId " + gameId + " message: " + message);
                                logInfo("upgrade", upgradeInfo);
                                if (code == RgConstant.ACTION_SUCCESS) {
                                    reportWTEvent(RgConstant.EVENT_WT_TYPE_INSTALLED, gameId);
                                } else {
                                    reportWTEvent(RgConstant.EVENT_WT_TYPE_NOINSTALL, gameId);
                                }
                            }
                        });
                    } else if (upgradeInfo.state == RgConstant.STATUS_INSTALLED) {
                        manager.startup(RgSDK.this.activity, upgradeInfo, new StartupListener() {
                            @Override
                            public void onNofity(int code, String message, UpgradeInfo upgradeInfo) {
                                LogUtil.d(RgConstant.TAG, "startup gameId " + gameId + " code: " + code);
                                LogUtil.d(RgConstant.TAG, "startup gameId " + gameId + " message: " + message);
                                logInfo("startup", upgradeInfo);
                            }
                        });
                    } else if (upgradeInfo.state == RgConstant.STATUS_NEWUPGRADE) {
                        manager.download(upgradeInfo, new DownloadListener() {
                            @Override
                            public void onNotify(int code, String message, final UpgradeInfo upgradeInfo) {
                                LogUtil.d(RgConstant.TAG, "download gameId " + gameId + " code: " + code);
                                LogUtil.d(RgConstant.TAG, "download gameId " + gameId + " message: " + message);
                                logInfo("download", upgradeInfo);
                                // A failed download stops here without any WT event or install
                                // attempt.
                                if (code != RgConstant.ACTION_SUCCESS) {
                                    return;
                                }
                                //上报广告包下载完成
                                reportWTEvent(RgConstant.EVENT_WT_TYPE_INSTALL, gameId);
                                //下载完成后安装
                                manager.upgrade(RgSDK.this.activity, upgradeInfo, new UpgradeListener() {
                                    @Override
                                    public void onNofity(int code, String message, UpgradeInfo upgradeInfo) {
                                        LogUtil.e(RgConstant.TAG, "install game " + upgradeInfo.packageName);
                                        if (code == RgConstant.ACTION_SUCCESS) {
                                            reportWTEvent(RgConstant.EVENT_WT_TYPE_INSTALLED, gameId);
                                        } else {
                                            reportWTEvent(RgConstant.EVENT_WT_TYPE_NOINSTALL, gameId);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    private void rgSDKInit(final Activity activity) {

        LogUtil.e(RgConstant.TAG, "rgsdk初始化; " + activity.getClass().getName());
        // A query without an id targets this game's own upgrade.
        manager.query(new QueryListener() {
            @Override
            public void onNotify(int code, String message, List<UpgradeInfo> list) {
                LogUtil.e(TAG, "query code: " + code);
                LogUtil.e(TAG, "query message: " + message);
                boolean codeFlag = (code == RgConstant.ACTION_SUCCESS);

                // Runs before the code check, so the first-launch timestamp is stored on the first
                // callback even when the query fails.
                boolean secondFlag = isStartAgain(activity);
                // On failure, the first launch reports start/false and later launches report
                // newest/false, then nothing else happens.
                if (!codeFlag) {
                    if (!secondFlag) {
                        reportUPDEvent(RgConstant.EVENT_UPD_TYPE_START, RgConstant.EVENT_UPD_RESULT_FALSE);
                    } else {
                        reportUPDEvent(RgConstant.EVENT_UPD_TYPE_NEWEST, RgConstant.EVENT_UPD_RESULT_FALSE);
                    }
                    return;
                }
                // clientFlag stays false for a null or empty list. That leads to start/false on a
                // first launch or newest/true afterwards.
                boolean clientFlag = false;
                if (list != null && !list.isEmpty()) {
                    UpgradeInfo info = list.get(0);
                    logInfo("query", info);
                    //判断是否有新的apk
                    clientFlag = isNewPackage(activity, info.version);
                    // Any state other than downloaded, including installed and downloading, starts
                    // a download. The prompt appears only after that download succeeds.
                    if (info.state == RgConstant.STATUS_DOWNLOADED) {
                        //直接应用更新
                        showDialog(info);
                    } else {
                        manager.download(info, new DownloadListener() {
                            @Override
                            public void onNotify(int code, String message, final UpgradeInfo info) {
                                LogUtil.e(TAG, "download code: " + code);
                                LogUtil.e(TAG, "download message: " + message);
                                logInfo("download", info);
                                //下载成功才应用更新
                                if (code == RgConstant.ACTION_SUCCESS) {
                                    showDialog(info);
                                }
                            }
                        });
                    }
                }
                //上报启动或新版本事件
                reportStartOrNewestEvent(secondFlag, clientFlag);
            }
        });
    }

    /**
     * 弹出升级框
     * @param manager
     * @param info
     */
    private void initDialog(final Manager manager, final UpgradeInfo info) {
        // The prompt is hosted by RgApp's top activity, not the stored activity. If no activity
        // has resumed yet, showAlert shows nothing.
        alertDialog = new RgDialog(RgApp.getTopActivity());
        alertDialog.setAction(new RgDialog.Action() {
            @Override
            public void agree() {
                /**
                 * 确定更新
                 */
                LogUtil.e(TAG, "upgrade agree");
                reportUPDEvent(RgConstant.EVENT_UPD_TYPE_INSTALL, RgConstant.EVENT_UPD_RESULT_TRUE);
                // The install uses the activity stored by init, while the prompt uses the top
                // activity.
                manager.upgrade(activity, info, new UpgradeListener() {
                    @Override
                    public void onNofity(int code, String message, UpgradeInfo upgradeInfo) {
                        LogUtil.e(TAG, "upgrade code: " + code);
                        LogUtil.e(TAG, "upgrade message: " + message);
                        logInfo("upgrade", info);
                        // On success this reports installed/true. On failure it reports false with
                        // the code and message, e.g. "false_3_" plus up to 50 characters. In
                        // either case, a TYPE_STRONG entry in the callback's addition schedules
                        // exitGame after 3.5 s.
                        if (code == RgConstant.ACTION_SUCCESS) {
                            reportUPDEvent(RgConstant.EVENT_UPD_TYPE_INSTALLED, RgConstant.EVENT_UPD_RESULT_TRUE);
                        } else {
                            // A failure message of 80 characters is cut to its first 50 before
                            // reporting.
                            if (message.length() > 50) {
                                message = message.substring(0, 50);
                            }
                            reportUPDEvent(RgConstant.EVENT_UPD_TYPE_INSTALLED, RgConstant.EVENT_UPD_RESULT_FALSE + "_" + code + "_" + message);
                        }
                        //强制升级模式
                        if (RgConstant.TYPE_STRONG.equals(resolveJson(upgradeInfo).get(RgConstant.RG_TYPE))) {
                            //强制升级模式下,点击安装应用时,游戏延迟3.5秒后销毁
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exitGame();
                                }
                            }, 3500L);
                        }
                    }
                });
            }

            @Override
            public void cancel() {
                //取消更新
                LogUtil.e(TAG, "upgrade cancel");
                reportUPDEvent(RgConstant.EVENT_UPD_TYPE_INSTALL, RgConstant.EVENT_UPD_RESULT_FALSE + "_点击取消更新");
            }
        });
    }

    /**
     * 弹出升级框
     * @param info
     */
    private void showDialog(final UpgradeInfo info) {
        // Runs for every type, even TYPE_NEW where no prompt is shown. It replaces alertDialog, so
        // exitGame closes the latest one.
        initDialog(manager, info);
        Map<String, String> jsonMap = resolveJson(info);
        // The TYPE_NEW type gets no prompt. When wakeUpAndExit cannot start the package, a wake-up
        // task is registered to start it and the new package is installed at once.
        if (RgConstant.TYPE_NEW.equals(jsonMap.get(RgConstant.RG_TYPE))) {
            // 未能直接拉起时，注册拉起任务并安装新包
            if (!RgWakeUp.wakeUpAndExit(activity, info.packageName, true)) {
                RgWakeUp.registerToWakeUp(activity, new RgWakeUp.WakeUpTask() {
                    @Override
                    public boolean run() {
                        manager.startup(activity, info, new StartupListener() {
                            @Override
                            public void onNofity(int code, String message, UpgradeInfo upgradeInfo) {
                                LogUtil.e(TAG, "startup code: " + code);
                                LogUtil.e(TAG, "startup message: " + message);
                                logInfo("upgrade", upgradeInfo);
                            }
                        });
                        return true;
                    }
                });
                // This path reports EVENT_UPD_TYPE_INSTALL for both outcomes, whereas the prompt's
                // agree path reports EVENT_UPD_TYPE_INSTALLED.
                manager.upgrade(activity, info, new UpgradeListener() {
                    @Override
                    public void onNofity(int code, String message, UpgradeInfo upgradeInfo) {
                        if (code == RgConstant.ACTION_SUCCESS) {
                            reportUPDEvent(RgConstant.EVENT_UPD_TYPE_INSTALL, RgConstant.EVENT_UPD_RESULT_TRUE);
                        } else {
                            if (message.length() > 50) {
                                message = message.substring(0, 50);
                            }
                            reportUPDEvent(RgConstant.EVENT_UPD_TYPE_INSTALL, RgConstant.EVENT_UPD_RESULT_FALSE + "_" + code + "_" + message);
                        }
                    }
                });
            }
            return;
        }
        // If the addition lacked an entry, null is passed for it. A null type then shows the weak
        // mode.
        alertDialog.showAlert(info.version, jsonMap.get(RgConstant.RG_MESSAGE), jsonMap.get(RgConstant.RG_TYPE));
    }

    /**
     * 显示广告包下载弹出框
     * @param state
     */
    private void showDownloadDialog(int state) {
        // Maps the state to a status string. STATUS_INSTALLED shows nothing, and unlisted states
        // get the unknown-status text.
        String downloadStatues;
        switch (state) {
            case RgConstant.STATUS_NEWUPGRADE:
                downloadStatues = activity.getString(R.string.str_alert_download_status_start);
                break;
            case RgConstant.STATUS_DOWNLOADING:
                downloadStatues = activity.getString(R.string.str_alert_download_status_downloading);
                break;
            case RgConstant.STATUS_DOWNLOADED:
                downloadStatues = activity.getString(R.string.str_alert_download_status_downloaded);
                break;
            case RgConstant.STATUS_INSTALLED:
                return;
            default:
                downloadStatues = activity.getString(R.string.str_alert_download_status_un_know);
        }
        // The status dialog is hosted by RgApp's top activity, not by the stored activity used for
        // the strings.
        new RgAlertDialog(RgApp.getTopActivity()).showAlert(downloadStatues);
    }

    /**
     *
     * @param startAgainFlag 本次游戏运行是否开启过
     * @param newVersionFlag 游戏是否有新版本
     */
    private void reportStartOrNewestEvent(boolean startAgainFlag, boolean newVersionFlag) {
        // Returning launch with a new version gives newest/false, and without one newest/true. A
        // first launch with a new version gives start/true, and without one start/false.
        if (startAgainFlag) {
            if (newVersionFlag) {
                reportUPDEvent(RgConstant.EVENT_UPD_TYPE_NEWEST, RgConstant.EVENT_UPD_RESULT_FALSE);
            } else {
                reportUPDEvent(RgConstant.EVENT_UPD_TYPE_NEWEST, RgConstant.EVENT_UPD_RESULT_TRUE);
            }
        } else {
            if (newVersionFlag) {
                reportUPDEvent(RgConstant.EVENT_UPD_TYPE_START, RgConstant.EVENT_UPD_RESULT_TRUE);
            } else {
                reportUPDEvent(RgConstant.EVENT_UPD_TYPE_START, RgConstant.EVENT_UPD_RESULT_FALSE);
            }
        }
    }

    private void reportUPDEvent(String rgType, String code) {
        LogUtil.d(TAG, "report UPD Event RgSDK事件类型 = " + rgType + " ; 事件结果 =  " + code);
        // The code argument goes out as the third value and the type as the fourth. For WT events
        // the gameId fills the code slot.
        YMSDK.getInstance().reportEvent("AS",
                        RgConstant.EVENT_UPD_KIND, code, rgType);
    }

    private void reportWTEvent(String rgType, String code) {
        LogUtil.d(TAG, "report WT Event RgSDK事件类型 = " + rgType + " ; 事件结果 =  " + code);
        YMSDK.getInstance().reportEvent("AS",
                RgConstant.EVENT_WT_KIND, code, rgType);
    }

    /**
     * 关闭弹出框直接退出游戏
     */
    private void exitGame() {
        // The dialog is dismissed before the process exits. alertDialog is only null here if
        // initDialog never ran.
        alertDialog.overDialog();
        RgApp.exitApp();
    }

    /**
     * 查看游戏是否有二次打开
     * @param context 上下文
     * @return 是否二次打开
     */
    private boolean isStartAgain(Context context) {
        SharedPreferences pref = context.getSharedPreferences(RgConstant.SP_NAME, Context.MODE_PRIVATE);
        // Any non-zero stored value counts as an earlier launch. The first call stores the current
        // time and returns false, and every later call returns true, including calls within the
        // same process.
        long statTime = pref.getLong(RgConstant.SP_KEY, 0L);
        if (statTime != 0L) {
            return true;
        }
        // apply stores the value in memory at once and writes it to disk in the background.
        pref.edit().putLong(RgConstant.SP_KEY, System.currentTimeMillis()).apply();
        return false;
    }

    /**
     * 查看游戏是否有新版本
     * @param context 上下文
     * @param version 版本号
     * @return 是否有新版本
     */
    private boolean isNewPackage(Context context, String version) {
        boolean flag = false;
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return flag;
        }
        String oldVersionName = packageInfo.versionName;
        // Compares the dot-separated parts in turn by their leading digits (a missing part or one
        // without digits counts as 0), e.g. 1.10.0 is newer than 1.9.9 and 1.2 than 1.1.5.
        String[] newParts = version.split("\\.");
        String[] oldParts = oldVersionName.split("\\.");
        for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
            long newNum = i < newParts.length ? versionPart(newParts[i]) : 0;
            long oldNum = i < oldParts.length ? versionPart(oldParts[i]) : 0;
            if (newNum != oldNum) {
                // The first differing part decides. Equal versions such as 1.2 and 1.2.0 give
                // false.
                flag = newNum > oldNum;
                break;
            }
        }
        return flag;
    }

    private long versionPart(String part) {
        // Everything from the first non-digit on is dropped. For example, "12rc1" becomes 12 and
        // "beta" becomes "", which counts as 0.
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private Map<String, String> resolveJson(UpgradeInfo info) {
        // When the addition is not valid JSON or lacks a key, the map lacks that entry. If only
        // show_message is missing, the type is already stored before the exception.
        Map<String, String> rgInfoMap = new HashMap<>(8);
        try {
            JSONObject obj = new JSONObject(info.addition);
            rgInfoMap.put(RgConstant.RG_TYPE, (String)obj.get("replace_type"));
            rgInfoMap.put(RgConstant.RG_MESSAGE, (String)obj.get("show_message"));
        } catch (JSONException e) {

        }
        return rgInfoMap;
    }

    private void logInfo(String type, UpgradeInfo info) {
        // Logs every UpgradeInfo field at error level, with the step name first.
        LogUtil.e(TAG, type + "\n version: " + info.version
                + "\n packageId: "+ info.packageId + "\n packageName: " + info.packageName
                + "\n packageFile: " + info.packageFile + "\n packageSize: " + info.packageSize
                + "\n className: " + info.className + "\n addition: " + info.addition
                + "\n downloadUrl: " + info.downloadUrl + "\n progress: " + info.progress
                + "\n state: " + info.state + "\n");
    }

}
