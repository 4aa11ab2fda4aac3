/*
 * Stand-in for the RongCloud IM SDK's device helper: the device id the app sends with requests.
 * The stand-in reads no phone identifiers: it answers the system's Android id.
 */
package io.rong.imlib.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getDeviceIMEI(Context context) {
        return getDeviceId(context);
    }
}
