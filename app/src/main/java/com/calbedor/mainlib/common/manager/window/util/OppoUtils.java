/*
 * Opens the ColorOS floating-window permission list through a fixed component, using the launch
 * helper inherited from PhoneUtils. It also holds device model names as string constants.
 */
package com.calbedor.mainlib.common.manager.window.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class OppoUtils extends PhoneUtils{
    public static final String OPPO_R9TM = "OPPO R9tm";
    public static final String OPPO_R9SK = "OPPO R9sk";
    public static final String OPPO_R11 = "OPPO R11";
    public static final String OPPO_R9S = "OPPO R9s";
    public static final String OPPO_R9M = "OPPO R9m";

    /**
     * Exceptions other than SecurityException, including any from the first launch, go straight to
     * the caller. A SecurityException leads to a second launch attempt, and a failure there is
     * also thrown to the caller.
     */
    public static void applyPermission(Context context) throws Exception{
        Intent intent = new Intent("action.coloros.safecenter.FloatWindowListActivity");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        try {
            gotoSettingActivity(context,intent);
        }
        catch (SecurityException e) {
            Intent poLIntent = new Intent("com.oppo.safe.permission.PermissionTopActivity");
            poLIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName("com.coloros.safecenter",
                    "com.coloros.privacypermissionsentry.PermissionTopActivity"));
            gotoSettingActivity(context,intent);
        }
    }
}
