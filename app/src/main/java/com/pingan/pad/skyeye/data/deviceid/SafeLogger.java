package com.pingan.pad.skyeye.data.deviceid;

/**
 * The SDK's log under the name the device id helpers use; see Logger2.
 */
class SafeLogger extends Logger2 {
}
