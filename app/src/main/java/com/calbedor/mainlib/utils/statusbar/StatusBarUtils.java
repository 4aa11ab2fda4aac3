/*
 * Sets the status bar color, translucency and dark or light icon mode, acting only on API 23 and
 * above. The bar itself is handled by StatusBarCompatLollipop and the icon mode by
 * StatusBarCompatOther. Setters that take an alpha first darken the color through
 * calculateStatusBarColor. It also detects MIUI, Meizu/Flyme and vivo devices from build
 * properties, and the MIUI result is cached in a static field.
 */
package com.calbedor.mainlib.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.calbedor.mainlib.common.util.MIUIUtils;

/**
 * 状态栏修改的各种兼容类
 */
public class StatusBarUtils {

    /**
     * Alpha on the 0–255 scale used by calculateStatusBarColor; 112 keeps about 56% of each color
     * channel.
     */
    public static final int DEFAULT_STATUS_BAR_ALPHA = 112;
    private static int flag_xiaomi = 0;//0 init 1 xiaomi 2 not

    public StatusBarUtils(){
    }

    /**
     * 计算状态栏颜色
     *
     * @param color color值
     * @param alpha alpha值
     * @return 最终的状态栏颜色
     */
    private static int calculateStatusBarColor(@ColorInt int color, int alpha) {
        // Blends toward black by scaling each RGB channel by 1 - alpha/255 and rounding half up.
        // The result is always fully opaque, and any alpha in the input color is dropped. Alpha 0
        // keeps the color and 255 gives black. Example with 0xFF3366 and alpha 112: the factor is
        // 0.5608, so red 255 becomes 143, green 51 becomes 29 and blue 102 becomes 57, giving
        // 0xFF8F1D39.
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

    /**
     * @param alpha low : more transparent, high : more dark
     */
    public static void setStatusBarColor(@NonNull Activity activity, @ColorInt int color, int alpha) {
        // Darkens first and then uses the two-argument setter, so the text stays light here.
        setStatusBarColor(activity, calculateStatusBarColor(color, alpha));
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity 需要设置的 activity
     * @param color    状态栏颜色值
     */
    public static void setStatusBarColor(@NonNull Activity activity, @ColorInt int color) {
        // Below API 23 nothing changes; the false argument means the status bar text is not set to
        // dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompatLollipop.setStatusBarColor(activity, color, false);
        }
    }

    /**
     * 使状态栏透明
     *
     * @param activity 需要设置的activity
     */
    public static void translucentStatusBar(@NonNull Activity activity, boolean hideStatusBarBackground) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Passes false for dark mode, so text and icons stay light; use
            // translucentStatusBarDarkMode to choose.
            StatusBarCompatLollipop.translucentStatusBar(activity, hideStatusBarBackground, false);
        }
    }

    /**
     * 设置状态栏颜色和状态栏文字颜色
     *
     * @param activity  需要设置的 activity
     * @param color     状态栏颜色值
     * @param alpha     透明度 0 - 255
     * @param isDarkText 字体是否为黑色
     */
    public static void setStatusBarColorDarkMode(@NonNull Activity activity, @ColorInt int color, int alpha, boolean isDarkText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both steps share the API 23 guard, and both the compat color setter and
            // StatusBarCompatOther receive the same isDarkText, so the two stay consistent.
            StatusBarCompatLollipop.setStatusBarColor(activity, calculateStatusBarColor(color, alpha), isDarkText);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompatOther.setStatusBarDarkMode(activity, isDarkText);
        }
    }

    /**
     * 设置状态栏颜色和状态栏文字颜色
     *
     * @param activity  需要设置的 activity
     * @param color     状态栏颜色值
     * @param isDarkText 字体是否为黑色
     */
    public static void setStatusBarColorDarkMode(@NonNull Activity activity, @ColorInt int color, boolean isDarkText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompatLollipop.setStatusBarColor(activity, color, isDarkText);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompatOther.setStatusBarDarkMode(activity, isDarkText);
        }
    }

    /**
     * 使状态栏透明
     *
     * @param activity          需要设置的activity
     * @param darkMode true: 字体和图标深色   false: 字体和图标浅色
     */
    public static void translucentStatusBarDarkMode(@NonNull Activity activity, boolean hideStatusBarBackground, boolean darkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompatLollipop.translucentStatusBar(activity, hideStatusBarBackground, darkMode);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompatOther.setStatusBarDarkMode(activity, darkMode);
        }
    }

    /**
     * Synchronized so MIUIUtils.isMIUI runs at most once; 0 means not checked yet, 1 MIUI and 2
     * not MIUI, and later calls only read the cached value.
     */
    public synchronized static boolean isXiaoMi() {
        if (flag_xiaomi == 0) {
            if (MIUIUtils.isMIUI()) {
                flag_xiaomi = 1;
            } else {
                flag_xiaomi = 2;
            }
        }
        return flag_xiaomi == 1;
    }

    /**
     * Any of three signals counts: brand meizu (case ignored), a DISPLAY string containing Flyme
     * or flyme, or manufacturer meizu. DISPLAY is null-checked, and equalsIgnoreCase called on the
     * literal tolerates a null brand or manufacturer.
     */
    static boolean isMeiZu() {
        String brand = Build.BRAND;
        String display = Build.DISPLAY;
        boolean meizuFlag = "meizu".equalsIgnoreCase(brand);
        if(meizuFlag){
            return true;
        }

        if((display != null) && (display.contains("Flyme") || display.contains("flyme"))){
            return true;
        }

        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    static boolean isVivo() {
        // Matches vivo in either BRAND or MANUFACTURER, ignoring case.
        return "vivo".equalsIgnoreCase(Build.BRAND) || "vivo".equalsIgnoreCase(Build.MANUFACTURER);

    }
}
