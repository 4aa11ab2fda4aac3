/*
 * Loads external dex files into the app's PathClassLoader. install registers the DynamicContext
 * implementation, runs its verify check and, if that passes, calls loadJars, which keeps only
 * existing ".dex" files and hands them with an odex directory under the app's "dynamic" folder to
 * DynamicContext.installDexes. loadJars reports success as a boolean and logs each reason for
 * refusal.
 */
package com.calbedor.dynamicload;

import android.app.Application;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName DynamicManager
 */
public class DynamicManager {

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first get call, and guarantees that
     * initialization is thread-safe.
     */
    private static class DynamicHolder {
        public static DynamicManager INSTANCE = new DynamicManager();
    }

    public static DynamicManager get() {
        return DynamicHolder.INSTANCE;
    }

    public static void install(Application application, ClassLoader classLoader,
        ArrayList<File> arrayList, DynamicContext dynamicContext) {
        DynamicContext.init(application, dynamicContext);
        // Order matters: init must come before get, and when verify returns false nothing is
        // loaded and no directories are created.
        if (DynamicContext.get().verify()) {
            String dynamicPath = FileUtil.getDynamicDirectory(application);
            DynamicManager.get().loadJars(application, classLoader, arrayList, dynamicPath);
        }
    }


    public boolean loadJars(final Application application, ClassLoader originClassLoader,
        ArrayList<File> currentJarFiles, String dynamicPath) {
        LogUtil.i("loadJars -- ");
        // The cast runs before the null check, so a non-null loader that is not a PathClassLoader
        // throws ClassCastException; a null loader casts fine and reaches the else branch.
        PathClassLoader classLoader = (PathClassLoader) originClassLoader;
        if (classLoader != null) {
            LogUtil.i("[loadOutsideJars()]classloader: " + classLoader.toString());
            if (currentJarFiles != null && currentJarFiles.size() != 0) {
                ArrayList<File> legalFiles = new ArrayList<>();
                String dexOdexPath = FileUtil.getDynamicOdexDirectory(dynamicPath);
                File dexOptDir = new File(dexOdexPath);
                // The mkdirs result is ignored; an existing directory is fine.
                dexOptDir.mkdirs();
                for (File file : currentJarFiles) {
                    // Example: [a.dex, b.jar, gone.dex where gone.dex does not exist] leaves only
                    // a.dex; the suffix check is case-sensitive.
                    if (file.exists() && file.getName().endsWith(".dex")) {
                        legalFiles.add(file);
                    }
                }
                if (legalFiles.isEmpty()) {
                    LogUtil.e("legalFiles is null");
                    return false;
                }

                // Any Throwable from installDexes, including Errors, is logged and turned into
                // false; the elapsed time is logged only on success.
                try {
                    long start = System.currentTimeMillis();
                    DynamicContext.get().installDexes(application, classLoader, dexOptDir, legalFiles);
                    LogUtil.time("installDexes", start);
                } catch (Throwable e) {
                    LogUtil.e(" installDexes failed", e);
                    return false;
                }
                LogUtil.i("[loadOutsideJars()] after loaded classloader: " + originClassLoader.toString());
                return true;
            } else {
                LogUtil.e("loadJars currentJarFiles is null");
                return false;
            }
        } else {
            LogUtil.e("classloader is null", null);
            return false;
        }
    }
}
