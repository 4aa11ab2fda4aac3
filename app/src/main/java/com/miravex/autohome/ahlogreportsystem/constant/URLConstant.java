/*
 * Holds the log upload endpoint as a shared static that the setter can replace at run time, plus a
 * fixed timestamp endpoint.
 */
package com.miravex.autohome.ahlogreportsystem.constant;

@SuppressWarnings("FieldCanBeLocal")
public class URLConstant {
    private static String LOG_REPORT_URL = "http://applogapi.example/app/analyze/newperformance";
    public static final String TIMESTAMP_BASE_URL = "https://comm.app.example/comm_v1.0.0/mobile/timestamp.ashx";

    public static String getLogReportUrl() {
        return LOG_REPORT_URL;
    }

    public static void setLogReportUrl(String url) {
        LOG_REPORT_URL = url;
    }
}
