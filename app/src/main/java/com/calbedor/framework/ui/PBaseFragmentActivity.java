/*
 * FragmentActivity base that swaps in its own AssetManager, Resources and Theme. In plugin mode it
 * collects the APK paths of this activity's plugin and of the packages from onAddPlugins. It adds
 * those paths and the extra resource paths to an AssetManager by reflection, wraps it in
 * PluginResource and builds a theme on top. Outside plugin mode it wraps its own assets in
 * PluginSkinResource. The getters return these objects when set and fall back to the superclass
 * otherwise. Setup runs in onCreate before super.onCreate, and lazily from the getters when the
 * package matches OptimusConfigs.
 */
package com.calbedor.framework.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.OptimusConfigs;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.framework.core.PluginResource;
import com.calbedor.framework.core.PluginSkinHelper;
import com.calbedor.framework.core.PluginSkinResource;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.AssetUtils;
import com.calbedor.framework.tools.CollectionUtils;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.framework.tools.ThemeHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件环境的FragmentActivity
 * 提供插件资源获取（包括Fragment等），布局设置接口
 *
 */
public class PBaseFragmentActivity extends FragmentActivity {

    private static final String TAG = "yedr[PBaseFragment] ";

    /**
     * Built once by initPluginEnv; a non-null value marks the plugin environment as built.
     */
    private AssetManager asset;

    private boolean isPlugin = false;//是否插件环境
    /**
     * PluginResource in plugin mode, PluginSkinResource otherwise; while null, the getters return
     * the superclass resources.
     */
    private Resources res;
    /**
     * Set by initPluginTheme from res; stays null if that step threw or found no ActivityInfo.
     */
    private Theme theme;
    private ClassLoader classloader;

    /**
     * Package names whose APK paths went into asset; createFragment checks it before adding a
     * path.
     */
    List<String> mPluginLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode comes only from PluginConstant; the package check below logs a mismatch but
        // does not change the mode.
        if(PluginConstant.isPlugin()){
            isPlugin = true;
        } else {
            isPlugin = false;
        }
        if (getPackageName().equals(OptimusConfigs.getPackageName()) && !isPlugin) {
            L.e("插件环境错误,插件属性判断错误 " + this.getClass().getName());
        }
        // Setup comes before super.onCreate so the overridden getters already return the custom
        // resources and theme while the superclass initializes.
        if(isPlugin){
            initEnvirment();
        } else {
            initSingleEnvironment();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 开启插件环境，初始化重要类
     */
    private void initEnvirment() {
        // Re-read here because the getters and beforeLoadView call this method directly, possibly
        // before onCreate has set the flag.
        if(PluginConstant.isPlugin()){
            isPlugin = true;
        } else {
            isPlugin = false;
        }
        // Skipped once both asset and res exist, which keeps repeated calls from the getters
        // cheap.
        if(asset == null || res == null){
            // The activity's own plugin goes first, so when it is found it is the package passed
            // to PluginResource. With no match and onAddPlugins returning [a, b], package a is
            // passed instead.
            ApkEntity currentPlugin = PluginsInfo.getInstance().getPluginInfoByActivityName(getClass().getName());
            if(currentPlugin != null) {
                mPluginLists.add(currentPlugin.getPackageName());
            }
            List<String> onAddPlugins = onAddPlugins();
            if (!CollectionUtils.isEmpty(onAddPlugins)) {
                mPluginLists.addAll(onAddPlugins);
            }
            // Nothing to load: asset and res stay null and the getters keep the superclass
            // objects.
            if (CollectionUtils.isEmpty(mPluginLists)) {
                return;
            }
            initPluginEnv(mPluginLists);
        }
    }

    /**
     * hook插件内容
     */
    private void initPluginEnv(List<String> plugins) {
        if(asset != null){
            return;
        }
        // res wraps the finished asset with this activity's display metrics and configuration, and
        // the theme is then derived from res, so this order is required.
        asset = hookAssetManager(getAssetsPaths(plugins));
        Resources selfRes = super.getResources();
        res = new PluginResource(asset, selfRes.getDisplayMetrics(), selfRes.getConfiguration(),plugins.get(0));
        initPluginTheme();
    }

    private void initPluginTheme(){
        if(theme != null){
            return;
        }
        // Uses the manifest theme of this activity. A new Theme from res copies the activity
        // theme, then applies the same style with force true so it overrides existing attributes.
        // Any exception leaves theme null, and getTheme retries in plugin mode.
        ActivityInfo currentActivityInfo = ThemeHelper.getCurrentActivityInfo(this);
        if (currentActivityInfo != null) {
            try {
                if(currentActivityInfo.theme>0) {//如果主题为0，强制设置主题会崩溃
                    setTheme(currentActivityInfo.theme);
                }
                theme = res.newTheme();
                Theme selfTheme = super.getTheme();
                theme.setTo(selfTheme);
                theme.applyStyle(currentActivityInfo.theme, true);
            } catch (Exception e) {
            }
        }
    }

    /*
     * 收集插件文件路径，再加入外部资源路径；没有外部资源路径时加入应用自身的sourceDir
     */
    private String[] getAssetsPaths(List<String> plugins) {
        // Plugin APK paths come first in list order, followed by every external path or, when
        // there are none, the app's own sourceDir. The array has one slot per plugin, one per
        // external path and one more. Slots that are not filled stay null at the end: 2 plugins
        // with one file missing plus 3 external paths give length 6, holding 4 paths.
        List<String> externResPaths = OptimusConfigs.getExternResPaths();
        int externResCounts = !CollectionUtils.isEmpty(externResPaths) ? externResPaths.size() : 0;
        String[] assetPaths = new String[plugins.size() + externResCounts + 1];

        int i = 0;
        for (String packageName : plugins) {
            String pluginPath = getPluginPath(packageName);
            if (!TextUtils.isEmpty(pluginPath)){
                assetPaths[i++] = pluginPath;
                L.v(
                        TAG + "hook AssetManager.addAssetPath(), packageName-->" + packageName + "; PluginFile-->" + assetPaths[i
                                - 1]);
            }
        }

        if (externResCounts > 0) {
            for (String path : externResPaths) {
                assetPaths[i++] = path;
                L.i(TAG + "hook AssetManager.addAssetPath(), externResPath-->" + path);
            }
        } else {
            String sourceDir = getApplicationInfo().sourceDir;
            assetPaths[i++] = sourceDir;
            L.v(TAG + "hook AssetManager.addAssetPath(), sourceDir-->" + sourceDir);
        }
        return assetPaths;
    }

    // ************************ 插件资源 *****************************/

    /**
     * 获取插件文件路径，并将插件标记为已加载
     */
    private String getPluginPath(String packageName) {
        // The ClassLoaderPool lock covers the file lookup and the loaded flag, and is released on
        // both returns; null comes back when Installer has no file for the package.
        ClassLoaderPool.LOCK_CLASSLOADER_POOL();
        File pluginFile = Installer.getPluginFile(packageName);
        if (null == pluginFile) {
            ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
            return null;
        }
        PluginsInfo.getInstance().getPluginInfo(packageName).setLoaded(true);
        ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
        return pluginFile.getAbsolutePath();
    }

    /**
     * The activity's own AssetManager is the fallback: if obtaining the compat manager or any
     * addAssetPath call fails, that fallback is returned. Paths added before the failure stay in
     * the manager that took them. The application hook below runs in either case.
     */
    private AssetManager hookAssetManager(String[] assetPaths) {
        AssetManager asset = super.getAssets();
        try {
            AssetManager compatAsset = getCompatAssets();
            addAssetPaths(compatAsset, assetPaths);
            asset = compatAsset;
            printAssets(asset, "After hookAssetManager()");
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
        hookApplicationAssetManagerBeforeAndroidN(assetPaths);
        return asset;
    }

    private void hookApplicationAssetManagerBeforeAndroidN(String[] assetPaths) {
        if (!enableHookApplicationAssetManagerBeforeAndroidN()) {
            return;
        }
        // Runs only for subclasses that opt in and only below API 24, adding the same paths to the
        // activity's superclass AssetManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }
        L.e(TAG + "7.0以下，加入当前插件的资源到系统的Application, paths:" + assetPaths);
        AssetManager asset = super.getAssets();
        try {
            addAssetPaths(asset, assetPaths);
            printAssets(asset, "After hookAssetManager()");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 8.0以上，直接返回Application的Assets
     * 7.0以上，返回super.getAssets()
     * 7.0以下，构造一个新的AssetManager
     */
    private AssetManager getCompatAssets() throws IllegalAccessException, InstantiationException {
        // On API 26 and up, paths added to the returned manager are seen by everything using
        // PluginContext's context. On 24 and 25 they go into this activity's own manager. Below 24
        // a fresh manager is made through its no-argument constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0,取application的getAssets()
            L.w(
                    TAG + "8.0以上，兼容webView资源;getApplication().Assets():" + PluginContext.getInstance().getContext().getAssets()
                            + "; super.Assets():" + super.getAssets());
            return PluginContext.getInstance().getContext().getAssets();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0以上，取super的getAssets()即可
            L.w(
                    TAG + "7.0以上，取super.getAssets()的; getApplication().Assets():" + PluginContext.getInstance().getContext().getAssets()
                            + "; super.Assets():" + super.getAssets());
            return super.getAssets();
        } else {
            //7.0以下，构造一个新的AssetManager
            L.v(TAG + "7.0以下，自行构造");
            return AssetManager.class.newInstance();
        }
    }

    /*
     * 打印AssetManager
     */
    @SuppressWarnings("unused")
    private void printAssets() {
        printAssets(
                PluginContext.getInstance().getContext().getAssets(), "Application"
        );
        printAssets(super.getAssets(), "Activity");
        try {
            printAssets(AssetManager.class.newInstance(), "newInstance");
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void printAssets(AssetManager asset, String tag) {
        ArrayList<String> assetPaths = AssetUtils.getAssetPath(asset);
        if (CollectionUtils.isEmpty(assetPaths)) {
            return;
        }
        L.i(TAG + tag + "@assetPaths:" + assetPaths);
    }

    /*
     * 调用addAssetPath方法，将path加入到该AssetManager中
     */
    private void addAssetPath(AssetManager asset, String path) throws IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        // The method is resolved by name and String parameter on each call; its return value is
        // ignored.
        Method addAssetPath = asset.getClass().getMethod("addAssetPath", String.class);
        addAssetPath.invoke(asset, path);
        L.v(TAG + "addAssetPath(), path-->" + path);
    }

    private void addAssetPaths(AssetManager asset, String[] externResPath) throws NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        L.w(TAG + "addAssetPaths(), path-->" + externResPath.length);
        // Paths are added in array order, so plugin APKs go in before external paths; the first
        // failure stops the loop and propagates.
        for (int i = 0; i < externResPath.length; ++i) {
            addAssetPath(asset, externResPath[i]);
        }
    }

    /**
     * 非插件环境下，使用自定义的资源类, 使getResources()能够获取到皮肤资源
     */
    private void initSingleEnvironment() {
        L.e("initSingleEnvironment");
        // Built only the first time: the skin mode is set before the activity's own assets,
        // display metrics and configuration are wrapped in PluginSkinResource, then the theme is
        // built from it.
        if (res == null) {
            PluginSkinHelper.setSkinMode(1);
            Resources selfRes = super.getResources();
            res = new PluginSkinResource(super.getAssets(), selfRes.getDisplayMetrics(), selfRes.getConfiguration(),this,1, "com.miravex.autohome.skin.night", getPackageName() + ".night");
            initPluginTheme();
        }
    }

    /**
     * getAssets()是android提供的标准接口,Context类中的接口
     * 实现插件中Assets的获取
     */
    @Override
    public AssetManager getAssets() {
        // Under the configured package, each call first tries the lazy plugin setup; a disabled
        // plugin mode is only logged.
        if (getPackageName().equals(OptimusConfigs.getPackageName())) {
            initEnvirment();
            if (!isPlugin) {
                L.e("插件环境错误,插件属性判断错误getAssets " + this.getClass().getName());
            }
        }
        if (isPlugin) {
            if(asset == null){
                L.e("自定义asset=null");
            }
            return asset == null ? super.getAssets() : asset;
        } else {
            return super.getAssets();
        }
    }

    /**
     * getResources()是android提供的标准接口,Context类中的接口
     * 其中的res对象为PluginResource对象
     * 实现插件中的res获取
     */
    @Override
    public Resources getResources() {
        if (getPackageName().equals(OptimusConfigs.getPackageName())) {
            initEnvirment();
            if (!isPlugin) {
                L.e("插件环境错误,插件属性判断错误getResources " + this.getClass().getName());
            }
        }
        if (isPlugin) {
            // Both modes return res when set: the plugin resources, or the skin resources from
            // initSingleEnvironment.
            return res == null ? super.getResources() : res;
        } else {
            return res == null ? super.getResources() : res;
        }
    }

    @Override
    public Theme getTheme() {
        if (getPackageName().equals(OptimusConfigs.getPackageName())) {
            initEnvirment();
            if (!isPlugin) {
                L.e("插件环境错误,插件属性判断错误getTheme " + this.getClass().getName());
            }
        }
        if (isPlugin) {
            // Retries theme creation when resources exist but an earlier attempt left no theme.
            if (res != null && theme == null) {//容错
                L.v("自定义thm=null");
                initPluginTheme();
            }
            return theme == null ? super.getTheme() : theme;
        } else {
            return theme == null ? super.getTheme() : theme;
        }
    }

    /**
     * 支持在插件环境下启动Fragment
     * 加载其他插件的Fragment时，需要在Activity中重写onAddPlugins()
     */
    protected Fragment createFragment(String targetScheme, Bundle bundle) {
        // In debug mode a subclass must override onAddPlugins with a non-null result, even an
        // empty list; otherwise the check is skipped.
        if (onAddPlugins() == null && Optimus.isDebugMode()) {
            throw new RuntimeException(" must Override onAddPlugins() function @ your Activity when you access Fragment from other plugins ");
        }
        ApkEntity targetPlugin = findApkByScheme(targetScheme);
        if (targetPlugin == null) {
            return null;
        }
        // Without an environment, one is built for the target plugin alone. Otherwise a target
        // missing from mPluginLists has its APK path appended to the existing AssetManager before
        // the fragment is loaded.
        if (asset == null) {
            List<String> plugins = new ArrayList<>();
            plugins.add(targetPlugin.getPackageName());
            initPluginEnv(plugins);
        } else if (!hasPluginAdded(targetPlugin.getPackageName())) {
            try {
                addAssetPath(asset, getPluginPath(targetPlugin.getPackageName()));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return FragmentFactory.createFragment(targetPlugin, bundle);
    }

    private boolean hasPluginAdded(String packageName) {
        return mPluginLists.contains(packageName);
    }

    private ApkEntity findApkByScheme(String targetScheme) {
        ApkEntity targetPlugin = PluginsInfo.getInstance().getPluginInfoByScheme(targetScheme);
        L.i(TAG + "findApkByScheme， scheme-->" + targetScheme + "; FoundApk-->" + (targetPlugin == null ? "NULL"
                : targetPlugin.getApkName()));
        return targetPlugin;
    }

    /**
     * Attaches newBase as the base context, then builds the plugin environment; ContextWrapper
     * accepts a base context only once, so this must run before the activity is attached.
     */
    final void beforeLoadView(Context newBase) {
        attachBaseContext(newBase);
        initEnvirment();
    }

    /* super返回null时，改用base Context获取系统服务
     */
    @Override
    public Object getSystemService(String name) {
        // A null from the superclass is retried on the base context.
        Object obj = super.getSystemService(name);
        if (obj == null) {
            obj = getBaseContext().getSystemService(name);
        }
        return obj;
    }

    /* 是否在7.0以下把插件资源加入到系统Application的AssetManager中，默认关闭
     */
    protected boolean enableHookApplicationAssetManagerBeforeAndroidN() {
        return false;
    }

    /**
     * Subclasses return package names of other plugins whose resources this activity needs; they
     * follow its own plugin in initEnvirment. The default null fails createFragment's debug check.
     */
    protected List<String> onAddPlugins() {
        return null;
    }

    public View onLoadView(Intent intent) {
        return null;
    }
}
