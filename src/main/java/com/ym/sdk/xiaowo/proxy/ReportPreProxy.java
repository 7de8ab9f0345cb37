/*
 * Posts each report map as a JSON body from one background thread shared by all instances, so
 * reports go out one at a time in the order report was called. The target address is read from
 * host parameters when the report is sent. Failures are logged and the report is dropped.
 */
package com.ym.sdk.xiaowo.proxy;

import com.ym.sdk.YMSDK;
import com.ym.sdk.utils.LogUtil;
import com.ym.sdk.xiaowo.AppConfig;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在子线程把参数以 JSON POST 到宿主配置 XiaowoReportUrl 的地址，按调用顺序逐个发送
 */
public class ReportPreProxy implements ReportPresenter {
    private static final String TAG = AppConfig.TAG;
    /**
     * Static and single-threaded, so a slow request delays every later report; the executor is
     * never shut down.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void report(final Map<String, String> params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The map is read only when this task runs, so any change made to it before then
                // is what gets sent.
                post(params);
            }
        });
    }

    private void post(Map<String, String> params) {
        String reportUrl = YMSDK.getParams("XiaowoReportUrl");
        if (reportUrl == null) {
            // Without a configured address the report is dropped after this log line.
            LogUtil.e(TAG, "未配置上报地址 XiaowoReportUrl");
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reportUrl).openConnection();
            conn.setRequestMethod("POST");
            // Ten-second connect and read limits bound how long one stuck request can hold up the
            // queue.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // new JSONObject(map) makes each entry a string field, so {eventName=start} becomes
            // {"eventName":"start"}.
            out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // getResponseCode finishes the exchange; the response body is never read.
            LogUtil.d(TAG, "上报结果：" + conn.getResponseCode() + " " + params);
        } catch (Exception e) {
            LogUtil.e(TAG, "上报失败：" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
