package tinker.sample.android.util;

import android.os.Build;

/**
 * Device facts the hotfix module checks.
 */
public class DeviceHelper {

    /**
     * 手机型号
     */
    public static String getDeviceMode() {
        return Build.MODEL;
    }
}
