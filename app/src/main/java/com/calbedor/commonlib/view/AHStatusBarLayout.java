/*
 * A vertical LinearLayout that, on Lollipop and later, puts a status-bar-high FrameLayout as its
 * first child and paints it to stand in for the status bar. The strip's color comes from
 * setStatusBarColor with an int, from a high-priority color that overrides it, or from Palette
 * extraction over the top strip of a bitmap, optionally animated. Each path also switches the
 * status bar icon mode through AppBarThemeHelper. mStatusBarColor is kept under the override so
 * clearing it restores the color. The insets listener zeroes the top inset so the strip fills that
 * space.
 */
package com.calbedor.commonlib.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.graphics.Palette;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commonlib.tools.ColorUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.tools.PluginConstant;

/**
 * 可改变状态栏颜色的补丁View 若在布局中使用该控件，自动会作为顶级视图填充，无需继承。(单3.x system bar内容不占满主TitleBar)
 */
public class AHStatusBarLayout extends LinearLayout implements android.support.v4.view.OnApplyWindowInsetsListener {

    /**
     * 为空时不触发 添加 父容器顶部padding作用
     */
    protected boolean isShowStatusBarView = true;
    /**
     * 当前状态栏颜色
     */
    private int mStatusBarColor = 0x40000000;
    /**
     * 用户高优先级的颜色，不随着背景图的改变而改变
     */
    private int mStatusBarHighPriorityColor = NO_HIGH_PRIORITY_COLOR;
    /**
     * 状态栏变化监听,支持动画 color变化监听
     */
    private OnStatusBarColorListener mColorListener;
    /**
     * 微亮效果的阈值
     */
    private static final float SCRIM_ADJUSTMENT = 0.0f;
    /**
     * 状态栏标识
     */
    private FrameLayout mStatusBarView;
    /**
     * 区域色值，提取的区域色值域
     */
    private int mRegionPalette;
    /**
     * 是否开启颜色渐变动画，否的话，则无动画效果，直接变化
     */
    private boolean isEnableColorAnim;
    /**
     * 屏幕顶部透明蒙版
     */
    private Drawable maskDrawable;

    /**
     * Sentinel meaning no override. Passing it to setStatusBarHighPriorityColor clears the
     * override, so this int cannot itself be used as an override color.
     */
    public static final int NO_HIGH_PRIORITY_COLOR = Integer.MIN_VALUE;

    /**
     * 是否为彩色状态栏模式 dark mode，false就是彩色状态栏
     */
    private Boolean isStatusBarDarkMode;

    /**
     * Tracks whether maskDrawable is set as the strip's foreground, making showStatusBarMask and
     * hideStatusBarMask no-ops when repeated.
     */
    private boolean isShowMask;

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

        // Height in pixels of the bitmap strip sampled by Palette; at a density of 3.0 the 24 dp
        // become 72 px.
        mRegionPalette = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources().getDisplayMetrics());

        // Runs before the strip is created, and is skipped when PluginConstant.isPlugin() is true.
        if (!PluginConstant.isPlugin()) {
            AppBarThemeHelper.translucent((Activity) context);
        }
        initSystemStatusBarView(context);
    }

    private void initSystemStatusBarView(Context context) {

        // The field initializer has already run here, so at construction this check passes and the
        // strip is created.
        if (!isShowStatusBarView) {
            return;
        }

        // Below Lollipop mStatusBarView stays null, and every color and mask method then returns
        // without effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBarView = new FrameLayout(context);

            // The strip's height equals the status bar height from AppBarThemeHelper, matching the
            // top inset that onApplyWindowInsets drops.
            LinearLayout.LayoutParams statusLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppBarThemeHelper.getStatusBarHeight(getContext()));
            statusLp.gravity = Gravity.TOP;
            mStatusBarView.setLayoutParams(statusLp);
            mStatusBarView.setBackgroundColor(Color.TRANSPARENT);
            mStatusBarView.setVisibility(VISIBLE);

            // 状态栏蒙版mask
            maskDrawable = new ColorDrawable(Color.parseColor("#19000000"));
        }
    }

    public void showStatusBarMask() {
        if (isShowMask) {
            return;
        }
        isShowMask = true;
        setStatusBarForeground(maskDrawable);
    }

    public void hideStatusBarMask() {
        if (!isShowMask) {
            return;
        }
        isShowMask = false;
        setStatusBarForeground(null);
    }

    public void setStatusBarForeground(Drawable drawable) {
        // A FrameLayout foreground draws over the background color, so the mask tints the strip
        // without changing mStatusBarColor; null removes it.
        if (null != mStatusBarView) {
            mStatusBarView.setForeground(drawable);
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setFitsSystemWindows(true);
        ViewCompat.setOnApplyWindowInsetsListener((View) this, this);

        if (!isShowStatusBarView) {
            return;
        }
        
        // The parent check keeps a reattach from adding the strip twice; index 0 puts it above the
        // content.
        if (null != mStatusBarView && null == mStatusBarView.getParent()) {
            addView(mStatusBarView, 0);
        }
    }
    
    
    @Override
    public android.support.v4.view.WindowInsetsCompat onApplyWindowInsets(final View view, final android.support.v4.view.WindowInsetsCompat insets) {

        if (null == insets) {
            return null;
        }

        LogUtils.d("AHStatusBarLayout insets.getSystemWindowInsetBottom()=" + insets.getSystemWindowInsetBottom());
        // Zeroing the top inset leaves the top unpadded under default fitsSystemWindows handling,
        // since the strip already takes that height.
        return ViewCompat.onApplyWindowInsets(view, insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(@ColorInt int color) {
        // Same as calling setStatusBarColor(color, false, true): no mask and the icon mode is
        // updated.
        setStatusBarColor(color, false, true);
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(@ColorInt int color, boolean animate) {
        setStatusBarColor(color, animate, true);
    }

    // 设置状态栏的颜色
    public void setStatusBarColor(@ColorInt int color, boolean animate, boolean isUpdate) {

        if (!isShowStatusBarView) {
            return;
        }
        
        // In this overload animate runs no animation; it only decides whether the mask is shown
        // for a non-white color.
        final int end = color;

        if (mStatusBarView == null) {
            return;
        }

        // Stored even while a high-priority color is active, so clearing the override shows this
        // color.
        this.mStatusBarColor = color;

        // While an override is active nothing is drawn and the listener is not called.
        if (mStatusBarHighPriorityColor == NO_HIGH_PRIORITY_COLOR) {
            mStatusBarView.setBackgroundColor(end);

            if (isUpdate) {
                // Only pure white selects light mode and hides the mask; any other color selects
                // dark mode, with the mask shown only when animate is true.
                if (color == Color.WHITE) {
                    hideStatusBarMask();
                    updateStatusBarMode(false);
                } else {
                    if (animate) {
                        showStatusBarMask();
                    }
                    updateStatusBarMode(true);
                }
            }

            if (null != mColorListener) {
                mColorListener.onStatusBarColorChanged(mStatusBarColor);
            }
        }
    }

    /**
     * 设置状态栏的颜色，如果此方法调用的话，则{@link #setStatusBarColor(int)}将不生作用
     */
    public void setStatusBarHighPriorityColor(@ColorInt int color) {
        if (mStatusBarView != null) {
            mStatusBarHighPriorityColor = color;
            // With the sentinel the strip returns to mStatusBarColor; the icon mode then follows
            // the shown color's darkness.
            int end = (mStatusBarHighPriorityColor == NO_HIGH_PRIORITY_COLOR) ? mStatusBarColor : mStatusBarHighPriorityColor;
            mStatusBarView.setBackgroundColor(end);
            updateStatusBarModeByColor(end);
        }
    }

    /**
     * 更新状态栏icon的模式为属性{@link #isStatusBarDarkMode}所对应的值
     * @param isDarkMode 是否为彩色状态栏模式的 dark mode
     */
    private void updateStatusBarMode( final boolean isDarkMode) {

        // 避免相同颜色值时反复刷新
        if (null == isStatusBarDarkMode || this.isStatusBarDarkMode.booleanValue() != isDarkMode) {
            // The cache is written before AppBarThemeHelper is called, so the next request with
            // the same mode returns early.
            this.isStatusBarDarkMode = isDarkMode;
            if (isStatusBarDarkMode) {
                AppBarThemeHelper.setStatusBarDarkMode(((Activity) getContext()));
            } else {
                AppBarThemeHelper.setStatusBarLightMode(((Activity) getContext()));
            }
        }
    }

    /**
     * 根据颜色深浅更新状态栏模式
     */
    protected void updateStatusBarModeByColor(@ColorInt int color) {
        // Unlike the int returned for a Palette, this overload gives a boolean straight away.
        boolean darkMode = ColorUtils.isDark(color);
        updateStatusBarMode(darkMode);
    }

    // 根据图片提取的颜色设置状态栏
    public void setStatusBarColor(final Bitmap bitmap) {

        if (!isShowStatusBarView) {
            return;
        }
        
        if (mStatusBarView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || bitmap == null) {
            return;
        }

        Palette.Builder builder = Palette.from(bitmap);
        builder.clearFilters();

        // Samples a strip across the full bitmap width and mRegionPalette pixels tall; a 1080-wide
        // bitmap at density 3.0 gives the region (0, 0, 1079, 72).
        builder.setRegion(0, 0, bitmap.getWidth() - 1, mRegionPalette);
        // generate works asynchronously, so the override and mStatusBarColor read in the callback
        // may have changed since this call.
        builder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {

                if (null == palette) {
                    return;
                }

                boolean isDark;
                final int darkStatus = ColorUtils.isDark(palette);
                // A result of 2 leaves darkness to the pixel at the top centre (x = width / 2, y =
                // 0); otherwise only 1 counts as dark.
                if (darkStatus == 2) {
                    isDark = ColorUtils.isDark(bitmap, bitmap.getWidth() / 2, 0);
                } else {
                    isDark = darkStatus == 1;
                }

                // 未设置高优先级颜色时，根据图片深浅切换状态栏模式
                if (mStatusBarHighPriorityColor == NO_HIGH_PRIORITY_COLOR) {
                    // The cache is written directly without the equality check in
                    // updateStatusBarMode, so AppBarThemeHelper is called even when the mode is
                    // unchanged.
                    isStatusBarDarkMode = isDark;
                    if (isDark) {
                        AppBarThemeHelper.setStatusBarDarkMode((Activity) getContext());
                    } else {
                        AppBarThemeHelper.setStatusBarLightMode((Activity) getContext());
                    }
                }

                // 提取失败时沿用当前颜色
                int statusBarColor = mStatusBarColor;
                Palette.Swatch swatch = ColorUtils.getMostPopulousSwatch(palette);
                if (swatch != null) {
                    statusBarColor = ColorUtils.scrimify(swatch.getRgb(), isDark, SCRIM_ADJUSTMENT);
                }

                // 未开启动画且颜色有变化，直接设置颜色
                if (!isEnableColorAnim && statusBarColor != mStatusBarColor) {
                    // Updated even under an override, so the new color appears once the override
                    // is cleared.
                    mStatusBarColor = statusBarColor;
                    if (mStatusBarHighPriorityColor == NO_HIGH_PRIORITY_COLOR) {
                        if (null != mStatusBarView) {
                            mStatusBarView.setBackgroundColor(mStatusBarColor);
                        }
                        if (null != mColorListener) {
                            mColorListener.onStatusBarColorChanged(mStatusBarColor);
                        }
                    }
                } else if (statusBarColor != mStatusBarColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The animator starts from the old color, and the field takes the target at
                    // once, so a later extraction compares against the target.
                    final ValueAnimator animator = ValueAnimator.ofArgb(mStatusBarColor, statusBarColor);
                    mStatusBarColor = statusBarColor;
                    // Under an override the animator is created but never started, so the strip
                    // keeps the override color.
                    if (mStatusBarHighPriorityColor == NO_HIGH_PRIORITY_COLOR) {
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int color = (Integer) animation.getAnimatedValue();
                                if (null != mStatusBarView) {
                                    mStatusBarView.setBackgroundColor(color);
                                }

                                if (null != mColorListener) {
                                    mColorListener.onStatusBarColorChanged(color);
                                }
                            }
                        });
                        // 500 ms with an accelerating curve; the listener gets each intermediate
                        // color, not only the final one.
                        animator.setDuration(500);
                        animator.setInterpolator(new AccelerateInterpolator());
                        animator.start();
                    }
                }
            }
        });
    }

    public void getColorFromBitmap(final Bitmap bitmap, final PaletteListener listener) {

        // Below Lollipop or with a null bitmap the listener is never called. Unlike
        // setStatusBarColor(Bitmap), this runs even without a strip and changes no view state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || bitmap == null) {
            return;
        }

        Palette.Builder builder = Palette.from(bitmap);
        builder.clearFilters();

        builder.setRegion(0, 0, bitmap.getWidth() - 1, mRegionPalette);
        builder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {

                if (null == palette) {
                    if (null != listener) {
                        // With no palette the listener gets the same fallback used when no swatch
                        // is found.
                        listener.generateColor(0x40000000);
                    }
                    return;
                }

                boolean isDark;
                final int darkStatus = ColorUtils.isDark(palette);
                if (darkStatus == 2) {
                    isDark = ColorUtils.isDark(bitmap, bitmap.getWidth() / 2, 0);
                } else {
                    isDark = darkStatus == 1;
                }

                int statusBarColor = 0x40000000;
                // 提取占比最多的颜色
                Palette.Swatch swatch = ColorUtils.getMostPopulousSwatch(palette);
                if (swatch != null) {
                    statusBarColor = ColorUtils.scrimify(swatch.getRgb(), isDark, 0.0F);
                }
                if (null != listener) {
                    listener.generateColor(statusBarColor);
                }
            }
        });
    }
    
    /**
     * 设置是否显示状态栏View
     */
    public void setShowStatusBarView(boolean showStatusBarView) {
        LogUtils.d("setShowStatusBarView:" + showStatusBarView);
        this.isShowStatusBarView = showStatusBarView;

        // Hiding only sets the strip to GONE and leaves it in the layout; with the flag false the
        // color setters return early.
        if (!showStatusBarView) {
            if (null != mStatusBarView) {
                mStatusBarView.setVisibility(View.GONE);
            }
        } else {
            if (null == mStatusBarView) {
                initSystemStatusBarView(getContext());
            }
            
            if (null != mStatusBarView) {
                if (null == mStatusBarView.getParent()) {
                    addView(mStatusBarView, 0);
                }
                mStatusBarView.setVisibility(View.VISIBLE);
              
                // setBackgroundColor always leaves a ColorDrawable on the strip, so the cast
                // holds. A transparent or missing color selects light mode; otherwise the mode
                // follows the color's darkness.
                ColorDrawable colorDrawable = (ColorDrawable) this.mStatusBarView.getBackground();
                if (null != colorDrawable && colorDrawable.getColor() != Color.TRANSPARENT) {
                    updateStatusBarModeByColor(colorDrawable.getColor());
                } else {
                    updateStatusBarMode(false);
                }
            }
        }
    }

    /**
     * 设置是否带有渐变色值动画
     */
    public void setEnableColorAnim(boolean isEnable) {
        // Read only by setStatusBarColor(Bitmap); the int overloads never animate.
        isEnableColorAnim = isEnable;
    }

    /**
     * 色值提取后由此接口通知
     */
    public void setStatusBarColorListener(OnStatusBarColorListener listener) {
        this.mColorListener = listener;
    }

    /**
     * 状态栏变化通知
     */
    public interface OnStatusBarColorListener {
        /**
         * Called with the final color, or once per frame with intermediate colors during an
         * animated change.
         */
        void onStatusBarColorChanged(int color);
    }

    /**
     * 色值生成回调
     */
    public interface PaletteListener {
        /**
         * Gets the extracted color or, when extraction fails, the fixed fallback value.
         */
        void generateColor(int color);
    }

}
