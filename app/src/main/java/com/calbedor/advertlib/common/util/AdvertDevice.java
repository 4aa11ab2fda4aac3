package com.calbedor.advertlib.common.util;

import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;

/**
 * The ad lib's name for the device facts sent with ad requests (network provider, connection
 * type, ...). They are read by advertsdk's AdvertDeviceHelper; this subclass keeps the ad lib's
 * calls such as AdvertDevice.getNetWorkMode() working.
 */
public class AdvertDevice extends AdvertDeviceHelper {
}
