package com.calbedor.common.reactnative.preload.util;

import android.content.Context;
import android.os.StatFs;

/**
 * Storage left on the phone, for error reports.
 */
public class StorageUtils {

    /**
     * Free bytes on the storage of the app's files; -1 if unknown.
     */
    public static long getRomAvailableSize(Context context) {
        try {
            return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
