package com.quanora.plugin.plugin;

import android.content.Context;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.basiclibrary.utils.DownloadFile;
import com.quanora.framework.basiclibrary.utils.FileUtil;
import com.quanora.framework.pahybrid.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the SDK's plugin packages (APK files) into the app's plugin folder, from the assets or
 * from an unpacked module. The host that would load their classes is not part of this program:
 * a package is installed as a file only.
 */
public class APPluginUtils {
    private static final String TAG = APPluginUtils.class.getSimpleName();
    private static final String PLUGIN_DIR = "plugins";
    private static final String ASSETS_PLUGIN = "ILoanPlugin.apk";

    private static File getPluginDir(Context context) {
        File dir = new File(context.getFilesDir(), PLUGIN_DIR);
        dir.mkdirs();
        return dir;
    }

    /**
     * Installs the plugin that the app ships in its assets; false when it ships none.
     */
    public static boolean installPlugin(Context context) {
        try {
            InputStream in = context.getAssets().open(ASSETS_PLUGIN);
            copy(in, new File(getPluginDir(context), ASSETS_PLUGIN));
            return true;
        } catch (IOException e) {
            PALog.w(TAG, "no plugin in the assets: " + e);
            return false;
        }
    }

    /**
     * Installs the APK at the path, or each APK of the folder at the path: 0 when one was
     * installed, -1 when there is none, -2 when copying failed.
     */
    public static int installFromLocal(Context context, String path) {
        File source = new File(path);
        File[] apks = source.isDirectory() ? source.listFiles() : new File[]{source};
        int installed = 0;
        try {
            for (File apk : apks == null ? new File[0] : apks) {
                if (apk.isFile() && apk.getName().endsWith(".apk")) {
                    copy(new FileInputStream(apk), new File(getPluginDir(context), apk.getName()));
                    installed++;
                }
            }
        } catch (IOException e) {
            PALog.e(TAG, "installFromLocal failed: " + e);
            return -2;
        }
        return installed > 0 ? 0 : -1;
    }

    /**
     * The MD5 of the installed plugin of that name, null when it is not installed.
     */
    public static String getPluginMD5(Context context, String pluginName) {
        File apk = new File(getPluginDir(context), pluginName + ".apk");
        try {
            return apk.exists() ? MD5.GetMD5Code(FileUtil.readStream(new FileInputStream(apk))) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            DownloadFile.copyStream(in, out, new byte[8192], 8192);
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
