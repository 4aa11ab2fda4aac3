/*
 * Stand-in for the device-fingerprint SDK's client info: its version.
 */
package com.ishumei.deviceinfo;

public class ClientInfo {
    private static final ClientInfo INSTANCE = new ClientInfo();

    public static ClientInfo getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "1.0";
    }
}
