package com.pingan.pad.skyeye.data.deviceid;

/**
 * Settings taken before init.
 */
final class SdkSettings {
    /** Errors are reported only when this is set. */
    static volatile boolean reportUncaughtExceptions = false;
}
