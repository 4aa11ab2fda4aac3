/*
 * Reads the app's PackageInfo once and serves the version code, version name, install time and
 * update time from it. isMainProcess compares the declared process name with the name the running
 * pid has. loadPackageInfo fills the cached field and copies the version code and name into the
 * "SkyEyepref_shorttime" preferences. When it reports failure, the version getters read those
 * saved values and the time getters return -1. The singleton holds the cache, so after a
 * successful load the package is not read again in this process.
 */
package com.pingan.pad.skyeye.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.List;

/**
 * 应用包信息缓存
 *
 **/
public class PackageInfoCache {
    private PackageInfo packageInfo = null;
    private PackageInfoCache() {

    }

    public static PackageInfoCache getInstance() {
        return PackageInfoCacheHolder.instance;
    }

    static class PackageInfoCacheHolder {
        public static final PackageInfoCache instance = new PackageInfoCache();
    }

    public static boolean isMainProcess(Context context) {
        try {
            String processName = getProcessName(context);
            // A null context gives "" from getProcessName and then throws here, so it ends in the
            // catch and returns false.
            String curProcess = getProcessNameByPid(context.getApplicationContext());
            if (processName != null && processName.equals(curProcess)) {
                return true;
            }
        } catch (Throwable e) {
            Logger3.exception(e);
        }
        return false;
    }

    public static String getProcessName(final Context context) {
        String processName = "";

        if (null == context) {
            return "";
        }

        try {
            // Any exception leaves the "" default in place.
            processName = context.getApplicationContext().getApplicationInfo().processName;
        } catch (Exception e) {
        }

        return processName;
    }

    public static String getProcessNameByPid(Context context) {
        try {
            // Scans running processes for this pid; null is returned when the service or list is
            // missing, no entry matches, or the call throws.
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) return null;
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();

            if (runningAppProcesses == null) {
                return null;
            }

            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess != null) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
            return null;
        } catch (Exception e1) {
            Logger3.exception(e1);
            return null;
        }
    }

    /**
     * Returns false when loading yields no info or loading or writing prefs threw. Saved version
     * values give later failures something to fall back on.
     */
    private boolean loadPackageInfo(Context context) {
        try {
            // Loads only while nothing is cached, and a loaded value is never refreshed; if a
            // prefs write throws after loading, this call returns false but the next one returns
            // true with the cached info.
            if (packageInfo == null) {
                packageInfo = PackageInfoUtils.getPackageInfo(context);
                if (packageInfo != null) {
                    PrefsHelper.put(context,"SkyEyepref_shorttime",PrefKeys.VERSION_CODE, PackageInfoUtils.versionCodeOf(packageInfo));
                    PrefsHelper.put(context,"SkyEyepref_shorttime",PrefKeys.VERSION_NAME, packageInfo.versionName);
                }
            }
        } catch (Throwable e) {
            Logger3.exception(e);
            return false;
        }

        return packageInfo != null;
    }


    public long getVersionCode(Context context) {
        if (context == null) {
            // The negatives tell failures apart: -2 for no context, -3 when prefs hold no saved
            // code, -4 for an exception.
            return -2;
        }

        try {
            boolean saved = loadPackageInfo(context);
            if (!saved) {
                return PrefsHelper.getLong(context,"SkyEyepref_shorttime",PrefKeys.VERSION_CODE,-3);
            }
            return PackageInfoUtils.versionCodeOf(packageInfo);
        } catch (Throwable e) {
            Logger3.exception(e);
            return -4;
        }
    }

    public String getVersionName(Context context) {
        if (context == null) {
            return "unknown";
        }
        String value = "unknown";

        try {
            boolean saved = loadPackageInfo(context);
            if (!saved) {
                // Uses the saved name, or "unknown" when none was saved.
                return PrefsHelper.getString(context,"SkyEyepref_shorttime",PrefKeys.VERSION_NAME,value);
            }
            value = packageInfo.versionName;
            return value;
        } catch (Throwable e) {
            Logger3.exception(e);
            return value;
        }
    }

    public long getFirstInstallTime(Context context) {
        if (context == null) {
            return -1;
        }

        try {
            boolean saved = loadPackageInfo(context);
            if (!saved) {
                return -1;
            }

            // Below GINGERBREAD the field is not read and -1 is returned, the same value used for
            // every other failure in this method.
            if (StringUtils2.isApiAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
                return packageInfo.firstInstallTime;
            }
        } catch (Throwable e) {
            Logger3.exception(e);
        }

        return -1;
    }

    public long getLastUpdateTime(Context context) {
        if (context == null) {
            return -1;
        }

        try {
            boolean saved = loadPackageInfo(context);
            if (!saved) {
                return -1;
            }

            // Same rules as getFirstInstallTime, for the last update time.
            if (StringUtils2.isApiAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
                return packageInfo.lastUpdateTime;
            }
        } catch (Throwable e) {
            Logger3.exception(e);
        }

        return -1;
    }
}
