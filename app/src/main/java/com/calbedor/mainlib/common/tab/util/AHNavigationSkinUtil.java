/*
 * Builds a nav-bar background Drawable from an AHNavSkinEntity. Depending on the style code it
 * gives a solid colour, a two-colour gradient, or a bitmap loaded from the unzipped skin
 * directory. Every failure path returns null instead of throwing. That covers a null entity, an
 * unknown style, a malformed colour, a missing image file and a decode error, so callers must
 * handle a null background.
 */
package com.calbedor.mainlib.common.tab.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.common.tab.bean.AHNavSkinEntity;
import com.calbedor.mainlib.common.tab.constant.AHNavigationConstant;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;

public class AHNavigationSkinUtil {

    private volatile static AHNavigationSkinUtil instance;

    public static AHNavigationSkinUtil getInstance() {
        if (instance == null) {
            synchronized (AHNavigationSkinUtil.class) {
                if (instance == null) {
                    instance = new AHNavigationSkinUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Null entity gives null. Otherwise the style switch below decides.
     */
    public Drawable getTopBarBackgroundDrawable(AHNavSkinEntity entity, Activity activity, String skinid) {
        if (entity != null) {
            return getTopOrBottomNavBarBackgroundDrawable(entity, activity, skinid);
        }
        return null;
    }

    /**
     * Color.parseColor throws on strings such as "" or "#GG0000". The catch turns that into a null
     * result rather than a crash.
     */
    private Drawable getTopOrBottomNavBarBackgroundDrawable(AHNavSkinEntity entity, Activity activity, String skinid) {
        Drawable drawable = null;
        try {
            int style = entity.getStyle();
            switch (style) {
                case AHNavigationConstant.STYLE_PURE_COLOR:
                    String bgcolor = entity.getBgcolor();
                    drawable = new ColorDrawable(Color.parseColor(bgcolor));
                    break;
                case AHNavigationConstant.STYLE_GRADIENT_COLOR:
                    String startcolor = entity.getStartcolor();
                    String endcolor = entity.getEndcolor();
                    int[] colors = new int[]{Color.parseColor(startcolor), Color.parseColor(endcolor)};//分别为开始颜色和结束颜色
                    int orientation = entity.getOrientation();
                    // Orientation 1 gives a left-to-right gradient. Any other value, including the
                    // parser's default 0, gives top-to-bottom.
                    GradientDrawable.Orientation g = orientation == 1 ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM;
                    drawable = new GradientDrawable(g, colors);
                    break;
                case AHNavigationConstant.STYLE_IMAGE:
                    // Uses the same per-skin directory as the tab icons, or the icon_new root when
                    // skinid is empty.
                    String unZipIconDir = AHNavigationFileUtil.getInstance().getUnZipIconDir(activity, skinid);

                    if (unZipIconDir != null) {
                        File file = new File(unZipIconDir, entity.getBgimagename());
                        //文件存在才显示
                        if (file.exists()) {
                            drawable = getDrawableFromFile(file.toString());
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
        return drawable;
    }

    /**
     * Scales the bitmap by setting the target density from the application's display metrics. Any
     * exception during decode or wrapping returns null.
     */
    private BitmapDrawable getDrawableFromFile(String filePath) {
        Bitmap bitMap;
        try {
            bitMap = AHBitmapFactory.decodeFile(filePath);
            Resources resources = AHBaseApplication.getContext().getResources();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitMap);
            bitmapDrawable.setTargetDensity(resources.getDisplayMetrics());
            return bitmapDrawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
