package com.pingan.pad.skyeye.data.deviceid;

import android.content.Context;
import android.location.Location;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State of the recording side (the content provider's process): its context, the account and
 * global fields added to each record, the last location and the upload mode.
 */
final class LocationState {
    static Context context;
    static String appId;
    static String channelId;
    static String accountId = "";
    static int accountType = 0;
    static final Map<String, Object> globals = new ConcurrentHashMap<>();
    static Location lastLocation;
    static volatile boolean crashCaptureEnabled = true;
    static volatile long lastPostTime;
    static volatile boolean httpsMode;

    static void setHttpsMode(int mode) {
        httpsMode = mode == 1;
    }

    /**
     * The seed of the local database key: stable for one installed app.
     */
    static String getKeySeed(Context context) {
        return context == null ? "SkyEyeRYM" : context.getPackageName() + "SkyEyeRYM";
    }
}
