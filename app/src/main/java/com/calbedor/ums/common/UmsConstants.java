package com.calbedor.ums.common;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The constants of the statistics SDK, with those of its server-managed configuration.
 */
public class UmsConstants extends com.calbedor.statisticsanalytics.common.UmsConstants {

    /**
     * The data type of the server-managed configuration request.
     */
    public static final String CJ_SERVER_TYPE = "serverConfig";

    /**
     * The address the server-managed configuration is asked from.
     */
    public static String SETVER_CONFIG_URL = preUrlHttps + "server_manager_config";

    public static String errorUrl = "app_error_log";
    public static String eventUrl = "app_event_log";

    /**
     * The version of the configuration last taken from the server; 0 while none was.
     */
    public static int LOCAL_CONFIG_VERSION = 0;

    /**
     * On when the server asks for every record to be sent at once.
     */
    public static final AtomicBoolean LOCAL_REAL_TIME = new AtomicBoolean(false);

    /**
     * Seconds between two configuration requests.
     */
    public static long REQ_SERVER_INTERVAL = 60 * 60L;

    /**
     * The number of the next record of this session.
     */
    public static volatile long sessionIdNo = 1;

    public static long getSessionIdNumber() {
        return sessionIdNo;
    }
}
