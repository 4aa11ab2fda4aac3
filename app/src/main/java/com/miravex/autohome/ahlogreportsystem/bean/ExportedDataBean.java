/*
 * Pairs a log payload of any type with optional extra headers; this is the type a BatchInterceptor
 * returns.
 */
package com.miravex.autohome.ahlogreportsystem.bean;

import java.util.Map;

public class ExportedDataBean {
    /**
     * Typed Object, unlike DataBean's String log, and null unless one is given.
     */
    private Object mLogData;
    private Map<String, String> mAdditionalHeaders;

    public ExportedDataBean() {
    }

    public ExportedDataBean(Object logData) {
        this.mLogData = logData;
    }

    public void setLogData(Object logData) {
        this.mLogData = logData;
    }

    public Object getLogData() {
        return mLogData;
    }

    public void setAdditionalHeaders(Map<String, String> headers) {
        mAdditionalHeaders = headers;
    }

    public Map<String, String> getAdditionalHeaders() {
        return mAdditionalHeaders;
    }
}
