package com.quanora.framework.basiclibrary.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /**
     * Deletes the file; a folder only when withContent is set, then with all it holds. false
     * for a null path.
     */
    public static boolean deleteFile(String path, boolean withContent) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return withContent ? delete(file) : file.delete();
    }

    /** The part after the name's last dot: "jpg" for "a/b.jpg"; "" without one. */
    public static String getExtensionName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The folder that the file stands in: "a/b" for "a/b/c.jpg". */
    public static String getFolderPath(String path) {
        return new File(path).getParent();
    }

    /** A file name from the current time in milliseconds. */
    public static String getTimeMillisFileName() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Writes the bitmap into the folder as a new file with the extension (PNG for "png", JPEG at
     * quality 80 otherwise); its path, or null when it can't be written.
     */
    public static String compressImagePath(Bitmap bitmap, String folderPath, String extensionName) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(folderPath, getTimeMillisFileName() + "_compress." + extensionName);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress("png".equalsIgnoreCase(extensionName) ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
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
