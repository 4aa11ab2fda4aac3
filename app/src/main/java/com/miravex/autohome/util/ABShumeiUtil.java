/*
 * Reads and caches the shumei A/B test version and turns it into an on/off flag.
 */
package com.miravex.autohome.util;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;

/**
 * 树美AB测试，版本为空、X、A时视为关闭
 */

public class ABShumeiUtil {
    private static final String TAG = "ABShumeiUtil";
    private static String sVersion;

    public static boolean isShumeiEnable() {
        // An empty result is not kept, so each call asks again until a version arrives; once
        // cached, the value stays for the life of the process.
        if (TextUtils.isEmpty(sVersion)) {
            sVersion = AHABTesting.get().getTestVersionWithVariable(
                    "1025_test_shumei");
        }
        LogUtil.i(TAG, "###1025_test_shumei:" + sVersion);
        return !TextUtils.isEmpty(sVersion) && !"X".equals(sVersion) && !"A".equals(sVersion);
    }

}
