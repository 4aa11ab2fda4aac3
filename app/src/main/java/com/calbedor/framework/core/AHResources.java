/*
 * Holds one component's Resources, AssetManager and Theme and swaps in plugin versions when
 * PluginConstant.isPlugin() is true. initEnvirment gathers package names, with the component's own
 * plugin first. initPluginEnv then builds the asset set once: plugin APK paths, then extern
 * resource paths or the host APK, added by reflection to an AssetManager chosen by SDK level. A
 * PluginResource is built over it, patched into the base context from attachBaseContext when the
 * component has no theme, and a theme is derived from the caller's. getResources and getAssets
 * return the plugin objects only once these exist, and the caller's otherwise.
 */
package com.calbedor.framework.core;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.AssetUtils;
import com.calbedor.framework.tools.CollectionUtils;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.framework.tools.ReflectionUtils;
import com.calbedor.framework.tools.ThemeHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/*
 * 插件资源管理 Manager for Plugins' env, like Resources、AssetManager etc;
 */

public class AHResources {
    private static final String TAG = AHResources.class.getSimpleName() + " ";

    /**
     * res and asset are set once by initPluginEnv; while null, getResources and getAssets return
     * the caller's objects. thm is built by initPluginTheme.
     */
    private Resources res;
    private AssetManager asset;
    private Resources.Theme thm;

    /**
     * Used only by the no-theme path in initPluginEnv and set through attachBaseContext; if it is
     * still null there, the reflective write fails and is only printed.
     */
    private Context mBaseContext;
    /**
     * Decides whether the getters may return plugin objects; set on every initEnvirment call.
     */
    private boolean isPlugin;

    /**
     * The load runs only while res or asset is still null, so repeated calls keep the first
     * environment. Example: a component mapped to plugin "a" with packageNameList ["b"] loads
     * ["a", "b"], and "a" names the PluginResource.
     */
    public void initEnvirment(Context context, Resources superRes,
                              AssetManager superAsset, Theme superThm,
                              final String componentName, final List<String> packageNameList) {
        if (PluginConstant.isPlugin()) { // 属于插件??
            isPlugin = true;
            if (L.debugLogEnable) {
                L.w(TAG + "initEnvirment, componentName:" + componentName);
            }

            if (asset == null || res == null) {// 没有就去加载
                ApkEntity apk = PluginsInfo.getInstance().getPluginInfoByCompentName(componentName); // 根据Component
                List<String> pluginLists = new ArrayList<>();
                if (null != apk) {
                    pluginLists.add(apk.getPackageName());
                }

                if (!CollectionUtils.isEmpty(packageNameList)) {
                    pluginLists.addAll(packageNameList); // 合集
                }

                // With neither a mapped plugin nor extra names nothing is built; isPlugin is
                // already true, but the getters keep returning the caller's objects because res
                // and asset stay null.
                if (CollectionUtils.isEmpty(pluginLists)) { // 空则直接返回
                    L.e(TAG + "Sorry, Null PluginLists!");
                    return;
                }

                initPluginEnv(context, superRes, superAsset, superThm, pluginLists);
            }
        } else {
            isPlugin = false; // 非插件就用自己的asset\res
        }
    }

    /**
     * Returns at once if asset is already set, so the environment is built only once. pluginLists
     * must be non-empty because its first entry is read below.
     */
    public void initPluginEnv(Context context, Resources superRes, AssetManager superAsm, Theme superThm,
                              List<String> pluginLists) {
        if (asset != null) {
            return;
        }

        asset = hookAssetManager(context, superAsm, getAssetsPaths(context, pluginLists));
        // pluginLists.get(0) is the component's own plugin when one was found, else the first
        // extra package.
        res = new PluginResource(asset, superRes.getDisplayMetrics(), superRes.getConfiguration(), pluginLists.get(0));
        // A null theme marks a service; for it, the base context's mResources field is pointed at
        // the plugin resources.
        if(isService(superThm)){
            //COR -- for LOLLIPOP 5.0 失败
            fixedLOLLIPOP(mBaseContext, res);
        }
        initPluginTheme(context, superThm);
    }

    /**
     * Runs only for a component with a theme and only while thm is null. A positive theme id from
     * the ActivityInfo is set on the context. thm is then a copy of the caller's theme created
     * from the plugin resources, with the activity's style forced over it. Without an ActivityInfo
     * no theme is built, and exceptions are printed.
     */
    private void initPluginTheme(Context context, Theme superThm) {
        if (thm == null && superThm != null) {
            ActivityInfo info = ThemeHelper.getCurrentActivityInfo(context);
            if (null != info) {
                try {
                    if (L.debugLogEnable) {
                        L.i(TAG + "theme-->" + info.theme);
                    }
                    if (info.theme > 0) {
                        context.setTheme(info.theme);
                    }

                    /** 换成super的thm哇，不换就崩溃 */
                    thm = res.newTheme();
                    thm.setTo(superThm);
                    thm.applyStyle(info.theme, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Orders paths as plugin APKs, then extern resource paths, then the host APK; the host's
     * sourceDir is added only when no extern paths are configured. A package whose path is null or
     * empty is skipped. Example: two found plugins and no extern paths give [plugin1, plugin2,
     * sourceDir].
     */
    private String[] getAssetsPaths(Context context, List<String> pkgNameList) {
        List<String> externResPaths = OptimusConfigs.getExternResPaths();
        final int externLength = CollectionUtils.isEmpty(externResPaths) ? 0 : externResPaths.size();
        // 插件路径+外部路径 + 宿主路径
        String[] paths = new String[pkgNameList.size() + externLength + 1];
        int idx = 0;
        for (String pkgName : pkgNameList) {
            String pluginPath = getPluginPath(pkgName);
            if (!TextUtils.isEmpty(pluginPath)) {
                paths[idx++] = pluginPath;
                if (L.debugLogEnable) {
                    L.v(TAG + "hook AssetManager.addAssetPath(), packageName-->" + pkgName + "; PluginFile-->" + paths[idx - 1]);
                }
            }
        }

        if (externLength > 0) {
            for (String si : externResPaths) {
                paths[idx++] = si;
                if (L.debugLogEnable) {
                    L.i(TAG + "hook AssetManager.addAssetPath(), externResPath-->" + si);
                }
            }
        } else {
            // 宿主
            paths[idx++] = context.getApplicationInfo().sourceDir;
            if (L.debugLogEnable) {
                L.v(TAG + "hook AssetManager.addAssetPath(), sourceDir-->" + context.getApplicationInfo().sourceDir);
            }
        }

        return paths;
    }

    /**
     * Returns the installed APK path for pkgName, or null when Installer has no file. Under the
     * pool lock it also marks the plugin loaded in PluginsInfo, and each branch unlocks before
     * returning.
     */
    private String getPluginPath(String pkgName) {
        ClassLoaderPool.LOCK_CLASSLOADER_POOL();

        File apkFile = Installer.getPluginFile(pkgName);
        if (apkFile == null) {
            ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
            return null;
        }

        // update load status, just load one time
        PluginsInfo.getInstance().getPluginInfo(pkgName).setLoaded(true);
        ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();

        return apkFile.getAbsolutePath();
    }

    /**
     * hook AssetManager
     */
    private AssetManager hookAssetManager(Context context, AssetManager originalAsset, String[] assetPaths) {
        // The parameter is replaced by the compat AssetManager once the paths are added. If
        // getCompatAssets or adding a path throws, the caller's AssetManager is returned.
        // Reflection failures are only printed.
        try {
            AssetManager compatAsset = getCompatAssets(context);
            addAssetPaths(compatAsset, assetPaths);
            originalAsset = compatAsset;
            printAssets(originalAsset, "After hookAssetManager()");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return originalAsset;
    }

    /**
     * On O and later this is the AssetManager of the context held by PluginContext, which
     * BaseApplication.onCreate sets to the application context. On 5.0 and later it is the
     * caller's own, and below that a new instance. In the first two cases the paths are added in
     * place to an AssetManager that is already in use.
     */
    private AssetManager getCompatAssets(Context context) throws IllegalAccessException, InstantiationException {
        AssetManager asset = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /** Android8.0以上WebView初始化时机 早于宿主组件onCreate()时机，所以必须用用这种方案才能保证WebView资源可以获取到。 */
            if (L.debugLogEnable) {
                L.w(TAG + "8.0以上，兼容webView资源;getApplication().Assets():" + PluginContext.getInstance().getContext().getAssets() + "; super.Assets():" + context.getAssets());
            }
            asset = PluginContext.getInstance().getContext().getAssets();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (L.debugLogEnable) {
                L.w(TAG + "5.0以上，取系统原生的");
            }
            asset = context.getAssets();
        } else {
            if (L.debugLogEnable) {
                L.w(TAG + "5.0以下，自行构造");
            }
            // Failures here surface as the declared exceptions and make hookAssetManager return
            // the caller's AssetManager.
            asset = AssetManager.class.newInstance();
        }

        return asset;
    }

    /**
     * Debug helper that logs the asset paths of the application's AssetManager, of the given
     * context's and of a new empty one.
     */
    private void printAssets(Context context) {
        AssetManager asset = PluginContext.getInstance().getContext().getAssets();
        printAssets(asset, "Application");

        asset = context.getAssets();
        printAssets(asset, "Activity");

        try {
            asset = AssetManager.class.newInstance();
            printAssets(asset, "newInstance");
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs nothing unless debug logging is on and AssetUtils finds at least one path.
     */
    private void printAssets(AssetManager originalAsset, String msg) {
        if (!L.debugLogEnable) {
            return;
        }

        ArrayList<String> list = AssetUtils.getAssetPath(originalAsset);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        L.i(TAG + msg + "@assetPaths:" + list);
    }

    /**
     * Looks up the public addAssetPath(String) on the runtime class and invokes it. Its return
     * value is ignored and reflection errors go to the caller.
     */
    private void addAssetPath(AssetManager asset, String path) throws IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {
        Method method = asset.getClass().getMethod("addAssetPath", new Class[]{String.class});
        method.invoke(asset, new Object[]{path});
        if (L.debugLogEnable) {
            L.v(TAG + "addAssetPath(), path-->" + path);
        }
    }

    private void addAssetPaths(AssetManager asset, String[] assetPaths) throws NoSuchMethodException,
            InvocationTargetException,
            IllegalAccessException {
        if (L.debugLogEnable) {
            L.w(TAG + "addAssetPaths(), path-->" + assetPaths.length);
        }
        // Adds the paths in array order, so plugin APKs come before extern paths and the host APK.
        for (int i = 0; i < assetPaths.length; i++) {
            addAssetPath(asset, assetPaths[i]);
        }
    }

    /**
     * Returns the plugin resources only when this component is a plugin and initPluginEnv built
     * them; otherwise returns the given one.
     */
    public Resources getResources(Resources superRes) {
        Resources resources = superRes;
        if (isPlugin && res != null) {
            resources = res;
        }

        return resources;
    }

    /**
     * Same fallback rule as getResources, applied to the AssetManager.
     */
    public AssetManager getAssets(AssetManager superAsset) {
        AssetManager resAsset = superAsset;
        if (isPlugin && asset != null) {
            resAsset = asset;
        }

        return resAsset;
    }

    private void fixedLOLLIPOP(Context context, Resources resources) {
        hookBaseContext(context, resources);
    }

    /**
     * Writes the plugin Resources into the field named mResources of the context's runtime class
     * through ReflectionUtils.setField. Any exception, including one from a null context, is
     * printed and ignored.
     */
    private void hookBaseContext(Context context, Resources resources) {
        try {
            ReflectionUtils.setField(context, context.getClass(), "mResources", resources);
            L.e(TAG + "[fixedLOLLIPOP]Hook BaseContext.mResources ok below 5.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing on API 24 and up. Below that, and only when both the mStringBlocks field and
     * the ensureStringBlocks method are found on original, it clears the field on replace and
     * calls the method on it. Lookup failures are swallowed and skip the step.
     */
    private void fixedKitkat(AssetManager original, AssetManager replace) {
        if(Build.VERSION.SDK_INT>=24)return;
        Field mField1 = null;
        try {
            mField1 = ReflectionUtils.findField(original, "mStringBlocks");
        } catch (Throwable ignored) {
        }

        Method ensureStringBlocksMethod = null;
        try {
            ensureStringBlocksMethod = ReflectionUtils.findMethod(original, "ensureStringBlocks");
        } catch (Throwable e) {
        }

        if (mField1 != null && ensureStringBlocksMethod != null) {
            try {
                mField1.set(replace, null);
                ensureStringBlocksMethod.invoke(replace);
                L.e(TAG + "fixedKitkat ensureStringBlocks, OK");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void attachBaseContext(Context superContext) {
        mBaseContext = superContext;
    }

    private boolean isService(Resources.Theme superThm) {
        //因为service没有Theme，其他的组件都有
        return superThm ==null?true:false;
    }
}
