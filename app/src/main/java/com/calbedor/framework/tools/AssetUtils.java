package com.calbedor.framework.tools;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Assets: the paths an AssetManager reads from, and copying an asset out.
 */
public class AssetUtils {

    /**
     * The apk paths the asset manager holds, or an empty list where they can't be read.
     */
    public static ArrayList<String> getAssetPath(AssetManager asset) {
        ArrayList<String> paths = new ArrayList<String>();
        try {
            Method method = AssetManager.class.getDeclaredMethod("getApkPaths");
            method.setAccessible(true);
            String[] result = (String[]) method.invoke(asset);
            if (result != null) {
                paths.addAll(Arrays.asList(result));
            }
        } catch (Exception e) {
            L.w("getAssetPath: " + e);
        }
        return paths;
    }

    /**
     * Copies the asset into the folder under its own name; the path of the copy.
     */
    public static String copyAsset(Context context, String assetName, File dir) throws IOException {
        File target = new File(dir, assetName);
        InputStream in = context.getAssets().open(assetName);
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return target.getAbsolutePath();
    }
}
