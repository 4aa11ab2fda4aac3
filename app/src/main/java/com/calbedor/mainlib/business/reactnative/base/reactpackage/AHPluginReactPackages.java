/*
 * Registers React Native view managers and native modules that live in plugin packages, naming
 * them only by class. The constructor seeds mPlugins with built-in entries, and
 * parseFromJsonParams may swap in a list from JSON. createViewManagers and createNativeModules
 * then walk that list and build each class by reflection. In the host process a class is loaded
 * from the installed plugin APK, found by package name through the hook class loader; otherwise it
 * comes from this class's own loader. A class that cannot be found or lacks the expected public
 * constructor is skipped after its stack trace is printed.
 */
package com.calbedor.mainlib.business.reactnative.base.reactpackage;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.core.BaseApplication;
import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseReactPackage;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class AHPluginReactPackages extends AHBaseReactPackage {

    /**
     * This list is read only when a component list is built. Entries added after that are ignored
     * until the list is built again, because the results are cached.
     */
    public List<AHPluginReactInfo> mPlugins = new ArrayList<>();
    /**
     * Holds the last text passed to parseFromJsonParams, kept even when that text failed to parse
     * or held an empty list; nothing in this class reads it back.
     */
    public String jsonData;
    /**
     * Built once and then returned on later calls; the native modules are built again for each new
     * reactContext. Both stay null while mPlugins is empty.
     */
    public List<ViewManager> mViewManagers;
    public List<NativeModule> mNativeModules;
    /**
     * The context the cached mNativeModules were built with, compared by reference to decide
     * whether to rebuild; it is null until the first build.
     */
    private ReactApplicationContext mNativeModulesContext;

    /**
     * In a debug build the demo entry comes first and the festival entry second; otherwise only
     * the festival entry is present. The festival entry lists view managers only, so its
     * nativeModules stays null and the native-module loop skips it.
     */
    public AHPluginReactPackages() {
        if (AHClientConfig.getInstance().isDebug()) {
            AHPluginReactInfo plugin = new AHPluginReactInfo();
            plugin.pluginPackageName = "com.calbedor.plugin.demo";
            plugin.viewManagers = new ArrayList<>();
            plugin.viewManagers.add("com.calbedor.plugin.demo.view.test.TestCustomRNViewManager");
            plugin.nativeModules = new ArrayList<>();
            plugin.nativeModules.add("com.calbedor.plugin.demo.view.test.TestCustomRNNativeModule");
            mPlugins.add(plugin);
        }

        AHPluginReactInfo plugin = new AHPluginReactInfo();
        plugin.pluginPackageName = "com.calbedor.plugin.festival818";
        plugin.viewManagers = new ArrayList<>();
        plugin.viewManagers.add("com.calbedor.plugin.festival818.rn.player.RNLiveView818Manager");
        plugin.viewManagers.add("com.calbedor.plugin.festival818.rn.player.RNVideoView818Manager");
        plugin.viewManagers.add("com.calbedor.plugin.festival818.rn.anim.RNLottieView818Manager");
        plugin.viewManagers.add("com.calbedor.plugin.festival818.rn.anim.like.RNLikeAnimManager");
        mPlugins.add(plugin);
    }


    /**
     * Takes the plugin list that JS hands in, a JSON array of {pluginPackageName, viewManagers,
     * nativeModules}; it replaces the built-in list. Text that is no such array leaves the list as
     * it was.
     */
    public void parseFromJsonParams(String json) {
        jsonData = json;
        try {
            // The anonymous TypeToken subclass keeps the element type at run time, so Gson fills
            // AHPluginReactInfo objects by matching JSON keys to their field names exactly; a key
            // spelled differently leaves that field null.
            List<AHPluginReactInfo> plugins = new Gson().fromJson(json, new TypeToken<List<AHPluginReactInfo>>() {
            }.getType());
            if (plugins != null && !plugins.isEmpty()) {
                mPlugins = plugins;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有插件名称
     * @return List<String> plugins : 插件名称
     */
    public List<String> getAllPluginNames() {
        // Gives one name per entry in list order, keeping duplicates and null names; it reads
        // mPlugins directly and is not affected by the cached component lists.
        List<String> plugins = new ArrayList<>();
        if (!mPlugins.isEmpty()) {
            for (AHPluginReactInfo plugin : mPlugins) {
                plugins.add(plugin.pluginPackageName);
            }
        }
        return plugins;
    }

    /**
     * Needs a public constructor taking exactly one ReactInstanceManager. Returns null when the
     * host has no record of the package or when one of the caught reflection exceptions is thrown.
     * A loaded class that is not a ViewManager fails at the cast with a ClassCastException, which
     * is not caught here.
     */
    private ViewManager getPluginViewManager(String packageName, String className, ReactInstanceManager manager) {
        try {
            Class<?> viewClass = null;
            // In the host the class must come from the plugin's own APK, so a package that
            // PluginsInfo does not know ends the attempt with null before any loading.
            if (Optimus.isHost()) {
                ApkEntity apkEntity = PluginsInfo.getInstance().getPluginInfoByPackageName(packageName);
                if (apkEntity == null) {
                    return null;
                }
                viewClass = BaseApplication.getHookClassLoader().loadClassByApk(apkEntity, className);
            } else {
                viewClass = AHPluginReactPackages.class.getClassLoader().loadClass(className);
            }
            Constructor<?> constructor = viewClass.getConstructor(ReactInstanceManager.class);
            if (constructor != null) {
                ViewManager viewManager = (ViewManager) constructor.newInstance(manager);
                return viewManager;
            }
            LogUtils.e("", "缺少构造方法：" + viewClass.getSimpleName() + "(ReactInstanceManager m)");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same loading path as getPluginViewManager, but needs a public constructor taking
     * (ReactApplicationContext, ReactInstanceManager) in that order.
     */
    private NativeModule getPluginNativeModule(String packageName, String className, ReactApplicationContext reactContext, ReactInstanceManager manager) {
        try {
            Class<?> viewClass = null;
            if (Optimus.isHost()) {
                ApkEntity apkEntity = PluginsInfo.getInstance().getPluginInfoByPackageName(packageName);
                if (apkEntity == null) {
                    return null;
                }
                viewClass = BaseApplication.getHookClassLoader().loadClassByApk(apkEntity, className);
            } else {
                viewClass = AHPluginReactPackages.class.getClassLoader().loadClass(className);
            }
            Constructor<?> constructor = viewClass.getConstructor(ReactApplicationContext.class, ReactInstanceManager.class);
            if (constructor != null) {
                NativeModule nativeModule = (NativeModule) constructor.newInstance(reactContext, manager);
                return nativeModule;
            }
            LogUtils.e("", "缺少构造方法：" + viewClass.getSimpleName() + "(ReactApplicationContext c, ReactInstanceManager m)");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds only on the first call where mPlugins is non-empty; later calls return the same list
     * and ignore the manager argument. A build where every class fails still stores an empty list,
     * so the failures are not retried. For example, if the host has no APK for the festival
     * package, its four names all give null and mViewManagers stays empty but non-null.
     */
    private List<ViewManager> getAllPluginViewManagers(ReactInstanceManager manager) {
        if (mViewManagers == null && (mPlugins != null && !mPlugins.isEmpty())){
            mViewManagers = new ArrayList<>();
            for (AHPluginReactInfo plugin : mPlugins) {
                // Null elements can come from JSON such as [null], and a plugin whose JSON omits
                // viewManagers has a null list; both are skipped.
                if (plugin == null || plugin.viewManagers == null){
                    continue;
                }
                String packageName = plugin.pluginPackageName;
                List<String> viewNames = plugin.viewManagers;
                for (String className : viewNames) {
                    ViewManager viewManager = getPluginViewManager(packageName, className, manager);
                    if (viewManager != null){
                        mViewManagers.add(viewManager);
                    }
                }
            }
        }
        return mViewManagers;
    }

    /**
     * Cached per reactContext, so each new context receives modules that were built with it.
     */
    private List<NativeModule> getAllPluginNativeModules(ReactApplicationContext reactContext, ReactInstanceManager manager) {
        // Example: a first call with context A builds and caches; another call with A returns the
        // same list; a call with context B builds a new list and replaces the cache, after which A
        // triggers yet another rebuild.
        if ((mNativeModules == null || mNativeModulesContext != reactContext) && (mPlugins != null && !mPlugins.isEmpty())){
            mNativeModules = new ArrayList<>();
            mNativeModulesContext = reactContext;
            for (AHPluginReactInfo plugin : mPlugins) {
                if (plugin == null || plugin.nativeModules == null){
                    continue;
                }
                String packageName = plugin.pluginPackageName;
                List<String> nativeModulesNames = plugin.nativeModules;
                for (String className : nativeModulesNames) {
                    NativeModule nativeModule = getPluginNativeModule(packageName, className, reactContext, manager);
                    if (nativeModule != null){
                        mNativeModules.add(nativeModule);
                    }
                }
            }
        }

        return mNativeModules;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> nativeModules = new ArrayList<>();
        // The helper returns null when mPlugins is empty and nothing was built before, and that
        // becomes an empty list here; copying also keeps the caller from changing the cached list.
        List<NativeModule> pluginNativeModules = getAllPluginNativeModules(reactContext, mInstanceManager);
        if (pluginNativeModules != null && !pluginNativeModules.isEmpty()) {
            nativeModules.addAll(pluginNativeModules);
        }
        return nativeModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        // The list is copied, but the ViewManager objects are the cached ones, so every call, even
        // one for a different reactContext, hands out the same instances built on the first call.
        List<ViewManager> pluginViewManagers = getAllPluginViewManagers(mInstanceManager);
        if (pluginViewManagers != null && !pluginViewManagers.isEmpty()) {
            viewManagers.addAll(pluginViewManagers);
        }
        return viewManagers;
    }
}
