/*
 * Styling for one module's bars: a background theme, the scroll tab bar colours, the status bar
 * and icon modes, and a few bottom bar extras. parse builds it from a JSON object and hands the
 * nested objects to BarThemeBean and ScrollTopBarBean. The drawable getters turn the stored
 * strings into Drawables on demand and return null whenever data is missing or unusable. The image
 * style reads its files from the directory that AppBarManager reports.
 */
package com.calbedor.mainlib.business.bar.bean;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.business.bar.AppBarManager;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;

import org.json.JSONObject;

@Deprecated
public class BusinessModuleBean {

    /**
     * Null when "theme" is missing, empty or lacks a style. Both background getters then return
     * null.
     */
    public BarThemeBean barThemeBean; // bar的主题

    public ScrollTopBarBean scrollTopBarBean; // 焦点图中tabbar的主题色

    /**
     * parse overwrites this with optInt, which gives 0 for a missing key, so an absent key keeps
     * the light value either way.
     */
    public int statusBarTheme = STATUS_BAR_STYLE_LIGHT; // 状态栏的主题

    public static final int STATUS_BAR_STYLE_LIGHT = 0; // 状态栏颜色不设置

    public static final int STATUS_BAR_STYLE_DARK = 1; // 状态栏颜色所在区域设置成黑色

    public int iconTheme = STATUS_BAR_STYLE_LIGHT; // 图标颜色

    /**
     * True only for beans made by parse. Beans built directly, as in BarConfigBean's default, keep
     * false.
     */
    public boolean isChangedBarSkin; // 是否走的是新的皮肤接口

    /*底部bar的接口对应的字段*/

    public String customStatusBarBackgroundColor; // 自定义状态栏的颜色

    public String searchAreaBgColor; // 底部bar的搜索区域的背景色

    public String assistantIconUrl; // 底部bar的助手图标地址

    /**
     * 解析的bean
     */
    public static BusinessModuleBean parse(JSONObject jsonObject) {
        BusinessModuleBean businessModuleBean = null;
        if (jsonObject != null && jsonObject.length() > 0) {
            businessModuleBean = new BusinessModuleBean();
            businessModuleBean.isChangedBarSkin = true;
            // bartheme
            businessModuleBean.barThemeBean = BarThemeBean.parse(jsonObject.optJSONObject("theme"));
            // 焦点图中的tabbarScrolltopbar
            businessModuleBean.scrollTopBarBean = ScrollTopBarBean.parse(jsonObject.optJSONObject("scrolltopbar"));
            // 头部bar、按钮、字体颜色
            businessModuleBean.statusBarTheme = jsonObject.optInt("statusbar");
            businessModuleBean.iconTheme = jsonObject.optInt("iconstyle");

            // The null fallback keeps absent keys null instead of empty strings, so
            // getStatusBarBackgroundDrawable skips parsing when no colour was sent.
            businessModuleBean.customStatusBarBackgroundColor = jsonObject.optString("statusbarcolor", null);
            businessModuleBean.searchAreaBgColor = jsonObject.optString("searchbg", null);
            businessModuleBean.assistantIconUrl = jsonObject.optString("assiticonurl", null);
        }

        return businessModuleBean;
    }

    /**
     * 获取对应的TopBar的Drawable
     *
     * @return
     */
    public Drawable getTopBarBackgroundDrawable() {
        // Gives the same result as getBottomNavBarBackgroundDrawable, since both use the one
        // theme. Each call builds a new Drawable.
        if (barThemeBean != null) {
            return getTopOrBottomNavBarBackgroundDrawable(barThemeBean);
        }
        return null;
    }

    /**
     * 获取对应的状态栏背景色的Drawable
     *
     * @return
     */
    public Drawable getStatusBarBackgroundDrawable() {
        // A string that Color.parseColor rejects, such as "blue2", throws; the error is swallowed
        // and the method returns null. "#2441FE" yields an opaque colour drawable.
        if (customStatusBarBackgroundColor != null) {
            try {
                return new ColorDrawable(Color.parseColor(customStatusBarBackgroundColor));
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 获取对应的NavBar的Drawable
     *
     * @return
     */
    public Drawable getBottomNavBarBackgroundDrawable() {
        if (barThemeBean != null) {
            return getTopOrBottomNavBarBackgroundDrawable(barThemeBean);
        }
        return null;
    }

    /**
     * 得到对应的NavBar的样式
     */
    private Drawable getTopOrBottomNavBarBackgroundDrawable(final BarThemeBean barBean) {
        try {
            Drawable drawable = null;
            // Unknown style values fall to default and give null. Any exception is caught below
            // and also gives null, for example parseColor rejecting the empty string left by a
            // missing colour key.
            switch (barBean.style) {
                case BarThemeBean.STYLE_PURE_COLOR:
                    drawable = new ColorDrawable(Color.parseColor(barBean.bgColor));
                    break;

                case BarThemeBean.STYLE_GRADIENT_COLOR:
                    int[] colors = {Color.parseColor(barBean.startColor),
                            Color.parseColor(barBean.endColor)};
                    // Orientation 1 draws left to right. Every other value, including the default
                    // 0, draws top to bottom.
                    GradientDrawable.Orientation orientation = barBean.orientation == 1 ? GradientDrawable.Orientation.LEFT_RIGHT :
                            GradientDrawable.Orientation.TOP_BOTTOM;
                    drawable = new GradientDrawable(orientation, colors);
                    break;

                case BarThemeBean.STYLE_IMAGE:
                    String imageRootPath = AppBarManager.getInstance().getUnZipDirPath();
                    // With no unzip directory, or no such file in it, the drawable stays null.
                    if (imageRootPath != null) {
                        File dest = new File(imageRootPath, barBean.topOrBottomImageName);
                        if (dest.exists()) {
                            // Uses the unscaled overload, so the image keeps its decoded size.
                            drawable = getDrawableFromFile(dest.toString());
                        }
                    }
                    break;

                default:
                    break;
            }
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes the file, scales it to exactly width by height with filtering, and wraps it for the
     * current resources. Any exception is logged and gives null.
     */
    @SuppressWarnings("deprecation")
    private BitmapDrawable getDrawableFromFile(String file, int width, int height) {
        try {
            Bitmap bitmap = AHBitmapFactory.decodeFile(file);
            Bitmap scaledBitmap = AHBitmap.createScaledBitmap(bitmap, width, height, true);
            Resources resources = AHBaseApplication.getContext().getResources();
            BitmapDrawable drawable = new BitmapDrawable(resources, scaledBitmap);
            // Matches the drawable's target density to the display's, so it is sized for the
            // screen.
            drawable.setTargetDensity(resources.getDisplayMetrics());
            return drawable;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like the scaled overload but keeps the decoded size.
     */
    @SuppressWarnings("deprecation")
    private BitmapDrawable getDrawableFromFile(String file) {
        try {
            Bitmap bitmap = AHBitmapFactory.decodeFile(file);
            Resources resources = AHBaseApplication.getContext().getResources();
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            drawable.setTargetDensity(resources.getDisplayMetrics());
            return drawable;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * BarConfigBean's default config uses this setter. The value must be a string that
     * Color.parseColor accepts, or the status bar getter returns null.
     */
    public void setCustomStatusBarBackgroundColor(String customStatusBarBackgroundColor) {
        this.customStatusBarBackgroundColor = customStatusBarBackgroundColor;
    }
}
