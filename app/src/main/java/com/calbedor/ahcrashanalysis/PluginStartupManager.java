/*
 * Tracks which plugins have had a component created during the current app run and reports each
 * plugin's first startup through a PluginStartupReporter. onComponentCreate maps a component class
 * name to a plugin package name through AHPackageManager, then reports it once per run, while the
 * reporter's isAppNewStartup answer resets the remembered list. Until setPluginStartupReporter is
 * called, component events are only logged and versions read as -1.
 */
package com.calbedor.ahcrashanalysis;

import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PluginStartupManager {

    /**
     * Eagerly built single instance; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static PluginStartupManager sPluginStartupManager = new PluginStartupManager();

    private PluginStartupReporter mPluginStartupReporter;

    /**
     * Plugin package names already reported since the last new startup, used to skip repeats.
     */
    private List<String> mStartupPlugins = new ArrayList<>();

    public static PluginStartupManager getInstance() {
        return sPluginStartupManager;
    }

    private PluginStartupManager() {

    }

    public void setPluginStartupReporter(PluginStartupReporter pluginStartupReporter) {
        this.mPluginStartupReporter = pluginStartupReporter;
    }


    /**
     * Older entry points kept as plain aliases of onComponentCreate.
     */
    @Deprecated
    public void onActivityCreate(String componentFullName) {
        onComponentCreate(componentFullName);
    }

    @Deprecated
    public void onFragmentCreate(String componentFullName) {
        onComponentCreate(componentFullName);
    }


    public void onComponentCreate(String componentFullName) {
        if (mPluginStartupReporter == null) {
            LogUtil.w("ahstartup", "mPluginStartupReporter=null, componentFullName=" + componentFullName);
            return;
        }
        String pluginNamespace = AHPackageManager.getPluginPackageNameByClassInfo(componentFullName);
        if (LogUtil.sLogEnable) {
            LogUtil.i("ahstartup", "componentFullName=" + componentFullName + "->pluginPkgName=" + pluginNamespace);
        }


        // Class names that map to no plugin, null or empty, are ignored.
        if (TextUtils.isEmpty(pluginNamespace)) return;
        try {

            // A new startup clears the list and always reports, so the first plugin of a fresh run
            // is reported even if it was seen in an earlier run.
            if (mPluginStartupReporter.isAppNewStartup()) { //如果是新启动
                mStartupPlugins.clear();
                mStartupPlugins.add(pluginNamespace);
                LogUtil.i("ahstartup", "new app startup->" + pluginNamespace);
                mPluginStartupReporter.reportPluginStartup(pluginNamespace);
            } else {
                // Example: with no new startup, creating two components of plugin p reports p on
                // the first call and skips the second because p is already listed.
                if (!mStartupPlugins.contains(pluginNamespace)) { //如果当前运行中插件第一次启动
                    mStartupPlugins.add(pluginNamespace);
                    LogUtil.i("ahstartup","startup->" + pluginNamespace);
                    mPluginStartupReporter.reportPluginStartup(pluginNamespace);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the string -1 when no reporter is set; otherwise asks the reporter, passing null as
     * its first argument.
     */
    public String getPluginVersion(String pluginNamespace) {
        if (mPluginStartupReporter == null) {
            LogUtil.w("ahstartup", "mPluginStartupReporter null");
            return "-1";
        }
        return mPluginStartupReporter.getPluginVersion(null, pluginNamespace);
    }

}
