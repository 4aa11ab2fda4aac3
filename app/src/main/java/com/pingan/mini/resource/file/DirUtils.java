package com.pingan.mini.resource.file;

import java.io.File;

/**
 * Makes a folder empty and ready for a new package.
 */
public class DirUtils {

    public static boolean prepareDir(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            delete(dir);
        }
        return dir.mkdirs();
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
