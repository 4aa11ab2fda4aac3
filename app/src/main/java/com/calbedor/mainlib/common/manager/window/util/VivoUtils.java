/*
 * Builds an explicit intent naming a fixed package and activity, adds the app's package name as an
 * extra, and passes it to the inherited gotoSettingActivity.
 */
package com.calbedor.mainlib.common.manager.window.util;

import android.content.Context;
import android.content.Intent;

public class VivoUtils extends PhoneUtils {

    public static void applyPermission(Context context) throws Exception {
        Intent intent = new Intent(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity");
        intent.putExtra("packageName", context.getPackageName());
        // This flag lets the intent start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        gotoSettingActivity(context, intent);
    }
}
