/*
 * Resolves class names against plugin APKs, each loaded by its own AHClassLoader that gets the
 * constructor's loader as parent. loadClass maps a name to its plugin through PluginsInfo and
 * passes it to internalLoadClassByApk; for three ViewStub names it passes null instead. Loaders
 * are cached in ClassLoaderPool.clMap, keyed by the APK name with ".so" replaced by ".apk", and
 * guarded by the pool's LOCK/UNLOCK pair. tempClassLoader remembers the last loader used. When a
 * cached or new loader misses a class, the MD5 is checked, the error reported and the plugin
 * reinstalled before one more attempt.
 */
package com.calbedor.framework.clazz;

import android.app.ActivityManager;
import android.content.Context;

import com.calbedor.framework.core.Globals;
import com.calbedor.framework.core.IPluginsLoadListener;
import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.OptimusConfigs;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.AHLogSystemGetter;
import com.calbedor.framework.tools.BugKiller;
import com.calbedor.framework.tools.CollectionUtils;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginRecord;
import com.calbedor.framework.tools.ProcessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DelegateClassLoader implements IHookClassLoader {
    private static final String TAG = DelegateClassLoader.class.getSimpleName();
    /**
     * Passed as the parent to every AHClassLoader built here.
     */
    private ClassLoader mClassLoader = null;

    /**
     * Last plugin loader taken from or put into the pool; the null-APK path in
     * internalLoadClassByApk tries it first.
     */
    private ClassLoader tempClassLoader;

    public DelegateClassLoader(ClassLoader classLoader) {
        mClassLoader = classLoader;
    }

    public Class<?> loadClass(String name) throws ClassNotFoundException {
        // The process name is looked up on every call and used only in the debug line below.
        String pName = getProcessName(getApplicationContext());
        L.d(TAG + "[BaseApplication] loadClass:" + name + "; Pid-->" + ";"  + " PreocessName-->" + pName);

        Class clz;
        // The three ViewStub names skip the per-plugin lookup and search the loaders already built
        // instead.
        if (isFilterClass(name)) {
            clz = internalLoadClassByApk(null, name);
        } else {
            PluginsInfo pluginsInfo = PluginsInfo.getInstance();
            // A null result from this lookup ends up in the same pooled-loader search as the
            // ViewStub names.
            clz = internalLoadClassByApk(pluginsInfo.getPluginInfoByCompentName(name), name);
        }
        return clz;
    }

    /**
     * Returns true only for an exact match with one of the three fully qualified names; the list
     * is rebuilt on every call.
     */
    private boolean isFilterClass(String className) {
        List<String> viewStubClasses = new ArrayList<>();
        viewStubClasses.add("android.app.ViewStub");
        viewStubClasses.add("android.widget.ViewStub");
        viewStubClasses.add("android.webkit.ViewStub");
        for (String viewStubClass : viewStubClasses) {
            if (viewStubClass.equals(className)) {
                L.w("Unknow isFilterClass --> " + className);
                return true;
            }

        }
        return false;
    }

    /**
     * Loads name from apk, or, when apk is null, from tempClassLoader and then from the pooled
     * loaders. For a non-null apk it goes through tryLoadClassByApk first. On a miss it checks the
     * MD5, reports the error, reinstalls the plugin and builds a new loader, which replaces the
     * pool entry only if it finds the class. The pool lock taken inside tryLoadClassByApk is
     * released by this method's finally.
     */
    public Class<?> internalLoadClassByApk(ApkEntity apk, String name) throws ClassNotFoundException {
        Class clazz;
        if (apk == null) { //为空加各种保护
            try {
                // The pool stays locked for the whole search so clMap does not change while it is
                // iterated.
                ClassLoaderPool.LOCK_CLASSLOADER_POOL();
                if (null != tempClassLoader) {
                    try {
                        clazz = tempClassLoader.loadClass(name);
                        return clazz;
                    } catch (ClassNotFoundException e) {
                        // Pool entries are tried only when tempClassLoader exists and misses; the
                        // first loader that finds the class wins, in the map's iteration order.
                        Iterator<Map.Entry<String, ClassLoader>> iterator = ClassLoaderPool.clMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, ClassLoader> entry = iterator.next();
                            ClassLoader classLoader = entry.getValue();
                            try {
                                clazz = classLoader.loadClass(name);
                                return clazz;
                            } catch (ClassNotFoundException e1) {
                                continue;
                            }
                        }
                    }
                }
                // Reached when tempClassLoader is null or no pooled loader has the class.
                throw new ClassNotFoundException("Can't find class --> " + name + "    Please check your pdata");
            } catch (Exception e) {
                throw e;
            } finally {
                ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
            }
        }

        // Pool key: an APK stored as "demo.so" is keyed as "demo.apk".
        final String apkName = apk.getApkName().replace(".so", ".apk");
        // needLock true keeps the pool lock held when tryLoadClassByApk returns or throws. The
        // reinstall path below therefore runs under the same lock, and the finally at the end
        // releases it.
        try {
            //CS:先尝试从pool中加载
            clazz = tryLoadClassByApk(apk, name, true);
        } catch (ClassNotFoundException e) {
            //抛出异常，检测一下md5，有可能新下下来的插件md5，和各种原因导致的文件写错了
            PluginRecord.checkMd5(apk);

            //上报错误并安装插件
            AHLogSystemGetter.reportErrorLog(135100,
                    135122,
                    BugKiller.createClassNotFoundLog(apk, ClassLoaderHelper.getDeviceId()) + "\n" + e.toString());
            // The source file keeps the original name, still ending in .so, inside the lib folder
            // next to the app's files directory, i.e. <data dir>/lib/<apkName>.
            File file = new File(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib"), apk.getApkName());
            Installer.installPlugin(file, apk.getPackageName(),
                    apk.getApkName().replace(".so", ".apk"),
                    apk.getVersion());

            //CS:安装插件后
            File apkFile = Installer.getPluginFile(apk.getPackageName());
            // A new loader over the reinstalled file, so the loader that just missed is not
            // reused.
            ClassLoader builtInClassLoader = new AHClassLoader(
                    apkFile.getAbsolutePath(), getOutdexDir(apk), getLibDir(apk), mClassLoader);
            try {
                clazz = builtInClassLoader.loadClass(name);
                // The pool entry and tempClassLoader are replaced only after the class is found.
                ClassLoaderPool.clMap.put(apkName, builtInClassLoader);
                tempClassLoader = builtInClassLoader;
            } catch (ClassNotFoundException e1) {
                PluginRecord.checkMd5(apk);
                String log = BugKiller.createClassNotFoundLog(apk, ClassLoaderHelper.getDeviceId()) + "\n" + e1.toString();
                AHLogSystemGetter.reportErrorLog(135100,
                        135123,
                        log);
                // The reported log becomes the exception message, with the retry's exception as
                // its cause.
                throw new ClassNotFoundException(log, e1);
            }
        } finally {
            // Releases the lock that tryLoadClassByApk kept because needLock was true.
            ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
        }

        return clazz;
    }

    @Override
    public Class<?> loadClassByApk(ApkEntity apk, String name) throws ClassNotFoundException {
        // needLock false makes tryLoadClassByApk release the pool lock itself.
        return tryLoadClassByApk(apk, name, false);
    }

    /**
     * Returns name from the pooled loader for apk, or builds, pools and announces a new
     * AHClassLoader when none exists yet. It waits for installation before taking the pool lock.
     * With needLock true the finally skips the unlock, so the lock stays held on return or throw
     * and the caller must release it. A null apk throws before the try, so no lock is taken or
     * released.
     */
    private Class<?> tryLoadClassByApk(ApkEntity apk, String name, boolean needLock) throws ClassNotFoundException {
        if (apk == null) {
            throw new ClassNotFoundException("[tryLoadClassByApk] apk is null; Can't find class --> " + name + "    Please check your pdata");
        }

        final String apkName = apk.getApkName().replace(".so", ".apk");
        try {
            Class clazz;
            //检测是否安装, 没安装要等待.
            waitPluginInstalled(apk);

            //习惯加锁
            ClassLoaderPool.LOCK_CLASSLOADER_POOL();

            //加载新插件
            long coldStartupTime = System.currentTimeMillis();

            // A pooled loader becomes tempClassLoader before it loads, even if the load then
            // fails.
            if (ClassLoaderPool.exists(apkName)) { //有就直接加载， 没有就构造新的classLoader
                tempClassLoader = ClassLoaderPool.clMap.get(apkName);
                clazz = ClassLoaderPool.clMap.get(apkName).loadClass(name);
            } else {
                PluginsInfo.getInstance().setPluginLoader(apk, true);

                File apkFile = Installer.getPluginFile(apk.getPackageName());
                ClassLoaderHelper.traceCrash(apkFile, apk);
                ClassLoader builtInClassLoader = new AHClassLoader(
                        apkFile.getAbsolutePath(), getOutdexDir(apk), getLibDir(apk), mClassLoader);

                // The elapsed time covers traceCrash and the AHClassLoader construction and is
                // used only in this log.
                L.d(TAG + "加载新插件:" + apkName + "; ColdStartupTime: " + (System.currentTimeMillis() - coldStartupTime) + "; pkgName-->" + apk.getPackageName() + " 使用：" + apkFile.getAbsolutePath() + " className : " + name);

                // The loader is pooled and listeners are told about the package before the class
                // is loaded, so the entry stays in the pool even when this class is not in the
                // APK.
                ClassLoaderPool.clMap.put(apkName, builtInClassLoader);
                tempClassLoader = builtInClassLoader;
                handlePluginsListeners(apk.getPackageName());
                clazz = builtInClassLoader.loadClass(name);
            }

            return clazz;
        } finally {
            if (!needLock) {
                ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
            }
        }
    }

    /**
     * Called from tryLoadClassByApk while the pool lock is held. Each non-null listener gets
     * packageName, and each call is wrapped so a Throwable from one listener is printed and the
     * rest are still called.
     */
    private void handlePluginsListeners(String packageName) {
        Set<IPluginsLoadListener> listeners = Optimus.getAllPluginsLoadListeners();
        if (CollectionUtils.isEmpty(listeners)) {
            if (L.debugLogEnable) {
                L.w(TAG + " noPluginsListeners: " + packageName);
            }
            return;
        }

        for (IPluginsLoadListener listener : listeners) {
            if (listener != null) {
                try {
                    listener.onPluginLoaded(packageName);
                    if (L.debugLogEnable) {
                        L.d(TAG + " onPluginLoaded:" + packageName);
                    }
                } catch (Throwable e) {
                    //为了保证主流程没问题
                    e.printStackTrace();
                }
            }
        }
    }

    private String getOutdexDir(ApkEntity apk) {
        return getPluginPrivateDir(apk, "outdex");
    }

    private String getLibDir(ApkEntity apk) {
        // Builds a native library search path from the plugin's own lib dir, any configured extern
        // paths and the host's nativeLibraryDir, joined by File.pathSeparator. With one extern
        // path the result is "<install>/lib:<extern>:<host lib>".
        StringBuilder libPaths = new StringBuilder();
        String libPath = getPluginPrivateDir(apk, "lib");
        libPaths.append(libPath);
        libPaths.append(File.pathSeparator);

        List<String> paths = OptimusConfigs.getExternLibPaths();
        if (!CollectionUtils.isEmpty(paths)) {
            for (String path: paths) {
                libPaths.append(path);
                libPaths.append(File.pathSeparator);
            }
        }

        // The host's native library dir comes last, after the plugin and extern paths.
        libPaths.append(Optimus.getApplicationContext().getApplicationInfo().nativeLibraryDir);
        L.v(TAG + "Plugin getLibDir-->" + libPaths.toString());

        return libPaths.toString();
    }

    /**
     * 返回插件私有目录
     * @param dir 具体的相对路径目录
     */
    private String getPluginPrivateDir(ApkEntity apk, String dir) {
        // The install dir is looked up by package name and version. The named subfolder is created
        // when missing and its absolute path is returned.
        File pluginInstallDir = Installer.getPluginInstallDir(apk.getPackageName(), apk.getVersion());
        File privateDir = new File(pluginInstallDir, dir);
        if (!privateDir.exists()) {
            privateDir.mkdirs();
        }
        L.v(TAG + " Get Plugin private Dir of " + dir + ": " + privateDir.getAbsolutePath());

        return privateDir.getAbsolutePath();
    }

    /**
     * Waits only in the process whose name equals the configured package name, and only after
     * PluginsInfo init. There it polls isInstalled every 20 ms and returns only once it is true.
     * An interrupt ends the wait with the interrupt flag kept; other exceptions are printed and the
     * loop continues.
     */
    private void waitPluginInstalled(ApkEntity apk) {
        String pkgName = OptimusConfigs.getPackageName();
        String processName = getProcessName(getApplicationContext());
        // Only the process whose name equals the configured package waits; a null process name,
        // when no running process matched, skips the wait.
        if (pkgName.equals(processName)) {
            if (PluginsInfo.getInstance().hasInit()) {
                // Warns once before polling; inside the loop the warning repeats only when debug
                // logging is on.
                if (!apk.isInstalled()) {
                    L.w(TAG + "[warning]waiting apk:" + apk.getPackageName() + " tobe installed...");
                }
                while (!apk.isInstalled()) {
                    try {
                        if (L.debugLogEnable) {
                            L.w(TAG + "[warning]waiting apk:" + apk.getPackageName() + " tobe installed..." + " @" + apk + "\n printTrack:" + ProcessUtils.printTrack());
                        }
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        // Stops waiting with the flag restored, so the load goes on even though
                        // apk may still be uninstalled.
                        Thread.currentThread().interrupt();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    private Context getApplicationContext() {
        return Globals.getApplication();
    }

    /**
     * Finds this process's name by matching its pid among the running app processes; returns null
     * when none matches.
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (mActivityManager.getRunningAppProcesses() == null) { //有bug 返回null的情况
            return "";
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
