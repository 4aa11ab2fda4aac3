package com.calbedor.mainlib.business.datamanage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 插件数据的存放：沙盒目录、复制、删除
 */
public class DataManageUtils {

    /**
     * 插件的沙盒目录：应用的files目录下以rootPath命名的目录
     */
    public static String getSandboxPath(Context context, String rootPath) {
        return context.getFilesDir().getAbsolutePath() + File.separator + rootPath;
    }

    public static boolean coptyFileTo(String srcPath, String targetPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File target = new File(targetPath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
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
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 删除目录及其中的一切（或一个文件）
     */
    public static void deleteDirWihtFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirWihtFile(child);
            }
        }
        file.delete();
    }

    /**
     * 清空目录，目录本身保留
     */
    public static boolean clearAllFile(String dirPath) {
        File dir = new File(dirPath);
        File[] children = dir.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            deleteDirWihtFile(child);
        }
        return true;
    }
}
