/*
 * Holds app-wide identity values: an app ID, channel and code user ID set by callers, plus the
 * version name read once from the package manager. The single instance is built on the first
 * getInstance call, so init must supply the context before then.
 */
package com.miravex.autohome.ahlogreportsystem.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    private static Context sContext;
    private String mAppID;
    private String mAppChannel;
    private String mAppVersion;
    private String mCodeUserId;

    public String getCodeUserId() {
        return mCodeUserId;
    }

    public void setCodeUserId(String mCodeUserId) {
        this.mCodeUserId = mCodeUserId;
    }

    private AppInfo() {
        // Reads sContext, so if init has not been called yet, this line throws
        // NullPointerException.
        String packageName = sContext.getPackageName();
        final PackageManager pm = sContext.getPackageManager();

        // If the package manager is null or the package is not found, mAppVersion stays null.
        if (pm != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                // String.valueOf turns a null versionName into the text "null".
                mAppVersion = String.valueOf(packageInfo.versionName);
            }
        }

    }

    /**
     * Only affects an instance not yet built; once getInstance has run, the version is fixed.
     */
    public static void init(Context context) {
        sContext = context;
    }

    public static AppInfo getInstance() {
        return AppInfoHolder.appInfo;
    }

    public void setAppID(String appID) {
        this.mAppID = appID;
    }

    public void setAppChannel(String channel) {
        this.mAppChannel = channel;
    }

    public String getAppID() {
        return mAppID;
    }

    public String getAppChannel() {
        return mAppChannel;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public static class AppInfoHolder {
        static final AppInfo appInfo = new AppInfo();
    }
}
