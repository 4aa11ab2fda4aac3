/*
 * Stand-in for the device-fingerprint SDK's system info provider: reads a system property, or
 * answers "" where there is none.
 */
package com.ishumei.provider;

public class SystemInfoProvider {
    private static final SystemInfoProvider INSTANCE = new SystemInfoProvider();

    public static SystemInfoProvider getInstance() {
        return INSTANCE;
    }

    public String getInfo(String name) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, name);
            return value != null ? value.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
