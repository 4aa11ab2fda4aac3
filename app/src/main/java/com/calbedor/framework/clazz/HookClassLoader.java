/*
 * Resolves classes first through the original parent loader and, when that fails, through
 * per-plugin class loaders, creating a plugin's loader the first time that plugin is needed. To
 * find the plugin, it asks PluginsInfo which plugin owns the class name. Loaders are cached in
 * ClassLoaderPool.clMap under the plugin's .apk file name, and every read or write of that map
 * here happens between LOCK_CLASSLOADER_POOL and UNLOCK_CLASSLOADER_POOL. The field
 * tempClassLoader remembers the last plugin loader used and is searched first when no plugin
 * claims a class. Creating a loader for a standalone plugin also registers a
 * PluginApplicationDelegate for it.
 */
package com.calbedor.framework.clazz;

import com.calbedor.commontools.android.DeviceUtils;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.framework.core.Globals;
import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.OptimusConfigs;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.handler.PluginApplicationDelegate;
import com.calbedor.framework.hook.ActivityThread;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.ProcessUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 安装完之后Android用的是这个做的类加载
 */
public class HookClassLoader extends ClassLoader {

    private static final String TAG = HookClassLoader.class.getSimpleName() + " ";
    // 原始的加载器，是肯定存在的
    private ClassLoader mParentClassLoader;
    /**
     * Grows by one delegate each time a standalone plugin's loader is created; nothing in this
     * class removes entries.
     */
    private List<PluginApplicationDelegate> mPluginApplicationDelegates;
    /** 临时用的ClassLoader **/
    // 存的插件的ClassLoader
    private ClassLoader tempClassLoader;


    public HookClassLoader(ClassLoader parent) {
        super(parent);
        mPluginApplicationDelegates = new ArrayList<>();
        mParentClassLoader = parent;
    }

    public ClassLoader getParentClassLoader() {
        return mParentClassLoader;
    }

    @Override
    protected String findLibrary(String libName) {
        return super.findLibrary(libName);
    }

    /**
     * The base ClassLoader.findClass throws ClassNotFoundException, so super.loadClass in
     * loadClass succeeds only through the parent loader.
     */
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return super.findClass(name);
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        Class clazz;
        /**
         * 1、加载当前已经有classLoader
         * 2、进入当前classloader流程
         */
        try {
            // Parent delegation comes first, so classes the original loader can resolve never
            // reach the plugin path.
            clazz = super.loadClass(name);
        } catch (ClassNotFoundException e) {
            // The three ViewStub names are not looked up in PluginsInfo; they go straight to the
            // search of plugin loaders that already exist.
            if (isFilterClass(name)) {
                clazz = loadClassByApk(null, name);
            } else {
                // 加载插件信息
                ApkEntity apk = PluginsInfo.getInstance().getPluginInfoByCompentName(name);
                // When no plugin claims the name, apk is null, and this call also falls back to
                // searching existing loaders instead of failing at once.
                clazz = loadClassByApk(apk, name);
            }
        }
        return clazz;
    }

    /**
     * 判断是否是需要过滤的类
     *
     * @param className
     */
    private boolean isFilterClass(String className) {
        // Exact string comparison only; the list is rebuilt on every call.
        List<String> arrayList = new ArrayList<>();
        arrayList.add("android.app.ViewStub");
        arrayList.add("android.widget.ViewStub");
        arrayList.add("android.webkit.ViewStub");
        for (String entity : arrayList) {
            if (entity.equals(className))
                return true;
        }
        return false;
    }

    /**
     * 通过插件加载类；apk为空时在已有的插件ClassLoader中查找
     * @param apk 实体
     * @param className 类名称
     * @return
     * @throws ClassNotFoundException
     */
    public Class<?> loadClassByApk(ApkEntity apk, String className) throws ClassNotFoundException {
        Class<?> clazz = null;
        // Without a plugin entity only loaders that already exist can be searched; no loader is
        // created on this path.
        if (null == apk) {
            try {
                // host
                ClassLoaderPool.LOCK_CLASSLOADER_POOL();
                // The last used loader is tried first and the whole pool only if it fails. The
                // first pooled loader that finds the class wins, in the map's iteration order.
                if (tempClassLoader != null) {
                    try {
                        clazz = tempClassLoader.loadClass(className);
                        return clazz;
                    } catch (ClassNotFoundException e) {
                        // 依次尝试已创建的插件ClassLoader
                        Map<String, ClassLoader> clMap = ClassLoaderPool.clMap;
                        for (Map.Entry<String, ClassLoader> entry : clMap.entrySet()) {
                            ClassLoader classLoader = entry.getValue();
                            try {
                                clazz = classLoader.loadClass(className);
                                break;
                            } catch (ClassNotFoundException e2) {
                            }
                        }
                    }
                }
                // Reached with clazz null either when no plugin loader exists yet or when every
                // loader failed.
                if (clazz == null) {
                    throw new ClassNotFoundException("Can't find class --> " + className + "    Please check your pdata; And ActivityThread.callback:" + ActivityThread.getHandleCallBack());
                }
                return clazz;
            } catch (Exception e) {
                throw e;
            } finally {
                // The pool lock is released on every exit, including the early return and the
                // thrown exception.
                ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
            }
        } else {
            // Pool key: each ".so" in the apk name becomes ".apk", e.g. foo.so -> foo.apk,
            // matching the key written below.
            String pluginName = apk.getApkName().replace(".so", ".apk");

            try {
                // 如果安装未完成，等待安装完成
                waitPluginInstalled(apk);
                // The install wait above runs before the pool lock is taken, so a thread polling
                // for installation does not hold the lock.
                ClassLoaderPool.LOCK_CLASSLOADER_POOL();
                // An existing loader is reused and becomes tempClassLoader; only the first request
                // for a plugin builds one.
                if (ClassLoaderPool.exists(pluginName)) {
                    tempClassLoader = ClassLoaderPool.clMap.get(pluginName);
                    L.d(TAG + "使用已有的classloader,pluginName-->" + pluginName + "; ClassLoader-->" + tempClassLoader + "; id-->" + tempClassLoader.hashCode());
                    ClassLoader classLoader = ClassLoaderPool.clMap.get(pluginName);
                    clazz = classLoader.loadClass(className);
                } else {
                    /*
                    尚未加载过该插件，创建新的classLoader
                     */
                    PluginsInfo.getInstance().setPluginLoader(apk, true);
                    File file = Installer.getPluginFile(apk.getPackageName());
                    ClassLoaderHelper.traceCrash(file, apk);

                    L.d(TAG + "加载新插件:" + pluginName + "; pkgName-->" + apk.getPackageName() + " 使用：" + file.getAbsolutePath());
                    long start = System.currentTimeMillis();
                    /*
                        String dexPath,
                        String optimizedDirectory,
                        String librarySearchPath,
                        ClassLoader parent
                     */
                    ClassLoader classloader = new AHClassLoader(file.getAbsolutePath(), getOutdexDir(apk), getLibDir(apk), mParentClassLoader);
                    // The loader is stored in the pool and set as tempClassLoader before the
                    // plugin's application is bound and before the requested class is loaded.
                    ClassLoaderPool.clMap.put(pluginName, classloader);
                    tempClassLoader = classloader;
                    handleBindApplication(apk, classloader);
                    clazz = classloader.loadClass(className);
                }
            } catch (ClassNotFoundException e) {
                // Only ClassNotFoundException is wrapped, with file checksums, free storage and
                // the device id attached. Other exceptions pass through unchanged.
                throw new ClassNotFoundException(createClassNotFoundLog(apk), e);
            } finally {
                ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
            }
        }
        return clazz;
    }

    /**
     * odex文件在插件目录中的outdex目录
     */
    private String getOutdexDir(ApkEntity file) {
        return getPluginPrivateDir(file, "outdex");
    }

    /**
     * 从插件目录的lib、外部配置的lib目录以及宿主的nativeLibraryDir中进行查找
     */
    private String getLibDir(ApkEntity file) {
        // Entries are joined with File.pathSeparator in search order: the plugin lib directory,
        // each configured extern path, then the host's nativeLibraryDir. With ':' this gives,
        // e.g., <install>/lib:<extern>:<nativeLibraryDir>.
        StringBuilder libPath = new StringBuilder();
        libPath.append(getPluginPrivateDir(file, "lib")).append(File.pathSeparator);

        List<String> externLibPaths = OptimusConfigs.getExternLibPaths();
        if (!CollectionUtils.isEmpty(externLibPaths)) {
            for (String path : externLibPaths) {
                libPath.append(path).append(File.pathSeparator);
            }
        }
        libPath.append(Optimus.getApplicationContext().getApplicationInfo().nativeLibraryDir);
        L.v(TAG + "Plugin getLibDir-->" + libPath.toString());
        return libPath.toString();
    }

    /**
     * 获取插件Private目录
     *
     * @param type lib:so库文件存放路径 outdex:odex文件存放路径
     * @return 插件有私有目录的绝对路径
     */
    private String getPluginPrivateDir(ApkEntity file, String type) {
        // The directory depends on package name and version, so each installed version gets its
        // own lib and outdex. It is created on demand, and the mkdirs result is not checked.
        File privateDir = Installer.getPluginInstallDir(file.getPackageName(), file.getVersion());
        File target = new File(privateDir, type);
        if (!target.exists()) {
            target.mkdirs();
        }
        L.v(TAG + " Get Plugin private Dir of " + type + ": " + target.getAbsolutePath());
        return target.getAbsolutePath();
    }

    /**
     * This blocks only in the host main process once PluginsInfo is initialised, and returns at
     * once elsewhere. It polls every 100 ms with no timeout until isInstalled is true or the
     * thread is interrupted, which keeps the interrupt flag.
     */
    private void waitPluginInstalled(ApkEntity file) {
        if (!ProcessUtils.isHostMainProcess(Globals.getApplication()) || !PluginsInfo.getInstance().hasInit()) {
            return;
        }
        // The warning is logged once here and again on every 100 ms poll below.
        if (!file.isInstalled()) {
            L.w(TAG + "[warning]waiting apk:" + file.getPackageName() + " tobe installed...");
        }
        //如果还在安装中就睡眠一会
        while (!file.isInstalled()) {
            try {    //等待安装结束
                L.w(TAG + "[warning]waiting apk:" + file.getPackageName() + " tobe installed...");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String createClassNotFoundLog(ApkEntity file) {
        File pluginFile = Installer.getPluginFile(file.getPackageName());
        // The comparison file is the apk name under a lib directory beside the app's files
        // directory, so the log shows whether the installed copy differs from it.
        File defaultPluginFile = new File(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib"), file.getApkName());
        StringBuilder log = new StringBuilder("ClassNotFound");
        log.append(" @ ").append(pluginFile.getAbsolutePath()).append("; And pluginFile.md5: ").append(getFileMD5(pluginFile)).append("; VS defaultPluginFile.md5: ").append(getFileMD5(defaultPluginFile)).append("; RomAvailableSize: ").append(StorageUtils.getRomAvailableSize(Globals.getApplication())).append("; deviceId: ").append(DeviceUtils.getDeviceId(Globals.getApplication()));
        return log.toString();
    }

    /**
     * On a read failure the exception message takes the place of the checksum, so building the log
     * never throws from here.
     */
    private String getFileMD5(File file) {
        try {
            return MD5Utils.getFileMD5String(file);
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * 处理bindApplication方法
     *
     * @param apkEntity  标准实体
     * @param classLoader 加载器
     * 生成Application代理 插件如果有自己的Application，那么需要拿到进行注册
     */
    private void handleBindApplication(ApkEntity apkEntity, ClassLoader classLoader) {
        L.i(TAG + "handleBindApplication, apk.Application-->" + apkEntity.getApplication() + "; isStandalone-->" + apkEntity.isStandalone());
        // Only standalone plugins get an application delegate; for other plugins the loader is
        // created without one.
        if (apkEntity.isStandalone()) {
            PluginApplicationDelegate delegate = PluginApplicationDelegate.newInstance(classLoader, apkEntity.getApplication());
            registerPluginApplicationDelegate(delegate);
        }
    }

    /**
     * 注册PluginApplicationDelegate
     *
     * @param delegate 注册的代理
     */
    public void registerPluginApplicationDelegate(PluginApplicationDelegate delegate) {
        // Plain ArrayList add with no duplicate check. When reached from loadClassByApk, it runs
        // under the pool lock.
        mPluginApplicationDelegates.add(delegate);
    }

    /**
     * 获取PluginApplication代理
     */
    public List<PluginApplicationDelegate> getPluginApplicationDelegates() {
        // Returns the live list, not a copy, so callers see later registrations and can change it.
        return mPluginApplicationDelegates;
    }
}
