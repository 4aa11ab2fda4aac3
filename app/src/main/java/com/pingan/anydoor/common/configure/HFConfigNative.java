/*
 * Wraps the HFConfigJNI native getters so that callers never see an exception or error from the
 * native side. Each wrapper starts with an empty string, replaces it with the native result, and
 * on any Throwable (including UnsatisfiedLinkError when the library did not load) logs the message
 * under TAG and returns the empty string. A native call that returns normally is passed through
 * unchanged, so a null from native code still reaches the caller as null. The wrappers share no
 * state and need no call order.
 */
package com.pingan.anydoor.common.configure;

import com.pingan.anydoor.library.hflog.Logger;

public class HFConfigNative {
    /**
     * Log tag shared by every wrapper; it names the JNI class so failures are grouped with the
     * loader's own log line.
     */
    private static final String TAG = "HFConfigJNI";


    /**
     * Looks up one configuration value by key and environment; returns "" only when the native
     * call throws.
     */
    public static String getConfigValue(String key, String env) {
        // Default returned when the native call throws, because the assignment below never
        // completes in that case.
        String value = "";
        try {
            value = HFConfigJNI.getConfigValue(key, env);
        } catch (Throwable e) {
            Logger.e(TAG, "getConfigValue error " + e.getMessage());
        }

        return value;
    }

    /**
     * Takes no environment argument, unlike most other getters; returns "" on failure.
     */
    public static String getYZTKey() {
        String key = "";
        try {
            key = HFConfigJNI.getYZTKey();
        } catch (Throwable e) {
            Logger.e(TAG, "getYZTKey error " + e.getMessage());
        }

        return key;
    }

    public static String getPcenterSRAPubKey(String env) {
        String key = "";
        try {
            key = HFConfigJNI.getPcenterSRAPubKey(env);
        } catch (Throwable e) {
            Logger.e(TAG, "getPcenterSRAPubKey error " + e.getMessage());
        }

        return key;
    }

    /**
     * Same fallback pattern: "" when the native call throws, otherwise the native result as is.
     */
    public static String getPcenterSRAPrikey(String env) {
        String key = "";
        try {
            key = HFConfigJNI.getPcenterSRAPrikey(env);
        } catch (Throwable e) {
            Logger.e(TAG, "getPcenterSRAPrikey error " + e.getMessage());
        }

        return key;
    }

    public static String getTalkingDataAppId(String env) {
        String key = "";
        try {
            key = HFConfigJNI.getTalkingDataAppId(env);
        } catch (Throwable e) {
            Logger.e(TAG, "getTalkingDataAppId error " + e.getMessage());
        }

        return key;
    }

    /**
     * Returns the native value for the given environment, or "" if the native call throws.
     */
    public static String getWiFiKey(String env) {
        String key = "";

        try {
            key = HFConfigJNI.getWiFiKey(env);
        } catch (Throwable e) {
            Logger.e(TAG, "getWiFiKey error " + e.getMessage());
        }

        return key;
    }

    public static String getWebKey(String env) {
        String key = "";

        try {
            key = HFConfigJNI.getWebKey(env);
        } catch (Throwable e) {
            Logger.e(TAG, "getWebKey error " + e.getMessage());
        }

        return key;
    }

    public static String getVerifySignSRAPrikey(String env) {
        String key = "";

        try {
            key = HFConfigJNI.getVerifySignSRAPrikey(env);
        } catch (Throwable e) {
            Logger.e(TAG, "getVerifySignSRAPrikey error " + e.getMessage());
        }

        return key;
    }

    /**
     * Takes no environment argument; on a native failure the error is logged and "" is returned.
     */
    public static String getGateWayKey() {
        String key = "";

        try {
            key = HFConfigJNI.getGateWayKey();
        } catch (Throwable e) {
            Logger.e(TAG, "getGateWayKey error " + e.getMessage());
        }

        return key;
    }
}
