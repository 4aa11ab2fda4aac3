/*
 * Installs LeakCanary in debug builds when a stored preference allows it, and later pauses or
 * resumes leak analysis by swapping the installed watcher's debugger check through reflection. A
 * static flag records that init has run; stopLeackCanary acts only after that, and
 * startLeackCanary runs init first when it has not. The service that receives analysis results
 * comes from an optional config, which must be set before init to take effect, and falls back to
 * DebugLeakUploadService.
 */
package com.calbedor.mainlib.business.leakcanary;

import android.content.Context;

import com.calbedor.mainlib.common.util.LogUtil;
import com.squareup.leakcanary.AbstractAnalysisResultService;
import com.squareup.leakcanary.AndroidExcludedRefs;
import com.squareup.leakcanary.AndroidRefWatcherBuilder;
import com.squareup.leakcanary.DebuggerControl;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import java.lang.reflect.Field;

/**
 * LeakCanary的开启和关闭
 * <p/>
 * 只在开发版本且配置开启后生效
 */
public class DebugLeakCanaryHelper{

    private static final String TAG = "DebugLeakCanaryHelper";
    /**
     * 初始化标记
     */
    private static boolean flag_init_leakcanary = false;

    private static LeackCanaryConfig leackCanaryConfig;


    /**
     * 初始化LeakCanary
     */
    public static void init(Context context) {
        if (LogUtil.isDebug) {
            try {
                // The preference defaults to true, so LeakCanary is installed unless the flag was
                // stored as false.
                boolean isOpen = context.getSharedPreferences("autohome", Context.MODE_PRIVATE).getBoolean("leakcanary_inject", true);
                if (isOpen) {
                    if (!flag_init_leakcanary) {
                        AndroidRefWatcherBuilder builder = LeakCanary.refWatcher(context);
                        if (leackCanaryConfig == null || leackCanaryConfig.getListenerServiceClass() == null) {
                            builder.listenerServiceClass(DebugLeakUploadService.class);
                        }else {
                            builder.listenerServiceClass(leackCanaryConfig.getListenerServiceClass());
                        }
                        builder.excludedRefs(AndroidExcludedRefs.createAppDefaults().build())
                                .buildAndInstall();
                        LogUtil.d(TAG, "初始化，启用LeakCanary");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            // Set after every debug-build attempt, even when the preference is off or installation
            // threw, so later calls do not retry within the same process.
            flag_init_leakcanary = true;
        }
    }


    /**
     * 通过欺骗LeakCanary让其认为调试器附加了来禁用LeakCanary
     */
    public static void stopLeackCanary() {
        if (flag_init_leakcanary) {
            try {
                Field field = RefWatcher.class.getDeclaredField("debuggerControl");
                field.setAccessible(true);
                // The watcher consults this check before analysing; reporting an attached debugger
                // makes it hold off, which pauses leak reports without uninstalling anything.
                field.set(LeakCanaryInternals.installedRefWatcher, new DebuggerControl() {
                    @Override
                    public boolean isDebuggerAttached() {
                        return true;
                    }
                });
                LogUtil.d(TAG, "停止LeakCanary");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过欺骗LeakCanary让其认为调试器没有附加来启用LeakCanary
     */
    public static void startLeackCanary(Context context) {
        // In a non-debug build init does nothing, yet the reflective write below is still
        // attempted, and any failure is only printed.
        if (!flag_init_leakcanary) {
            init(context);
        }
        try {
            Field field = RefWatcher.class.getDeclaredField("debuggerControl");
            field.setAccessible(true);
            field.set(LeakCanaryInternals.installedRefWatcher, new DebuggerControl() {
                @Override
                public boolean isDebuggerAttached() {
                    return false;
                }
            });
            LogUtil.d(TAG, "启用LeakCanary");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LeackCanaryConfig getLeackCanaryConfig() {
        return leackCanaryConfig;
    }

    public static void setLeackCanaryConfig(LeackCanaryConfig leackCanaryConfig) {
        DebugLeakCanaryHelper.leackCanaryConfig = leackCanaryConfig;
    }

    /**
     * Lets the app supply its own subclass of LeakCanary's result service; it is read once, inside
     * init.
     */
    public interface LeackCanaryConfig{
        Class<? extends AbstractAnalysisResultService> getListenerServiceClass();
    }
}
