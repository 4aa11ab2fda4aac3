/*
 * Answers process-name and package-version questions for the host app. The static helpers compare
 * the process name declared in the application info with the name the activity manager reports for
 * the current pid. The singleton loads PackageInfo once and copies the version code and name into
 * the "SkyEyepref_shorttime" preferences. When the package info can't be loaded, the version
 * getters fall back to those stored values, and every getter can return a negative or "unknown"
 * default.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.List;

public class AppVersionInfo {

    /**
     * Holder idiom: the instance is built the first time getInstance touches this nested class,
     * which class initialization makes lazy and thread-safe.
     */
    static class InstanceHolder {
        public static final AppVersionInfo instance = new AppVersionInfo();
    }

    private AppVersionInfo() {
    }

    public static AppVersionInfo getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * True only when the name reported for the current pid equals the declared application process
     * name. For example, a secondary process named "com.example:push" returns false against
     * "com.example". A missing name or any exception also gives false.
     */
    public static boolean isMainProcess(Context context) {
        try {
            String runningAppProcessName = getProcessName(context);
            String mainProcessName = findRunningProcessName(context.getApplicationContext());
            return runningAppProcessName != null && runningAppProcessName.equals(mainProcessName);
        } catch (Throwable t) {
            SafeLogger.logThrowable(t);
            return false;
        }
    }

    /**
     * Reads the process name declared in the application info rather than the running one. A null
     * context or a failed lookup returns the empty default.
     */
    public static String getProcessName(Context context) {
        String name = "";
        if (context == null) {
            return name;
        }
        try {
            name = context.getApplicationContext().getApplicationInfo().processName;
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Scans the running-process list for the entry whose pid matches this process. It returns null
     * when there is no activity manager, no list or no match, and also when an exception occurs.
     */
    public static String findRunningProcessName(Context mContext) {
        try {
            String name;
            ActivityManager manager;
            int pid = android.os.Process.myPid();
            manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppList = manager.getRunningAppProcesses();
            if (null == runningAppList) {
                name = null;
            } else {
                for (ActivityManager.RunningAppProcessInfo process : runningAppList) {
                    if (process != null && process.pid == pid) {
                        name = process.processName;
                        return name;
                    }
                }
                name = null;
                return name;
            }
            return name;
        } catch (Exception e) {
            SafeLogger.logThrowable(e);
            return null;
        }
    }

    /**
     * Set by the first non-null load and never cleared, so later loads in this process are
     * skipped.
     */
    private PackageInfo packageInfo = null;

    /**
     * Loads PackageInfo once, then mirrors its version code and name to preferences. Returns false
     * when loading yields no info or loading or storing throws; packageInfo then stays null and the
     * load is retried on the next call.
     */
    private boolean ensurePackageInfo(Context context) {
        try {
            if(packageInfo == null) {
                packageInfo = DeviceUtil2.getPackageInfo(context);
                if(null != packageInfo) {
                    PrefsStore.putLong(context, "SkyEyepref_shorttime", PrefKeys.VERSION_CODE, DeviceUtil2.getVersionCode(packageInfo));
                    PrefsStore.putString(context, "SkyEyepref_shorttime", PrefKeys.VERSION_NAME, packageInfo.versionName);
                }
            }
            return packageInfo != null;
        } catch (Throwable e) {
            SafeLogger.logThrowable(e);
        }
        return false;
    }

    /**
     * The result shows which path ran: -2 for a null context, the stored preference (default -3)
     * when the package info can't be loaded, and -4 when an exception occurs.
     */
    public long getVersionCode(Context context) {
        if(context == null) {
            return -2l;
        } else {
            try {
                if(!ensurePackageInfo(context)) {
                    return PrefsStore.getInt(context, "SkyEyepref_shorttime", PrefKeys.VERSION_CODE, -3);
                } else {
                    return DeviceUtil2.getVersionCode(packageInfo);
                }
            } catch (Throwable e) {
                SafeLogger.logThrowable(e);
                return -4L;
            }
        }
    }

    /**
     * Falls back to the stored version name and then to "unknown", which is also returned for a
     * null context or an exception.
     */
    public String getVersionName(Context context) {
        if(context == null) {
            return "unknown";
        } else {
            try {
                if(!ensurePackageInfo(context)) {
                    return PrefsStore.getStringFromFile(context, "SkyEyepref_shorttime", PrefKeys.VERSION_NAME, "unknown");
                } else {
                    return packageInfo.versionName;
                }
            } catch (Throwable e) {
                SafeLogger.logThrowable(e);
                return "unknown";
            }
        }
    }

    /**
     * Returns -1 for a null context, for package info that can't be loaded, on an exception, or
     * when the SDK level is below Gingerbread.
     */
    public long getFirstInstallTime(Context context) {
        if(context == null) {
            return -1;
        } else {
            try {
                if(!ensurePackageInfo(context)) {
                    return -1;
                }else if(AppUtils.isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
                    return packageInfo.firstInstallTime;
                }
            }catch (Throwable e) {
                SafeLogger.logThrowable(e);
            }
            return -1;
        }
    }

    /**
     * Follows the same rules as getFirstInstallTime, but reads lastUpdateTime.
     */
    public long getLastUpdateTime(Context context) {
        if(context == null) {
            return -1;
        }else{
            try {
                if(!ensurePackageInfo(context)) {
                    return -1;
                }else if(AppUtils.isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
                    return packageInfo.lastUpdateTime;
                }
            }catch (Throwable e) {
                SafeLogger.logThrowable(e);
            }
            return -1;
        }
    }
}
