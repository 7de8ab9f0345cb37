/*
 * Sends selected stats events to a report presenter. init creates the presenter. reportEvent sends
 * "GAME"/"countly" events using the first two extras as name and value, and "CMY" events using the
 * action as name and the first extra as value. Request parameters are built on the first sent
 * event from YMSDK's top activity and then reused.
 */
package com.ym.sdk.xiaowo;

import android.app.Activity;

import com.ym.sdk.YMSDK;
import com.ym.sdk.utils.LogUtil;
import com.ym.sdk.xiaowo.proxy.ReportPreProxy;
import com.ym.sdk.xiaowo.proxy.ReportPresenter;

public class XiaowoSDK {
    public static XiaowoSDK getInstance() {
        return XiaoWoReport.instance;
    }

    private XiaowoSDK() {
    }

    private static final String TAG = AppConfig.TAG;
    private ReportPresenter proxyReport;
    void init(Activity activity) {
        proxyReport = new ReportPreProxy();
    }

    ReportParams reportParams;

    void reportEvent(String type, String action, String... extras) {
        LogUtil.d(TAG, "reportEvent " + action);
        // The two checks are separate ifs, but a type cannot be both "GAME" and "CMY", so at most
        // one report is sent per call.
        if (type.equals("GAME") && "countly".equals(action) && extras.length >= 2) {
            createReport();
            LogUtil.d(TAG, "do reportEvent " + extras[0] + ", value: " + extras[1]);
            reportParams.setReportEvent(extras[0], extras[1]);
            proxyReport.report(reportParams.getReportParams());
        }
        if (type.equals("CMY")) {
            createReport();
            LogUtil.d(TAG, "do reportEvent " + action + ", value: " + extras[0]);
            reportParams.setReportEvent(action, extras[0]);
            proxyReport.report(reportParams.getReportParams());
        }
    }

    public void createReport() {
        // The parameters object is built only once; later calls reuse it and only set the event on
        // it.
        if (reportParams == null) {
            reportParams = new ReportParams();
            reportParams.requestParams(YMSDK.getInstance().getTopActivity());
            LogUtil.d(TAG, "XiaowoSDK init:" + reportParams.toString());
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance without explicit locking.
     */
    private static class XiaoWoReport {
        private static final XiaowoSDK instance = new XiaowoSDK();
    }
}
