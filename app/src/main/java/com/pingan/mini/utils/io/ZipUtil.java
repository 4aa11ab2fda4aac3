package com.pingan.mini.utils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives into a folder; entries that would land outside it are refused.
 */
public class ZipUtil {

    public static boolean unzip(String zipPath, String destDir) {
        InputStream in = null;
        try {
            in = new FileInputStream(zipPath);
            return unzip(in, destDir);
        } catch (IOException e) {
            return false;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    public static boolean unzip(InputStream input, String destDir) {
        File dest = new File(destDir);
        ZipInputStream zip = new ZipInputStream(input);
        try {
            String root = dest.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    IoUtil.copy(zip, os);
                } finally {
                    IoUtil.closeQuietly(os);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
