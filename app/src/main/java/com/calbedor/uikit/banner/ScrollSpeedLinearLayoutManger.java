package com.calbedor.uikit.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A linear layout manager whose smooth scrolls can be slowed down, for the banner's page turns.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private float mMillisecondsPerInch = 25f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return mMillisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Milliseconds per inch of screen; a bigger value scrolls slower.
     */
    public void setSpeed(float millisecondsPerInch) {
        mMillisecondsPerInch = millisecondsPerInch;
    }

    public void setSpeedSlow() {
        mMillisecondsPerInch = 120f;
    }

    public void setSpeedFast() {
        mMillisecondsPerInch = 25f;
    }
}
