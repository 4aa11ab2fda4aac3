/*
 * Gathers context for a native crash and hands it to the inner log system for reporting. One
 * static entry point builds a Runnable that joins the stack frames of every live thread and uses
 * that text to find a plugin name. It then works out how long the app has run, reads logcat output
 * and device load, and passes all of it with the crash path and visit path to reportNativeCrashLog
 * before writing debug lines.
 */
package com.calbedor.ahcrashanalysis.breakpad;

import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.AHCrashAnalysis;
import com.calbedor.ahcrashanalysis.AHCrashInnerLogSystem;
import com.calbedor.ahcrashanalysis.AHPackageManager;
import com.calbedor.ahcrashanalysis.util.DeviceUtil;
import com.calbedor.ahcrashanalysis.util.LogUtil;
import com.calbedor.ahcrashanalysis.util.LogcatCollector;
import com.calbedor.ahcrashanalysis.util.Md5Util;

import java.util.HashMap;
import java.util.Set;

public class NativeCrashHandler {
    /**
     * Being static synchronized, concurrent callers queue on the class lock, and because the task
     * runs inline each report finishes before the next one starts.
     */
    public synchronized static void nativeCrashhandler(final String path, final String visitPath) {
        final Thread nativeTask = new Thread(new Runnable() {
            @Override
            public void run() {

                StringBuffer content = new StringBuffer();
                // Frames from all live threads are appended with no separator; the combined text
                // serves only as input to the plugin name lookup and the final debug line.
                Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
                Thread[] threadArray = threadSet.toArray(new Thread[threadSet.size()]);
                for (Thread thread : threadArray) {
                    StackTraceElement[] messgageArray = thread.getStackTrace();
                    for (StackTraceElement stackTraceElement : messgageArray) {
                        content.append(stackTraceElement.toString());
                    }
                }


                //崩溃原因  crash耗时 访问路径
                long crashTime = System.currentTimeMillis();
                String pluginName = AHPackageManager.getPluginNameByNative(content.toString());
                // A null or empty lookup result becomes an empty string, so the report and the
                // version lookups always receive a non-null name.
                if (TextUtils.isEmpty(pluginName)) {
                    pluginName = "";
                }
                //App耗时
                long crash_usedTime = crashTime - AHCrashAnalysis.getInstance().getAppStartupTime();
                HashMap<String, String> extra = new HashMap<>();
                extra.put("ProcessName", AHCrashAnalysis.getInstance().getProcessName());


                String log = LogcatCollector.getLogcat(false);
                AHCrashInnerLogSystem.getInstance().reportNativeCrashLog(path, log, crashTime, visitPath, Md5Util.md5(visitPath), crash_usedTime, DeviceUtil.getCpuUsageRate(), DeviceUtil.getMemUsageRate(AHCrashAnalysis.getInstance().getApplication()), pluginName, AHCrashAnalysis.getInstance().getPluginVersion(pluginName), AHCrashAnalysis.getInstance().getAllPluginVersion(), extra);
                LogUtil.w("ahcrash", "logcat->" + log);
                LogUtil.w("ahcrash", "pluginName->" + pluginName);
                LogUtil.w("ahcrash", "AHCrashAnalysis.getInstance().getPluginVersion(pluginName)->" + AHCrashAnalysis.getInstance().getPluginVersion(pluginName));
                LogUtil.w("ahcrash", "content->" + content.toString());
            }
        });
        // run() executes the Runnable on the calling thread, so no separate thread starts and this
        // method returns only after the report is made.
        nativeTask.run();
    }
}
