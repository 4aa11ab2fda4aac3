package com.calbedor.ums.oaid;

/**
 * Receives the device's advertising id (OAID), and whether the device supports one.
 */
public interface OAIDCallback {
    void onReceiveOAID(String oaid, boolean supported);
}
