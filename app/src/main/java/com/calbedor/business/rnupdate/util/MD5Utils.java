package com.calbedor.business.rnupdate.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of the bundles, in lower-case hex.
 */
public class MD5Utils {

    public static String md5(String text) {
        return com.calbedor.commontools.java.MD5Utils.md5(text);
    }

    /**
     * The MD5 of the file, or "" when it can't be read.
     */
    public static String getFileMd5(File file) {
        try {
            return com.calbedor.commontools.java.MD5Utils.getFileMD5String(file);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The MD5 of what the stream holds; the stream is read to its end and closed.
     */
    public static String getFileMD5String(InputStream in) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }
}
