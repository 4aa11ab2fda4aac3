/*
 * Static entry point that holds process-wide plugin framework state and passes most work to other
 * classes. register stores the context and hands the package name and ABI to OptimusConfigs and
 * AbiUtils. init then starts an InitTask for a channel. getApplicationContext resolves a context
 * through a chain of fallbacks and caches the result. A synchronized set of plugin-load listeners,
 * a log reporter, the debug flag and the update-override flag are kept here as mutable statics
 * that any caller can change.
 */
package com.calbedor.framework.core;

import android.content.Context;

import com.calbedor.framework.data.BuildAbi;
import com.calbedor.framework.tools.AbiUtils;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginConstant;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Optimus {

    /**
     * Last fallback for getApplicationContext, used only when both the stored context and the
     * Globals application context are null.
     */
    public static IContextIsNullListener contextIsNullListener;

    @Deprecated
    public interface IContextIsNullListener {
        Context getNewApplicationContext();
    }

    public static Context optmusContext;

    /**
     * The context is stored as given, so getApplicationContext returns it without any lookup. An
     * empty package name is ignored by OptimusConfigs.setPackageName and leaves the current name
     * in place.
     */
    public static void register(Context context, String strPackageName, BuildAbi abi) {
        optmusContext = context;
        OptimusConfigs.setPackageName(strPackageName);
        AbiUtils.setAbi(abi);
    }

    public static boolean overrideUpdate = false;

    /**
     * @param listener 初始化监听器
     */
    public static void init(IPluginsListener listener, String strChannel) {
        // A listener that also implements the callback IPluginsListener replaces the configured
        // plugins listener. A null or plain listener fails the instanceof check and keeps the
        // current one. Either way the listener, even null as runtimeInit passes, is the task's
        // single argument.
        InitTask task = new InitTask();
        task.setCurrentChannel(strChannel);
        if (listener instanceof com.calbedor.framework.callback.IPluginsListener) {
            OptimusConfigs.setPluginsListener((com.calbedor.framework.callback.IPluginsListener) listener);
        }
        task.execute(new IPluginsListener[]{listener});
    }

    public static Context getApplicationContext() {
        // The first non-null context is cached, so later calls skip the lookups. If every source
        // yields null, the chain runs again on the next call.
        if (optmusContext == null) {
            optmusContext = Globals.getApplication().getApplicationContext();
            if (optmusContext == null) {
                if (contextIsNullListener != null) {
                    optmusContext = contextIsNullListener.getNewApplicationContext();
                }
            }
        }
        return optmusContext;
    }

    /**
     * The debug mode is L's logging flag itself, so toggling it also turns the framework's debug
     * logs on or off.
     */
    public static boolean isDebugMode() {
        return L.debugLogEnable;
    }

    /**
     * @param isDebug 是否debug
     */
    public static void setDebugMode(boolean isDebug) {
        L.debugLogEnable = isDebug;
    }

    /**
     * Stays null until setLogReporter is called, so callers of getLogReporter must handle null.
     */
    private static LogReporter logReporter;

    public static LogReporter getLogReporter() {
        return logReporter;
    }

    public static void setLogReporter(LogReporter reporter) {
        Optimus.logReporter = reporter;
    }

    /**
     * Context为空的时候，可通过注册 {@link IContextIsNullListener} 监听器，返回一个Context
     */
    @Deprecated
    public static void setContextIsNullListener(IContextIsNullListener listener) {
        contextIsNullListener = listener;
    }

    public static void setUpdateOverride(boolean override) {
        overrideUpdate = override;
    }

    public static void setExternResPaths(List<String> externPaths) {
        OptimusConfigs.setExternResPaths(externPaths);
    }

    public static void setExternLibPaths(List<String> externPaths) {
        OptimusConfigs.setExternLibPaths(externPaths);
    }

    public static boolean isHost() {
        return PluginConstant.isPlugin();
    }

    // 动态注册插件监听者

    private static Set<IPluginsLoadListener> gPluginsLoadListeners = new HashSet<IPluginsLoadListener>();

    /**
     * Register and unregister share the class lock. Null is ignored, and because the set is a
     * HashSet a second registration of the same listener is a no-op.
     */
    public static synchronized void registerPluginsLoadListener(IPluginsLoadListener listener) {
        if (listener == null) {
            return;
        }
        gPluginsLoadListeners.add(listener);
        if (L.debugLogEnable) {
            L.i("registerPluginsLoadListener");
        }
    }

    public static synchronized void unRegisterPluginsLoadListener(IPluginsLoadListener listener) {
        if (listener == null) {
            return;
        }
        gPluginsLoadListeners.remove(listener);
        if (L.debugLogEnable) {
            L.i("unRegisterPluginsLoadListener");
        }
    }

    /**
     * Returns the same set the register methods change, not a copy, and reads it without taking
     * the class lock.
     */
    public static Set<IPluginsLoadListener> getAllPluginsLoadListeners() {
        return gPluginsLoadListeners;
    }

    /**
     * Throws ClassNotFoundException when the package is not in pdata or declares no component.
     */
    public static void preLoadPlugin(String packageName) throws ClassNotFoundException {
        PluginManager.preLoadPlugin(packageName);
    }

}
