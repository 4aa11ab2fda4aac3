package com.pingan.mini.core.file;

import android.content.Context;

import java.io.File;

/**
 * The folder of the mini-program framework unpacked from the app's assets.
 */
public class MiniDirUtil {

    public static File getFrameworkDir(Context context) {
        return new File(context.getFilesDir(), "pamina/framework");
    }

    public static boolean hasFrameworkDir(Context context) {
        File[] files = getFrameworkDir(context).listFiles();
        return files != null && files.length > 0;
    }
}
