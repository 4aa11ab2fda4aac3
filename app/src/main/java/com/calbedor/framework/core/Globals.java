package com.calbedor.framework.core;

import android.app.Application;

/**
 * The host application, set by BaseApplication before anything of the plugin framework runs.
 */
public class Globals {

    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * The loader that finds plugin classes too once BaseApplication has hooked it, else the host's.
     */
    public static ClassLoader getClassLoader() {
        ClassLoader hook = (ClassLoader) BaseApplication.getHookClassLoader();
        if (hook != null) {
            return hook;
        }
        return sApplication != null ? sApplication.getClassLoader() : Globals.class.getClassLoader();
    }

    public static String getVersionName() {
        try {
            return sApplication.getPackageManager().getPackageInfo(sApplication.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
