/*
 * Reads the A/B version of the 1025_test_pinganpad variable and turns it into the on/off switch
 * that PinganPadUtil checks before it reports.
 */
package com.calbedor.mainlib.utils.pinganpad;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.common.util.LogUtil;

public class ABPinganPadUtil {

    private static final String TAG = "ABPinganPadUtil";

    private static String sVersion = null;

    public static boolean isPinganPadEnable(){
        // Only a non-empty version is kept, so an empty result is fetched again on the next call.
        if (TextUtils.isEmpty(sVersion)) {
            sVersion = AHABTesting.get().getTestVersionWithVariable("1025_test_pinganpad");
        }
        LogUtil.i(TAG, "###1025_test_pinganpad:" + sVersion);
        // 空、X、A 版本不启用
        return !TextUtils.isEmpty(sVersion) && !"X".equals(sVersion) && !"A".equals(sVersion);
    }
}
