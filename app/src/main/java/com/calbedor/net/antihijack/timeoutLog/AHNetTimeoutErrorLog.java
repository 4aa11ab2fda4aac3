/*
 * Hands out one shared timeout-error reporter, created lazily as an AHNetTimeoutErrorLogImpl;
 * callers pass the failed request, error code, response headers, strategy and extra JSON through
 * report.
 */
package com.calbedor.net.antihijack.timeoutLog;

import com.android.volley.Request;
import com.calbedor.net.antihijack.strategy.common.AntiHijackStrategy;

import java.util.Map;

import org.json.JSONObject;

public abstract class AHNetTimeoutErrorLog {

    /**
     * Volatile so the double-checked null test in getInstance never sees a half-built instance.
     */
    private static volatile AHNetTimeoutErrorLog instance;

    public static AHNetTimeoutErrorLog getInstance(){
        if (instance == null) {
            synchronized (AHNetTimeoutErrorLog.class) {
                if (instance == null) {
                    instance = new AHNetTimeoutErrorLogImpl();
                }
            }
        }
        return instance;
    }

    public abstract void report(Request<?> baseRequest, int errorCode, Map<String, String> headers, AntiHijackStrategy strategy, JSONObject extraInfo);

}
