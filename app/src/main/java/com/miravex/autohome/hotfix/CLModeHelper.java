/*
 * Chooses the class-loader mode for app start from an A/B test value, with a one-start delay.
 * requestClassLoaderMode writes the current test value to a .tmp file; on a later start,
 * getClassLoaderMode in the main process renames that file over the live cache, then parses the
 * live cache as an int. Read or parse failures give mode 0, and 0 becomes 2 while a Tinker patch
 * is loaded. enterSafeMode resets both files to "0", and traceClassLoaderMode reports the mode in
 * use.
 */
package com.miravex.autohome.hotfix;

import android.content.Context;
import android.util.Log;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.framework.core.BaseApplication;
import com.calbedor.framework.core.OptimusConfigs;
import com.calbedor.framework.tools.AHLogSystemGetter;
import com.calbedor.framework.tools.L;
import com.miravex.autohome.MyApplication;
import com.tencent.tinker.lib.tinker.Tinker;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CLModeHelper {
    private static final String ORIGINAL_MODE = "0";
    private static final String SETCURRENTENV_MODE = "1";
    private static final String PATCHCLASSLOADER_MODE = "2";

    public static void requestClassLoaderMode() {
        cacheABTestingData();
    }

    public static int getClassLoaderMode(Context context, int processId) {
        int cl_mode = getABTestClassLoaderMode(context, processId);
        // A loaded Tinker patch turns a mode of 0 into 2, so the value returned is never 0 while a
        // patch is active.
        if (cl_mode == 0 && Tinker.with(MyApplication.getContext()).isTinkerLoaded()) {
            Log.e("Tinker", "ClassLoaderMode == 0, but isTinkerLoaded; so Return 2");
            cl_mode = 2;
        } else {
            Log.i("Tinker", "ClassLoaderMode" + cl_mode + "; isTinkerLoaded:" + Tinker.with(MyApplication.getContext()).isTinkerLoaded());
        }
        return cl_mode;
    }

    static int getABTestClassLoaderMode(Context context, int processId) {
        try {
            // The rename runs first so that a value cached during the previous run is the one read
            // now.
            renameFileWhenMainProcess(context, processId);
            // Any value that is not a plain integer, such as "X" or text with a trailing newline,
            // throws NumberFormatException and yields mode 0.
            return Integer.parseInt(readABTestingData(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static void renameFileWhenMainProcess(Context context, int processId) {
        // 1 denotes the main process
        if (1 == processId) {
            File tmpABTestingCacheFile = getTmpABTestingCacheFile(context);
            if (tmpABTestingCacheFile.isFile()) {
                // Only the main process moves the pending value into place; other processes read
                // the live cache without replacing it.
                tmpABTestingCacheFile.renameTo(getABTestingCacheFile(context));
                log("readABTestingData", "rename file:" + tmpABTestingCacheFile.getAbsolutePath());
            }
        }
    }

    public static void traceClassLoaderMode() {
        ClassLoader classLoader = BaseApplication.getOriginalClassLoader();
        // Reports when the original class loader is not a PathClassLoader, then reports the
        // configured mode in every case.
        if (!(classLoader instanceof PathClassLoader)) {
            AHLogSystemGetter.reportErrorLog(132361, "non-PathClassLoader:" + classLoader);
        }
        AHLogSystemGetter.reportErrorLog(132362, "ClassLoaderMode:" + OptimusConfigs.getClassLoaderMode());
    }


    private static final String CLASS_LOADER_MODE = "classloader_mode_10225";

    private static void cacheABTestingData() {
        try {
            // The value goes only to the .tmp file, so it does not change the mode read in the
            // current run.
            String valueStr = AHABTesting.get().getTestVersionWithVariable(CLASS_LOADER_MODE);
            FileUtils.writeStringToFile(getTmpABTestingCacheFile(null), valueStr);
            log("cacheABTestingData", "CLASS_LOADER_MODE: " + valueStr);

            // For "0" or "X" the installed Tinker patch is cleaned; "X" parses to no integer, so
            // it also reads as mode 0 on a later start.
            if ("0".equals(valueStr) || "X".equalsIgnoreCase(valueStr)) {
                log("cacheABTestingData", "version: " + valueStr + "; so Tinker.cleanPatch");
                Tinker.with(MyApplication.getContext()).cleanPatch();
            }
        } catch (IOException e) {
            e.printStackTrace();
            log("cacheABTestingData", "failed:" + e.getMessage());
        }
    }

    private static String readABTestingData(Context context) {
        String valueStr = ORIGINAL_MODE;
        try {
            // A missing or unreadable file throws IOException, and the mode falls back to "0".
            String cachedStr = FileUtils.readFileToString(getABTestingCacheFile(context));
            if (cachedStr != null) valueStr = cachedStr;
            log("readABTestingDataFromCache", "CLASS_LOADER_MODE: " + valueStr);
        } catch (IOException e) {
            valueStr = ORIGINAL_MODE;
            log("readABTestingDataException", "CLASS_LOADER_MODE: " + valueStr);
        }
        return valueStr;
    }

    private static File getABTestingCacheFile(Context context) {
        // A null context falls back to the application context, which is how the static writers
        // call this.
        Context context1 = context != null ? context : MyApplication.getContext();
        return new File(StorageUtils.getFileDirectory(context1), "abt.ClassLoaderMode.cache");
    }

    private static File getTmpABTestingCacheFile(Context context) {
        Context context1 = context != null ? context : MyApplication.getContext();
        return new File(StorageUtils.getFileDirectory(context1), "abt.ClassLoaderMode.cache.tmp");
    }

    public static void enterSafeMode() {
        try {
            // Writes "0" to the live cache and to the .tmp file, so the next start reads mode 0.
            String valueStr = "0";
            FileUtils.writeStringToFile(getABTestingCacheFile(null), valueStr);
            FileUtils.writeStringToFile(getTmpABTestingCacheFile(null), valueStr);
            log("cacheABTestingData", "enterSafeMode, soReset to version:" + valueStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void log(String func, String msg) {
        L.i(func + ": " + msg);
    }
}
