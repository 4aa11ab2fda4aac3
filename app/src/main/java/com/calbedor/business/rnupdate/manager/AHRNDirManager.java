/*
 * Keeps the record of which jsbundle version each React Native module has installed, and builds
 * the directory paths under the app's files directory for each module and version. The record
 * lives both in a static list and in a JSON config file. Add and remove calls load the list
 * through getAllModuleInfo, edit that list, and pass it to saveJsBundleConfig, which replaces the
 * in-memory list and rewrites the file. The list is read from the file only on a getAllModuleInfo
 * call that finds the file while isInit is still false. The path getters create any missing
 * directories as a side effect, and methods that need the Application return empty results when
 * RNBundleUpdateManager holds no context.
 */
package com.calbedor.business.rnupdate.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.util.Constants;
import com.calbedor.business.rnupdate.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类和文件，文件夹的命名规则高度相关
 * 文件路径：
 * files/rn用目录/rnconfig.txt  会存放各module的配置信息：
 * [
 * { "module": "aha", "version": "1.0", "time": 1234567890123 },
 * { "module": "cy", "version": "1.1.1", "time": 1234567890123 },
 * ...
 * ]
 * files/rn用目录/<moduleName>/<version>/jsbundle相关文件/ [一个版本的jsbundle全部只包含在一个文件夹内](包含补丁文件什么的)
 * 完整的bundle文件路径：files/rn用目录/<moduleName>/<version>/unzip/<module>_custom.jsbundle
 */
public class AHRNDirManager {
    /**
     * In-memory mirror of the config file. It is replaced as a whole by saveJsBundleConfig and by
     * the first successful read in getAllModuleInfo. Readers get copies once isInit is true.
     */
    private static List<JSBundleEntity> AllModuleJSBundleEntitys = new CopyOnWriteArrayList<JSBundleEntity>();
    /**
     * 标识是否已经初始化过，防止重复读文件
     */
    private static boolean isInit = false;

    /**
     * 添加或更新数据缓存
     * 线程安全
     */
    public static synchronized boolean addOrUpdateConfig(String moduleName, String version) {
        final Application application = getApplication();
        // An empty module name or version is rejected before any file work, so no config entry can
        // have a blank key or version.
        if (application == null || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(version))
            return false;

        synchronized (AllModuleJSBundleEntitys) {
            boolean ret = false;

            try {
                // Works on the list from getAllModuleInfo. Once initialized this is a copy, so
                // edits reach memory only through saveJsBundleConfig.
                List<JSBundleEntity> jsBundleEntities = getAllModuleInfo(application);
                JSBundleEntity jsBundleEntity = new JSBundleEntity(moduleName, version, System.currentTimeMillis());

                // 删除旧版本数据，添加新版本数据，更新配置文件
                for (int i = jsBundleEntities.size() - 1; i >= 0; i--) {
                    // Walks backwards so that removing by index does not skip entries. For
                    // example, with [aha, cy, aha] and moduleName aha, i=2 removes, i=1 keeps and
                    // i=0 removes, leaving [cy].
                    if (jsBundleEntities.get(i).moduleName.equals(moduleName)) {
                        jsBundleEntities.remove(i);
                    }
                }
                // The new entry goes to the end of the list and takes the current time as its
                // lastUsedTime, so each module keeps one entry.
                jsBundleEntities.add(jsBundleEntity);
                // ret reflects the file write. An exception anywhere in the block leaves it false.
                ret = saveJsBundleConfig(jsBundleEntities);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 删除moduleName对应的配置信息。即是删除了某个module的jsbundle数据了
     * 线程安全
     */
    public static synchronized boolean remOrUpdateConfig(String moduleName) {
        final Application application = getApplication();
        if (application == null || TextUtils.isEmpty(moduleName))
            return false;

        synchronized (AllModuleJSBundleEntitys) {
            boolean ret = false;
            try {
                List<JSBundleEntity> jsBundleEntities = getAllModuleInfo(application);
                // Removes every entry with this module name. If none match, the file is still
                // rewritten with the unchanged list.
                Iterator<JSBundleEntity> it = jsBundleEntities.iterator();
                while (it.hasNext()) {
                    // 删除数据缓存
                    if (it.next().moduleName.equals(moduleName))
                        it.remove();
                }
                // 保存配置文件
                ret = saveJsBundleConfig(jsBundleEntities);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 保存配置文件
     */
    private static boolean saveJsBundleConfig(List<JSBundleEntity> jsBundleEntities) throws JSONException {

        synchronized (AllModuleJSBundleEntitys) {
            // Memory is replaced before the Application check and the file write, so the in-memory
            // list changes even when this method returns false.
            AllModuleJSBundleEntitys = jsBundleEntities;
            Application application = getApplication();
            if (application == null)
                return false;

            // 保存RN根目录下的配置文件
            String path = getConfigFilePath(application);
            // Uses the same keys (module, version, time) that getAllModuleInfo reads back when
            // parsing the file.
            final JSONArray configArray = new JSONArray();
            for (JSBundleEntity temp : jsBundleEntities) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("module", temp.moduleName);
                jsonObject.put("version", temp.version);
                jsonObject.put("time", temp.lastUsedTime);
                configArray.put(jsonObject);
            }
            String str = configArray.toString();
            return FileUtil.writeRNConfigFile(application, path, str);
        }
    }

    /**
     * 根据moduleName返回本地jsbundle的version
     * 线程安全
     */
    public static synchronized String getModuleVersion(String moduleName) {
        final Application application = getApplication();
        if (application == null || TextUtils.isEmpty(moduleName))
            return "";

        String ret = "";
        String configPath = getConfigFilePath(application);

        try {
            // When the config file is missing, this returns "" without looking at the in-memory
            // list.
            if (FileUtil.isFileExists(application, configPath)) {
                // 内存队列只在getAllModuleInfo中初始化
                ret = getModuleVersion(moduleName, getAllModuleInfo(application));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the version of the first entry whose name matches, or "" if none match. moduleName
     * must not be null, because equals is called on it.
     */
    public static synchronized String getModuleVersion(String moduleName, List<JSBundleEntity> allConfig) {
        String ret = "";
        for (JSBundleEntity temp : allConfig) {
            if (moduleName.equals(temp.moduleName)) {
                ret = temp.version;
                break;
            }
        }
        return ret;
    }

    /**
     * 返回RN配置文件路径
     */
    private static String getConfigFilePath(Context context) {
        // rn相关用目录/rnconfig.txt
        return getRNRootPath(context) + "/" + Constants.sRNPath + "/rnconfig.txt";
    }

    /**
     * 返回所有module的版本号。这是从配置信息返回的版本号
     * 线程安全
     */
    public static synchronized HashMap<String, String> getAllModuleVersion(Application application) {
        // Returns an empty map when there is no application, no config file, or a read failure. If
        // the list held duplicate names, the later entry would win.
        HashMap<String, String> tempMap = new HashMap<>();

        if (application == null)
            return tempMap;

        String configPath = getConfigFilePath(application);

        try {
            if (FileUtil.isFileExists(application, configPath)) {
                List<JSBundleEntity> list = getAllModuleInfo(application);
                for (JSBundleEntity jsBundleEntity : list) {
                    tempMap.put(jsBundleEntity.moduleName, jsBundleEntity.version);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempMap;
    }

    /**
     * 检查所有已安装的模块没有缺失，如果缺失，则把配置文件里的此模块的内容清空。
     */
    public static synchronized void checkAllModuleVersion(Context context) {
        // Iterates over a copy, so the remOrUpdateConfig calls inside the loop do not disturb the
        // iteration. The module named common is never checked.
        List<JSBundleEntity> allModuleInfo = getAllModuleInfo(context);
        for (JSBundleEntity jsBundleEntity : allModuleInfo) {
            // 遍历jsBundleEntity，若此jsBundleEntity在对应目录下的jsbundle文件丢失，删除此jsBundleEntity在缓存和配置文件下的信息
            if ("common".equals(jsBundleEntity.moduleName))
                continue;
            // Uses the recorded version. For module cy at version 1.1.1 it checks
            // files/<sRNPath>/cy/1.1.1/unzip/cy_custom.jsbundle. getRNUNZipDirPath creates that
            // directory on the way, and the module folder is then deleted if the bundle is absent.
            String path = getRNUNZipDirPath(jsBundleEntity.moduleName) + "/" + jsBundleEntity.moduleName + "_custom.jsbundle";
            File file = new File(path);
            if (!file.exists()) {
                // 清除配置文件此bundle的信息
                remOrUpdateConfig(jsBundleEntity.moduleName);
                // 清理RN根目录下moduleName的文件夹
                FileUtil.deleteFileOrDir(AHRNDirManager.getRNDirRootPath(jsBundleEntity.moduleName));
            }
        }
    }

    /**
     * 从内存或者文件系统配置文件里返回所有ModuleInfo.
     * 初始化的时候会从文件系统把配置读取到内存，当配置变化时会保存至文件系统和内存。
     */
    public static synchronized List<JSBundleEntity> getAllModuleInfo(Context context) {
        synchronized (AllModuleJSBundleEntitys) {
            List<JSBundleEntity> tempList = new ArrayList<JSBundleEntity>();

            // Reads the file only while isInit is false. Without a context it returns an empty
            // list and leaves isInit unset.
            if (!isInit) {
                if (context == null)
                    return tempList;

                String configPath = getConfigFilePath(context);

                // 初始化的时候会从文件系统把配置读取到内存
                try {
                    // If the file does not exist, isInit stays false, so the next call tries to
                    // read the file again.
                    if (FileUtil.isFileExists(context, configPath)) {
                        String jsonstr = FileUtil.readRNConfigFile(context, configPath);
                        JSONArray jsonArray = new JSONArray(jsonstr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // 遍历所有module的rn数据
                            JSONObject moduleJsonObject = jsonArray.getJSONObject(i);
                            if (null != moduleJsonObject) {
                                // optString yields "" for a missing key, so entries lacking module
                                // or version are dropped. optLong yields 0 for a missing time.
                                String module = moduleJsonObject.optString("module");
                                String version = moduleJsonObject.optString("version");
                                long lastuse = moduleJsonObject.optLong("time");
                                if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(version)) {
                                    JSBundleEntity jsBundleEntity = new JSBundleEntity();
                                    jsBundleEntity.moduleName = module;
                                    jsBundleEntity.version = version;
                                    jsBundleEntity.lastUsedTime = lastuse;
                                    tempList.add(jsBundleEntity);
                                }
                            }
                        }
                        // 标记已经初始化过
                        isInit = true;
                        // The returned tempList is the same object as the new static list in this
                        // branch, unlike the copy returned by the else branch.
                        AllModuleJSBundleEntitys = tempList;
                    }
                } catch (Exception e) {
                    // On a parse error, isInit stays false and the entries parsed before the error
                    // are still returned.
                    e.printStackTrace();
                }

                return tempList;
            } else {
                // 从内存直接返回，不初始化
                tempList.addAll(AllModuleJSBundleEntitys);
                // Returns a fresh list, so callers can edit it without touching the shared one.
                return new ArrayList<>(tempList);
            }
        }
    }

    /**
     * 返回RN根目录/<moduleName>/
     * 如果文件路径不存在，会创建 文件路径
     * 此方法会产生副作用
     * 线程安全
     */
    public static synchronized String getRNDirRootPath(String moduleName) {
        String path = "";

        Application application = getApplication();
        if (application == null || TextUtils.isEmpty(moduleName))
            return path;

        // Builds files/<sRNPath>/<moduleName>. The File returned by getRNRootPath is turned into
        // its path string by the concatenation.
        path = getRNRootPath(application) + "/" + Constants.sRNPath + "/" + moduleName;
        if (!FileUtil.isFileExists(application, path)) {
            FileUtil.buildFile(path, true);
        }
        return path;
    }

    /**
     * 返回RN根目录。此目录可存放各个moduleName的目录，rn用配置文件
     */
    private static File getRNRootPath(Context context) {
        // Uses the app-private files directory, so all RN data and the config file sit inside app
        // storage.
        return context.getFilesDir();
    }

    /**
     * 返回RN目录/ModuleName的根目录下/<version>的目录。因为其下分两个zip和unzip两个目录，不是直接作用于unzip或zip
     * 如果文件路径不存在，会创建 文件路径
     * 此方法会产生副作用
     * 线程安全
     */
    public static synchronized String getRNDirPath(String moduleName, String version) {
        String path = "";
        Application application = getApplication();
        if (application == null || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(version))
            return path;

        // For aha at version 1.0 this gives files/<sRNPath>/aha/1.0. Both the module directory and
        // the version directory are created if missing.
        path = getRNDirRootPath(moduleName) + "/" + version;
        if (!FileUtil.isFileExists(application, path)) {
            FileUtil.buildFile(path, true);
        }
        return path;
    }

    public static synchronized String getRNDirPath(String moduleName) {
        // Resolves the version from the config. If no version is recorded, the two-argument
        // overload receives "" and returns "".
        String version = AHRNDirManager.getModuleVersion(moduleName);
        return AHRNDirManager.getRNDirPath(moduleName, version);
    }

    /**
     * 返回/<version>/zip的目录。
     * 如果文件路径不存在，会创建 文件路径
     * 此方法会产生副作用
     * 线程安全
     */
    public static synchronized String getRNZipDirPath(String moduleName, String version) {
        // The zip and unzip folders are siblings under one version directory, matching the layout
        // described in the class comment.
        String path = getRNDirPath(moduleName, version) + "/zip";
        Application application = getApplication();
        if (application != null) {
            if (!FileUtil.isFileExists(application, path)) {
                FileUtil.buildFile(path, true);
            }
        }
        return path;
    }

    public static synchronized String getRNZipDirPath(String moduleName) {
        String dirPath = getRNDirPath(moduleName);
        // An empty directory path means there is no application or no recorded version for the
        // module. In that case "" is returned and no zip directory is created.
        if (TextUtils.isEmpty(dirPath))
            return "";
        String path = dirPath + "/zip";
        Application application = getApplication();
        if (application != null) {
            if (!FileUtil.isFileExists(application, path)) {
                FileUtil.buildFile(path, true);
            }
        }
        return path;
    }


    /**
     * 返回/<version>/unzip的目录
     * 如果文件路径不存在，会创建 文件路径
     * 此方法会产生副作用
     * 线程安全
     */
    public static synchronized String getRNUNZipDirPath(String moduleName, String version) {
        // The unzip folder is where checkAllModuleVersion expects <module>_custom.jsbundle to be.
        String path = getRNDirPath(moduleName, version) + "/unzip";
        Application application = getApplication();
        if (application != null) {
            if (!FileUtil.isFileExists(application, path)) {
                FileUtil.buildFile(path, true);
            }
        }
        return path;
    }

    public static synchronized String getRNUNZipDirPath(String moduleName) {
        String dirPath = getRNDirPath(moduleName);
        // As with the zip variant, a module with no recorded version gets "" instead of an unzip
        // path.
        if (TextUtils.isEmpty(dirPath))
            return "";
        String path = dirPath + "/unzip";
        Application application = getApplication();
        if (application != null) {
            if (!FileUtil.isFileExists(application, path)) {
                FileUtil.buildFile(path, true);
            }
        }
        return path;
    }

    /**
     * 返回application
     */
    private static Application getApplication() {
        if (RNBundleUpdateManager.getInstance().getContext() != null) {
            // The cast requires that the context held by RNBundleUpdateManager be an Application.
            // Any other Context type would throw ClassCastException.
            Application application = (Application) RNBundleUpdateManager.getInstance().getContext();
            return application;
        }
        return null;
    }

    /**
     * 根据bundleFilePath解析bundleFilePath包含的信息
     */
    public static JSBundleEntity parseJSBundleEntity(String bundleFilePath) {
        // Returns null for an empty path. A path not ending in .jsbundle, or with fewer than four
        // segments, gives an entity with only bundleFilePath set.
        if (TextUtils.isEmpty(bundleFilePath))
            return null;

        JSBundleEntity jsBundleEntity = new JSBundleEntity();
        jsBundleEntity.bundleFilePath = bundleFilePath;

        if (bundleFilePath.endsWith(".jsbundle")) {
            // 这是bundle文件格式，处理
            String[] strs = bundleFilePath.split("/");
            if (strs.length >= 4) {
                // Reads from the end of the path. For .../aha/1.0/unzip/aha_custom.jsbundle it
                // gives file aha_custom.jsbundle, version 1.0 (third from last) and module aha
                // (fourth from last).
                jsBundleEntity.bundleFileName = strs[strs.length - 1];
                jsBundleEntity.version = strs[strs.length - 3];
                jsBundleEntity.moduleName = strs[strs.length - 4];
            }
        }
        return jsBundleEntity;
    }

    public static String getBundleZipInfoFileName(String moduleName, String version) {
        // For module aha and version 1.0 this yields aha&-V1.0.7z.
        return moduleName + "&-V" + version + ".7z";
    }

}
