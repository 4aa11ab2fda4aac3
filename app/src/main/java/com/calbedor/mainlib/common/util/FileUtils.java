package com.calbedor.mainlib.common.util;

import android.os.StatFs;

import java.io.File;
import java.io.IOException;

/**
 * 磁盘空间、路径的包含关系、清空目录
 */
public class FileUtils {

    /**
     * 路径所在的磁盘上可用的字节数
     */
    public static long getFreeSize(String path) {
        StatFs stat = new StatFs(path);
        return stat.getAvailableBytes();
    }

    /**
     * child是否在parent目录之中
     */
    public static boolean isChildPath(String parent, String child) {
        try {
            String parentPath = new File(parent).getCanonicalPath() + File.separator;
            return new File(child).getCanonicalPath().startsWith(parentPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除目录中的一切，目录本身保留
     */
    public static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
