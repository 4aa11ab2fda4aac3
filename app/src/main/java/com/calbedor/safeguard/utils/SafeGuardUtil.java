package com.calbedor.safeguard.utils;

import android.content.Context;

import com.calbedor.safeguard.core.BootingProtection;

import java.io.File;

/**
 * Checks and data wiping of the start-up protection.
 */
public class SafeGuardUtil {

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /**
     * Deletes what the folder holds, skipping the folders and files the filter keeps; the folder
     * itself stays.
     */
    public static void clearAppData(String dirPath, FileDeleteFilter filter) {
        if (dirPath == null) {
            return;
        }
        File[] children = new File(dirPath).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child, filter);
        }
    }

    private static void delete(File file, FileDeleteFilter filter) {
        if (file.isDirectory()) {
            if (filter != null && !filter.enableDeleteDir(file)) {
                return;
            }
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child, filter);
                }
            }
            file.delete();
        } else if (filter == null || filter.enableDeleteFile(file)) {
            file.delete();
        }
    }

    /**
     * Wipes the app's internal data: files, caches, databases and preferences.
     */
    public static void clearRuntimeData() {
        Context context = BootingProtection.getInstance().getContext();
        if (context == null) {
            return;
        }
        File dataDir = context.getFilesDir().getParentFile();
        if (dataDir == null) {
            return;
        }
        for (String name : new String[]{"files", "cache", "databases", "shared_prefs"}) {
            File dir = new File(dataDir, name);
            if (dir.exists()) {
                clearAppData(dir.getAbsolutePath(), null);
            }
        }
    }
}
