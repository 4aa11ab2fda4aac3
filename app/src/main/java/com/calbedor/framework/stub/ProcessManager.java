/*
 * Assigns plugin components to a fixed pool of five stub processes: the host package process and
 * four PluginP processes. mStubProcessMapping maps plugin process names to stub process names, and
 * mStubBinderMapping holds one StubBinder per stub process that hands out stub activity, service
 * and receiver names. Most entry points go through findStubBinder or call init directly, so the
 * pool is filled on first use and the host's binder is created then. When there are more plugin
 * processes than slots, the extra ones share the first (host) process.
 */
package com.calbedor.framework.stub;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.framework.core.Globals;
import com.calbedor.framework.core.OptimusConfigs;
import com.calbedor.framework.data.ComponentEntity;
import com.calbedor.framework.handler.PluginIntentResolver;
import com.calbedor.framework.hook.PluginInjector;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.ProcessUtils;
import com.calbedor.framework.tools.parser.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 进程管理
 */

class ProcessManager {

    private static final String TAG = "[ProcessManager] ";

    /**
     * Stub进程列表
     */
    private static List<String> mStubProcessLists = new ArrayList<>();
    /**
     * stub进程映射，key:plugin进程名--》value:stub进程名
     */
    private static Map<String, String> mStubProcessMapping = new HashMap<>();
    /**
     * 动态分配进程的管理, key:stubProcessName--》value:stubBinder
     */
    private static Map<String, StubBinder> mStubBinderMapping = new HashMap<>();

    /**
     * Runs only while the list is empty; the nested getStubBinder reaches init again, but the list
     * is filled by then, so it returns at once. Binding the package name maps it to slot 0:
     * mapping size 0 gives dispachStubProcess(0), and the host entry has no binder yet.
     */
    private static void init() {
        if (CollectionUtils.isEmpty(mStubProcessLists)) {
            loadStubProcess();
            getStubBinder(OptimusConfigs.getPackageName());
        }
    }

    private static void loadStubProcess() {
        String packageName = OptimusConfigs.getPackageName();
        mStubProcessLists.add(packageName);

        mStubProcessLists.add(new StringBuilder(packageName).append(":PluginP01").toString());
        mStubProcessLists.add(new StringBuilder(packageName).append(":PluginP02").toString());
        mStubProcessLists.add(new StringBuilder(packageName).append(":PluginP03").toString());
        mStubProcessLists.add(new StringBuilder(packageName).append(":PluginP04").toString());
    }

    @SuppressWarnings("unused")
    private static String buildProviderUrl() {
        return Globals.getApplication().getPackageName() + ".STUB_DEFAULT";
    }

    /**
     * First tries the name as a stub process with a binder, then maps it as a plugin process name.
     * Example: a new "pkg:remote" misses, the mapping holds one entry (the host),
     * dispachStubProcess(1) picks the first pool entry without a binder, ":PluginP01", and a
     * binder is created there.
     */
    private static StubBinder getStubBinder(String pluginProcessName) {

        StubBinder stubBinder = findStubBinder(pluginProcessName);
        if (stubBinder == null) {
            pluginProcessName = correctProcessName(pluginProcessName);
            String stubProcessName = bindProcessName(pluginProcessName);
            stubBinder = mStubBinderMapping.get(stubProcessName);
            if (stubBinder != null) {
                L.v(TAG + "进程已经存在，pluginProcessName-->" + pluginProcessName + "; stubProcessName-->" + stubProcessName);
            } else {
                L.w(TAG + "绑定新进程，pluginProcessName-->" + pluginProcessName + "; stubProcessName-->" + stubProcessName);

                OptimusConfigs.getPluginsListener().onReport(101, " bindNewProcess，pluginProcessName-->" + pluginProcessName + "; stubProcessName-->" + stubProcessName);
                stubBinder = createStubBinder(stubProcessName);
            }
        }
        return stubBinder;
    }

    @NonNull
    private static StubBinder createStubBinder(String stubProcessName) {
        StubBinder stubBinder;
        stubBinder = new StubBinder(stubProcessName);
        mStubBinderMapping.put(stubProcessName, stubBinder);
        return stubBinder;
    }

    /**
     * Never creates a binder, so callers that use it alone do nothing for an unassigned process.
     */
    private static StubBinder findStubBinder(String stubProcessName) {
        init();
        StubBinder stubBinder = null;
        stubProcessName = correctProcessName(stubProcessName);

        stubBinder = mStubBinderMapping.get(stubProcessName);
        if (stubBinder != null) {
            L.v(TAG + "进程已经存在，stubProcessName-->" + stubProcessName);
        }
        return stubBinder;
    }

    /**
     * Null or empty names are treated as the application's package name, that is, the host
     * process.
     */
    private static String correctProcessName(String pluginProcessName) {
        if (TextUtils.isEmpty(pluginProcessName)) {
            pluginProcessName = Globals.getApplication().getPackageName();
        }
        return pluginProcessName;
    }

    /**
     * The assigned stub name is stored, so later calls for the same plugin process return the same
     * stub process.
     */
    private static String bindProcessName(String pluginProcessName) {

        String stubProcessName = mStubProcessMapping.get(pluginProcessName);
        if (null == stubProcessName) {
            stubProcessName = dispachStubProcess(mStubProcessMapping.size());
            mStubProcessMapping.put(pluginProcessName, stubProcessName);
        }
        return stubProcessName;
    }

    /**
     * size is the number of plugin processes already mapped; with five slots, a sixth distinct
     * plugin process arrives with size 5, is reported through onFailed and gets the host process.
     */
    private static String dispachStubProcess(int size) {

        String stubProcessName = null;

        if (size >= mStubProcessLists.size()) {
            OptimusConfigs.getPluginsListener().onFailed(351, "plugin process Number ultralimit: " + size);
            stubProcessName = mStubProcessLists.get(0);
        } else {
            PluginInjector.injectCheck("dispachStubProcess " + size);
            stubProcessName = getIdelStubProcess(size);
        }

        return stubProcessName;
    }

    /**
     * Scans in list order for the first stub process without a binder, so binders restored in
     * getBindedPluginServiceName also mark their slot as taken.
     */
    private static String getIdelStubProcess(int size) {
        String processName = "";
        for (String process : mStubProcessLists) {
            if (mStubBinderMapping.get(process) == null) {
                processName = process;
                L.i(TAG + "分配stub进程--》" + processName);
                return processName;
            }
        }
        //没有空闲进程时，使用第一个进程
        processName = mStubProcessLists.get(0);
        return processName;
    }

    public static String bindStubReceiver(ComponentEntity pluginReceiverEntity) {
        // The receiver's process name picks the stub binder; an empty name resolves to the host.
        StubBinder stubBinder = getStubBinder(pluginReceiverEntity.getProcessName());

        return stubBinder.bindStubReceiver();
    }

    /**
     * @param pluginActivityName 插件Activity
     * @param launchMode   启动模式
     * @param themeResId   主题
     */
    public static String bindStubActivity(String pluginActivityName, String pluginProcessName, int launchMode, int themeResId) {

        StubBinder stubBinder = getStubBinder(pluginProcessName);

        return stubBinder.bindStubActivity(pluginActivityName, launchMode, themeResId);
    }

    /**
     * 取消launcMode绑定
     *
     * @param stubActivityName
     * @param processName
     */
    public static void unBindLaunchModeStubActivity(String stubActivityName, String pluginActivityName, String processName) {

        // A process that has no binder yet is ignored rather than created.
        StubBinder stubBinder = findStubBinder(processName);
        if (stubBinder != null) {
            stubBinder.unBindLaunchModeStubActivity(stubActivityName, pluginActivityName);
        }
    }

    /**
     * @param pluginServiceEntity
     * @return stubClassName
     */
    public static String bindStubService(ComponentEntity pluginServiceEntity, boolean isStopService) {

        StubBinder stubBinder = getStubBinder(pluginServiceEntity.getProcessName());

        String stubService = stubBinder.bindStubService(pluginServiceEntity.getName(), isStopService);

        // Only a successful bind that is not a stop request triggers the cleanup in other stub
        // processes.
        if (stubService != null && !isStopService) {
            //bindService，将其他进程的缓存的来自于这个pluginServiceClass的service解绑
            checkStubService(pluginServiceEntity);
        }

        return stubService;
    }

    /**
     * Does nothing when the service's own process is the host; otherwise it unbinds the service
     * class from every stub binder except the host's and the one mapped for the service's process.
     */
    private static void checkStubService(ComponentEntity pluginServiceEntity) {
        if (!isHostProcess(pluginServiceEntity.getProcessName())) {
            Set<Map.Entry<String, StubBinder>> entrySet = mStubBinderMapping.entrySet();
            if (!CollectionUtils.isEmpty(entrySet)) {
                for (Map.Entry<String, StubBinder> entry : entrySet) {
                    if (!isHostProcess(entry.getKey()) && !entry.getKey().equals(mStubProcessMapping.get(pluginServiceEntity.getProcessName()))) {
                        L.i(String.format("%s try unbindService(%s) for stubProcess(%s)", TAG, pluginServiceEntity, entry.getKey()));
                        entry.getValue().unBindStubService(pluginServiceEntity.getName());
                    }
                }
            }
        }
    }

    private static boolean isHostProcess(String temp) {
        // Compares the name ProcessUtils reports for the application with the given name, after an
        // empty name has become the package name.
        return ProcessUtils.getProcessName(Globals.getApplication()).equals(correctProcessName(temp));
    }

    public static void unBindStubService(ComponentEntity pluginServiceEntity) {

        StubBinder stubBinder = findStubBinder(pluginServiceEntity.getProcessName());
        if (stubBinder != null) {
            stubBinder.unBindStubService(pluginServiceEntity.getName());
        }
    }

    /**
     * 获取已绑定的插件Service名；stub进程尚无Binder时，从缓存中恢复Binder和进程映射
     *
     * @param pluginServiceEntity
     * @return
     */
    public static String getBindedPluginServiceName(ComponentEntity pluginServiceEntity) {

        // Here the entity's process name is looked up directly as a stub process name.
        String stubProcessName = pluginServiceEntity.getProcessName();
        StubBinder stubBinder = findStubBinder(stubProcessName);
        String pluginServiceName = null;
        if (stubBinder != null) {
            pluginServiceName = stubBinder.getBindedPluginServiceName(pluginServiceEntity.getName());
        } else if (isStubProcess(stubProcessName)) {
            //从cache中，重新加载
            L.i("[ProcessManager] getBindedPluginServiceName, Restore StubProcessName-->" + stubProcessName);

            // The new binder stays registered even when the lookup below returns null.
            stubBinder = createStubBinder(stubProcessName);
            pluginServiceName = stubBinder.getBindedPluginServiceName(pluginServiceEntity.getName());
            if (pluginServiceName == null) {
                return null;
            }
            // Returns null when the resolver finds no service match. Otherwise the first match's
            // process is remapped to this stub process so later lookups find the same binder.
            List<?> matches = PluginIntentResolver.matchComponent(createIntent(pluginServiceName), Component.SERVICE);
            if (matches.isEmpty()) {
                return null;
            }
            ComponentEntity componentEntity = (ComponentEntity) matches.get(0);
            L.w("[ProcessManager] 绑定新进程，pluginProcessName-->" + componentEntity.getProcessName() + "; stubProcessName-->" + stubProcessName);
            // Example: a match running in "pkg:remote" restored in "pkg:PluginP02" makes a later
            // getStubBinder("pkg:remote") land on the P02 binder.
            mStubProcessMapping.put(componentEntity.getProcessName(), stubProcessName);

        }
        return pluginServiceName;
    }

    private static boolean isStubProcess(String stubProcessName) {
        return mStubProcessLists.contains(stubProcessName);
    }

    private static Intent createIntent(String pluginServiceName) {
        Intent intent = new Intent();
        intent.setClassName(Globals.getApplication(), pluginServiceName);
        return intent;
    }

    public static boolean isStub(ComponentEntity pluginActivityEntity) {

        // False when the process has no binder, because findStubBinder creates none.
        StubBinder stubBinder = findStubBinder(pluginActivityEntity.getProcessName());
        if (stubBinder != null) {
            return stubBinder.isStub(pluginActivityEntity.getName());
        } else {
            return false;
        }
    }

    /**
     * Does not call init, so before any other call it returns an empty string; otherwise one line
     * per binder with a non-null key.
     */
    public static String dumpServieInfo() {

        StringBuilder sb = new StringBuilder();

        Set<Map.Entry<String, StubBinder>> entrySet = mStubBinderMapping.entrySet();
        for (Map.Entry<String, StubBinder> entry : entrySet) {
            if (entry.getKey() != null) {
                sb.append("process:").append(entry.getKey()).append("Map:").append(entry.getValue().dumpLog()).append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * A fresh StubBinder is made for each pool entry and its service cache cleared, but it
     * replaces the stored binder only where one exists, so free slots stay free and
     * mStubProcessMapping is left unchanged.
     */
    public static void clearStubCache() {
        init();
        for (String stubProcess : mStubProcessLists) {
            StubBinder stubBinder = new StubBinder(stubProcess);
            stubBinder.clearServiceMapCache();
            if (mStubBinderMapping.containsKey(stubProcess)) {
                mStubBinderMapping.put(stubProcess, stubBinder);
            }
        }

    }
}
