/*
 * Lets JS read version strings of the common RN bundle and compare a target version against them.
 * getVersion(key) reads the JSON file common.version from the unzipped common bundle directory and
 * returns one field. compareVersion strips carets, packs the numeric part of each version into a
 * long with getMainVersion, breaks ties with getBetaVersion, and answers one of the RESULT codes.
 * getConstants gives JS the key names to pass in.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.base.util.FileUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * desc： RN 通过JS 获取原生版本号 and ah 版本号 and 比较版本号
 */
public class AHRNVersionModule extends AHBaseJavaModule {

    /**
     * The version file is <unzip dir of the common bundle>/common.version, a JSON object whose
     * keys are the ones getConstants exports.
     */
    private static final String KEY_COMMON_MODULE_NAME = "common";
    private static final String KEY_AH_VERSION = "ahVersion";
    private static final String KEY_FRAMEWORK_VERSION = "frameworkVersion";

    //比较两个版本版本号结果
    private static final int RESULT_EQUAL = 0;
    /**
     * compareVersion answers from the target's side: GREATER means the target is newer than the
     * stored version, LESS means older, and FAILURE means either one could not be read or parsed.
     */
    private static final int RESULT_LESS = -1;
    private static final int RESULT_GREATER = 1;
    private static final int RESULT_FAILURE = -2;

    public AHRNVersionModule(ReactApplicationContext reactContext, ReactInstanceManager reactInstanceManager) {
        super(reactContext, reactInstanceManager);
    }

    @Override
    public String getName() {
        return "AHRNVersionModule";
    }

    /**
     * 获取 frameworkVersion 和 ahVersion
     * @param key
     * @param callback
     */
    @ReactMethod
    public void getVersion(String key, Callback callback) {
        if (callback == null) return;
        try {
            // Answers with the string stored under key, or "" when the file is empty or lacks the
            // key; an exception also answers "".
            callback.invoke(getVersion(key));
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke("");
        }
    }

    /**
     * 比较两个版本号
     *
     * @param key
     * @param targetVersion
     * @param callback
     */
    @ReactMethod
    public void compareVersion(String key, String targetVersion, Callback callback) {
        ///目标版本号和当前版本号
        int currentResult = AHRNVersionModule.RESULT_FAILURE;
        if (callback == null) return;
        try {
            // An empty key or target answers RESULT_FAILURE without reading the file.
            if (TextUtils.isEmpty(key)
                    || TextUtils.isEmpty(targetVersion)) {
                callback.invoke(currentResult);
                return;
            }
            //兼容"^"-1.0.0 这类处理
            if (targetVersion.contains("^")) {
                // Every caret is removed, so "^1.2.3" compares as "1.2.3".
                targetVersion = targetVersion.replace("^", "");
            }

            long targetVersionMain = getMainVersion(targetVersion);
            String currentVersion = getVersion(key);
            if (TextUtils.isEmpty(currentVersion)) {
                callback.invoke(currentResult);
                return;
            }

            //兼容"^"-1.0.0 这类处理
            if (currentVersion.contains("^")) {
                currentVersion = currentVersion.replace("^", "");
            }
            long currentVersionMain = getMainVersion(currentVersion);
            // getMainVersion returns -1 for empty input or for more than three dot parts; if
            // either side fails, the answer is RESULT_FAILURE.
            if (targetVersionMain == -1 || currentVersionMain == -1) {
                callback.invoke(currentResult);
                return;
            }
            //判断主版本号是否相同 (除了beta版本)-比较的是前三位数字代表的版本号
            if (targetVersionMain > currentVersionMain) {
                currentResult = AHRNVersionModule.RESULT_GREATER;
            }
            // Equal main versions are settled by the beta numbers. A version without a beta part
            // counts as Integer.MAX_VALUE, so target "1.2.3" against current "1.2.3-beta.4" gives
            // RESULT_GREATER, and "1.2.3-beta.2" against "1.2.3-beta.5" gives RESULT_LESS.
            if (targetVersionMain == currentVersionMain) {
                currentResult = AHRNVersionModule.RESULT_EQUAL;
                int targetBetaVersion = getBetaVersion(targetVersion);
                int currentBetaVersion = getBetaVersion(currentVersion);

                // The second ternary replaces the first result only when the target beta is lower,
                // so the outcome is GREATER, LESS or EQUAL.
                currentResult = (targetBetaVersion > currentBetaVersion ? AHRNVersionModule.RESULT_GREATER : AHRNVersionModule.RESULT_EQUAL);
                currentResult = (targetBetaVersion < currentBetaVersion ? AHRNVersionModule.RESULT_LESS : currentResult);
            }
            if (targetVersionMain < currentVersionMain) {
                currentResult = AHRNVersionModule.RESULT_LESS;
            }
            callback.invoke(currentResult);
        } catch (Exception e) {
            e.printStackTrace();
            // Answers whatever currentResult holds when the exception is thrown, e.g.
            // RESULT_FAILURE when a main version part is not numeric.
            callback.invoke(currentResult);
        }
    }

    //通过写和读module的方式获取版本号
    @Override
    public Map<String, Object> getConstants() {
        // Each constant's value is its own name, so JS can pass frameworkVersion or ahVersion from
        // the module constants as the key for getVersion and compareVersion.
        Map<String, Object> waypoints = new HashMap<>();
        waypoints.put(KEY_FRAMEWORK_VERSION, KEY_FRAMEWORK_VERSION);
        waypoints.put(KEY_AH_VERSION, KEY_AH_VERSION);
        return waypoints;
    }

    private String getVersion(String key) throws Exception {
        String version_key_joint_path = "/" + KEY_COMMON_MODULE_NAME + ".version";
        String version_key_path = AHRNDirManager.getRNUNZipDirPath(KEY_COMMON_MODULE_NAME) + version_key_joint_path;
        // The file is read with the current activity's Application, which is null when no activity
        // is attached.
        String version_key_content = FileUtil.readRNConfigFile(getApplication(), version_key_path);
        if (!TextUtils.isEmpty(version_key_content)) {
            JSONObject jsonObject = new JSONObject(version_key_content);
            return (jsonObject.optString(key, ""));
        }
        return "";
    }


    //获取主版本号
    private long getMainVersion(String version) throws Exception {
        // Packs up to three dot parts into one number, four decimal digits per lower part, after
        // dropping a "-beta.N" suffix. "1.2.3" gives 100000000 + 20000 + 3 = 100020003, "1.2"
        // gives 10002 and "5" gives 5. A non-numeric part throws NumberFormatException.
        if (!TextUtils.isEmpty(version)) {
            if (version.contains("-beta.")) {
                String[] versions = version.split("-beta\\.");
                // The suffix is dropped only when the string splits into exactly two pieces around
                // "-beta.".
                if (versions.length == 2) {
                    version = versions[0];
                }
            }
            String[] versions = version.split("\\.");
            if (versions.length == 1) {
                return Integer.parseInt(versions[0]);
            }
            if (versions.length == 2) {
                return Integer.parseInt(versions[0]) * 10000L
                        + Integer.parseInt(versions[1]);
            }
            if (versions.length == 3) {
                return Integer.parseInt(versions[0]) * 100000000L
                        + Integer.parseInt(versions[1]) * 10000L
                        + Integer.parseInt(versions[2]);
            }
        }
        return -1;
    }

    //获取Beta版本
    private int getBetaVersion(String version) throws Exception {
        //-beta 版本
        if (!TextUtils.isEmpty(version) && version.contains("-beta.")) {
            String[] versions = version.split("-beta\\.");
            if (versions.length == 2) {
                return Integer.parseInt(versions[1]);
            }
        }
        // A version with no beta part returns Integer.MAX_VALUE, so it ranks above every beta of
        // the same main version.
        return Integer.MAX_VALUE;
    }

    private Application getApplication() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity.getApplication() : null;
    }

}
