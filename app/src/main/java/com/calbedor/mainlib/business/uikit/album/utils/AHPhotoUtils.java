/*
 * Lazily created singleton with a file check: nativeFileExists returns false for a null or empty
 * path and otherwise reports whether a file or directory exists at that path.
 */
package com.calbedor.mainlib.business.uikit.album.utils;

import android.text.TextUtils;

import java.io.File;

public class AHPhotoUtils {
    private static volatile AHPhotoUtils instance;
    public static AHPhotoUtils getInstance() {
        if (instance == null) {
            synchronized (AHPhotoUtils.class) {
                if (instance == null) {
                    instance = new AHPhotoUtils();
                }
            }
        }
        return instance;
    }
    public boolean nativeFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }


}
