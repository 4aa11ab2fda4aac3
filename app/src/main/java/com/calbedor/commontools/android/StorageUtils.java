package com.calbedor.commontools.android;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * 存储目录
 */
public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdCardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File getFileDirectory(Context context) {
        return context.getFilesDir();
    }

    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    /**
     * The app's external files folder, or the internal one while no external storage is mounted.
     */
    public static File getExternalFileDirectory(Context context) {
        File dir = isExternalStorageMounted() ? context.getExternalFilesDir(null) : null;
        return dir != null ? dir : getFileDirectory(context);
    }

    public static File getExternalCacheDirectory(Context context) {
        File dir = isExternalStorageMounted() ? context.getExternalCacheDir() : null;
        return dir != null ? dir : getCacheDirectory(context);
    }

    /**
     * Free bytes on the data partition.
     */
    public static long getRomAvailableLongSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static String getRomAvailableSize(Context context) {
        return Formatter.formatFileSize(context, getRomAvailableLongSize());
    }
}
