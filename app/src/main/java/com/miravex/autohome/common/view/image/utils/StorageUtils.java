package com.miravex.autohome.common.view.image.utils;

import android.content.Context;

import java.io.File;

/**
 * Cache folders as the image library chooses them.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The folder cacheDir on external storage when it may be written, else the app's own cache
     * folder.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        return com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context, cacheDir);
    }
}
