/*
 * Persists crash counters and the last version and channel in one shared-preferences file through
 * SPCompatUtil. Every method resolves its context through
 * BootingProtection.getInstance().getContext(), so that context must be set first. Values are
 * stored as strings and parsed on read; unparseable values read as 0 and negatives are clamped to
 * 0. checkVersionAndChannel wipes the whole file when the installed versionCode or the channel
 * differs from the stored pair, then stores the new pair.
 */
package com.calbedor.safeguard.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calbedor.safeguard.utils.SPCompatUtil;
import com.calbedor.safeguard.utils.SafeGuardLogUtil;

/**
 * description 闪退记录类
 */
public class CrashTimesRecorder {

    private static final String SHARED_PREFS_NAME = "app_safe_guard_info";
    private static final String JAVA_CRASH_COUNT = "java_crash_count";
    private static final String APP_CRASH_COUNT = "app_crash_count";
    private static final String APP_LAST_VERSION = "app_last_version";
    private static final String APP_LAST_CHANNEL = "app_last_channel";
    private static final String APP_LAST_CRASH_TIMESTAMP = "app_last_crash_timestamp";
    private static final String APP_EXTERN_MESSAGE = "extern_message";

    /**
     * appCrash信息采集开关（已关闭）
     */
    private static final boolean enableAppCrashSupport = false;

    /**
     * 存储次数增1
     */
    public static void increaseJavaCrashTimes() {
        // Read then write through apply; for example, a stored "2" becomes "3".
        int crashTimes = getJavaCrashTimes();
        SPCompatUtil.newBuilder(BootingProtection.getInstance().getContext(), SHARED_PREFS_NAME)
                .put(JAVA_CRASH_COUNT, String.valueOf(++crashTimes))
                .apply();
    }

    public static int getJavaCrashTimes() {
        int crashTimes;
        try {
            // A missing key reads as "0", a parse failure gives 0, and Math.max turns a stored
            // "-5" into 0.
            crashTimes = Integer.parseInt(get(JAVA_CRASH_COUNT, String.valueOf(0)));
        } catch (Exception e) {
            crashTimes = 0;
            e.printStackTrace();
        }
        return Math.max(crashTimes, 0);
    }

    public static void setJavaCrashTimes(int times) {
        SPCompatUtil.newBuilder(BootingProtection.getInstance().getContext(), SHARED_PREFS_NAME)
                .put(JAVA_CRASH_COUNT, String.valueOf(times))
                .apply();
    }

    /**
     * 此方法已弃用，只读取不再增加次数
     */
    public static void increaseAppCrashTimes() {
        // Nothing is written here; the app count changes only through setAppCrashTimes, which only
        // clearCrashTimes calls, with 0.
        getAppCrashTimes();
    }

    private static void setAppCrashTimes(int times) {
        SPCompatUtil.newBuilder(BootingProtection.getInstance().getContext(), SHARED_PREFS_NAME)
                .put(APP_CRASH_COUNT, String.valueOf(times))
                .apply();
    }

    public static int getAppCrashTimes() {
        int crashTimes;
        try {
            crashTimes = Integer.parseInt(get(APP_CRASH_COUNT, String.valueOf(0)));
        } catch (Exception e) {
            crashTimes = 0;
            e.printStackTrace();
        }
        return Math.max(crashTimes, 0);
    }

    public static void setLastCrashTimestamp(long lastTimeStamp) {
        SPCompatUtil.newBuilder(BootingProtection.getInstance().getContext(), SHARED_PREFS_NAME)
                .put(APP_LAST_CRASH_TIMESTAMP, String.valueOf(lastTimeStamp))
                .apply();
    }

    public static long getLastCrashTimestamp() {
        long timestamp;
        try {
            // Parsed like the counters: a missing or unparseable value gives 0, and negatives are
            // clamped to 0.
            timestamp = Long.parseLong(get(APP_LAST_CRASH_TIMESTAMP, String.valueOf(0)));
        } catch (Exception e) {
            timestamp = 0;
            e.printStackTrace();
        }
        return Math.max(timestamp, 0);
    }


    public static void setExternMessage(String message) {
        SPCompatUtil.newBuilder(BootingProtection.getInstance().getContext(), SHARED_PREFS_NAME)
                .put(APP_EXTERN_MESSAGE, message)
                .apply();
    }

    public static String getExternMessage() {
        // Returns "-1" when no message has been stored.
        return CrashTimesRecorder.get(CrashTimesRecorder.APP_EXTERN_MESSAGE, "-1");
    }


    public static void clearCrashTimes() {
        setJavaCrashTimes(0);
        setAppCrashTimes(0);
    }

    private static void clear() {
        // Removes every key in the file, the counters, version and channel included.
        SPCompatUtil.clear(BootingProtection.getInstance().getContext(), SHARED_PREFS_NAME);
    }

    private static void put(String key, String value) {
        SPCompatUtil.put(BootingProtection.getInstance().getContext(), SHARED_PREFS_NAME, key, value);
    }

    private static String get(String key, String defaultValue) {
        return SPCompatUtil.get(BootingProtection.getInstance().getContext(), SHARED_PREFS_NAME, key, defaultValue);
    }

    public static void checkVersionAndChannel(String currentChannel) {
        // getCurrentVersion never returns an empty string, so the empty default for a missing
        // stored version forces a clear and re-init on first run.
        if (!getCurrentVersion().equals(getLastVersion()) ||
                !currentChannel.equals(getLastChannel())) {
            clear();
            initVersionAndChannel(currentChannel);
        }
    }

    static void initVersionAndChannel(String channel) {
        put(APP_LAST_VERSION, getCurrentVersion());
        put(APP_LAST_CHANNEL, channel);
        SafeGuardLogUtil.w("initVersionAndChannel", "Version:" + getCurrentVersion() + "; Channel:" + channel);
    }

    private static String getCurrentVersion() {
        String version;
        try {
            PackageInfo pInfo = BootingProtection.getInstance().getContext().getPackageManager()
                    .getPackageInfo(BootingProtection.getInstance().getContext().getPackageName(), 0);
            // NOTE: 基准版本 versionCode
            version = pInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            // Used as the version when the package lookup fails, so repeated failures still
            // compare equal.
            version = "-1";
            e.printStackTrace();
        }
        return version;
    }

    private static String getLastVersion() {
        return get(APP_LAST_VERSION, "");
    }

    private static String getLastChannel() {
        return get(APP_LAST_CHANNEL, "");
    }
}
