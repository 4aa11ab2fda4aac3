package com.pingan.mini.sdk.core.track;

import com.pingan.mini.sdk.PAMinaOtherInfo;
import com.pingan.mini.sdk.internal.td.TDEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The mini-programs' usage events (pages, menus, logins, authorizations, errors), sent through
 * the SDK's analytics.
 */
public class AuthTracker {

    private static final String EVENT_ID = "PAMina";

    private static void track(String label, String appId, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId == null ? "" : appId);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        TDEvent.track(EVENT_ID, label, params);
    }

    public static void trackAuth(String appId, String pageName, String apiName, String scope, boolean granted) {
        track("auth", appId, "page", pageName, "api", apiName, "scope", scope, "granted", String.valueOf(granted));
    }

    public static void trackAuthChange(String appId, String hostAppId, String appVersion, String scope, boolean granted) {
        track("authChange", appId, "hostAppId", hostAppId, "appVersion", appVersion, "scope", scope,
                "granted", String.valueOf(granted));
    }

    public static void trackMoreClick(String appId, String version, String pagePath) {
        track("moreClick", appId, "version", version, "page", pagePath);
    }

    public static void trackMenuClick(String appId, String version, String pagePath, String menu) {
        track("menuClick", appId, "version", version, "page", pagePath, "menu", menu);
    }

    public static void trackCheckSession(String appId) {
        track("checkSession", appId);
    }

    public static void trackGetUserInfo(String appId) {
        track("getUserInfo", appId);
    }

    public static void trackLogin(String appId) {
        track("login", appId);
    }

    public static void recordDownloadTime(String appId, String time, boolean fromService) {
        track("downloadTime", appId, "time", time, "fromService", String.valueOf(fromService));
    }

    public static void recordDownloadError(String appId) {
        track("downloadError", appId);
    }

    public static void reportPageStay(String appId, String pagePath, String version, long time, PAMinaOtherInfo otherInfo) {
        track("pageStay", appId, "page", pagePath, "version", version, "time", String.valueOf(time),
                "scene", otherInfo == null ? null : otherInfo.scene);
    }

    public static void reportLowMemory(String appId, String pagePath, String version) {
        track("lowMemory", appId, "page", pagePath, "version", version);
    }

    public static void reportError(String appId, int errorCode) {
        track("error", appId, "code", String.valueOf(errorCode));
    }
}
