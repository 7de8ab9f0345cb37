/*
 * Contract for sending one report map; ReportPreProxy posts it asynchronously.
 */
package com.ym.sdk.xiaowo.proxy;

import java.util.Map;

/**
 * 上报接口
 */
public interface ReportPresenter {
    void report(Map<String, String> params);
}
