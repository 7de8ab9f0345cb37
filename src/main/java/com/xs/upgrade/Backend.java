/*
 * Runs the upgrade workflow for packages. query merges the locally cached upgrade records from
 * LocalTasks with the server list from RemoteTasks. download fetches a package file through
 * HttpRequest and can resume a partial file. upgrade hands a downloaded file to UpgradeActivity,
 * and startup launches an installed app. The state values used are 0 (initial), 1 (downloading), 2
 * (downloaded) and 3 (installed), and changes to them are persisted with mLocalTasks.save().
 * query, download and upgrade each run on a new thread and report back through ResHandler
 * messages.
 */
package com.xs.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 升级业务核心类
 *
 */
public class Backend {
    protected Context mContext;
    protected LocalInfo mLocalInfo;
    protected LocalTasks mLocalTasks;
    protected RemoteTasks mRemoteTasks;
    protected ResHandler mResHandler;
    /**
     * Passed as the attempt count to HttpRequest.execute, which repeats only when no HTTP status
     * was received.
     */
    protected int mRetry = 3;

    public Backend(Context context) {
        mContext = context;
        mLocalInfo = new LocalInfo(context);
        mLocalTasks = new LocalTasks(context);
        mRemoteTasks = new RemoteTasks(mLocalInfo);
        // ResHandler uses the no-argument Handler constructor, so it binds to the Looper of the
        // thread running this constructor. Every listener callback sent through it runs on that
        // thread, and building a Backend on a thread without a Looper throws.
        mResHandler = new ResHandler();
        Reporter.create(mLocalInfo);
    }

    public Context getContext() {
        return mContext;
    }

    public String getVersion() {
        return mLocalInfo.PackageVersion;
    }

    public void reset() {
        mLocalTasks.reset();
    }

    /**
     * Full sync of every known package; the result reaches the listener later as a ResHandler
     * message.
     */
    public void query(final QueryListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onQuery(listener);
            }
        }).start();
    }

    /**
     * Matches local and remote records by packageName. A matched record is reset to state 0 when
     * the versions differ. With equal versions it is returned unless it is in state 3, in which
     * case it is returned as state 2 only if the device lacks that version. Local records with no
     * remote match are left out of the result, and remote entries with no local record become new
     * records. On an exception, whatever was collected so far is sent with ERROR_QUERY.
     */
    private void onQuery(final QueryListener listener) {
        List<UpgradeInfo> resTasks = new ArrayList<>();
        List<UpgradeInfo> locTasks;
        List<UpgradeInfo> remTasks;
        UpgradeInfo locTask, remTask;
        try {
            // 加载本地缓存的升级信息, 比对并保存升级信息
            locTasks = mLocalTasks.query();
            // Matched entries are removed from remTasks below, so afterwards it holds just the
            // remote packages with no local record.
            remTasks = mRemoteTasks.query();
            for (int i = 0; i < locTasks.size(); i++) {
                locTask = locTasks.get(i);
                for (int j = 0; j < remTasks.size(); j++) {
                    remTask = remTasks.get(j);
                    if (!remTask.packageName.equals(locTask.packageName)) {
                        continue;
                    }
                    // Removing at index j works only because the break below leaves the inner loop
                    // at once, so each local record consumes at most one remote entry.
                    remTasks.remove(j);
                    // Versions are compared only for string equality, so any difference, older or
                    // newer, counts as an update. State 0 and progress 0 make the next download
                    // delete the old file and start over.
                    if (!remTask.version.equals(locTask.version)) {
                        // 远程最新版本与本地版本不一致, 则更新到最新版
                        locTask.state = 0;
                        locTask.className = remTask.className;
                        locTask.version = remTask.version;
                        locTask.downloadUrl = remTask.downloadUrl;
                        locTask.packageSize = remTask.packageSize;
                        locTask.addition = remTask.addition;
                        locTask.progress = 0;
                        resTasks.add(locTask);
                    } else if (locTask.state != 3) {
                        resTasks.add(locTask);
                    } else {
                        // 已标记为安装, 但与设备上该包的版本不一致(或未安装)时, 状态改回 2 并返回;
                        // 一致则跳过
                        if (!isInstalled(locTask)) {
                            // State 2 lets the caller install again without downloading again; it
                            // is persisted by the single save after both loops.
                            locTask.state = 2;
                            resTasks.add(locTask);
                        }
                    }
                    // Only the first remote entry with this packageName is consumed; a second one
                    // with the same name stays in remTasks and reaches the loop below.
                    break;
                }
            }

            for (int i = 0; i < remTasks.size(); i++) {
                remTask = remTasks.get(i);
                // Remote fields are copied onto the record from newUpgrade, and that record, not
                // remTask, is what the listener receives.
                locTask = mLocalTasks.newUpgrade(remTask.packageName);
                locTask.className = remTask.className;
                locTask.version = remTask.version;
                locTask.downloadUrl = remTask.downloadUrl;
                locTask.packageSize = remTask.packageSize;
                locTask.addition = remTask.addition;
                locTask.packageId = remTask.packageId;
                resTasks.add(locTask); // 不存在于本地升级信息里的升级包
            }
            // One save covers every change made in both loops; an exception before this line skips
            // it, leaving those changes unsaved.
            mLocalTasks.save();

            mResHandler.sendNotify(Constant.SUCCESS, "查询成功", resTasks, listener);
        } catch (Exception e) {
            mResHandler.sendNotify(Constant.ERROR_QUERY, e.getMessage(), resTasks, listener);
        }
    }

    /**
     * Sync limited to the given packageIds, run on a new thread like the full query.
     */
    public void query(final String[] packageId, final QueryListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onQuery(packageId, listener);
            }
        }).start();
    }

    // 设备上已安装该包且版本与任务一致
    private boolean isInstalled(UpgradeInfo task) {
        try {
            PackageManager manager = mContext.getPackageManager();
            // getPackageInfo throws when the package is not installed, and a null task.version
            // throws on equals; the catch turns both into false.
            PackageInfo info = manager.getPackageInfo(task.packageName, 0);
            return task.version.equals(info.versionName);
        } catch (Exception e) {
            // 未安装
            return false;
        }
    }

    /**
     * Linear search comparing each entry's packageId with equals. A null list or no match gives
     * null, and with duplicate ids the first entry wins.
     */
    private UpgradeInfo findPackage(List<UpgradeInfo> upgradeInfoList, String packageId) {
        if (upgradeInfoList != null) {
            for (UpgradeInfo upgradeInfo : upgradeInfoList) {
                if (upgradeInfo.packageId.equals(packageId)) {
                    return upgradeInfo;
                }
            }
        }
        return null;
    }

    /**
     * For each requested id, the result depends on what each side knows. With no remote entry, the
     * local record is returned if one exists. With no local record, one is created and saved. A
     * version change resets the record to state 0, and a matching version in state 3 drops back to
     * 2 when the device lacks it. Each change is saved at once. A null or empty array sends
     * SUCCESS with an empty list.
     */
    private void onQuery(String[] packageId, QueryListener listener) {
        UpgradeInfo localUpgrade, remoteUpgrade;
        List<UpgradeInfo> locTasks = null,
                remTasks, resTasks = new ArrayList<>();
        try {
            if (packageId != null && packageId.length > 0) {
                locTasks = mLocalTasks.query();
                // Only the requested ids are fetched from the server, while the local list is the
                // whole cache searched per id.
                remTasks = mRemoteTasks.query(packageId);
                for (int i = 0; i < packageId.length; i++) {
                    String id = packageId[i];
                    localUpgrade = findPackage(locTasks, id);
                    remoteUpgrade = findPackage(remTasks, id);

                    if (remoteUpgrade == null) {
                        // 指定的包在远程服务器没找到补丁信息
                        // 有本地数据则返回本地数据, 否则不返回
                    } else if (localUpgrade == null) {
                        // 指定的包之前从没有做过升级
                        // a. 插入新数据，添加包名信息
                        // b. 将包的信息一并保存，并返回
                        localUpgrade = mLocalTasks.newUpgrade(remoteUpgrade.packageName);
                        localUpgrade.className = remoteUpgrade.className;
                        localUpgrade.version = remoteUpgrade.version;
                        localUpgrade.downloadUrl = remoteUpgrade.downloadUrl;
                        localUpgrade.packageSize = remoteUpgrade.packageSize;
                        localUpgrade.addition = remoteUpgrade.addition;
                        localUpgrade.packageId = remoteUpgrade.packageId;
                        mLocalTasks.save();
                    } else if (!localUpgrade.version.equals(remoteUpgrade.version)) {
                        // 本地保存着更新信息，用远程获取的比对
                        // a. 比较版本号，版本不一样的则更新到新数据
                        // b. 将包的信息一并保存，并返回
                        localUpgrade.state = 0;
                        localUpgrade.progress = 0;
                        localUpgrade.className = remoteUpgrade.className;
                        localUpgrade.version = remoteUpgrade.version;
                        localUpgrade.downloadUrl = remoteUpgrade.downloadUrl;
                        localUpgrade.packageSize = remoteUpgrade.packageSize;
                        localUpgrade.addition = remoteUpgrade.addition;
                        localUpgrade.packageId = remoteUpgrade.packageId;
                        mLocalTasks.save();
                    } else if (localUpgrade.state == 3) {
                        // 已标记为安装: 检查设备上实际安装的版本,
                        // 与目标版本不一致(或未安装)则将状态改回 2 并保存
                        if (!isInstalled(localUpgrade)) {
                            localUpgrade.state = 2;
                            mLocalTasks.save();
                        }
                    }

                    // localUpgrade is null only when neither side knows the id, so such ids are
                    // absent from the result.
                    if (localUpgrade != null) {
                        resTasks.add(localUpgrade);
                    }
                }
            }
            mResHandler.sendNotify(Constant.SUCCESS, "查询成功", resTasks, listener);
        } catch (Exception e) {
            mResHandler.sendNotify(Constant.ERROR_QUERY, e.getMessage(), resTasks, listener);
        }
    }

    public void download(final UpgradeInfo upgradeInfo, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onDownload(upgradeInfo, listener);
            }
        }).start();
    }

    /**
     * The task's state decides the path. State 0 deletes any old file and downloads from scratch,
     * state 1 resumes the partial file, and states 2 and 3 report success without network. A state
     * value outside 0 to 3 matches no case and no notification is sent. A failed download leaves
     * state 1, so the next call resumes.
     */
    private void onDownload(UpgradeInfo task, DownloadListener listener) {
        if (task == null) {
            mResHandler.sendNotify(Constant.ERROR_DOWNLOAD, "无效任务", task, listener);
            return;
        }

        LogUtil.d("task:" + task.packageName +
                ",version=" + task.version +
                ",local=" + task.packageFile +
                ",url=" + task.downloadUrl +
                ",size=" + task.packageSize +
                ",addition=" + (task.addition != null ? task.addition : "null") +
                ",packageid=" + (task.packageId != null ? task.packageId : "null"));
        switch (task.state) {
            case 0: // 初始状态, 重新下载
                File local = new File(task.packageFile);  // 下载前, 检查并移除本地已下载的文件
                if (local.exists()) {
                    local.delete();
                }
                // State 1 is saved before the transfer starts, so if the process dies mid-download
                // the next call resumes the partial file instead of deleting it.
                task.state = 1;
                mLocalTasks.save();

                if (downloadRemote(task)) {
                    task.state = 2;
                    mLocalTasks.save();
                    mResHandler.sendNotify(Constant.SUCCESS, "下载成功", task, listener);
                } else {
                    mResHandler.sendNotify(Constant.ERROR_DOWNLOAD, "下载失败", task, listener);
                }
                break;

            case 1: // 下载中, 可以断点续传
                // Same as state 0 but without deleting: downloadRemote asks for the bytes after
                // the file's current length.
                if (downloadRemote(task)) {
                    task.state = 2;
                    mLocalTasks.save();
                    mResHandler.sendNotify(Constant.SUCCESS, "下载成功", task, listener);
                } else {
                    mResHandler.sendNotify(Constant.ERROR_DOWNLOAD, "下载失败", task, listener);
                }
                break;

            case 2: // 已下载
            case 3: // 已安装
                // The file on disk is not checked here; states 2 and 3 alone produce the success
                // message.
                mResHandler.sendNotify(Constant.SUCCESS, "缓存成功", task, listener);
                break;
        }
    }

    public void upgrade(final Activity activity, final UpgradeInfo upgradeInfo, final UpgradeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onInstall(activity, upgradeInfo, listener);
            }
        }).start();
    }

    /**
     * Only states 2 and 3 reach the installer; 0 and 1 fail with ERROR_INSTALL, and other values
     * send nothing. On success nothing is posted here: UpgradeResuleListener forwards whatever the
     * installer reports, while a false return from installFile is posted through ResHandler.
     */
    private void onInstall(Activity activity, UpgradeInfo task, UpgradeListener listener) {
        if (task == null) {
            mResHandler.sendNotify(Constant.ERROR_INSTALL, "无效任务", task, listener);
            return;
        }

        switch (task.state) {
            case 0:
            case 1:
                mResHandler.sendNotify(Constant.ERROR_INSTALL, "下载完成后才能安裝", task, listener);
                break;

            case 2:
            case 3:
                boolean started = UpgradeActivity.installFile(activity, task, new UpgradeResuleListener(listener));
                if (!started) {
                    mResHandler.sendNotify(Constant.ERROR_INSTALL, "调用安装失败", task, listener);
                }
                break;
        }
    }

    /**
     * The size of the partial file decides the request. A file larger than packageSize cannot be a
     * prefix of this package and is deleted. A file of equal size counts as finished and returns
     * true with no request and no report. A smaller file is resumed: with packageSize 1000 and 400
     * bytes on disk, the request sends Range bytes=400- and a 206 appends the remaining 600. Any
     * status is reported under event 1000.
     */
    private boolean downloadRemote(UpgradeInfo task) {
        HttpRequest request = new HttpRequest();
        File local = new File(task.packageFile);
        LogUtil.d(task.downloadUrl);
        if (local.exists()) {
            long size = local.length();
            if (size > task.packageSize) {
                local.delete();
            } else if (size == task.packageSize) {
                return true;
            }
        }
        // Up to mRetry attempts 3000 ms apart, repeated only while no HTTP status arrives; a 4xx
        // or 5xx ends the loop at once.
        request.setMethod("GET")
                .setUrl(task.downloadUrl)
                .setContinue(true)
                .setResponseFile(local)
                .execute(mRetry, 3000);
        int code = request.getResponseCode();
        String reason = request.getResponseReason();
        Reporter.getInstance().post("1000", task, code, reason);
        return code == 200 || code == 206; // 断点续传时服务器回 206
    }

    /**
     * Wraps the caller's listener so that result code 0 marks the task installed (state 3) and
     * saves it before the caller is told. It calls the caller directly rather than through
     * ResHandler, so it runs on whatever thread UpgradeActivity invokes it on.
     */
    private class UpgradeResuleListener implements UpgradeListener {
        protected UpgradeListener mListener;

        public UpgradeResuleListener(UpgradeListener listener) {
            mListener = listener;
        }

        @Override
        public void onNofity(int code, String message, UpgradeInfo upgrade) {
            if (code == 0) {
                upgrade.state = 3;
                mLocalTasks.save();
            }
            if (mListener != null) {
                mListener.onNofity(code, message, upgrade);
            }
        }
    }

    /**
     * Opens the system installer for the package file and returns false if the file is missing or
     * anything throws. The URI authority is the host app's package name plus ".FileProvider".
     */
    private boolean installFile(UpgradeInfo task) {
        try {
            File file = new File(task.packageFile);
            if (!file.exists()) return false;

            String packageName = mContext.getApplicationContext().getPackageName();
            String authority = packageName + ".FileProvider";
            Uri uri = FileProvider.getUriForFile(mContext, authority, file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required when starting an activity from a Context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Runs on the caller's thread, yet its result still goes through ResHandler. With no className
     * it starts the first launcher activity of the package; otherwise it starts the given class
     * directly. Reporter event 1002 gets 0 on success, 1 when the package has no launcher
     * activity, 2 when the match has no activityInfo, and 3 on an exception.
     */
    public void startup(Activity activity, UpgradeInfo task, StartupListener listener) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage restricts queryIntentActivities below to this package's launcher
            // activities.
            intent.setPackage(task.packageName);

            if (task.className == null || task.className.length() == 0) {
                List<ResolveInfo> resolveInfoList = activity.
                        getPackageManager().queryIntentActivities(intent, 0);
                // 检查该应用是否有启动 Activity, 没有就无法打开
                if (resolveInfoList.size() == 0) {
                    Reporter.getInstance().post("1002", task, 1, "找不到应用");
                    mResHandler.sendNotify(Constant.ERROR_STARTUP, "找不到应用", task, listener);
                    return;
                }
                // 取出首个 Activity 信息启动
                ResolveInfo resolveInfo = resolveInfoList.get(0);
                if (resolveInfo.activityInfo == null) {
                    Reporter.getInstance().post("1002", task, 2, "找不到启动窗口");
                    mResHandler.sendNotify(Constant.ERROR_STARTUP, "找不到Activity", task, listener);
                    return;
                }
                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            } else {
                intent.setClassName(task.packageName, task.className);
            }
            activity.startActivity(intent);
            Reporter.getInstance().post("1002", task, 0, "启动成功");
            mResHandler.sendNotify(Constant.SUCCESS, "启动成功", task, listener);
        } catch (Exception e) {
            Reporter.getInstance().post("1002", task, 3, e.getMessage());
            mResHandler.sendNotify(Constant.ERROR_STARTUP, e.getMessage(), task, listener);
        }
    }

    /**
     * Carries one result across threads; listener is held as Object and cast back in handleMessage
     * according to msg.what.
     */
    private class ResHolder {
        public int code;
        public String message;
        public Object extra;
        public Object listener;
    }

    /**
     * Each sendNotify overload packs a result into a ResHolder and posts it with a what code tied
     * to its listener type: 100 query, 200 download, 300 install, 400 startup. handleMessage casts
     * the listener by that code, so each overload and its case must stay paired. Null listeners
     * are skipped.
     */
    private class ResHandler extends Handler {
        public void sendNotify(int code, String message, List<UpgradeInfo> clist, QueryListener listener) {
            ResHolder holder = new ResHolder();
            holder.code = code;
            holder.message = message;
            holder.extra = clist;
            holder.listener = listener;
            Message msg = obtainMessage(100);
            msg.obj = holder;
            msg.sendToTarget();
        }

        public void sendNotify(int code, String message, UpgradeInfo task, DownloadListener listener) {
            ResHolder holder = new ResHolder();
            holder.code = code;
            holder.message = message;
            holder.extra = task;
            holder.listener = listener;
            Message msg = obtainMessage(200);
            msg.obj = holder;
            msg.sendToTarget();
        }

        public void sendNotify(int code, String message, UpgradeInfo task, UpgradeListener listener) {
            ResHolder holder = new ResHolder();
            holder.code = code;
            holder.message = message;
            holder.extra = task;
            holder.listener = listener;
            Message msg = obtainMessage(300);
            msg.obj = holder;
            msg.sendToTarget();
        }

        public void sendNotify(int code, String message, UpgradeInfo task, StartupListener listener) {
            ResHolder holder = new ResHolder();
            holder.code = code;
            holder.message = message;
            holder.extra = task;
            holder.listener = listener;
            Message msg = obtainMessage(400);
            msg.obj = holder;
            msg.sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            ResHolder holder = (ResHolder) msg.obj;
            // A what value outside these four is ignored.
            switch (msg.what) {
                case 100:
                    // 查询结果通知
                    if (holder.listener != null) {
                        ((QueryListener) holder.listener).onNotify(holder.code,
                                holder.message,
                                (List<UpgradeInfo>) holder.extra);
                    }
                    break;
                case 200:
                    // 下载结果通知
                    if (holder.listener != null) {
                        ((DownloadListener) holder.listener).onNotify(holder.code,
                                holder.message,
                                (UpgradeInfo) holder.extra);
                    }
                    break;
                case 400:
                    // 启动结果通知
                    if (holder.listener != null) {
                        ((StartupListener) holder.listener).onNofity(holder.code,
                                holder.message,
                                (UpgradeInfo) holder.extra);
                    }
                    break;
                case 300:
                    // 安装结果通知
                    if (holder.listener != null) {
                        ((UpgradeListener) holder.listener).onNofity(holder.code,
                                holder.message,
                                (UpgradeInfo) holder.extra);
                    }
                    break;
            }
        }
    }
}
