/*
 * Lazily created singleton that reports whether this device is in the A group of the OPPO
 * notification dialog experiment.
 */
package com.miravex.autohome.util;

import com.calbedor.abtest.AHABTesting;

public class ABTestUtils {
    private static final String TAG = "ABTestUtils";

    private static volatile ABTestUtils instance;

    public static ABTestUtils getInstance() {
        // Double-checked locking: the volatile field makes sure other threads see a fully built
        // instance once it is assigned.
        if (null == instance) {
            synchronized (ABTestUtils.class) {
                if (null == instance) {
                    instance = new ABTestUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 判断OPPO手机通知弹窗实验版本
     *
     * @return 是否为A版本
     */
    public boolean checkOPPONotificationDialogABTest() {
        // Nothing is cached here, so the version is fetched on every call; only exactly "A"
        // returns true, and null or any other group gives false.
        String version = AHABTesting.get().getTestVersionWithVariable(
                "APP_OPPO_NOTIFICATION_DIALOG");
        com.calbedor.mainlib.common.util.LogUtil.i(TAG, "###checkOPPONotificationDialogABTest:" + version);
        return "A".equals(version);
    }
}
