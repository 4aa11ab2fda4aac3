package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that tells its ViewFlipperListener after each move to the next child, so the
 * card can remember which child is showing.
 */
public class ListViewFlipper extends ViewFlipper {

    private ViewFlipperListener mViewFlipperListener;

    public ListViewFlipper(Context context) {
        super(context);
    }

    public ListViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewFlipperListener(ViewFlipperListener listener) {
        mViewFlipperListener = listener;
    }

    @Override
    public void showNext() {
        super.showNext();
        if (mViewFlipperListener != null) {
            mViewFlipperListener.onShowNext();
        }
    }

    /**
     * ViewFlipper stops flipping when detached; a view recycled in a list can be detached with a
     * pending stop, which here is ignored if the flipper is no longer attached to a window.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            stopFlipping();
        }
    }
}
