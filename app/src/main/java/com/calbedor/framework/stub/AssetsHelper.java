/*
 * Decides whether a plugin activity's theme sets windowIsTranslucent, reading the theme through
 * resources that include the plugin's own package. The public isTranslucentTheme builds an AspectJ
 * join point and passes an IsTranslucentThemeClosure to Hugo's aspect, which logs the call and
 * runs isTranslucentThemeBody. The body finds the plugin APK that declares the activity and gets
 * an AssetManager with the plugin file and the host APK added. It wraps that AssetManager in a
 * PluginResource and reads the attribute from a theme built on those resources. If any of these
 * steps throws, the same check is repeated with the host application's own resources.
 */
package com.calbedor.framework.stub;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;

import com.calbedor.framework.core.Globals;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.framework.core.PluginResource;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;

import hugo.weaving.DebugLog;
import hugo.weaving.internal.Hugo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class AssetsHelper {

    private static final String TAG = "AssetsHelper ";

    /**
     * isTranslucentTheme 的切点描述，供 Hugo 日志切面使用
     */
    private static JoinPoint.StaticPart isTranslucentThemePart;

    static {
        // Runs before any call, so isTranslucentThemePart is already set when isTranslucentTheme
        // builds its join point.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AssetsHelper.java", AssetsHelper.class);
        // The recorded signature gives Hugo the method name, the two parameter types and names,
        // and the boolean return type for its log line.
        isTranslucentThemePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "isTranslucentTheme", "com.calbedor.framework.stub.AssetsHelper",
                        "java.lang.String:int", "pluginActivityClassName:themeResId", "", "boolean"), 34);
    }

    @DebugLog
    public static boolean isTranslucentTheme(String pluginActivityClassName, int themeResId) {
        try {
            // The join point carries both arguments, with themeResId boxed, and null this and
            // target because the method is static.
            JoinPoint joinPoint = Factory.makeJP(isTranslucentThemePart, null, null, pluginActivityClassName,
                    Conversions.intObject(themeResId));
            // The order must match what IsTranslucentThemeClosure.run reads: index 0 the class
            // name, 1 the boxed theme id, 2 the join point.
            Object[] args = {pluginActivityClassName, Conversions.intObject(themeResId), joinPoint};
            // logAndExecute calls the closure's run, and its Object result is unboxed back to a
            // boolean.
            return Conversions.booleanValue(Hugo.aspectOf().logAndExecute(new IsTranslucentThemeClosure(args)
                    .linkClosureAndJoinPoint(65536)));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows whatever the aspect or the body threw, checked exceptions
            // included, without wrapping; the throw keyword is there because sneakyThrow never
            // returns normally.
            throw sneakyThrow(throwable);
        }
    }

    static final boolean isTranslucentThemeBody(String pluginActivityClassName, int themeResId, JoinPoint joinPoint) {

        L.v(TAG + "isTranslucentTheme, pluginActivityClassName:" + pluginActivityClassName);

        boolean result;
        // Any exception from the plugin lookup, the asset setup or the theme read lands in the
        // catch; an exception thrown by the fallback call there propagates to the caller.
        try {
            String[] assetsPaths = getAssetsPaths(pluginActivityClassName);
            Resources resources = createResource(Globals.getApplication(), assetsPaths);
            result = isTranslucentTheme(resources, pluginActivityClassName, themeResId);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG + "isTranslucentTheme Exception: " + e.getMessage());
            result = isTranslucentTheme(Globals.getApplication().getResources(), pluginActivityClassName, themeResId);
        }

        return result;
    }

    private static boolean isTranslucentTheme(Resources resources, String pluginActivityClassName, int themeResId) {
        boolean result = false;
        // A negative id returns false without touching resources, while zero still goes through
        // applyStyle; a style that lacks windowIsTranslucent yields the default false.
        if (themeResId >= 0) {
            final Resources.Theme theme = resources.newTheme();
            theme.applyStyle(themeResId, true);
            // The TypedArray holds one attribute, so index 0 is windowIsTranslucent; recycle has
            // to come after the read.
            TypedArray sa = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
            result = sa.getBoolean(0, false);
            sa.recycle();
            L.i(TAG + themeResId + " isTranslucentTheme-->" + result + "; @pluginActivity: " + pluginActivityClassName);
        }
        return result;
    }

    /**
     * 创建插件资源
     *
     * @param context            context
     * @param subPluginAssetPath 新资源包列表
     * @return 新的资源对象
     */
    private static Resources createResource(Context context, String[] subPluginAssetPath) {

        // If hookAssetManager fell back, this is the context's own AssetManager without the plugin
        // paths, and the resources then resolve against the host only.
        AssetManager assetManager = hookAssetManager(context, subPluginAssetPath);
        Resources superRes = context.getResources();
        // Index 0 is the plugin APK path taken from getAssetsPaths, passed on to PluginResource
        // together with the host's display metrics and configuration.
        Resources mResources = new PluginResource(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration(), subPluginAssetPath[0]);
        L.v(TAG + "createResource for plugin: " + subPluginAssetPath[0]);

        return mResources;

    }

    /**
     * 获取资源包路径
     *
     * @return 资源包路径
     */
    private static String[] getAssetsPaths(String pluginActivityClassName) {
        // Index 0 holds the plugin APK path and index 1 the host APK sourceDir; when no plugin
        // declares the activity, both stay null and the array is still returned.
        String[] assetPath = new String[2];
        ApkEntity apk = PluginsInfo.getInstance().getPluginInfoByActivityName(pluginActivityClassName);
        if (apk != null) {
            assetPath[0] = getPluginPath(apk.getPackageName());
            assetPath[1] = Globals.getApplication().getApplicationInfo().sourceDir;
            L.v(TAG + "getAssetsPaths:" + assetPath[0]);
        }
        return assetPath;
    }

    /**
     * 获取子插件路径
     *
     * @param pluginPackageName 插件包名
     * @return 路径
     */
    private static String getPluginPath(String pluginPackageName) {
        File file = Installer.getPluginFile(pluginPackageName);
        // Null when Installer has no file for the package, which leaves index 0 of the paths array
        // null.
        return file == null ? null : file.getAbsolutePath();
    }


    /**
     * 获取AssetManager并加入插件资源路径，用以加载插件内资源文件
     *
     * @param context     context
     * @param pluginPaths 资源包路径
     * @return 加入资源路径后的AssetManager，失败时可能未加入路径
     */
    private static AssetManager hookAssetManager(Context context, String[] pluginPaths) {
        // Starts with the context's AssetManager so that any reflection failure below still
        // returns the host assets.
        AssetManager assets = context.getAssets();
        try {
            AssetManager compatAssets = getCompatAssets();
            addAssetPaths(compatAssets, pluginPaths);
            // Reached only after addAssetPaths succeeds, so a partly set-up manager is never
            // returned.
            assets = compatAssets;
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
        return assets;
    }


    private static AssetManager getCompatAssets() throws IllegalAccessException, InstantiationException {
        AssetManager newAssetManager;
        // On N and above, paths are added to the AssetManager of PluginContext's context on every
        // call; below N a fresh AssetManager is built reflectively with its no-argument
        // constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newAssetManager = PluginContext.getInstance().getContext().getAssets();
        } else {
            newAssetManager = AssetManager.class.newInstance();
        }
        return newAssetManager;
    }


    /**
     * @param assetManager 资源对象
     * @param res          新的资源包列表
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    private static void addAssetPaths(AssetManager assetManager, String[] res) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Looks up a public addAssetPaths(String[]) on the runtime class; if none exists,
        // NoSuchMethodException reaches hookAssetManager's catch.
        Method addAssetPath = assetManager.getClass().getMethod("addAssetPaths", new Class[]{String[].class});
        // Wrapping the array in an Object[] makes invoke pass it as the single String[] argument
        // instead of spreading its elements.
        Object[] args = new Object[]{res};
        addAssetPath.invoke(assetManager, args);
    }

    /**
     * 不声明受检异常地重新抛出任意异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves unchanged while
        // the signature declares only T.
        throw (T) thrown;
    }

}
