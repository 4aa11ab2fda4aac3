/*
 * Provides heap-usage readings in megabytes and the file locations used for the heap dump and its
 * compressed copy under the app's private files directory.
 */
package com.calbedor.business.memoryleak.utils;

import android.content.Context;

import java.io.File;

public class LeakUtils {

    public static float getUsedMemoryInMB() {
        // Used heap is total minus free; for example, 64 MB total with 16 MB free returns 48.0.
        float allMemory = (float) (1.0 * Runtime.getRuntime().totalMemory() / (1024 * 1024));
        float freeMemory = (float) (1.0 * Runtime.getRuntime().freeMemory() / (1024 * 1024));
        return allMemory - freeMemory;
    }

    public static File getHprofPathFile(Context context) {
        File pathToFile = context.getFilesDir();
        // The child path is resolved inside the files directory, giving <filesDir>/leakmemory.
        pathToFile = new File(pathToFile, "/leakmemory/");
        return pathToFile;
    }

    public static File getHprofFile(File pathToFile) {
        return new File(pathToFile, "ahmemoryleak.horpf");
    }

    public static File getHprofCouOutFile(File pathToFile) {
        return new File(pathToFile, "ahmemoryleak.zstd");
    }


    public static File getHprofCouOutFile(Context context) {
        File pathToFile = getHprofPathFile(context);
        return new File(pathToFile, "ahmemoryleak.zstd");
    }



    public static boolean directoryWritableAfterMkdirs(File directory){
        // mkdirs() returns false when the directory already exists, so existence is checked too
        // before testing write access.
        final boolean success = directory.mkdirs();
        return (success || directory.exists()) && directory.canWrite();
    }
}
