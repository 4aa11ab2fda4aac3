/*
 * Opens the named asset and returns the stream's available() count as its size, or 0 if opening or
 * reading throws; try-with-resources closes the stream either way.
 */
package com.calbedor.common.reactnative.preload.util;

import android.content.Context;

import java.io.InputStream;

public class FileUtils {
    public static long getAssetsFileSize(Context context, String s) {
        long result = 0;
        try (InputStream in = context.getResources().getAssets().open(s)) {
            result = in.available();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
