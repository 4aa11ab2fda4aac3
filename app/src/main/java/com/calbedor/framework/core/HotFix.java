/*
 * Copies a hack dex archive bundled in assets into a private files subdirectory at startup and
 * passes it to loadPatch. loadPatch also accepts any other patch path: it checks the context and
 * that the file exists, then calls DexUtils.injectDexAtFirst with a separate optimized-output
 * directory.
 */
package com.calbedor.framework.core;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.framework.tools.AssetUtils;
import com.calbedor.framework.tools.DexUtils;
import com.calbedor.framework.tools.L;

import java.io.File;
import java.io.IOException;

/**
 * 热修复的入口ClassLoader处理
 */
public class HotFix {

    private final static String DEX_DIR = "hotfix";
    private final static String DEX_OPT_DIR = "hotfixopt";
    /**
     * 修复hack的dex
     */
    private final static String HACK_DEX = "HotFixHack.apk";

    public static void init(final Context context) {
        final File dexDir = new File(context.getFilesDir(), DEX_DIR);
        // The result of mkdir is ignored, so a directory that already exists does not stop the
        // copy.
        dexDir.mkdir();

        // 复制HACk包到DexDir中
        String hackDexPath = null;
        try {
            hackDexPath = AssetUtils.copyAsset(context, HACK_DEX, dexDir);
        } catch (IOException e) {
            L.e("copy " + HACK_DEX + " failed");
            e.printStackTrace();
        }

        // If the copy threw, hackDexPath is still null, so loadPatch only logs and returns false.
        loadPatch(context, hackDexPath);

    }

    /**
     * 将指定路径的dex添加到首部
     */
    public static boolean loadPatch(Context context, String dexPath) {

        boolean loadPatch = false;

        if (context == null) {
            L.e("context is null!");
        } else {
            // Null, empty or missing paths are rejected before any injection is attempted.
            if (TextUtils.isEmpty(dexPath) || !new File(dexPath).exists()) {
                L.e(dexPath + " is not exists!");
            } else {
                final File dexOptDir = new File(context.getFilesDir(), DEX_OPT_DIR);
                dexOptDir.mkdir();
                try {
                    DexUtils.injectDexAtFirst(dexPath, dexOptDir.getAbsolutePath());
                    // Set only after injection returns normally; any thrown exception leaves the
                    // result false.
                    loadPatch = true;
                } catch (final Exception e) {
                    L.e("inject " + dexPath + " failed");
                    e.printStackTrace();
                }
            }
        }
        return loadPatch;
    }

}
