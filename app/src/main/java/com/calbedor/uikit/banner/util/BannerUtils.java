/*
 * Static helpers for banner pages: inflating a page that fills its container, reading the colour
 * of a solid-colour drawable, converting dp to pixels, and mapping a padded page index back to a
 * data index.
 */
package com.calbedor.uikit.banner.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BannerUtils {

    /**
     * Inflates without attaching to the container, then forces both sides to MATCH_PARENT so every
     * page fills the pager; the params are rewritten only when at least one side differs.
     */
    public static View getView(@NonNull ViewGroup container, @LayoutRes int layoutId) {
        View inflate = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        ViewGroup.LayoutParams lp = inflate.getLayoutParams();
        if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT || lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            inflate.setLayoutParams(lp);
        }
        return inflate;
    }

    /**
     * 获取 ColorDrawable 的颜色值，其他情况返回 -1
     *
     * @param context
     * @param drawable 获取颜色
     * @return
     */
    public static int getColor(Context context, Drawable drawable) {
        return drawable == null ? -1 : drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : -1;

    }

    public static float dp2px(float dp) {
        // Resources.getSystem() means no Context is needed; the float result is not rounded, so
        // callers cast or round it themselves.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Get the real index when page changes.
     * 0 - > count - 1 , count + 1 - > 0 , others, pos - 1
     *
     * @param pos
     * @param count Not real count
     * @return
     */
    public static int getRealPosition(int pos, int count) {
        // Example with count = 3 real items, padded to 5 slots: slot 0 maps to 2 (the last item),
        // slot 4 maps to 0, and slots 1, 2, 3 map to 0, 1, 2.
        if (pos == 0) {
            pos = count - 1;
        } else if (pos == count + 1) {
            pos = 0;
        } else {
            pos = pos - 1;
        }
        return pos;
    }

}
