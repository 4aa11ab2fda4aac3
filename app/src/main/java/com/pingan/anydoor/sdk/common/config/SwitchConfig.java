package com.pingan.anydoor.sdk.common.config;

/**
 * The SDK's numbered feature switches. The server sends them as a string of '0' and '1', one
 * character per switch number; a switch the string does not cover keeps its default.
 */
public class SwitchConfig {

    private volatile String switches = "";

    private SwitchConfig() {
    }

    public static SwitchConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final SwitchConfig INSTANCE = new SwitchConfig();
    }

    public boolean isOpen(int index, boolean defValue) {
        String value = switches;
        if (value == null || index < 0 || index >= value.length()) {
            return defValue;
        }
        return value.charAt(index) == '1';
    }

    public boolean isOpen(int index) {
        return isOpen(index, false);
    }
}
