package com.quanora.framework.basiclibrary.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the framework.
 */
public class FileUtil {

    /**
     * The two parts joined by one "/": "a/" + "/b" gives "a/b".
     */
    public static String splitJointPath(String path1, String path2) {
        if (path1 == null || path1.length() == 0) {
            return path2;
        }
        if (path2 == null || path2.length() == 0) {
            return path1;
        }
        boolean end = path1.endsWith("/");
        boolean begin = path2.startsWith("/");
        if (end && begin) {
            return path1 + path2.substring(1);
        }
        return end || begin ? path1 + path2 : path1 + "/" + path2;
    }

    public static InputStream readFile(String path) throws IOException {
        return new FileInputStream(path);
    }

    /**
     * The stream's bytes to its end; the stream is closed.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * The file as UTF-8 text.
     */
    public static String readFileToString(String path) throws IOException {
        return new String(readStream(readFile(path)), "UTF-8");
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
