package com.pingan.pad.skyeye.data.deviceid;

/**
 * Keys of the short-lived preference file.
 */
final class PrefKeys {
    static final String VERSION_CODE = "version_code";
    static final String VERSION_NAME = "version_name";
}
