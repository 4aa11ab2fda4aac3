/*
 * AR-related helpers. clearCache wipes the "spar_app_cache" preferences file, setARSwitch stores a
 * string flag, and isShowAR decides button visibility from the OS version alone.
 */
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class ARUtil {


    private static String mARSwitch = "1"; // 默认打开

    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences mSP = context.getSharedPreferences(PREF_SPAR_APP_CACHE, 0);
        if (mSP != null) {
            // commit writes synchronously, so the cleared file is on disk when the method returns.
            mSP.edit().clear().commit();
        }
    }

    private static final String PREF_SPAR_APP_CACHE = "spar_app_cache";


    public static void setARSwitch(String arSwitch) {
        mARSwitch = arSwitch;
    }

    public static void getARSwitch() {
    }

    /**
     * AR 相关按钮 显示与否的总控
     */
    public static boolean isShowAR() {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }
}
