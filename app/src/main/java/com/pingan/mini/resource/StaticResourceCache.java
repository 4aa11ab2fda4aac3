package com.pingan.mini.resource;

import android.content.Context;

import com.pingan.mini.sdk.PAMiniConfigManager;

import java.io.File;

/**
 * Where the mini-programs' packages are unpacked: files/pamina/<appId>.
 */
public class StaticResourceCache {

    public static File getRootDir() {
        Context context = PAMiniConfigManager.getInstance().getContext();
        File root = new File(context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir")), "pamina");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    public static File getAppDir(String appId) {
        File dir = new File(getRootDir(), appId == null ? "unknown" : appId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getMinaDir(String appId) {
        return getAppDir(appId);
    }
}
