package com.calbedor.camera.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Paths where the camera saves its pictures.
 */
public class CameraFileUtils {

    /**
     * The external storage root with a trailing separator, e.g. "/storage/emulated/0/".
     */
    public static String getRootDirectoryPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * Creates the directory (and parents) when missing; true when it exists afterwards.
     */
    public static boolean createDirectoryByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
