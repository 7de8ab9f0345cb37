/*
 * Sends download and launch results to <UpgradeServer>/report as a JSON POST, starting a new
 * thread for each report. Each create call builds a fresh instance and replaces the shared one;
 * getInstance returns null until create has run.
 */
package com.xs.upgrade;

import org.json.JSONObject;

/**
 * 描述: 下载/启动结果上报, 在后台线程发往 {升级服务器}/report
 *
 */
public class Reporter {
    private static Reporter sInstance;
    protected LocalInfo mLocalInfo;

    private Reporter(LocalInfo localInfo) {
        mLocalInfo = localInfo;
    }

    public static synchronized Reporter create(LocalInfo localInfo) {
        sInstance = new Reporter(localInfo);
        return sInstance;
    }

    public static Reporter getInstance() {
        return sInstance;
    }

    /**
     * 上报结果
     *
     * @param code   上报类型: 1000 下载, 1002 启动
     * @param task   升级任务
     * @param result 结果码
     * @param reason 结果说明
     */
    public void post(String code, UpgradeInfo task, int result, String reason) {
        // The body is built on the caller's thread before the new thread starts, so later changes
        // to the task fields do not change what is sent.
        final JSONObject body = new JSONObject();
        try {
            body.put("code", code);
            body.put("packageId", task.packageId);
            body.put("packageName", task.packageName);
            body.put("version", task.version);
            body.put("result", result);
            body.put("reason", reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = mLocalInfo.UpgradeServer + "/report";
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequest request = new HttpRequest();
                request.setMethod("POST")
                        .setUrl(url)
                        .setRequestHeader("Content-Type", "application/json")
                        .setRequestBody(body.toString().getBytes())
                        .execute();
                // The response code is only logged; nothing is retried or returned to the caller.
                LogUtil.d("report:" + body + ",code=" + request.getResponseCode());
            }
        }).start();
    }
}
