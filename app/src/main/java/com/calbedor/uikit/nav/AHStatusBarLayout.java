/*
 * Stacks children vertically under a coloured strip the height of the status bar, which is created
 * on API 21 and later and inserted at index 0. It keeps the system status bar icon mode in step
 * with that strip's colour. The top window inset is dropped before default inset handling, so the
 * strip, not padding, fills the status bar area. The colour comes from setStatusBarColor or from
 * the most populous swatch in the top band of a bitmap, optionally animated. A high-priority
 * colour, while set, overrides both and is cleared with NO_HIGH_PRIORITY_COLOR. Mode changes go
 * through AppBarThemeHelper and need the context to be an Activity.
 */
package com.calbedor.uikit.nav;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.graphics.Palette;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commonlib.tools.ColorUtils;
import com.calbedor.uikit.utils.LogUtil;

public class AHStatusBarLayout extends LinearLayout implements OnApplyWindowInsetsListener {
    /**
     * Last requested normal colour; it is kept while a high-priority colour is shown so it can be
     * restored when that is cleared.
     */
    private int mStatusBarColor = 0x40000000;
    /**
     * Sentinel meaning no high-priority colour is set, so this int value cannot serve as a real
     * high-priority colour.
     */
    public static final int NO_HIGH_PRIORITY_COLOR = Integer.MIN_VALUE;
    private int mStatusBarHighPriorityColor = NO_HIGH_PRIORITY_COLOR;
    private boolean isEnableColorAnim;
    private int mRegionPalette;
    /**
     * Null until the first mode change, so the first updateStatusBarMode call always reaches the
     * helper.
     */
    private Boolean isStatusBarDarkMode;
    private OnStatusBarColorListener mColorListener;
    protected boolean isShowStatusBarView = true;//是否展示状态栏

    public AHStatusBarLayout(Context context) {
        super(context);
        init(context);
    }

    public AHStatusBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHStatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Height in pixels of the top band of a bitmap that Palette samples: 24dp, for example 72
        // px at density 3.
        mRegionPalette = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        initSystemStatusBarView(context);
    }

    private void initSystemStatusBarView(Context context) {
        // isShowStatusBarView starts true through its field initializer, which runs before the
        // constructor body, so the strip is normally created here.
        if (!isShowStatusBarView) {
            return;
        }
        // Below API 21 no strip is created, so each setter that needs mStatusBarView does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            mStatusBarView = new FrameLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppBarThemeHelper.getStatusBarHeight(getContext()));
            layoutParams.gravity = Gravity.TOP;
            mStatusBarView.setLayoutParams(layoutParams);
            mStatusBarView.setBackgroundColor(Color.TRANSPARENT);
            mStatusBarView.setVisibility(VISIBLE);
            // The mask drawable is built once here and reused by showStatusBarMask.
            maskDrawable = new ColorDrawable(Color.parseColor("#19000000"));

        }
    }

    private Drawable maskDrawable;
    private boolean isShowMask;

    public void showStatusBarMask(){
        // The isShowMask flag turns repeated show or hide calls into no-ops.
        if(!isShowMask){
            isShowMask = true;
            setStatusBarForeground(maskDrawable);
        }
    }

    public void hideStatusBarMask(){
        if(isShowMask){
            isShowMask = false;
            setStatusBarForeground(null);
        }
    }
    public void setStatusBarForeground(Drawable drawable) {
        if (mStatusBarView != null) {
            mStatusBarView.setForeground(drawable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setFitsSystemWindows(true);
        // The listener is installed on each attach; the strip is added only when it has no parent,
        // so re-attaching does not add it twice.
        ViewCompat.setOnApplyWindowInsetsListener(this, this);
        if (!isShowStatusBarView) {
            return;
        }
        if (mStatusBarView != null && mStatusBarView.getParent() == null) {
            addView(mStatusBarView, 0);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        if (insets == null) {
            return null;
        }
        LogUtil.d("AHStatusBarLayout insets.getSystemWindowInsetBottom()="+insets.getSystemWindowInsetBottom());

        // The top inset is replaced by 0 while left, right and bottom are kept, then the default
        // handling runs, which with fitsSystemWindows pads the layout. Insets (0, 72, 0, 126)
        // become (0, 0, 0, 126), so only bottom padding is added and the strip covers the status
        // bar.
        return ViewCompat.onApplyWindowInsets(v, insets.replaceSystemWindowInsets(insets
                .getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets
                .getSystemWindowInsetBottom()));
    }

    private FrameLayout mStatusBarView;
    private ValueAnimator mColorAnim;

    public void setStatusBarColor(@ColorInt int color) {
        setStatusBarColor(color, false, true);
    }

    public void setStatusBarColor(@ColorInt int color, boolean showMask) {
        setStatusBarColor(color, showMask, true);
    }
    private static final float SCRIM_ADJUSTMENT = 0.0f;
    /**
     * The colour is stored even while a high-priority colour is active, but it is applied, drives
     * the mode and reaches the listener only when none is set.
     */
    public void setStatusBarColor(@ColorInt int color, boolean showMask, boolean updateMode) {
        if (!isShowStatusBarView) {
            return;
        }
        if (mStatusBarView != null) {
            if (mColorAnim != null) {
                // Cancelling a running palette animation stops its later updates from painting
                // over this colour.
                mColorAnim.cancel();
            }
            this.mStatusBarColor = color;
            if (mStatusBarHighPriorityColor == NO_HIGH_PRIORITY_COLOR) {
                mStatusBarView.setBackgroundColor(color);
                if (updateMode) {
                    // Only the exact value 0xffffffff (opaque white) removes the mask and passes
                    // false to updateStatusBarMode. Any other colour passes true and shows the
                    // mask only when showMask is true, without hiding a mask already shown.
                    if (color == 0xffffffff) {
                        hideStatusBarMask();
                        updateStatusBarMode(false);
                    } else {
                        if(showMask) showStatusBarMask();
                        updateStatusBarMode(true);
                    }
                }
                if (mColorListener != null) {
                    mColorListener.onStatusBarColorChanged(mStatusBarColor);
                }
            }
        }
    }


    public void setStatusBarHighPriorityColor(@ColorInt int color) {
        if (mStatusBarView != null) {
            if (mColorAnim != null) {
                mColorAnim.cancel();
            }
            this.mStatusBarHighPriorityColor = color;
            // NO_HIGH_PRIORITY_COLOR clears the override and restores the stored normal colour and
            // its mode; any other value is shown at once. The colour listener is not notified
            // here.
            mStatusBarView.setBackgroundColor(color == NO_HIGH_PRIORITY_COLOR ? mStatusBarColor : color);
            updateStatusBarModeByColor(color == NO_HIGH_PRIORITY_COLOR ? mStatusBarColor : color);
        }
    }

    private void updateStatusBarMode(boolean isDarkMode) {
        // The helper is called only when the requested mode differs from the cached one.
        if (isStatusBarDarkMode == null || isStatusBarDarkMode != isDarkMode) {
            isStatusBarDarkMode = isDarkMode;
            if (isStatusBarDarkMode) {
                // This cast requires the view's context to be an Activity.
                AppBarThemeHelper.setStatusBarDarkMode((Activity) getContext());
            } else {
                AppBarThemeHelper.setStatusBarLightMode((Activity) getContext());
            }
        }
    }
    protected void updateStatusBarModeByColor(@ColorInt int color) {
        updateStatusBarMode(ColorUtils.isDark(color));
    }

    public void setStatusBarColor(final Bitmap bitmap) {
        // Runs only when the strip exists, is shown, the API is 21 or later and a bitmap is given;
        // otherwise nothing changes.
        if (isShowStatusBarView && mStatusBarView != null && Build.VERSION.SDK_INT >= 21 && bitmap != null) {
            Palette.Builder builder = Palette.from(bitmap);
            // Samples only the top band: a 1080-px-wide bitmap with a 72-px band gives the region
            // (0,0) to (1079,72).
            builder.clearFilters().setRegion(0, 0, bitmap.getWidth() - 1, mRegionPalette);
            builder.generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    if (palette == null) {
                        return;
                    }
                    boolean isStatusMoreToLight;
                    int darkType = ColorUtils.isDark(palette);
                    // 2: palette undecided, sample the bitmap; 1: dark
                    if (darkType == 2) {
                        // When the palette cannot decide, the top-centre pixel of the bitmap is
                        // tested instead.
                        int componentX1 = bitmap.getWidth() / 2;
                        isStatusMoreToLight = ColorUtils.isDark(bitmap, componentX1, 0);
                    } else {
                        if (darkType == 1) {
                            isStatusMoreToLight = true;
                        } else {
                            isStatusMoreToLight = false;
                        }
                    }
                    // Calls the helper directly and keeps the cached isStatusBarDarkMode in step.
                    if (mStatusBarHighPriorityColor == NO_HIGH_PRIORITY_COLOR) {
                        isStatusBarDarkMode = isStatusMoreToLight;
                        if (isStatusMoreToLight) {
                            AppBarThemeHelper.setStatusBarDarkMode((Activity) getContext());
                        } else {
                            AppBarThemeHelper.setStatusBarLightMode((Activity) getContext());
                        }
                    }

                    // Without a most populous swatch the colour stays equal to mStatusBarColor, so
                    // the branch below only returns.
                    int color = mStatusBarColor;

                    Palette.Swatch newSwatch = ColorUtils.getMostPopulousSwatch(palette);
                    if (newSwatch != null) {
                        color = ColorUtils.scrimify(newSwatch.getRgb(), isStatusMoreToLight, SCRIM_ADJUSTMENT);
                    }

                    // With animation off or the colour unchanged, the colour is applied directly.
                    // An active high-priority colour still blocks painting and the listener, but
                    // the stored colour is updated.
                    if (!isEnableColorAnim||color==mStatusBarColor) {
                        if (color != mStatusBarColor) {
                            mStatusBarColor = color;
                            if (mStatusBarHighPriorityColor == NO_HIGH_PRIORITY_COLOR) {
                                if (mStatusBarView != null) {
                                    mStatusBarView.setBackgroundColor(mStatusBarColor);
                                }
                                if (mColorListener != null) {
                                    mColorListener.onStatusBarColorChanged(mStatusBarColor);
                                }
                            }
                        }
                        return;
                    }
                    if (color != mStatusBarColor && Build.VERSION.SDK_INT >= 21) {
                        ValueAnimator statusBar_color_anim = ValueAnimator.ofArgb(mStatusBarColor, color);
                        // The stored colour is set to the target before animating, so later
                        // comparisons and restores use the final colour rather than an in-between
                        // one.
                        mStatusBarColor = color;
                        // While a high-priority colour is set the animator is built but never
                        // started, so only the stored colour changes.
                        if (mStatusBarHighPriorityColor == NO_HIGH_PRIORITY_COLOR) {
                            statusBar_color_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int bcolor = (Integer) animation.getAnimatedValue();
                                    if (mStatusBarView != null) {
                                        mStatusBarView.setBackgroundColor(bcolor);
                                    }
                                    if (mColorListener != null) {
                                        mColorListener.onStatusBarColorChanged(bcolor);
                                    }
                                }
                            });
                            statusBar_color_anim.setDuration(500);
                            statusBar_color_anim.setInterpolator(new AccelerateInterpolator());
                            // Replacing any running animation keeps two animators from painting
                            // the strip at once.
                            if (mColorAnim != null) {
                                mColorAnim.cancel();
                            }
                            mColorAnim = statusBar_color_anim;
                            statusBar_color_anim.start();
                        }
                    }
                }
            });
        }
    }

    public interface PaletteListener {
        void generateColor(int color);
    }

    // 获取主色
    public void getColorFromBitmap(final Bitmap bitmap, final PaletteListener listener) {
        // Derives the colour the same way as the bitmap setter but only hands it to the listener,
        // leaving the view and mode unchanged. No callback happens below API 21 or for a null
        // bitmap, and a null palette yields the default 0x40000000.
        if (Build.VERSION.SDK_INT >= 21 && bitmap != null) {
            Palette.Builder builder = Palette.from(bitmap);
            builder.clearFilters().setRegion(0, 0, bitmap.getWidth() - 1, mRegionPalette);
            builder.generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    if (palette == null) {
                        if (listener != null) {
                            listener.generateColor(0x40000000);
                        }
                        return;
                    }
                    boolean isStatusMoreToLight;
                    int darkType = ColorUtils.isDark(palette);
                    // 2: palette undecided, sample the bitmap; 1: dark
                    if (darkType == 2) {
                        int componentX1 = bitmap.getWidth() / 2;
                        isStatusMoreToLight = ColorUtils.isDark(bitmap, componentX1, 0);
                    } else {
                        isStatusMoreToLight = (darkType == 1);
                    }

                    int color = 0x40000000;

                    Palette.Swatch newSwatch = ColorUtils.getMostPopulousSwatch(palette);
                    if (newSwatch != null) {
                        color = ColorUtils.scrimify(newSwatch.getRgb(), isStatusMoreToLight, SCRIM_ADJUSTMENT);
                    }
                    if (listener != null) {
                        listener.generateColor(color);
                    }
                }
            });
        }
    }

    public void setShowStatusBarView(boolean showStatusBarView) {
        LogUtil.d("setShowStatusBarView:"+showStatusBarView);
        isShowStatusBarView = showStatusBarView;
        // Hiding sets the strip GONE but keeps it as a child, so it can be shown again.
        if (!isShowStatusBarView) {
            if (mStatusBarView != null) {
                mStatusBarView.setVisibility(GONE);
            }
        } else {
            if (mStatusBarView == null) {
                // The strip is only recreated on API 21 and later, so on older versions showing
                // has no effect.
                initSystemStatusBarView(getContext());
            }
            if (mStatusBarView != null) {
                if (mStatusBarView.getParent() == null) {
                    addView(mStatusBarView, 0);
                }
                mStatusBarView.setVisibility(VISIBLE);
                // setBackgroundColor leaves a ColorDrawable background, which this cast relies on.
                // A colour of 0 or no background falls back to passing false.
                ColorDrawable background = (ColorDrawable) mStatusBarView.getBackground();
                if (background != null && background.getColor() != 0) {
                    updateStatusBarModeByColor(background.getColor());
                } else {
                    updateStatusBarMode(false);
                }
            }
        }
    }

    public void setEnableColorAnim(boolean enableColorAnim) {
        isEnableColorAnim = enableColorAnim;
    }

    public void setStatusBarColorListener(OnStatusBarColorListener mListener) {
        this.mColorListener = mListener;
    }

    public interface OnStatusBarColorListener {
        void onStatusBarColorChanged(int color);
    }

}
