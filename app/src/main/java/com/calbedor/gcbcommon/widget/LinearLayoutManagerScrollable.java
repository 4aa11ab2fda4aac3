/*
 * A LinearLayoutManager with two changes. Its smooth scroll moves the target item's start to the
 * start of the list at a fixed speed. Its vertical scrolling can also be switched off at runtime;
 * horizontal scrolling keeps the default behaviour.
 */
package com.calbedor.gcbcommon.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class LinearLayoutManagerScrollable extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public LinearLayoutManagerScrollable(Context context) {
        super(context);
    }

    public LinearLayoutManagerScrollable(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerScrollable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel, so 150 / densityDpi means 150 ms per inch. At
                // 480 dpi that is 0.3125 ms per pixel, so a 1000 px scroll takes about 312 ms.
                return 150F / displayMetrics.densityDpi;
            }

            // Align the target view's start with the start of the parent
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // snapPreference is ignored. With boxStart 0 and viewStart 300, the result is
                // -300, which moves the content 300 px so that the item's start meets the box
                // start.
                return (boxStart - viewStart);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Set the enable state of scrolling<br/>
     * 设置滚动是否可用
     *
     * @param enabled true scroll enabled, vice versa<br/>
     *                true 可用 false 不可用
     */
    public void setScrollEnabled(boolean enabled) {
        isScrollEnabled = enabled;
    }


    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling needs both the flag and the base class to allow it.
        return isScrollEnabled && super.canScrollVertically();
    }
}
