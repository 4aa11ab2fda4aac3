/*
 * Supplies pixel sizes for laying out items. Some are read from the SDK context's current screen,
 * and others from metrics captured once when the singleton is built. initScreenMetrics sorts the
 * display width into a screenLevel band and derives density as screenLevel / 152, which
 * getGridUnit, getGapPx and dimenToPx then use. If the context is missing at the first getInstance
 * call, the cached width, level and density stay zero.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.R;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

/**
 * 提供屏幕适配信息。
 */
public class ScreenAdapter {

    private static ScreenAdapter sInstance;

    private int screenLevel;
    private float density;
    private int screenWidth;

    private int gridDivisor = 22;


    private ScreenAdapter() {
        initScreenMetrics();
    }

    /**
     * The holder class builds the instance on the first getInstance call, and JVM class
     * initialisation ensures it is built only once.
     */
    private static class SingletonHolder {
        static final ScreenAdapter instance = new ScreenAdapter();
    }

    public static ScreenAdapter getInstance() {
        return SingletonHolder.instance;
    }

    public int getMarginSmall() {
        return ViewTools.dpToPx(PAAnydoorInternal.getInstance().getContext ( ), 7);
    }

    public int getMarginMedium() {
        return ViewTools.dpToPx(PAAnydoorInternal.getInstance().getContext ( ), 9);
    }

    public int getItemWidth() {
        if (screenWidth == 0) {
            return 0;
        }
        // Division happens before multiplying, so the result is a multiple of 3; e.g. width 1080
        // with margins of 27 and 21 px gives (1080-27-84)/16 = 60, times 3 = 180.
        return (screenWidth - getMarginMedium() - getMarginSmall() * 4) / 16 * 3;
    }

    public int getGapTiny() {
        return ViewTools.dpToPx(PAAnydoorInternal.getInstance().getContext ( ), 3);
    }

    /**
     * Returns the screen width left after the margins, five items and the small gap.
     */
    public int getRemainingWidth() {
        // Reads the screen width afresh instead of using the cached screenWidth; with those
        // example sizes and a 9 px gap this gives 1080-27-900-84-9 = 60.
        return ViewTools.getScreenWidth(PAAnydoorInternal.getInstance().getContext ( )) - getMarginMedium() - getItemWidth() * 5 - getMarginSmall() * 4 - getGapTiny();
    }

    private int cachedSpacing = 0;
    public int getCachedSpacing() {
        // A zero or negative result is not kept, so it is computed again on the next call.
        if (cachedSpacing <= 0) {
            cachedSpacing = ViewTools.dpToPx(PAAnydoorInternal.getInstance().getContext ( ), 12);
        }
        return cachedSpacing;
    }

    public int getDefaultSize() {
        return ViewTools.dpToPx(PAAnydoorInternal.getInstance().getContext ( ), 100);
    }

    public int getReservedA() {
        return 0;
    }

    public int getReservedB() {
        return 0;
    }

    public int getGridUnit() {
        if (screenWidth == 0) {
            return 0;
        }
        // E.g. width 1080 and a 5 px gap leave 1060 usable; level 234 gives 1060/22*5 = 240, and
        // level 136 would give 265.
        int usable = screenWidth - getGapPx() * 4;
        switch (screenLevel) {
            case 0:
                return 0;
            case 136:
                return usable / 4;

            default:
                return (usable / gridDivisor) * 5;
        }
    }

    public int computeSizeRatio(int size, boolean enabled) {
        if (!enabled) {
            return 0;
        }
        int unit = size <= 0 ? getGridUnit() : size;
        // E.g. a unit of 240 gives 96, and a size of zero or less falls back to the grid unit.
        return (unit * 2) / 5;
    }

    public int getGapPx() {
        if (PAAnydoorInternal.getInstance().getContext() == null) return 0;
        // getDimension already returns pixels, which are scaled by density, rounded, and then
        // halved after subtracting one; e.g. 12 px at density 1.539 gives 18, then 8.
        float gapDp = (int) (PAAnydoorInternal.getInstance().getContext().getResources().getDimension(R.dimen.rym_plugindefault_gap) * density + 0.5f);
        return ((int) gapDp - 1) / 2;
    }

    public int dimenToPx(int dimenResId) {
        if (PAAnydoorInternal.getInstance().getContext() == null) return 0;
        return (int) (PAAnydoorInternal.getInstance().getContext().getResources().getDimension(dimenResId) * density + 0.5f);
    }

    private void initScreenMetrics() {
        Context ctx = PAAnydoorInternal.getInstance().getContext();
        if (ctx == null) {
            screenLevel = 0;
            density = 0f;
            screenWidth = 0;
            return;
        }

        screenWidth = ViewTools.getScreenWidth(ctx);

        Resources res = ctx.getResources();
        if (res == null) {
            screenLevel = 0;
            density = 0f;
            return;
        }

        DisplayMetrics dm = res.getDisplayMetrics();
        if (dm == null) {
            screenLevel = 0;
            density = 0f;
            return;
        }

        // E.g. 1080 px falls in the third band, giving level 234 and a density of 234/152 ≈ 1.54;
        // this width comes from DisplayMetrics, whereas screenWidth above comes from
        // ViewTools.getScreenWidth.
        double w = dm.widthPixels;
        if (w <= 576) {
            screenLevel = 136;
        } else if (w <= 864) {
            screenLevel = 152;
        } else if (w <= 1296) {
            screenLevel = 234;
        } else {
            screenLevel = 330;
            if (ViewConfig.getInstance().getAnyDoorViewConfig() != null && ViewConfig.getInstance().getAnyDoorViewConfig().getPluginTpye() == 1) {
                screenLevel = 276;
            }
        }

        density = 1f * screenLevel / 152f;
    }
}
