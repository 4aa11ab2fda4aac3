package com.calbedor.framework.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.calbedor.commontools.android.DeviceUtils;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.MD5Utils;

import java.io.File;
import java.io.IOException;

/**
 * Files and storage for the plugin framework.
 */
public class FileUtil {

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(File file) {
        return FileUtils.deleteFile(file);
    }

    public static boolean deleteDir(File dir) {
        return FileUtils.deleteDir(dir);
    }

    public static long getFileSize(String path) {
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    /**
     * The name of a file without its extension: "a.zip" gives "a".
     */
    public static String getFolderName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * The access the app has to a file, as "r", "w" and "x" or "-" for each.
     */
    public static String getFileRight(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "not exists";
        }
        return (file.canRead() ? "r" : "-") + (file.canWrite() ? "w" : "-") + (file.canExecute() ? "x" : "-");
    }

    /**
     * The file's MD5, or the error's message when it can't be read.
     */
    public static String getMD5(String path) {
        try {
            return path == null ? "" : MD5Utils.getFileMD5String(new File(path));
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    public static File getFileDirectory(Context context) {
        return StorageUtils.getFileDirectory(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static long getRomAvailableLongSize() {
        return StorageUtils.getRomAvailableLongSize();
    }

    public static String getRomAvailableSize() {
        return getRomAvailableLongSize() / 1024 + "KB";
    }

    public static String getRomTotalSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong() / 1024 + "KB";
    }

    /**
     * True when an su binary is found in the usual places.
     */
    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file's content, or null when it can't be read.
     */
    public static String readFile2String(File file) {
        return FileUtils.getFileContent(file);
    }

    public static void writeStringToFile(File file, String content) throws IOException {
        FileUtils.writeStringToFile(file, content);
    }
}
