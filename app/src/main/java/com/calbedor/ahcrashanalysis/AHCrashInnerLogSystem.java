/*
 * Calls an external log-system class only through reflection, so there is no compile-time
 * dependency on it. The singleton resolves the target class and its instance once, in its
 * constructor. Each report method then checks both, looks up its target method by exact parameter
 * types and invokes it, and only logs any failure. If loading fails, every report call logs an
 * error and returns without reporting.
 */
package com.calbedor.ahcrashanalysis;

import com.calbedor.ahcrashanalysis.util.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AHCrashInnerLogSystem {
    private static final String TAG = "AHCrashInnerLogSystem";
    private static volatile AHCrashInnerLogSystem sAHCrashInnerLogSystem;
    /**
     * Both stay null when loading fails. Every report method checks them before doing anything
     * else.
     */
    private Class<?> mLogSystemClass;
    private Object mLogSystemInstance;
    /**
     * The reflection runs once, inside getInstance's lock, so a failed load is not retried for the
     * life of the singleton.
     */
    private AHCrashInnerLogSystem() {
        initLogSystemInstance();
    }

    public static AHCrashInnerLogSystem getInstance() {
        if (sAHCrashInnerLogSystem == null) {
            synchronized (AHCrashInnerLogSystem.class) {
                if (sAHCrashInnerLogSystem == null) {
                    sAHCrashInnerLogSystem = new AHCrashInnerLogSystem();
                }
            }
        }

        return sAHCrashInnerLogSystem;
    }

    //通过反射拿到sdk类
    @SuppressWarnings("TryWithIdenticalCatches")
    private void initLogSystemInstance() {
        try {
            // The class name must match exactly. A ClassNotFoundException falls into the catch and
            // leaves both fields null.
            mLogSystemClass = Class.forName("com.miravex.autohome.logsystem.AHLogSystem");
            Method getInstanceMethod = mLogSystemClass.getDeclaredMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            // getInstance is invoked with a null receiver, so the target method must be static.
            // Its return value becomes the receiver for every later report.
            mLogSystemInstance = getInstanceMethod.invoke(null);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public void reportCrashLog(String crashInfo, String crashTitleMd5, long crashTime,
                        String visitPath, String visitPathMd5, long isUse,
                        float cpuUsageRate,float memUsageRate,
                        String pluginName,
                        String pluginVersion,String allPluginVersions,
                        String isCaughtCrash,
                        HashMap<String, String> extra) {
        if (mLogSystemClass == null) {
            LogUtil.e(TAG, "logsystem class null");
            return;
        }

        if (mLogSystemInstance == null) {
            LogUtil.e(TAG, "logsystem instance null");
            return;
        }
        try {
            // getDeclaredMethod finds only methods declared on that class itself. The thirteen
            // parameter types must match the target exactly, with primitive long and float and
            // HashMap rather than Map.
            Method method = mLogSystemClass.getDeclaredMethod("reportCrashLog",
                    String.class,String.class,long.class,
                    String.class,String.class,long.class,float.class,float.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    HashMap.class
            );
            method.setAccessible(true);
            // Arguments are passed in declared order, with primitives boxed automatically. An
            // exception thrown inside the target arrives wrapped in InvocationTargetException and
            // is only logged.
            method.invoke(mLogSystemInstance,
                    crashInfo,crashTitleMd5,crashTime,
                    visitPath, visitPathMd5, isUse,cpuUsageRate,memUsageRate,
                    pluginName,
                    pluginVersion,
                    allPluginVersions,
                    isCaughtCrash,
                    extra);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public void reportNativeCrashLog(String crashTitle, String crashInfo, long crashTime,
                              String visitPath, String visitPathMd5, long isUse,
                              float cpuUsageRate,float memUsageRate,
                              String pluginName,
                              String pluginVersion,String allPluginVersions,
                              HashMap<String, String> extra) {
        if (mLogSystemClass == null) {
            LogUtil.e(TAG, "logsystem class null");
            return;
        }

        if (mLogSystemInstance == null) {
            LogUtil.e(TAG, "logsystem instance null");
            return;
        }
        try {
            // This lookup uses twelve parameter types. It has no isCaughtCrash slot, so it matches
            // a different overload signature than reportCrashLog.
            Method method = mLogSystemClass.getDeclaredMethod("reportNativeCrashLog",
                    String.class,String.class,long.class,
                    String.class,String.class,long.class,float.class,float.class,
                    String.class,
                    String.class,
                    String.class,
                    HashMap.class
            );
            method.setAccessible(true);
            method.invoke(mLogSystemInstance,
                    crashTitle, crashInfo, crashTime,
                    visitPath, visitPathMd5, isUse, cpuUsageRate, memUsageRate,
                    pluginName,
                    pluginVersion,
                    allPluginVersions,
                    extra);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public void reportErrorLog(String appId,
                        String logTime,
                        Map<String, String> trackString,
                        int trackType,
                        Map<String, String> extra,
                        String channel,
                        int messageType,
                        int errorCount,
                        String content,
                        String md5String) {
        if (mLogSystemClass == null) {
            LogUtil.e(TAG, "logsystem class null");
            return;
        }

        if (mLogSystemInstance == null) {
            LogUtil.e(TAG, "logsystem instance null");
            return;
        }
        try {
            // Unlike the two methods above, getMethod finds only public methods, but it also finds
            // inherited ones. The map parameters are typed as Map here, not HashMap.
            Method method = mLogSystemClass.getMethod("reportErrorLog",
                    String.class,
                    String.class,
                    Map.class,
                    int.class,
                    Map.class,
                    String.class,
                    int.class,
                    int.class,
                    String.class,
                    String.class);
            // The two int values are boxed automatically for invoke. Null arguments are allowed
            // for reference parameters.
            method.invoke(mLogSystemInstance,
                    appId,
                    logTime,
                    trackString,
                    trackType,
                    extra,
                    channel,
                    messageType,
                    errorCount,
                    content,
                    md5String);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

}
