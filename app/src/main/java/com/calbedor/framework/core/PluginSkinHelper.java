/*
 * Decides whether night mode is on. It is on when a night skin package is installed, either the
 * app's own package with ".night" appended or the main skin package, or when the stored mode
 * equals SKIN_MODE_NIGHT.
 */
package com.calbedor.framework.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class PluginSkinHelper {

    /*夜间模式切换*/
    private static int skinMode = 0;

    /**
     * An installed night package turns night mode on even when skinMode is normal.
     */
    public static boolean isNightMode(Context context){
        boolean nightModeExit = isNightPackageExist(context);
        return nightModeExit || skinMode == SkinMode.SKIN_MODE_NIGHT;
    }

    public static int getSkinMode() {
        return skinMode;
    }

    public static void setSkinMode(int skinMode) {
        PluginSkinHelper.skinMode = skinMode;
    }

    public static boolean isNightPackageExist(Context context) {
        if (context == null) {
            return false;
        }

        // The app's own ".night" package is checked first, for example "com.x.y.night" for an app
        // "com.x.y".
        PackageManager pm = context.getPackageManager();

        // 先定制插件皮肤
        if (isPackageExists(pm, context.getPackageName() + ".night")) {
            return true;
        }

        // 后默认主项目皮肤
        if (isPackageExists(pm, "com.miravex.autohome.skin.night")) {
            return true;
        }

        return false;
    }

    // 判断是否安装对应的资源包
    public static boolean isPackageExists(PackageManager pm, String packagename) {
        // A NameNotFoundException means the package is not installed; the stack trace is printed
        // on every miss.
        try {
            @SuppressWarnings("unused")
            PackageInfo packageInfo = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The normal value 0 matches skinMode's initial value.
     */
    public static class SkinMode{
        public static final int SKIN_MODE_NORAML = 0;
        public static final int SKIN_MODE_NIGHT = 1;
    }
}
