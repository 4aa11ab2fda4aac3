package com.pingan.pad.skyeye.data.deviceid;

/**
 * Whether the SDK writes its log; TCAgent.LOG_ON sets it at init.
 */
final class LogConfig {
    static volatile boolean enabled = false;
}
