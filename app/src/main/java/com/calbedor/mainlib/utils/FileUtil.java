package com.calbedor.mainlib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 文件工具：缓存图片文件、删除、大小、MD5校验、解压
 */
public class FileUtil {

    /**
     * 图片地址在图片磁盘缓存中的文件，没有时为null
     */
    public static File getBitmapFile(String url) {
        if (TextUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        return file != null && file.exists() ? file : null;
    }

    public static boolean isFileExist(Context context, String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 删除文件，或目录及其中的一切
     */
    public static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    /**
     * 删除目录中名字不在keepNames中的文件
     */
    public static void deleteFailureFiles(File dir, List<String> keepNames) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile() && (keepNames == null || !keepNames.contains(child.getName()))) {
                child.delete();
            }
        }
    }

    /**
     * 文件或目录（含其中一切）的字节数
     */
    public static long getFileSizes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }

    /**
     * 目录中的文件路径；recursive为true时也列出子目录中的文件
     */
    public static List<String> ScanDir(String dirPath, boolean recursive) {
        List<String> list = new ArrayList<>();
        File[] children = TextUtils.isEmpty(dirPath) ? null : new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    if (recursive) {
                        list.addAll(ScanDir(child.getAbsolutePath(), true));
                    }
                } else {
                    list.add(child.getAbsolutePath());
                }
            }
        }
        return list;
    }

    /**
     * 两个MD5（或其前缀）是否一致，不计大小写
     */
    public static boolean checkMd5(String md5, String expected) {
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(expected);
    }

    /**
     * 文件的MD5是否为md5
     */
    public static boolean fileMd5Val(File file, String md5) {
        return checkMd5(getFileMd5(file), md5);
    }

    private static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 把zip文件解压到目录folderPath中
     */
    public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String root = folder.getCanonicalPath() + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        try {
            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new ZipException("invalid entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    close(in);
                    close(out);
                }
            }
        } finally {
            zf.close();
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
