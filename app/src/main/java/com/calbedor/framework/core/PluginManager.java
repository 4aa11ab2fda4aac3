/*
 * Installs and removes plugin APKs and keeps pdata, PluginsInfo and the installed files in step.
 * Installation parses the APK, copies it into a versioned install directory, and copies an
 * optional skin APK into the private "rtskin" directory. It then appends the model to pdata,
 * reloads PluginsInfo and installs any native libraries. Removal deletes plugins right away unless
 * ClassLoaderPool already holds their APK. Those are queued as a comma-separated
 * "toBeDeletedPlugins" string in the "optimus" preferences and retried by removePluginsBeforeInit.
 * Helpers map between entry names, package names and APK names, start a test runtime, and preload
 * a plugin by loading one of its component classes.
 */
package com.calbedor.framework.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.BuildAbi;
import com.calbedor.framework.tools.CollectionUtils;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.SoLibHelper;
import com.calbedor.framework.tools.parser.ApkParser;
import com.calbedor.framework.tools.parser.PluginModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PluginManager {
    private static final String TAG = "PluginManager";

    static void installPlugin(Context context, String entryName, String filePath, String skinEntryName,
                              String skinFilePath) {
        // Nothing happens without an entry name and an existing source file.
        if (!TextUtils.isEmpty(entryName) && FileUtil.fileExists(filePath)) {

            String packagename = getPackageNameFromEntryName(entryName);
            String apkname = entryName.replace(".so", ".apk");// libservice_car.so与libservice_car.apk

            // A package already known to PluginsInfo is never reinstalled, whatever the version of
            // the new file.
            if (PluginsInfo.getInstance().getPluginInfo(packagename) != null) {

                L.d(TAG + ":packagename:" + packagename + "has already exists.");
                return;
            }

            // A null model means parsing failed before any file was copied, so a plain return
            // needs no cleanup.
            PluginModel model = ApkParser.parseApk(filePath, skinFilePath);
            boolean finish = false;
            if (model == null) {

                L.e(TAG + ":packagename:" + packagename + ", parse apk failed.");
                return;
            }

            ApkEntity entity = model.toApkEntity();
            // A one-element list, because appendToPdata takes a list of models.
            List<PluginModel> models = new ArrayList<PluginModel>();
            models.add(model);
            /*最后插件安装目录*/
            File destFile = Installer
                    .installPlugin(new File(filePath), packagename, apkname, entity.getVersion());
            // A null destination means the copy into the install directory failed.
            finish = (destFile != null);

            if (finish) {
                /*判断是否有皮肤*/
                if (!TextUtils.isEmpty(skinEntryName) && FileUtil.fileExists(skinFilePath)) {
                    String skinapkname = skinEntryName.replace(".so", ".apk");
                    // This is the same directory and .so-to-.apk name that
                    // PluginResource.getPluginSkinRes reads the skin from.
                    File skinDir = context.getApplicationContext().getDir("rtskin", Context.MODE_PRIVATE);
                    File skinNewFile = new File(skinDir, skinapkname);
                    finish = Installer.installPlugin(new File(skinFilePath), skinNewFile);
                    // When the skin copy fails, pdata is not appended and the plugin is removed.
                    if (finish) {
                        // pdata再附加插件信息
                        if (ApkParser.appendToPdata(context.getApplicationContext(), models)) {

                            L.d(TAG + ":append pdata succeed, remove dirty file:" + entryName);
                            // The reload lets PluginsInfo see the entry just added to pdata.
                            PluginsInfo.getInstance().reloadPluginInfo();
                        } else {//因为pdata附加失败导致该插件安装失败

                            // This rolls back the installed plugin files so that no copy is left
                            // that pdata does not list.
                            Installer.removePlugin(packagename);
                            L.e(TAG + ":append pdata failed, remove dirty file:" + entryName);
                        }
                    } else {
                        Installer.removePlugin(packagename);
                        L.e(TAG + ":install skin failed, remove dirty file:" + entryName);
                    }

                    // Here finish holds the skin copy result only; the pdata outcome is logged in
                    // its own branch.
                    L.d(TAG + ":install plugin with skin finish:" + finish + " " + skinFilePath + " to "
                            + skinNewFile.getAbsolutePath());
                } else {
                    // pdata再附加插件信息
                    if (ApkParser.appendToPdata(context.getApplicationContext(), models)) {

                        L.d(TAG + ":append pdata succeed, remove dirty file:" + entryName);
                        PluginsInfo.getInstance().reloadPluginInfo();
                    } else {//因为pdata附加失败导致该插件安装失败

                        Installer.removePlugin(packagename);
                        L.e(TAG + ":append pdata failed, remove dirty file:" + entryName);
                    }

                    L.d(TAG + ":install plugin without skin finish:" + finish + " " + filePath + " to "
                            + apkname);

                }
            } else {//因为安装插件失败导致该插件安装失败

                Installer.removePlugin(packagename);
                L.e(TAG + ":install plugin failed, remove dirty file:" + entryName);
                return;
            }

            /*下面是处理apk和so库*/
            File pluginDir = Installer.getPluginInstallDir(packagename, entity.getVersion());
            if (!pluginDir.exists()) {
                pluginDir.mkdirs();
            }
            File pluginFile = new File(pluginDir, apkname);

            // Native libraries are taken from the installed copy destFile, not the source file,
            // and are keyed by package and version.
            if (entity.isHasSo()) {
                SoLibHelper.installSoLib(destFile, packagename, entity.getVersion());
            }
        }

    }

    /**
     * 每次初始化之前删除插件
     */
    static void removePluginsBeforeInit(Context context) {
        // The stored value is the comma-separated package list that removePlugins writes for
        // plugins still loaded; an empty value means nothing is pending.
        SharedPreferences preferences = Optimus.getApplicationContext()
                .getSharedPreferences("optimus", Context.MODE_PRIVATE);
        String pkgnames = preferences.getString("toBeDeletedPlugins", "");
        if (TextUtils.isEmpty(pkgnames)) {
            return;
        }

        // Converting to a set drops duplicate package names before each one is processed.
        Set<String> pkgnameList = new HashSet<String>(Arrays.asList(pkgnames.split(",")));

        //收集删除好的列表
        Set<String> removedList = new HashSet<String>();

        for (String pkgname : pkgnameList) {
            boolean bPdFound = false;

            // The pool lock is held only for the lookup and released in finally, so a failing
            // exists call cannot leave it locked.
            try {
                //加全局线程监视器
                ClassLoaderPool.LOCK_CLASSLOADER_POOL();
                // The pool is keyed by APK name, for example "com.a.b" becomes "libcom_a_b.apk".
                bPdFound = ClassLoaderPool.exists(PluginManager.getApkNameFromPackageName(pkgname, false));
            } finally {
                ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
            }

            // A plugin whose APK is still loaded is skipped and stays in the list for the next
            // run.
            if (!bPdFound) {
                if (removePlugin(context, pkgname)) {
                    removedList.add(pkgname);
                    L.d(TAG + ", remove plugin succeed: " + pkgname);
                } else {
                    L.e(TAG + ", remove plugin failed: " + pkgname);
                }
            } else {
                L.e(TAG + ", plugin already in classloader: " + pkgname);
            }
        }

        //删除后更新配置
        pkgnameList.removeAll(removedList);
        // What is left are the failures and the still-loaded plugins. A comma goes only between
        // entries, so {a, b} is written as "a,b", and an empty set writes "", which clears the
        // queue.
        StringBuffer buffer = new StringBuffer();
        for (String pkgname : pkgnameList) {
            if (TextUtils.isEmpty(buffer) || buffer.toString().endsWith(",")) {
                buffer.append(pkgname);
            } else {
                buffer.append(",");
                buffer.append(pkgname);
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("toBeDeletedPlugins", buffer.toString());
        // commit writes synchronously, so the updated list is stored before this method returns.
        editor.commit();
    }

    /**
     * Plugins that are not loaded are removed at once. Loaded ones are added to the pending list
     * for removePluginsBeforeInit.
     */
    static void removePlugins(Context context, Set<String> pkgnameList) {
        if ((pkgnameList == null) || pkgnameList.isEmpty()) {
            return;
        }
        SharedPreferences preferences = Optimus.getApplicationContext()
                .getSharedPreferences("optimus", Context.MODE_PRIVATE);

        // Starts from the stored string so that earlier pending entries are kept.
        StringBuffer buffer = new StringBuffer(preferences.getString("toBeDeletedPlugins", ""));
        for (String pkgname : pkgnameList) {
            boolean bPdFound = false;

            try {
                //加全局线程监视器
                ClassLoaderPool.LOCK_CLASSLOADER_POOL();
                bPdFound = ClassLoaderPool.exists(PluginManager.getApkNameFromPackageName(pkgname, false));
            } finally {
                ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
            }

            if (!bPdFound) {
                // A removal failure here is only logged and is not queued for a retry.
                if (removePlugin(context, pkgname)) {
                    L.d(TAG + ", remove plugin succeed: " + pkgname);
                } else {
                    L.e(TAG + ", remove plugin failed: " + pkgname);
                }
            } else {
                String pkgnames = buffer.toString();
                // These checks compare whole comma-separated tokens, not substrings. For buffer
                // "a.b,c.d", the name "c.d" matches by endsWith(",c.d"), but "c" matches none of
                // the four checks.
                if (pkgnames.equals(pkgname) || pkgnames.endsWith("," + pkgname) || pkgnames.startsWith(pkgname + ",")
                        || pkgnames.contains("," + pkgname + ",")) {
                    L.d(TAG + ", plugin already in to be delete string: " + pkgname);
                    continue;
                }

                // Same comma joining as in removePluginsBeforeInit.
                if (TextUtils.isEmpty(buffer) || buffer.toString().endsWith(",")) {
                    buffer.append(pkgname);
                } else {
                    buffer.append(",");
                    buffer.append(pkgname);
                }
                L.e(TAG + ", plugin already in classloader: " + pkgname);
            }
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("toBeDeletedPlugins", buffer.toString());
        editor.commit();
    }

    /**
     * Returns true only when both the pdata removal and the file removal succeed. If pdata removal
     * fails, the files are left untouched.
     */
    private static boolean removePlugin(Context context, String pkgname) {

        if (ApkParser.removeFromPdata(context, pkgname)) {
            if (Installer.removePlugin(pkgname)) {
                // The lookup runs before reloadPluginInfo, so the cached entry still tells whether
                // native libraries were installed.
                ApkEntity apkRemove = PluginsInfo.getInstance().getPluginInfo(pkgname);
                if (apkRemove != null) {
                    if (apkRemove.isHasSo()) {
                        // 删除插件的时候，需要同时删除已经安装的so库
                        SoLibHelper.uninstallSoLib(pkgname);
                    }
                    PluginsInfo.getInstance().reloadPluginInfo();
                }
                L.d(TAG + ", remove plugin succeed: " + pkgname);
                return true;
            } else {
                L.e(TAG + ", remove plugin failed: " + pkgname);
            }
        } else {
            L.e(TAG + ", remove from pdata failed: " + pkgname);
        }
        return false;
    }

    /**
     * 根据so名称，获取包名
     *
     * @param entryname so名称
     * @return 包名
     */
    @Deprecated
    public static String getPackageNameFromEntryName(String entryname) {
        // For example, in "libservice_car.so" the first "lib" is at 0, so the start is 3, and
        // ".so" is at 14. The substring "service_car" then becomes "service.car". A name without
        // ".so" gives an end index of -1, and substring throws.
        return entryname.substring(entryname.indexOf("lib") + 3, entryname.indexOf(".so")).replace("_", ".");
    }

    /**
     * 根据包名，获取插件apk名称
     *
     * @param pkgName   包名
     * @param is_subsid 是否为皮肤包
     * @return 插件apk名称
     */
    @Deprecated
    public static String getApkNameFromPackageName(String pkgName, boolean is_subsid) {
        // For example, "com.a.b" gives "libcom_a_b.apk", or "libskincom_a_b.apk" for a skin
        // package. Underscores in a package name make this mapping differ from the reverse mapping
        // in getPackageNameFromEntryName.
        String sub = is_subsid ? "libskin" : "lib";
        return sub + pkgName.replace(".", "_") + ".apk";
    }

    /**
     * Runs the test runtime on the "pluginTest" channel; the overload below uses armeabi as the
     * ABI.
     */
    public static void initPluginsForTestEnv(String packagename, Context context, BuildAbi abi) {
        runtimeInit(packagename, context, "pluginTest", abi);
    }

    public static void initPluginsForTestEnv(String packagename, Context context) {
        runtimeInit(packagename, context, "pluginTest", BuildAbi.armeabi);
    }

    /**
     * Forces debug logging and registers the given context. It also installs a fallback that
     * returns that same context, then starts init with a null listener so the configured plugins
     * listener stays as it is. Afterwards it blocks the calling thread for a fixed 2000 ms instead
     * of waiting for a completion signal.
     */
    public static void runtimeInit(String strPackage, final Context context, String strChannel, BuildAbi abi) {
        L.debugLogEnable = true;

        Optimus.register(context, strPackage, abi);

        //本地没有context，添加一个监听器
        Optimus.setContextIsNullListener(new Optimus.IContextIsNullListener() {
            @Override
            public Context getNewApplicationContext() {
                return context;
            }
        });

        Optimus.setUpdateOverride(false);

        Optimus.init(null, strChannel);

        //等待插件加载完毕
        sleep(2000);
    }

    private static void sleep(long wait) {
        try {
            // An interrupt is printed and swallowed, and the wake log is written either way.
            Thread.sleep(wait);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        L.e("yedr Application Wake!!!!");
    }

    public static void preLoadPlugin(String packageName) throws ClassNotFoundException {
        // Throws when pdata has no entry for the package, so the caller gets an exception instead
        // of a null.
        ApkEntity apk = PluginsInfo.getInstance().getPluginInfoByPackageName(packageName);
        if (apk == null) {
            throw new ClassNotFoundException("[preLoadPlugin] apk is null; "
                    + "Can't find plugin --> " + packageName
                    + "    Please check your pdata");
        }
        List<String> classNames = null;
        // The first non-empty component list wins, in this order: activities, services, content
        // providers, receivers.
        if (!CollectionUtils.isEmpty(apk.getActivities())) {
            classNames = apk.getActivities();
        } else if (!CollectionUtils.isEmpty(apk.getServices())) {
            classNames = apk.getServices();
        } else if (!CollectionUtils.isEmpty(apk.getContentProviders())) {
            classNames = apk.getContentProviders();
        } else if (!CollectionUtils.isEmpty(apk.getReceivers())) {
            classNames = apk.getReceivers();
        }
        if (CollectionUtils.isEmpty(classNames)) {
            throw new ClassNotFoundException("[preLoadPlugin] Can't find any Component for plugin --> " + packageName
                    + "    Please check your pdata");
        }
        // Only the first class name is used; loading that class through the hook class loader for
        // this APK is what does the preload.
        String className = classNames.get(0);
        if (L.debugLogEnable) {
            L.i(TAG + "preLoadPlugin:" + packageName + "; " + "use Class:" + className);
        }
        BaseApplication.getHookClassLoader().loadClassByApk(apk, className);
    }

}
