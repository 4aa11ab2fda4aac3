/*
 * Application that registers itself in Globals and, when the app's package name matches the
 * configured one, replaces the class loader held by the base context's package info with a hooking
 * loader. The original loader is kept in ORIGINAL_LOADER and the hook in sHookClassLoader, both
 * readable through static getters. The choice of hook depends on SDK level and
 * OptimusConfigs.getClassLoaderMode(). Any failure is printed and reported.
 */
package com.calbedor.framework.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.calbedor.framework.clazz.AndroidPClassLoader;
import com.calbedor.framework.clazz.ClassLoaderInject;
import com.calbedor.framework.clazz.DelegateClassLoader;
import com.calbedor.framework.clazz.IHookClassLoader;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.AHLogSystemGetter;
import com.calbedor.framework.tools.L;

public class BaseApplication extends Application {
    private static final String TAG = "yedr[Tinker] ";
    /**
     * Stays null until onCreate installs the hook; getHookClassLoader casts it to
     * IHookClassLoader.
     */
    private static ClassLoader sHookClassLoader;
    private static ClassLoader ORIGINAL_LOADER;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here as well as in onCreate, so code that runs before onCreate can reach the
        // application through Globals.
        Globals.setApplication(BaseApplication.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Globals.setApplication(BaseApplication.this);
        PluginContext.getInstance().setContext(getApplicationContext());
        String pkgName = getPackageName();
        // Only the host app, whose package equals the configured one, installs the hook.
        if(pkgName.equals(OptimusConfigs.getPackageName())){ //只针对宿主
        try {
            //获取到mBase
            Context mBase = (Context) new Smith(this, "mBase").get();
            Object mPackageInfo = new Smith(mBase, "mPackageInfo").get();
            Smith hClassLoader = new Smith(mPackageInfo, "mClassLoader");
                ClassLoader devCl = (ClassLoader) hClassLoader.get();
                ORIGINAL_LOADER = devCl;
                L.v(TAG + " ---ORIGINAL_LOADER-->" + ORIGINAL_LOADER + "; ClassLoaderMode：" + OptimusConfigs.getClassLoaderMode() );

                // SDK 28 and up always uses AndroidPClassLoader; below that, mode 2 selects it and
                // any other mode selects MyClassLoader. Example: SDK 26 with mode 1 gets
                // MyClassLoader, and setCurrentClassLoader runs as well because the mode is at
                // least 1.
                if( Build.VERSION.SDK_INT >= 28) {
                    sHookClassLoader = new AndroidPClassLoader(devCl);
                    if(Optimus.isDebugMode()) {
                        L.e(TAG + "Hook Application.mBase.mPackageInfo.mClassLoader: use PathClassLoader" + sHookClassLoader);
                    }
                } else {
                    if (usePatchClassLoader()) {
                        sHookClassLoader = new AndroidPClassLoader(devCl);
                        if (Optimus.isDebugMode()) {
                            L.e(TAG + "SDK_INT: " + Build.VERSION.SDK_INT + "； Hook Application.mBase.mPackageInfo.mClassLoader: use PathClassLoader" + sHookClassLoader);
                        }
                    } else {
                        sHookClassLoader = new MyClassLoader(devCl);
                        L.w(TAG + " SDK_INT < 28, set sHookClassLoader-->" + sHookClassLoader);
                    }
                }

            //设置到新的CL中
                hClassLoader.set(sHookClassLoader);
                if(useNewHotfix()) {
                    L.w(TAG + " setCurrentClassLoader....");
                    ClassLoaderInject.setCurrentClassLoader(this, sHookClassLoader);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AHLogSystemGetter.reportErrorLog(135100, 135124, "Hook Classloader Error  ### " + e.toString());
            }
        }
    }

    private boolean useNewHotfix() {
        int mode = OptimusConfigs.getClassLoaderMode();
        return mode >= 1 ;
    }

    private boolean usePatchClassLoader() {
        return OptimusConfigs.getClassLoaderMode() == 2;
    }

    public static ClassLoader getOriginalClassLoader() {
        return ORIGINAL_LOADER;
    }

    public static IHookClassLoader getHookClassLoader() {
        return (IHookClassLoader) sHookClassLoader;
    }

    /**
     * Parent-first loader: a name the original loader cannot resolve goes to DelegateClassLoader,
     * which looks it up in plugin APKs. findLibrary and findClass only defer to the superclass. As
     * a non-static inner class, each instance holds the BaseApplication that created it.
     */
    public class MyClassLoader extends ClassLoader implements IHookClassLoader {
        private DelegateClassLoader mDelegateClassLoader;

        public MyClassLoader(ClassLoader orignClassLoader) {
            super(orignClassLoader);
            mDelegateClassLoader = new DelegateClassLoader(orignClassLoader);
        }

        @Override
        protected String findLibrary(String libName) {
            return super.findLibrary(libName);
        }

        @Override
        protected Class<?> findClass(String className) throws ClassNotFoundException {
            return super.findClass(className);
        }

        // 先由原始ClassLoader加载，找不到再交给插件ClassLoader
        @Override
        public Class<?> loadClass(String name) throws ClassNotFoundException {

            try {
                L.v(TAG + "[BaseApplication] First loadClass for super-->" + name);
                return super.loadClass(name);
            } catch (ClassNotFoundException e) {
                return mDelegateClassLoader.loadClass(name);
            }
        }

        @Override
        public Class<?> loadClassByApk(ApkEntity apk, String name) throws ClassNotFoundException {
            return mDelegateClassLoader.loadClassByApk(apk,name);
        }
    }


}
