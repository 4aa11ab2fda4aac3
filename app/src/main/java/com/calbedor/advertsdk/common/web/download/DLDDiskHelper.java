package com.calbedor.advertsdk.common.web.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * The folder ad downloads (apks) go to. A download is written to "name.tmp" and renamed to its
 * name once complete.
 */
public class DLDDiskHelper {

    private static final String FOLDER = "advert_download";
    private static final String TEMP_SUFFIX = ".tmp";

    private static File getFolder() {
        Context context = AdvertSDKConfig.getContext();
        if (context == null) {
            return null;
        }
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (base == null) {
            return null;
        }
        File folder = new File(base, FOLDER);
        return folder.isDirectory() || folder.mkdirs() ? folder : null;
    }

    /**
     * Free bytes in the download folder; 0 when there is no folder to write to.
     */
    public static long getAvailableSpace() {
        File folder = getFolder();
        if (folder == null) {
            return 0;
        }
        StatFs stat = new StatFs(folder.getPath());
        return stat.getAvailableBytes();
    }

    /**
     * The complete downloads of this name.
     */
    public static File[] containsFile(final String fileName) {
        File folder = getFolder();
        if (folder == null || fileName == null) {
            return null;
        }
        return folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().equals(fileName);
            }
        });
    }

    /**
     * The downloads of this name, complete or not.
     */
    public static File[] fetchAllFiles(final String fileName) {
        File folder = getFolder();
        if (folder == null || fileName == null) {
            return null;
        }
        return folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && (file.getName().equals(fileName) || file.getName().equals(fileName + TEMP_SUFFIX));
            }
        });
    }

    public static File createTempFile(String fileName) {
        File folder = getFolder();
        if (folder == null || fileName == null) {
            return null;
        }
        File temp = new File(folder, fileName + TEMP_SUFFIX);
        try {
            if (temp.exists()) {
                temp.delete();
            }
            return temp.createNewFile() ? temp : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Gives a finished temp file its name; the new path, or null if renaming failed.
     */
    public static String renameFile(File tempFile, String fileName) {
        if (tempFile == null || fileName == null) {
            return null;
        }
        File target = new File(tempFile.getParentFile(), fileName);
        if (target.exists()) {
            target.delete();
        }
        return tempFile.renameTo(target) ? target.getAbsolutePath() : null;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * Deletes the downloads a previous run left unfinished.
     */
    public static void clearTempFiles() {
        File folder = getFolder();
        File[] temps = folder == null ? null : folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(TEMP_SUFFIX);
            }
        });
        if (temps != null) {
            for (File temp : temps) {
                temp.delete();
            }
        }
    }
}
