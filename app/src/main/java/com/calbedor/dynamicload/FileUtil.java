/*
 * Copies asset files into a directory and builds the path layout for dynamic loading: a "dynamic"
 * folder under the app's data directory, with "dex" and "odex" subfolders. DynamicManager uses the
 * root and odex paths when installing dex files.
 */
package com.calbedor.dynamicload;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName FileUtil
 */
public class FileUtil {

    /**
     * A target file that already exists is kept and never overwritten, even if the asset has
     * changed; the asset stream is still opened and closed.
     */
    static void copy(Context context, String path, String fileName) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        File controlFile = null;
        try {
            inputStream = context.getAssets().open(fileName);
            // 将资产目录下的文件拷贝到指定路径
            File dir = new File(path);
            //检测目录是否存在 不存在则创建
            dir.mkdirs();
            controlFile = new File(dir, fileName);
            if (!controlFile.exists()) {
                LogUtil.i("copy start " + controlFile.getAbsolutePath());
                fos = new FileOutputStream(controlFile);
                byte[] temp = new byte[2048];
                int i = 0;
                // Copies in 2048-byte chunks until read returns -1 at end of stream.
                while ((i = inputStream.read(temp)) != -1) {
                    fos.write(temp, 0, i);
                }
                fos.close();
                // Clearing fos marks the copy complete: the catch block then does not delete the
                // finished file, and finally does not close it twice.
                fos = null;
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // fos is non-null only if the failure came after the output file was opened, so a
            // partially written file is deleted; a failure while opening the asset deletes
            // nothing.
            if (fos != null) {
                closeQuietly(fos);
                controlFile.delete();
            }
        } finally {
            closeQuietly(fos);
            closeQuietly(inputStream);
        }
    }

    /**
     * Close failures are printed and swallowed so cleanup in finally cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 动态目录,Dex/odex 其父目录
     */
    public static String getDynamicDirectory(Context context) {
        if (context == null) {
            return null;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            return null;
        }
        // Example: a dataDir of "<dataDir>" gives "<dataDir>/dynamic"; a null context or
        // ApplicationInfo gives null.
        return applicationInfo.dataDir + File.separator + "dynamic";
    }

    /**
     * dex -- 动态目录
     */
    public static String getDynamicDexDirectory(String rootDir) {
        // Plain concatenation: rootDir "r" gives "r/dex"; the directory is not created here.
        return rootDir + File.separator + "dex";
    }

    /**
     * odex -- 动态目录
     */
    public static String getDynamicOdexDirectory(String rootDir) {
        // Used by DynamicManager as the dex optimization directory, for example "r/odex", which
        // the caller creates.
        return rootDir + File.separator + "odex";
    }
}
