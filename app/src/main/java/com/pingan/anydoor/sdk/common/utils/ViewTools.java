package com.pingan.anydoor.sdk.common.utils;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;

/**
 * Screen sizes and unit conversion for the SDK's views.
 */
public class ViewTools {

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return (int) dp;
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The height of the whole display, bars included.
     */
    public static int getFullScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        } catch (Exception e) {
            return getScreenHeight(context);
        }
    }

    /**
     * True when the system hides the navigation bar in favour of full-screen gestures.
     */
    public static boolean hasForceFsgNavBar(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static float pxToDp(Context context, int px) {
        if (context == null) {
            return px;
        }
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * A filled shape with the given corner radii (eight values, two a corner, from top left) and
     * alpha (0..255).
     */
    public static GradientDrawable createRoundRectDrawable(int color, float[] radii, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        drawable.setAlpha(alpha);
        return drawable;
    }

    public static GradientDrawable createStrokedRoundRectDrawable(int color, float[] radii, int alpha, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = createRoundRectDrawable(color, radii, alpha);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * The two drawables drawn one over the other.
     */
    public static Drawable createPairLayerDrawable(Drawable bottom, Drawable top) {
        return new LayerDrawable(new Drawable[]{bottom, top});
    }

    /**
     * The background with a shape of the given colour over it, moved in from the left edge.
     */
    public static Drawable createInsetLayerDrawable(Drawable background, int color, float[] radii, int alpha, int insetLeft) {
        LayerDrawable layer = new LayerDrawable(new Drawable[]{background, createRoundRectDrawable(color, radii, alpha)});
        layer.setLayerInset(1, insetLeft, 0, 0, 0);
        return layer;
    }

    /**
     * A stroked shape of the second colour with a shape of the given colour over it, moved in from
     * the left edge.
     */
    public static Drawable createStrokedLayerDrawable(int color, float[] radii, int alpha, int insetLeft,
                                                      int strokeColor, int strokeWidth, int backgroundColor) {
        GradientDrawable background = createStrokedRoundRectDrawable(backgroundColor, radii, alpha, strokeWidth, strokeColor);
        return createInsetLayerDrawable(background, color, radii, alpha, insetLeft);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * Clips the view to a rectangle with round corners of the given radius (from API 21).
     */
    public static void setClipRoundRectOutline(View view, final int radius) {
        if (view == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Raises the view by the given elevation (dp) over a round outline whose shadow is drawn at
     * alpha numerator / denominator.
     */
    public static void setRoundRectOutlineWithAlpha(View view, float elevation, final int radius, int numerator, int denominator) {
        if (view == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        final float alpha = denominator == 0 ? 1f : (float) numerator / denominator;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                outline.setAlpha(alpha);
            }
        });
        view.setElevation(dpToPx(view.getContext(), elevation));
    }
}
