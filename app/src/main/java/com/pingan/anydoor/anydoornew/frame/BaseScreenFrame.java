/*
 * A FrameLayout base for one page inside a PagedSwipeLayout. It keeps the page's current screen
 * index from onScreenChanged, and its helpers forward snap, scroll-lock and user-scroll requests
 * to the parent. Those helpers do nothing when the parent is missing or is not a PagedSwipeLayout.
 * The public hit-test and scroll-limit methods give permissive defaults for subclasses to narrow.
 */
package com.pingan.anydoor.anydoornew.frame;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

/**
 *界面基础框架
 */
public class BaseScreenFrame extends FrameLayout implements ScreenCallback {

    /**
     * Holds the runtime subclass's simple name, not this base class's name.
     */
    protected final String tag = this.getClass().getSimpleName();

    /**
     * Written only by onScreenChanged, so it stays 0 until the first screen change is reported.
     */
    private int curScreen = 0;
    /**
     * Alignment flag passed in at construction; subclasses read it when sizing through
     * ScreenAdapter.
     */
    protected boolean rightSide = false;

    public BaseScreenFrame(@NonNull Context context, boolean alignRight) {
        super(context);
        rightSide = alignRight;
    }

    protected int getCurScreen() {
        return curScreen;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    protected void scrollParentToCenter() {
        // Snaps the parent to screen 0, passing -1 as the duration.
        if (getParent() != null) {
            if (getParent() instanceof PagedSwipeLayout) {
                ((PagedSwipeLayout)getParent()).snapToScreen(0, -1);
            }
        }
    }

    protected void scrollParentToScreen(int screen, int duration) {
        if (getParent() != null) {
            if (getParent() instanceof PagedSwipeLayout) {
                ((PagedSwipeLayout)getParent()).snapToScreen(screen, duration);
            }
        }
    }

    /**
     * Reports the parent's scroll lock; if the parent is not a PagedSwipeLayout it answers false.
     */
    protected boolean isParentScrolling() {
        if (getParent() != null) {
            if (getParent() instanceof PagedSwipeLayout) {
                return ((PagedSwipeLayout)getParent()).isScrollLocked();
            }
        }
        return false;
    }

    protected void setUserScrolled(boolean scrolled) {
        if (getParent() != null) {
            if (getParent() instanceof PagedSwipeLayout) {
                ((PagedSwipeLayout)getParent()).setUserScrolled(scrolled);
            }
        }
    }

    /**
     * By default any point counts as inside whenever the frame is visible.
     */
    public boolean isTouchInside(float pointX, float pointY) {
        return  (getVisibility() == View.VISIBLE) ;
    }

    public boolean canScrollLeft(int currentX, int velocityX) {
        return true;
    }

    public boolean canScrollRight(int currentX, int velocityX) {
        return  true;
    }

    /**
     * By default the left edge is reached only when scrollX exactly equals this view's left.
     */
    public boolean isAtLeft(int scrollX) {
        return scrollX == getLeft();
    }

    public boolean isFastSwipe(int velocity, int ratio) {
        // The threshold is the full width divided by ratio; ADCenterView subtracts its bar width
        // instead.
        if (ratio > 0 || ratio <= 10) {
            return Math.abs(velocity) > getWidth() / ratio;
        } else {
            return false;
        }
    }

    /**
     * Empty by default; subclasses that override it call super anyway.
     */
    @Override
    public void onScrollProgress(int currentScreen, int direction, int scrollX) {

    }

    @Override
    public void onScreenChanged(int newScreen, boolean animated, int duration, int scrollX) {
        curScreen = newScreen;
    }
}
