/*
 * Reports activity-launch intents that fall outside the app's own traffic. Both resolveActivity
 * overloads optionally log the intent with a stack trace and then hand one intent to hookUpload.
 * hookUpload skips intents for the app's own schemes or classes, classes named WXEntryActivity,
 * and permission requests. It then logs and reports whatever remains, along with the current call
 * stack.
 */
package com.miravex.autohome.debug.hook;

import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.tools.L;
import com.miravex.autohome.util.AHLogReporter;
import com.miravex.autohome.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class HookActivityIntentResolver {
    private static final String TAG = HookActivityIntentResolver.class.getSimpleName();

    public static void resolveActivity(Intent intent) {
        if (L.debugLogEnable) {
            L.i(TAG + " resolveActivity(), intent:" + intent + "\n" + SysUtil.printTrack());
        }
        hookUpload(intent);
    }


    /**
     * Only the first intent of the array is checked; a null or empty array reports nothing.
     */
    public static void resolveActivity(Intent[] intents) {
        if (L.debugLogEnable) {
            L.i(TAG + " resolveActivity(), intents:" + intents + "\n" + SysUtil.printTrack());
        }
        if (intents != null && 1 <= intents.length) {
            hookUpload(intents[0]);
        }
    }

    /**
     * Any exception is caught and logged, so a null intent (which throws at getData) never reaches
     * the caller.
     */
    private static void hookUpload(Intent intent) {
        try {
            LogUtils.e(TAG, "---HookActivityIntent#1, intent:" + intent);
            String scheme = intent.getData() != null ? intent.getData().getScheme() : null;
            if (!TextUtils.isEmpty(scheme) && (scheme.equals("autohome") || scheme.equals("autohomeinside"))) {
                return;
            }

            String className = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            // This is a substring match, so any class whose fully qualified name contains
            // "autohome" anywhere, package included, is skipped.
            if (!TextUtils.isEmpty(className) && className.contains("autohome")) {
                return;
            }
            if (!TextUtils.isEmpty(className) && className.contains("WXEntryActivity")) {
                return;
            }
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                return;
            }

            LogUtils.e(TAG, "HookActivityIntent#2, intent:" + intent + "\n" + SysUtil.printTrack());
            // The report carries the intent text and the stack at the time of the launch under a
            // fixed code.
            AHLogReporter.reportPluginContainerLog(132227, "HookActivityIntent, intent:" + intent + "\n" + SysUtil.printTrack());
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    private static void checkBackgroudActivity(Intent intent) {
        if (needFilterActity(intent)) {
            return;
        }
    }


    /**
     * Returns true only for a non-empty class name that contains a list entry; for example
     * "com.calbedor.crash.AHRecoveryActivity" matches, and an intent with no component returns
     * false.
     */
    private static boolean needFilterActity(Intent intent) {
        List<String> filterList = new ArrayList<String>();
        String className = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (TextUtils.isEmpty(className)) {
            return false;
        }

        filterList.add("com.calbedor.crash.AHRecoveryActivity");
        for (String filterName : filterList) {
            if (className.contains(filterName)) {
                return true;
            }
        }
        return false;
    }
}
