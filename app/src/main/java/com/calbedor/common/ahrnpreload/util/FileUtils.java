/*
 * Returns the byte size of a bundled app asset, or zero when the asset cannot be opened or read.
 */
package com.calbedor.common.ahrnpreload.util;

import android.content.Context;

import java.io.InputStream;

public class FileUtils {

    public static long getAssetsFileSize(Context context, String name) {
        long size = 0;
        try (InputStream is = context.getResources().getAssets().open(name)) {
            // The size is taken from the stream's available() count.
            size = is.available();
        } catch (Exception e) {
            // On any failure, such as a missing name, the trace is printed and size stays 0.
            e.printStackTrace();
        }
        return size;
    }

}
