package com.calbedor.commonlib.tools;

import android.content.Context;
import android.os.Build;

/**
 * 设备显示能力
 */
public class AppDeviceHelper {

    public static boolean isDeviceWideColorGamut(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.getResources().getConfiguration().isScreenWideColorGamut();
    }
}
