/*
 * Keeps content above the soft keyboard when the activity is full screen, and keeps the top system
 * inset from turning into padding. It watches global layout of the first child of
 * android.R.id.content and compares the height of the visible window frame with that child's
 * height. When the visible frame is more than a quarter shorter, it adds the difference as bottom
 * padding on top of a stored baseline bottom padding. The setPadding override records the caller's
 * left, right and bottom values, and a flag keeps the keyboard padding from being recorded as the
 * baseline.
 */
package com.calbedor.commonlib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.imlib.R;

/**
 * 此处实现功能为当键盘弹出的时候，会触发layout重新布局。
 * 该场景主要用于状态栏颜色不透明且全屏的场景下使用。
 */
public final class AHStatusBarInsetsRelativeLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener, android.support.v4.view.OnApplyWindowInsetsListener {

    /**
     * Each constructor casts the context, so the view must be inflated with an Activity context or
     * construction throws ClassCastException.
     */
    private Activity mActivity;
    /**
     * 界面可见的布局，即R.id.content的第一个子View。当键盘弹出时会触发该View的GlobalLayout的监听回调
     */
    private View mChildOfContent;
    /**
     * Visible frame height from the last handled pass; it starts at 0, so the first full-screen
     * global layout always posts a check.
     */
    private int usableHeightPrevious;
    
    /**
     * Orientation at attach or at the last posted check, compared in the posted runnable to skip
     * the pass in which rotation happened.
     */
    private boolean isPortrait;

    /**
     * True only while onApplyWindowBottomPadding calls setPadding, so the override does not treat
     * keyboard padding as a user value.
     */
    private boolean isSetPaddingFromInternal;
    /**
     * Left and right padding from the last external setPadding call; onApplyWindowInsets adds them
     * to the system insets.
     */
    private int userSetPaddingLeft;
    private int userSetPaddingRight;
    /**
     * Tag key for the baseline bottom padding; a resource id is used because View.setTag(int,
     * Object) needs an application resource id as key.
     */
    private final int BOTTOM_PADDING_KEY = R.layout.ahlib_brandsale_drawer;
    

    public AHStatusBarInsetsRelativeLayout(Context context) {
        super(context);
        mActivity = (Activity) getContext();
    }

    public AHStatusBarInsetsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) getContext();
    }

    public AHStatusBarInsetsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (Activity) getContext();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setFitsSystemWindows(true);
        ViewCompat.setOnApplyWindowInsetsListener((View) this, this);
        
        isPortrait = ScreenUtils.isPortrait(getContext());
        // The content child is looked up only on the first attach, and getChildAt(0) must return a
        // view for the listener to be registered.
        if (mChildOfContent == null) {
            FrameLayout content = mActivity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mChildOfContent) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public android.support.v4.view.WindowInsetsCompat onApplyWindowInsets(final View view, final android.support.v4.view.WindowInsetsCompat insets) {

        // A null insets object is passed back as null and nothing is applied.
        if (null == insets) {
            return null;
        }

        LogUtils.d("AHStatusBarInsetsRelativeLayout insets.getSystemWindowInsetBottom()=" + insets.getSystemWindowInsetBottom());
        // The top inset is replaced by 0 and the left and right insets gain the recorded user
        // padding before default handling applies them, so user padding survives and no top
        // padding is added.
        return ViewCompat.onApplyWindowInsets(view, insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft() + userSetPaddingLeft, 0, insets.getSystemWindowInsetRight() + userSetPaddingRight, insets.getSystemWindowInsetBottom()));
    }

    @Override
    public void onGlobalLayout() {

        // Outside full screen nothing changes and usableHeightPrevious is not updated.
        if (!AppBarThemeHelper.isFullScreen(mActivity)) {
            return;
        }

        final int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // Posting defers the check until the current layout is finished, so
            // mChildOfContent.getHeight() reads the new size.
            post(new Runnable() {
                @Override
                public void run() {

                    // 方向改变情况下，不处理，等布局稳定后，再次进行处理
                    boolean isPortraitNew = ScreenUtils.isPortrait(getContext());
                    // Returning before usableHeightPrevious is saved makes the next global layout,
                    // once stable, run the check again.
                    if (isPortrait != isPortraitNew) {
                        isPortrait = isPortraitNew;
                        return;
                    }

                    int availableHeight = mChildOfContent.getHeight();

                    int heightDifference = availableHeight - usableHeightNow;

                    // Example: child height 1920 and visible frame 1100 give 820, above 480, so
                    // the padding is baseline plus 820; a frame of 1800 gives 120 and restores the
                    // baseline.
                    if (heightDifference > (availableHeight / 4)) {
                        onApplyWindowBottomPadding(heightDifference);
                    } else {
                        onApplyWindowBottomPadding(0);
                    }
                    usableHeightPrevious = usableHeightNow;
                }
            });
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // The visible display frame shrinks when the keyboard covers part of the window, so this
        // height falls while it is shown.
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private void onApplyWindowBottomPadding(int bottomPadding) {
        LogUtils.d("AHStatusBarInsetsRelativeLayout bottomPadding=" + bottomPadding);
        // The first call with no tag stores the current bottom padding as the baseline, so later
        // calls never add keyboard padding twice.
        Integer defaultPaddingBottom = (Integer) getTag(BOTTOM_PADDING_KEY);
        if (null == defaultPaddingBottom) {
            defaultPaddingBottom = getPaddingBottom();
            setTag(BOTTOM_PADDING_KEY, defaultPaddingBottom);
        }

        isSetPaddingFromInternal = true;
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), defaultPaddingBottom + bottomPadding);
        isSetPaddingFromInternal = false;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);

        // External calls update the baseline bottom padding, so a later keyboard adjustment adds
        // to the new user value.
        if (!isSetPaddingFromInternal) {
            userSetPaddingLeft = left;
            userSetPaddingRight = right;

            // 保存用户设置的bottomPadding
            setTag(BOTTOM_PADDING_KEY, getPaddingBottom());
        }

    }
}
