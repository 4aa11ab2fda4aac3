package com.calbedor.business.rnupdate.util;

import android.app.Application;
import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The RN bundle files: the React Native helpers of the app, with the copies and sizes the bundle
 * update needs.
 */
public class FileUtil extends com.calbedor.mainlib.business.reactnative.base.util.FileUtil {

    /**
     * The bundle manager holds a plain context; the files are read through its application.
     */
    public static boolean isFileExists(Context context, String filePath) {
        return context != null && isFileExists((Application) context.getApplicationContext(), filePath);
    }

    public static String readRNConfigFile(Context context, String filePath) {
        return context == null ? "" : readRNConfigFile((Application) context.getApplicationContext(), filePath);
    }

    public static boolean copyFile(String from, String to) {
        try {
            return copyFile(new FileInputStream(from), to);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the stream to the file and closes it.
     */
    public static boolean copyFile(InputStream in, String to) {
        if (in == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies a file, or an asset named "assets://name", to fileTo; "" when it worked, else the
     * reason.
     */
    public static String copyItemFileGetMessage(Application context, String fileFrom, String fileTo) {
        try {
            File toFile = new File(fileTo);
            if (toFile.exists()) {
                deleteFileOrDir(fileTo);
            }
            InputStream in = fileFrom.startsWith("assets://")
                    ? context.getAssets().open(fileFrom.substring("assets://".length()))
                    : new FileInputStream(fileFrom);
            return copyFile(in, fileTo) ? "" : "copy failed: " + fileFrom;
        } catch (IOException e) {
            return e.toString();
        }
    }

    public static String getFileContent(String path) {
        return com.calbedor.commontools.android.FileUtils.getFileContent(path);
    }

    /**
     * Bytes of a file, or of everything under a folder.
     */
    public static long getFileSizes(File file) {
        return com.calbedor.commontools.android.FileUtils.getFileSizes(file);
    }

    public static long getFileSize(File file) {
        return getFileSizes(file);
    }

    /**
     * Free bytes on the partition that holds the path.
     */
    public static long getFreeSize(String path) {
        StatFs stat = new StatFs(path);
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
