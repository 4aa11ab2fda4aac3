package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A sliding tab bar with a view floating at its right end (e.g. a "more" button); the tab bar
 * takes the rest of the width.
 */
public class AHExtendedSlidingTabBar extends LinearLayout {

    private AHBaseSlidingTabBar mSlidingTabBar;
    private View mRightFloatingView;
    private int mLeftMargin;

    public AHExtendedSlidingTabBar(Context context) {
        this(context, null);
    }

    public AHExtendedSlidingTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHExtendedSlidingTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Replaces the tab bar; it stands first, before the floating view.
     */
    public void setSlidingTabBar(AHBaseSlidingTabBar slidingTabBar) {
        if (mSlidingTabBar != null) {
            removeView(mSlidingTabBar);
        }
        mSlidingTabBar = slidingTabBar;
        if (slidingTabBar != null) {
            LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lp.leftMargin = mLeftMargin;
            addView(slidingTabBar, 0, lp);
        }
    }

    public AHBaseSlidingTabBar getSlidingTabBar() {
        return mSlidingTabBar;
    }

    public void setRightFloatingView(View view) {
        if (mRightFloatingView != null) {
            removeView(mRightFloatingView);
        }
        mRightFloatingView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getRightFloatingView() {
        return mRightFloatingView;
    }

    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
        if (mSlidingTabBar != null && mSlidingTabBar.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) mSlidingTabBar.getLayoutParams()).leftMargin = leftMargin;
            mSlidingTabBar.requestLayout();
        }
    }
}
