/*
 * Decides from a cached A/B test version whether the Pingan mini program feature is on: any
 * version except empty, "X" or "A" turns it on, so "B" gives true.
 */
package com.miravex.autohome.util;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;

/**
 * 
 * @fileName：ABPinganMiniProgramUtil.java
 * @Desc：平安小程序AB实验
 */
public class ABPinganMiniProgramUtil {
    private static final String TAG = "ABPinganMiniProgramUtil";
    private static String sVersion;

    public static boolean isPinganMiniProgramEnable() {
        // Only a non-empty version is kept, so an empty result is looked up again on the next
        // call.
        if (TextUtils.isEmpty(sVersion)) {
            sVersion = AHABTesting.get().getTestVersionWithVariable(
                    "1025_test_pinganminiprogram");
        }
        LogUtil.i(TAG, "###1025_test_pinganminiprogram:" + sVersion);
        return !TextUtils.isEmpty(sVersion) && !"X".equals(sVersion) && !"A".equals(sVersion);
    }

}
