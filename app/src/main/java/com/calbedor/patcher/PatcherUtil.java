/*
 * Merges a binary patch into an old file through a native library to produce a new file, then lets
 * callers confirm the result by comparing an expected MD5 with one computed from the new file on
 * disk.
 */
package com.calbedor.patcher;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class PatcherUtil {
    static {
        // Runs once at class initialization; if the library cannot load, the class fails to
        // initialize.
        System.loadLibrary("Patcher");
    }

    public static native int patcher(String oldFilePath, String newFilePath, String patchFilePath);

    /**
     * A native return of 0 counts as success, any other value as failure.
     */
    public static boolean patcherToMergerFlie(String oldFilePath, String newFilePath, String patchFilePath) {
        if (patcher(oldFilePath, newFilePath, patchFilePath) == 0) {
            return true;
        }
        return false;
    }

    public static boolean verifyMergerFileMD5(String newFileMD5, String newFilePath) {
        if (TextUtils.isEmpty(newFileMD5) || TextUtils.isEmpty(newFilePath)) {
            return false;
        } else {
            String newFileRealMD5 = getFileMd5(newFilePath);
            return verifyMD5(newFileMD5, newFileRealMD5);
        }
    }

    /**
     * Comparison is exact and case-sensitive, while getFileMd5 yields lowercase hex, so an
     * uppercase expected value never matches.
     */
    public static boolean verifyMD5(String md5, String newFileRealMD5) {
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(newFileRealMD5)) {
            return false;
        } else {
            return TextUtils.equals(md5, newFileRealMD5);
        }
    }

    public static String getFileMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        File updateFile = new File(path);
        if (!(updateFile.exists() && updateFile.isFile())) {
            return "";
        }

        int length;
        byte[] buffer = new byte[1024];
        MessageDigest mMessageDigest;
        try {
            mMessageDigest = MessageDigest.getInstance("MD5");
            FileInputStream fileInputStream = new FileInputStream(updateFile);
            while ((length = fileInputStream.read(buffer, 0, 1024)) != -1) {
                mMessageDigest.update(buffer, 0, length);
            }
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // Signum 1 keeps the value positive; %032x restores leading zeros, so a digest starting
        // with byte 0x0a prints as 32 characters, not 31.
        BigInteger bigInt = new BigInteger(1, mMessageDigest.digest());
        return String.format("%032x", bigInt);
    }
}
