package com.calbedor.common.player.utils;

import android.app.Activity;
import android.provider.Settings;

/**
 * Switches the system brightness from automatic to manual, so a brightness set by hand holds.
 */
public class SystemBrightManager {

    public static void setScrennManualMode(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            int mode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Exception e) {
            // without the right to write system settings the mode stays as it is
            LogUtils.d("SystemBrightManager", "setScrennManualMode: " + e);
        }
    }
}
