package com.pingan.pad.skyeye.data.deviceid;

import android.util.Log;

/**
 * The SDK's log under the name the reporter uses; see Logger2.
 */
class Logger extends Logger2 {

    static void logMessages(String[] msgs) {
        if (LogConfig.enabled && msgs != null) {
            for (String msg : msgs) {
                Log.i("SkyEyeRYMLog", String.valueOf(msg));
            }
        }
    }
}
