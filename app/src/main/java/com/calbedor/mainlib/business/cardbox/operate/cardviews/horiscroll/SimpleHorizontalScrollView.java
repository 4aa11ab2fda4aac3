package com.calbedor.mainlib.business.cardbox.operate.cardviews.horiscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports every scroll to a ScrollChangeListener.
 */
public class SimpleHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollChangeListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    private ScrollChangeListener mScrollChangeListener;

    public SimpleHorizontalScrollView(Context context) {
        super(context);
    }

    public SimpleHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
