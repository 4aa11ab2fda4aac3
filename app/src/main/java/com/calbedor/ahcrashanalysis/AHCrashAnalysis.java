/*
 * A singleton that collects Java crashes, native crashes and exceptions caught in threads. It adds
 * plugin name, visit path, device load and host-supplied extra fields to each one and forwards it
 * to the reflective log reporter. init records the start time, sets up plugin prefixes and
 * listeners, and then calls super.init; the overridden getters expose the callbacks and listeners
 * to the base class. Caught thread exceptions become a BaseCrashInfo marked isCaughtCrash "1" and
 * go through the same Java callback, so both Java paths end in reportCrashLog.
 */
package com.calbedor.ahcrashanalysis;

import android.app.Application;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.tracer.VisitCycleQueue;
import com.calbedor.ahcrashanalysis.tracer.VisitPathQueue;
import com.calbedor.ahcrashanalysis.util.DeviceUtil;
import com.calbedor.ahcrashanalysis.util.LogUtil;
import com.calbedor.ahcrashanalysis.util.LogcatCollector;
import com.calbedor.ahcrashanalysis.util.Md5Util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AHCrashAnalysis extends BaseCrashAnalysis {

    // 应用启动时间
    private long appStartupTime;

    /**
     * Set by setExtraInfoProvider. When null, reports carry only the fields this class puts in.
     */
    private AbsCrashExtraDataProvider extraInfoProvider;
    private Application application;
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AHCrashAnalysis sAHCrashAnalysis;
    /**
     * When true, Java crash reports gain an ActivityCycle entry from VisitCycleQueue. It is off by
     * default.
     */
    private boolean isReportVisitCycle = false;
    /**
     * Filled by setTraceActivities without duplicates. The getters return these live lists, not
     * copies.
     */
    private final List<String> mTraceActivities = new ArrayList<String>();
    private final List<String> mTraceFragments = new ArrayList<String>();

    public static AHCrashAnalysis getInstance() {
        if (sAHCrashAnalysis == null) {
            synchronized (AHCrashAnalysis.class) {
                if (sAHCrashAnalysis == null) {
                    sAHCrashAnalysis = new AHCrashAnalysis();
                }
            }
        }
        return sAHCrashAnalysis;
    }

    private ICrashEventListener javaEventListener;
    private ICrashEventListener nativeEventListener;

    /**
     * Returned to the base class by getJavaCrashCallback, and also called directly by
     * threadExceptionCallback for caught exceptions.
     */
    private ICrashCallback javaCrashCallback = new ICrashCallback() {
        @Override
        public void onHandleCrash(BaseCrashInfo baseCrashInfo) {

            // The plugin name is derived from the crash text. Null becomes "", so the md5 input
            // and the report fields get an empty string rather than the text "null".
            String pluginName = AHPackageManager.getPluginName(baseCrashInfo.crashInfo);
            if (TextUtils.isEmpty(pluginName)) {
                pluginName = "";
            }
            // Needs an existing extra map. When extra is null, the cycle is not added even if
            // reporting is enabled.
            if (baseCrashInfo.extra != null && isReportVisitCycle) {
                baseCrashInfo.extra.put("ActivityCycle", VisitCycleQueue.getInstance().getVisitCycleString());
            }
            // Removes every cause marker that threadExceptionCallback inserted, and turns a null
            // or empty crashInfo into "".
            baseCrashInfo.crashInfo = !TextUtils.isEmpty(baseCrashInfo.crashInfo) ? baseCrashInfo.crashInfo.replace("CAUSO634#", "") : "";

            // 获取提供的异常标志
            String isCaughtCrash = baseCrashInfo.extra != null ? baseCrashInfo.extra.get("isCaughtCrash") : "0";
            if (TextUtils.isEmpty(isCaughtCrash)) {
                isCaughtCrash = "0";
            }

            // 为了应对宿主组件业务方传入的信息对于 extra 进行追加
            baseCrashInfo.extra = appendExtraInfo(baseCrashInfo.extra);

            // The title hash mixes in the plugin name, so the same title from two plugins gives
            // two different hashes. Logcat is appended to crashInfo after a -----logcat-----
            // separator. The time since init is crashTime minus appStartupTime: a start at 1000 ms
            // and a crash at 6000 ms give 5000.
            AHCrashInnerLogSystem.getInstance().reportCrashLog(
                    baseCrashInfo.crashInfo + "-----logcat-----\n" + baseCrashInfo.logcat,
                    Md5Util.md5(baseCrashInfo.crashTitle + pluginName),
                    baseCrashInfo.crashTime,
                    baseCrashInfo.visitPath,
                    Md5Util.md5(baseCrashInfo.visitPath),
                    baseCrashInfo.crashTime - appStartupTime,
                    DeviceUtil.getCpuUsageRate(),
                    DeviceUtil.getMemUsageRate(application),
                    pluginName,
                    getPluginVersion(pluginName),
                    getAllPluginVersion(),
                    isCaughtCrash,
                    baseCrashInfo.extra
            );
        }
    };

    /**
     * Unlike the Java path, this one uses native plugin lookup and adds no ActivityCycle entry, no
     * marker stripping and no isCaughtCrash flag.
     */
    private ICrashCallback nativeCrashCallback = new ICrashCallback() {
        @Override
        public void onHandleCrash(BaseCrashInfo baseCrashInfo) {

            String pluginName = AHPackageManager.getPluginNameByNative(baseCrashInfo.crashInfo);
            if (TextUtils.isEmpty(pluginName)) {
                pluginName = "";
            }

            // 为了应对宿主组件业务方传入的信息对于 extra 进行追加
            baseCrashInfo.extra = appendExtraInfo(baseCrashInfo.extra);

            // baseCrashInfo.logcat fills the reporter's crashInfo slot here, next to the plain
            // title, instead of being appended to the crash text.
            AHCrashInnerLogSystem.getInstance().reportNativeCrashLog(
                    baseCrashInfo.crashTitle,
                    baseCrashInfo.logcat,
                    baseCrashInfo.crashTime,
                    baseCrashInfo.visitPath,
                    Md5Util.md5(baseCrashInfo.visitPath),
                    baseCrashInfo.crashTime - appStartupTime,
                    DeviceUtil.getCpuUsageRate(),
                    DeviceUtil.getMemUsageRate(application),
                    pluginName,
                    getPluginVersion(pluginName),
                    getAllPluginVersion(),
                    baseCrashInfo.extra
            );
        }
    };

    private ThreadExceptionCallback threadExceptionCallback = new ThreadExceptionCallback() {

        // Returns the top frame's text, such as Foo.bar(Foo.java:12), or "" for a null throwable
        // or an empty trace.
        private String getErrorLine(Throwable ex) {
            StackTraceElement[] stackTraceElements;
            if (ex == null) {
                return "";
            }
            stackTraceElements = ex.getStackTrace();
            if (stackTraceElements.length > 0) {
                return stackTraceElements[0].toString();
            }
            return "";
        }

        // synchronized, so exceptions reported from several threads are processed one at a time. A
        // null throwable is ignored.
        @Override
        public synchronized void onException(Throwable throwable, String threadName) {

            if (throwable == null) {
                return;
            }

            long crashTime = System.currentTimeMillis();

            Map<String, Long> crashTimeMap = new HashMap<String, Long>();
            crashTimeMap.put("id", crashTime);
            try {
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                //采用StringWriter获取异常内容
                throwable.printStackTrace(printWriter);

                // Each nested cause is printed again after the CAUSO634# marker. javaCrashCallback
                // later strips these markers from the combined text.
                Throwable cause = throwable.getCause();

                while (cause != null) {
                    printWriter.print("CAUSO634#");
                    cause.printStackTrace(printWriter);

                    cause = cause.getCause();
                }
                String errorInfo = writer.toString();
                printWriter.close();
                writer.close();
                String logcat = LogcatCollector.getLogcat(true);
                // The title and top frame are joined with no separator. For example,
                // "java.lang.IllegalStateException: boom" plus "Foo.bar(Foo.java:12)" becomes one
                // string.
                String crashTitle = throwable.toString() + getErrorLine(throwable);
                String visitPath = VisitPathQueue.getInstance().getVisitPathString();

                HashMap<String,String> extraInfo = new HashMap<String,String>();
                // 是否被捕捉标志
                extraInfo.put("isCaughtCrash", "1");
                // Available memory and storage are stored as strings, because the extra map holds
                // only string values.
                extraInfo.put("MemAva", DeviceUtil.getAvaMemSizeInMB(application) + "");
                extraInfo.put("RomAva", DeviceUtil.getRomAvailableSize(application) + "");

                // 为了应对宿主组件业务方传入的信息对于 extra 进行追加
                HashMap<String,String> newExtra = appendExtraInfo(extraInfo);

                if (javaCrashCallback != null) {
                    LogUtil.e("ahcrash", "#crash# isCaughtCrash！！");
                    javaCrashCallback.onHandleCrash(
                            new BaseCrashInfo(
                                    2,
                                    crashTitle,
                                    errorInfo,
                                    logcat,
                                    crashTime,
                                    visitPath,
                                    DeviceUtil.getCpuUsageRate(),
                                    DeviceUtil.getMemUsageRate(application),
                                    newExtra)
                    );
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
    };

    private AHCrashAnalysis() {
        // Logging stays off until setDebug(true) is called.
        LogUtil.sLogEnable = false;
    }

    /**
     * 初始化监听器
     *
     * @param application   全局application
     * @param pluginPrefix  插件前缀
     * @param javaListener  java层Crash事件监听器
     * @param nativeListener    native层Crash事件监听器
     */
    public void init(Application application,
                     List<String> pluginPrefix,
                     ICrashEventListener javaListener,
                     ICrashEventListener nativeListener) {

        // Captured at init, so the time-since-start values measure from this call, not from
        // process start.
        this.appStartupTime = System.currentTimeMillis();

        this.application = application;
        AHPackageManager.init(pluginPrefix);
        // The listener fields are assigned before super.init, so the getters already return them
        // when the base class initializes.
        this.javaEventListener = javaListener;
        this.nativeEventListener = nativeListener;

        super.init(this.application);

        // Copies the current log flag. setDebug later updates both flags together.
        HookAsyncTask.isDebug = LogUtil.sLogEnable;
        HookAsyncTask.init(threadExceptionCallback);
    }

    /**
     * 处理异常Callback
     */
    @Override
    protected ICrashCallback getJavaCrashCallback() {
        return javaCrashCallback;
    }

    @Override
    protected ICrashCallback getNativeCrashCallback() {
        return nativeCrashCallback;
    }

    /**
     * 暴露给外面的Crash事件监听器
     */
    @Override
    public ICrashEventListener getJavaEventListener() {
        return javaEventListener;
    }

    @Override
    public ICrashEventListener getNativeEventListener() {
        return nativeEventListener;
    }

    public ThreadExceptionCallback getThreadExceptionCallback() {
        return threadExceptionCallback;
    }

    public void setReportVisitCycle(boolean isReportVisitCycle) {
        this.isReportVisitCycle = isReportVisitCycle;
    }

    public void setPluginStartupReporter(PluginStartupReporter reporter) {
        PluginStartupManager.getInstance().setPluginStartupReporter(reporter);
    }

    /*
     * 根据插件id获取插件version，插件启动管理
     */
    public String getPluginVersion(String pluginId) {
        return PluginStartupManager.getInstance().getPluginVersion(pluginId);
    }

    /*
     * 设置需要监控的Activity
     */
    public void setTraceActivities(String... activities) {
        // A null array is logged and ignored. Duplicates are skipped with a linear contains, so a
        // null element is kept once like any other name.
        if (activities == null) {
            LogUtil.w("ahcrash", "activities null");
            return;
        }
        for (String activity : activities) {
            if (!mTraceActivities.contains(activity)) {
                mTraceActivities.add(activity);
            }
        }
    }

    /*
     * 获取监控的Activity名称集合
     */
    public List<String> getTraceActivities() {
        return mTraceActivities;
    }

    /*
     * 设置需要监控的Fragment
     */
    public void setTraceFragments(String... fragments) {
        // Follows the same rules as setTraceActivities: a null array is ignored and repeated names
        // are added once.
        if (fragments == null) {
            LogUtil.w("ahcrash", "fragments null");
            return;
        }
        for (String fragment : fragments) {
            if (!mTraceFragments.contains(fragment)) {
                mTraceFragments.add(fragment);
            }
        }
    }

    /*
     * 获取监控的Fragment名称集合
     */
    public List<String> getTraceFragments() {
        return mTraceFragments;
    }

    /*
     * 提供额外的日志数据
     */
    public void setExtraInfoProvider(AbsCrashExtraDataProvider extraInfoProvider) {
        this.extraInfoProvider = extraInfoProvider;
    }

    public void setDebug(boolean debug) {
        // Updates both debug flags so that this class's logging and the task hook stay in step.
        LogUtil.sLogEnable = debug;
        HookAsyncTask.isDebug = debug;
    }

    /**
     * 为了应对宿主组件业务方传入的信息对于 extra 进行追加
     * @param extra 宿主组件业务层面传入的信息
     * @return 追加之后的extra信息
     */
    private HashMap<String, String> appendExtraInfo(HashMap<String, String> extra) {

        // Reads the field once into a local, so a concurrent setExtraInfoProvider cannot change
        // the provider between the null check and its use.
        AbsCrashExtraDataProvider provider = this.extraInfoProvider;

        if (provider != null) {
           Map<String,String> appendMap = provider.getExtraInfo();
           // A null extra is replaced by a new map only when there is something to add; otherwise
           // null passes through. The caller's map is changed in place. Provider entries overwrite
           // the same keys: {a=1} merged with {a=2, b=3} gives {a=2, b=3}.
           if (appendMap != null && !appendMap.isEmpty()) {
               if (extra == null) {
                   extra = new HashMap<String, String>();
               }
               extra.putAll(appendMap);
           }
        }
        return extra;
    }

    @Deprecated
    public String getAllPluginVersion() {
        return "";
    }

    public long getAppStartupTime() {
        return appStartupTime;
    }

    public Application getApplication() {
        return application;
    }

    public String getProcessName() {
        return DeviceUtil.getProcessName();
    }
}
