/*
 * Decides at startup whether to install the instrumentation wrapper. hookInit returns without
 * doing anything when isClose reports true. Otherwise it asks HookInjector to wrap instrumentation
 * with an empty reason.
 */
package com.miravex.autohome.debug.hook;

import android.content.Context;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.miravex.autohome.MyApplication;

public class HookHelper {
    private static final String HOOK_ACTIVITY_OPEN = "hook_activity_open";
    private static final String HOOK_ACTIVITY_CLOSE = "hook_activity_close";
    private static final String HOOK_ACTIVITY_VAR = "hook_activity_var";

    public static void hookInit(Context context) {
        if (isClose()) {
            return;
        }

        if (L.debugLogEnable) {
            L.i("hookInit...");
        }
        HookInjector.injectInstrumentation("");
    }

    /**
     * Debug builds always return false here. Otherwise the festival platform switch returns true.
     * The cross-process A/B value yields false only when it equals "hook_activity_open", and any
     * other value, including null, yields true. A thrown lookup also yields true.
     */
    private static boolean isClose() {
        if (AHClientConfig.getInstance().isDebug()) {
            return false;
        }

        boolean isOpen = true;
        try {
            if (Switch4Festival818.isSwitchOn4Platform()) {
                return true;
            }
            String hookActivityVar = AHABTesting.get().getTestVersionCrossProcess(MyApplication.getContext(), HOOK_ACTIVITY_VAR, true);
            L.d("hook_activity_var:" + hookActivityVar);
            isOpen = !HOOK_ACTIVITY_OPEN.equals(hookActivityVar);
        } catch (Throwable t) {
        }
        return isOpen;
    }
}
