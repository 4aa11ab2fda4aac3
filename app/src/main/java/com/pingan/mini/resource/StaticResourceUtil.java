package com.pingan.mini.resource;

import android.text.TextUtils;

import com.pingan.mini.utils.crypto.Md5Utils;

import java.io.File;
import java.util.Arrays;

/**
 * The static resources of a mini-program: their folder, and whether it still matches the md5 the
 * server gives for it.
 */
public class StaticResourceUtil {

    public static File getResourceFile(String appId) {
        return new File(StaticResourceCache.getAppDir(appId), "static");
    }

    /** The md5 of a folder is that of its files' md5s, in name order. */
    public static boolean isResourceValid(String appId, String dirMd5, File dir) {
        if (TextUtils.isEmpty(dirMd5) || dir == null || !dir.isDirectory()) {
            return false;
        }
        return dirMd5.equalsIgnoreCase(dirMd5(dir));
    }

    static String dirMd5(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return "";
        }
        Arrays.sort(files);
        StringBuilder sb = new StringBuilder();
        for (File file : files) {
            sb.append(file.isDirectory() ? dirMd5(file) : Md5Utils.getFileMd5(file));
        }
        return Md5Utils.getMd5(sb.toString());
    }
}
