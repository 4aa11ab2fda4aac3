/*
 * Static helpers for the login UI: screen width, another app's label and icon by package name,
 * which packages listed in a string-array resource are installed, and dp-to-pixel conversion. Each
 * method works only from the Context it is given and keeps no state. getMatchedPackages calls
 * getInstalledPackage once per array entry. A package that is not found or missing display data
 * gives 0, an empty string or the default icon instead of an exception.
 */
package com.pingan.anydoor.rymlogin.ui.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.pingan.anydoor.rymlogin.library.hflog.YLog;
import com.pingan.anydoor.rymlogin.loginui.R;

public class AppUtils2 {
    // 获取屏幕的宽度
    public static int getScreenWidth(Context activity) {
        if (null == activity) {
            return 0;
        }
        int screen_width = 0;
        // Any exception, such as a null WindowManager, is swallowed and the width stays 0.
        try {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(dm);
                screen_width = dm.widthPixels;
            }
        } catch (Exception e) {
        }
        return screen_width;
    }


    public static String getAppLabel(Context context, String packagename) {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            // Flags 0 asks for no extra data; an unknown package leaves info null, so an empty
            // label is returned.
            info = pm.getApplicationInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (info == null) {
            return "";
        }
        return pm.getApplicationLabel(info).toString();
    }

    public static Drawable getAppIcon(Context context, String packagename) {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            // pm is assigned before this call can throw, so an unknown package can still get the
            // default activity icon below.
            info = pm.getApplicationInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (info == null) {
            return pm.getDefaultActivityIcon();
        }
        return pm.getApplicationIcon(info);
    }

    public static String getMatchedPackages(Context context) {
        StringBuilder matchpkg = new StringBuilder();
        String[] pkgs = context.getResources().getStringArray(R.array.paapppkg);
        for (int i = 0; i < pkgs.length; i++) {
            String pkg = getInstalledPackage(context, pkgs[i]);
            if (!TextUtils.isEmpty(pkg)) {
                // Each installed package is followed by a comma, giving for example "a,b,".
                matchpkg.append(pkg + ",");
            }
        }
        YLog.d("matchpkg" + (matchpkg.length() > 1 ? matchpkg.substring(0, matchpkg.length() - 1) : "").toString());
        // Drops the trailing comma, so "a,b," becomes "a,b"; when nothing matched the builder is
        // empty and "" is returned.
        return (matchpkg.length() > 1 ? matchpkg.substring(0, matchpkg.length() - 1) : "").toString();
    }

    // 已安装则返回包名，否则返回空串
    private static String getInstalledPackage(Context context, String pkg) {
        String installedpkg = "";
        if (context == null || pkg == null)
            return installedpkg;
        try {
            // Only whether this throws matters; the returned PackageInfo is discarded.
            context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_GIDS);
        } catch (PackageManager.NameNotFoundException e) {
            pkg = "";
        }
        YLog.d("pkg:" + pkg);
        return pkg;
    }

    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        Resources r = context.getResources();
        if (r != null) {
            DisplayMetrics metrics = r.getDisplayMetrics();
            if (metrics != null) {
                // The +0.5f means a later int cast rounds to nearest: 3 dp at density 1.5 gives
                // 4.5 + 0.5 = 5.0.
                return dp * metrics.density + 0.5f;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

}
