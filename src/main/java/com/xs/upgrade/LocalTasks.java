/*
 * Keeps the list of upgrade tasks in memory and stores it as one JSON array string under a single
 * key in private SharedPreferences. The constructor loads the stored array once. newUpgrade and
 * any edits to task fields change only memory, so save must be called to persist them; reset
 * clears both memory and storage. query copies only the list, so the UpgradeInfo objects it
 * returns are the same ones save writes out.
 */
package com.xs.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 本地升级任务, 保存在应用私有的 SharedPreferences 里
 *
 */
public class LocalTasks {
    private static final String PREF_NAME = "xs_upgrade";
    private static final String KEY_TASKS = "tasks";

    protected Context mContext;
    protected SharedPreferences mPref;
    /**
     * Live task objects shared by query, newUpgrade and save; editing a task returned by query and
     * then calling save persists that edit.
     */
    protected List<UpgradeInfo> mTasks = new ArrayList<>();

    public LocalTasks(Context context) {
        mContext = context;
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        load();
    }

    private void load() {
        try {
            // A missing key reads as "[]", so a first run gives an empty list. If an entry is not
            // a JSON object, the catch ends the loop and keeps the tasks already read.
            JSONArray array = new JSONArray(mPref.getString(KEY_TASKS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                UpgradeInfo task = new UpgradeInfo();
                // optString with a null fallback leaves absent text fields null, and
                // optLong/optInt leave absent numbers at 0.
                task.packageId = obj.optString("packageId", null);
                task.packageName = obj.optString("packageName", null);
                task.className = obj.optString("className", null);
                task.version = obj.optString("version", null);
                task.downloadUrl = obj.optString("downloadUrl", null);
                task.packageSize = obj.optLong("packageSize");
                task.addition = obj.optString("addition", null);
                task.packageFile = obj.optString("packageFile", null);
                task.progress = obj.optLong("progress");
                task.state = obj.optInt("state");
                mTasks.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询本地保存的升级任务
     */
    public synchronized List<UpgradeInfo> query() {
        return new ArrayList<>(mTasks);
    }

    /**
     * 新建升级任务, 安装包存放在应用私有目录
     *
     * @param packageName 包名
     */
    public synchronized UpgradeInfo newUpgrade(String packageName) {
        UpgradeInfo task = new UpgradeInfo();
        task.packageName = packageName;
        // The path comes from the package name: "com.a.b" gives <filesDir>/com.a.b.apk, so two
        // tasks for the same name share one file path.
        task.packageFile = new File(mContext.getFilesDir(), packageName + ".apk").getAbsolutePath();
        task.state = 0;
        mTasks.add(task);
        return task;
    }

    /**
     * 保存全部升级任务
     */
    public synchronized void save() {
        JSONArray array = new JSONArray();
        try {
            for (UpgradeInfo task : mTasks) {
                JSONObject obj = new JSONObject();
                obj.put("packageId", task.packageId);
                obj.put("packageName", task.packageName);
                obj.put("className", task.className);
                obj.put("version", task.version);
                obj.put("downloadUrl", task.downloadUrl);
                obj.put("packageSize", task.packageSize);
                obj.put("addition", task.addition);
                obj.put("packageFile", task.packageFile);
                obj.put("progress", task.progress);
                obj.put("state", task.state);
                array.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit writes synchronously and blocks until the preferences are stored; entries
        // finished before a JSON failure are still written.
        mPref.edit().putString(KEY_TASKS, array.toString()).commit();
    }

    /**
     * 清除全部升级任务
     */
    public synchronized void reset() {
        mTasks.clear();
        // Clears memory and the stored key together, so a LocalTasks created afterwards loads an
        // empty list.
        mPref.edit().remove(KEY_TASKS).commit();
    }
}
