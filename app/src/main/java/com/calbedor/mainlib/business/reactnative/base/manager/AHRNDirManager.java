/*
 * Keeps a per-module version registry as a JSON array of {module, version} objects in
 * files/ahrn/rnconfig.txt. It builds directory paths files/ahrn/<module>/<version> with zip and
 * unzip subfolders and creates any that are missing. addOrUpdateConfig reads the whole registry
 * through getAllModuleVersion, sets one entry and rewrites the file. The single-argument path
 * methods resolve the version through getModuleVersion first. parseJSBundleEntity goes the other
 * way and recovers module and version from a bundle path under an unzip folder. Every public
 * method except parseJSBundleEntity is static synchronized, so they all share one class lock.
 */
package com.calbedor.mainlib.business.reactnative.base.manager;

import android.app.Application;
import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.base.util.FileUtil;
import com.calbedor.mainlib.business.reactnative.entity.JSBundleEntity;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1、get地址
 * 2、工具类
 * 3、来判断本地的。
 * 4、build相关地址的。。没有就创建
 * 5、zip 和   unzip 地址。
 */
public class AHRNDirManager {

    /**
     * 添加配置
     */
    public synchronized static boolean addOrUpdateConfig(String moudleName, String version) {
        // Returns false without touching the file when there is no application or either argument
        // is empty.
        boolean isWritten = false;
        Application application = getApplication();
        if (application == null ||
                TextUtils.isEmpty(moudleName) || TextUtils.isEmpty(version)) {
            return isWritten;
        }
        String configPath = application.getFilesDir() + "/ahrn/rnconfig.txt";

        try {
            JSONArray jsonArray = new JSONArray();
            // Runs under the same class lock (a reentrant call), so reading, changing and
            // rewriting the registry cannot interleave with another call in this class.
            HashMap<String, String> map = getAllModuleVersion(application);
            // 把这个更新进去
            map.put(moudleName, version);
            // 遍历存入json
            Set<String> keySet = map.keySet();
            // The file is rebuilt from the HashMap, so entry order is not kept. Entries the reader
            // skipped because of an empty module or version are dropped from the rewritten file.
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("module", key);
                jsonObject.put("version", value);
                jsonArray.put(jsonObject);
            }
            // The whole file is replaced with the new array. The result is whatever FileUtil
            // reports for that write.
            isWritten = FileUtil.writeRNConfigFile(application, configPath, jsonArray.toString());
        } catch (Exception e) {
            // A JSON error is caught and the method returns false.
            e.printStackTrace();
        }
        return isWritten;
    }

    /**
     * 获取版本号
     *
     * @param packageName 模块名
     */
    public synchronized static String getModuleVersion(String packageName) {
        // Returns "" when there is no context, the name is empty, the file is missing or cannot be
        // parsed, or no entry matches. An entry matches when its module is a suffix of
        // packageName, so "rn.home" matches "home". The longest matching module wins.
        String version = "";
        // Holds the module whose suffix match is longest so far. Because the comparison is
        // strictly longer, an entry that ties in length with an earlier one does not replace it.
        String matchedModule = null;
        Application application = getApplication();
        if (application == null || TextUtils.isEmpty(packageName)) {
            return version;
        }
        String configPath = application.getFilesDir() + "/ahrn/rnconfig.txt";
        try {
            if (FileUtil.isFileExists(application, configPath)) {
                String content = FileUtil.readRNConfigFile(application, configPath);
                JSONArray jsonArray = new JSONArray(content);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    if (jsonObject != null) {
                        String module = jsonObject.optString("module");
                        String verionStr = jsonObject.optString("version");
                        if (packageName.endsWith(module)
                                && (matchedModule == null || module.length() > matchedModule.length())) {
                            matchedModule = module;
                            version = verionStr;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取所有的模块版本号
     */
    public synchronized static HashMap<String, String> getAllModuleVersion(Application application) {
        // Returns an empty map when there is no application, no file, or unparsable content.
        // Callers cannot tell these cases apart from an empty registry.
        HashMap<String, String> moduleVersionMap = new HashMap<String, String>();
        if (application != null) {
            String configPath = application.getFilesDir() + "/ahrn/rnconfig.txt";
            try {
                if (FileUtil.isFileExists(application, configPath)) {
                    String content = FileUtil.readRNConfigFile(application, configPath);
                    JSONArray jsonArray = new JSONArray(content);
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                        if (jsonObject != null) {
                            String module = jsonObject.optString("module");
                            String verionStr = jsonObject.optString("version");
                            // Entries missing either field are skipped. For duplicate module
                            // names, the later entry in the array wins.
                            if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(verionStr)) {
                                moduleVersionMap.put(module, verionStr);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return moduleVersionMap;
    }

    /**
     * 返回此版本的路径
     * 如果没有顺便创建
     */
    public synchronized static String getRNDirPath(String module, String version) {
        // Returns "" when there is no application or either argument is empty. Callers check for
        // "" to detect failure.
        String verionPath = "";
        Application application = getApplication();
        if (application == null) {
            return verionPath;
        }

        if (TextUtils.isEmpty(module) ||
                TextUtils.isEmpty(version)) {
            return verionPath;
        }

        verionPath = application.getFilesDir() + "/ahrn/" + module + "/" + version;
        // The directory is created as a side effect, so simply asking for a path can create
        // folders on disk.
        if (!FileUtil.isFileExists(application, verionPath)) {
            FileUtil.buildFile(verionPath, true);
        }
        return verionPath;
    }

    /**
     * 返回此版本的路径
     * 如果没有顺便创建
     */
    public synchronized static String getRNDirPath(String module) {
        // An unregistered module gets version "", and getRNDirPath then returns "" instead of
        // building a directory.
        String version = getModuleVersion(module);
        String path = getRNDirPath(module, version);
        return path;
    }

    /**
     * 返回zip目录
     */
    public synchronized static String getRNZipDirPath(String module, String version) {
        // The suffix is appended without checking the base path first, unlike the single-argument
        // overload.
        String ZipPath = getRNDirPath(module, version) + "/zip";
        Application application = getApplication();
        if (application != null && !FileUtil.isFileExists(application, ZipPath)) {
            FileUtil.buildFile(ZipPath, true);
        }
        return ZipPath;
    }

    /**
     * 返回zip目录
     */
    public synchronized static String getRNZipDirPath(String module) {
        String dirPath = getRNDirPath(module);
        // Returns "" when the module has no registered version, so no folder is created in that
        // case.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        String ZipPath = dirPath + "/zip";
        Application application = getApplication();
        if (application != null && !FileUtil.isFileExists(application, ZipPath)) {
            FileUtil.buildFile(ZipPath, true);
        }
        return ZipPath;
    }

    /**
     * 返回unzip目录
     */
    public synchronized static String getRNUNZipDirPath(String module, String version) {
        // Gives files/ahrn/<module>/<version>/unzip. parseJSBundleEntity expects bundle paths
        // directly under this folder.
        String unzipPath = getRNDirPath(module, version) + "/unzip";
        Application application = getApplication();
        if (application != null && !FileUtil.isFileExists(application, unzipPath)) {
            FileUtil.buildFile(unzipPath, true);
        }
        return unzipPath;
    }

    /**
     * 返回unzip目录
     */
    public synchronized static String getRNUNZipDirPath(String module) {
        // Same resolution as getRNZipDirPath(String): an unresolved module yields "".
        String dirPath = getRNDirPath(module);
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        String unzipPath = dirPath + "/unzip";
        Application application = getApplication();
        if (application != null && !FileUtil.isFileExists(application, unzipPath)) {
            FileUtil.buildFile(unzipPath, true);
        }
        return unzipPath;
    }

    /**
     * The global context is cast to Application, so callers get null instead of an exception when
     * it is not set yet.
     */
    private static Application getApplication() {
        Application application = null;
        if (AHBaseApplication.getContext() != null) {
            application = (Application) AHBaseApplication.getContext();
        }
        return application;
    }

    /**
     * Not synchronized and does no file access; it only splits the string.
     */
    public static JSBundleEntity parseJSBundleEntity(String path) {
        JSBundleEntity jsBundleEntity = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        jsBundleEntity = new JSBundleEntity();
        jsBundleEntity.bundleFilePath = path;
        // Any other path still returns an entity, with only bundleFilePath set.
        if (path.endsWith(".jsbundle")) {
            final String[] strings = path.split("/");
            // The path is read from the end: name, then the unzip folder, then version, then
            // module. For example, "/f/ahrn/home/1.2/unzip/index.jsbundle" splits into 7 parts.
            // That gives name index.jsbundle, version "1.2" and module "home". The third-from-last
            // segment is not checked to be "unzip".
            if (strings.length >= 4) {
                jsBundleEntity.bundleFileName = strings[strings.length - 1];
                jsBundleEntity.version = strings[strings.length - 3];
                jsBundleEntity.moduleName = strings[strings.length - 4];
            }
        }
        return jsBundleEntity;
    }
}
